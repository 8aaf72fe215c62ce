/*
 * Holds the two text views of item_contact_details that have an id, one for contact data and one
 * for contact type. Static factories either inflate that layout or wrap a view already inflated
 * from it. Each factory ends in ViewDataBinding with R.layout.item_contact_details, and that
 * layout id selects the concrete subclass. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(), and the overloads taking one are deprecated.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of item_contact_details that have an id, as typed fields.
 */
public abstract class ItemContactDetailsBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvDetailContactData;

  @NonNull
  public final TextView tvDetailContactType;

  /**
   * The parameter order follows the field names alphabetically, data before type, which is the
   * reverse of their layout order.
   */
  protected ItemContactDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvDetailContactData, TextView tvDetailContactType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvDetailContactData = tvDetailContactData;
    this.tvDetailContactType = tvDetailContactType;
  }

  @NonNull
  public static ItemContactDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. attachToRoot decides whether the view is added to root
    // or root only lends layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemContactDetailsBinding>inflateInternal(inflater, R.layout.item_contact_details, root, attachToRoot, component);
  }

  @NonNull
  public static ItemContactDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument form with the default component, which inflates without a
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and no attach, returning a detached root without container
    // layout parameters.
    return ViewDataBinding.<ItemContactDetailsBinding>inflateInternal(inflater, R.layout.item_contact_details, null, false, component);
  }

  public static ItemContactDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemContactDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an already inflated tree. The cast is valid only for a view from item_contact_details.
    return (ItemContactDetailsBinding)bind(component, view, R.layout.item_contact_details);
  }
}
