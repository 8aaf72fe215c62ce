/*
 * Holds typed references to the six views with ids in fragment_contact_details: two text actions,
 * an icon, two LinearLayouts and a name text view. A subclass finds these views and passes them to
 * the protected constructor. Instances come from the static inflate overloads, which inflate the
 * layout, or from bind, which works on a view that already exists. The overloads without a
 * component argument forward to the deprecated ones with DataBindingUtil's default component.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of fragment_contact_details that have an id, as typed fields.
 */
public abstract class FragmentContactDetailsBinding extends ViewDataBinding {
  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView deleteContact;

  @NonNull
  public final ImageView ivMailIcon;

  @NonNull
  public final LinearLayout lvContactDetails;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final TextView tvDisplayNameDetails;

  /**
   * Fields are assigned in parameter order, which is alphabetical by field name rather than layout
   * order. The subclass's casts must follow this order, since pairs such as lvContactDetails and
   * toolbar share a type and a swap would still compile.
   */
  protected FragmentContactDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView cancel, TextView deleteContact, ImageView ivMailIcon,
      LinearLayout lvContactDetails, LinearLayout toolbar, TextView tvDisplayNameDetails) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.deleteContact = deleteContact;
    this.ivMailIcon = ivMailIcon;
    this.lvContactDetails = lvContactDetails;
    this.toolbar = toolbar;
    this.tvDisplayNameDetails = tvDisplayNameDetails;
  }

  @NonNull
  public static FragmentContactDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContactDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_contact_details and attaches it to root only when attachToRoot is true.
    return ViewDataBinding.<FragmentContactDetailsBinding>inflateInternal(inflater, R.layout.fragment_contact_details, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentContactDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContactDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent: the view is not attached, and its root layout params are not
    // resolved against a container.
    return ViewDataBinding.<FragmentContactDetailsBinding>inflateInternal(inflater, R.layout.fragment_contact_details, null, false, component);
  }

  public static FragmentContactDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentContactDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // For a view already inflated from fragment_contact_details; the cast assumes the binding
    // found for it is of this type.
    return (FragmentContactDetailsBinding)bind(component, view, R.layout.fragment_contact_details);
  }
}
