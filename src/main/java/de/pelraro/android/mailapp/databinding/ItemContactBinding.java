/*
 * Holds the three views of item_contact that have an id: an image and two text views. Static
 * factories either inflate that layout or wrap a view already inflated from it. Every factory ends
 * in ViewDataBinding with R.layout.item_contact, so the subclass that gets created is the one
 * registered for that layout id. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(), and the overloads taking one are deprecated.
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
 * Views of item_contact (one contact of a list) that have an id, as typed fields.
 */
public abstract class ItemContactBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivContactIcon;

  @NonNull
  public final android.widget.TextView tvContactDetail;

  @NonNull
  public final android.widget.TextView tvContactName;

  /**
   * The parameter order follows the field names alphabetically: icon, detail, name. The subclass
   * must match this order, not the layout order.
   */
  protected ItemContactBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView ivContactIcon,
      android.widget.TextView tvContactDetail,
      android.widget.TextView tvContactName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivContactIcon = ivContactIcon;
    this.tvContactDetail = tvContactDetail;
    this.tvContactName = tvContactName;
  }

  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. attachToRoot decides whether the inflated view is
    // added to root or root only lends layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemContactBinding>inflateInternal(inflater, R.layout.item_contact, root, attachToRoot, component);
  }

  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument form with the default component, so the view is inflated
    // without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and no attach, so the root comes back detached and without
    // container layout parameters.
    return ViewDataBinding.<ItemContactBinding>inflateInternal(inflater, R.layout.item_contact, null, false, component);
  }

  public static ItemContactBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemContactBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from item_contact. The cast relies on the layout id matching.
    return (ItemContactBinding)bind(component, view, R.layout.item_contact);
  }
}
