/*
 * Gives typed access to the section header in item_contact_section. Each inflate overload without
 * a component passes DataBindingUtil.getDefaultComponent() to a deprecated overload that calls
 * inflateInternal with the layout id, while bind wraps an existing view. The concrete subclass
 * supplies the TextView through the constructor.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of item_contact_section (a letter of the address book) that have an id, as typed fields.
 */
public abstract class ItemContactSectionBinding extends ViewDataBinding {
  /**
   * Final and set once; the binding writes no text into it, so the caller sets the section label.
   */
  @NonNull
  public final android.widget.TextView tvSection;

  protected ItemContactSectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView tvSection) {
    // The base class holds the component, the root and the local field count; the TextView stays
    // in this class.
    super(_bindingComponent, _root, _localFieldCount);
    this.tvSection = tvSection;
  }

  @NonNull
  public static ItemContactSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passing attachToRoot true adds the header to root at once; false leaves it detached and uses
    // root only for layout params.
    return ViewDataBinding.<ItemContactSectionBinding>inflateInternal(inflater, R.layout.item_contact_section, root, attachToRoot, component);
  }

  @NonNull
  public static ItemContactSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Detached inflation with no parent layout params, the same as the three-argument form with
    // null and false.
    return ViewDataBinding.<ItemContactSectionBinding>inflateInternal(inflater, R.layout.item_contact_section, null, false, component);
  }

  public static ItemContactSectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemContactSectionBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast matches only views inflated from item_contact_section, because that layout id picks
    // the binding class.
    return (ItemContactSectionBinding)bind(component, view, R.layout.item_contact_section);
  }
}
