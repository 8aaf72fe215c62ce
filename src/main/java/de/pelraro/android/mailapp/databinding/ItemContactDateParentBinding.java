/*
 * Holds the single view of item_contact_date_parent that has an id, a LinearLayout container,
 * alongside the root. Static factories either inflate that layout or wrap a view already inflated
 * from it, and all of them end in ViewDataBinding with R.layout.item_contact_date_parent. That
 * layout id selects the concrete subclass. The overloads without a component argument add
 * DataBindingUtil.getDefaultComponent(), and the overloads taking one are deprecated.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of item_contact_date_parent that have an id, as typed fields.
 */
public abstract class ItemContactDateParentBinding extends ViewDataBinding {
  /**
   * This is a child LinearLayout with its own id, not the root. The root is also a LinearLayout
   * but is held only by the subclass.
   */
  @NonNull
  public final LinearLayout rlContactItemDataContainer;

  protected ItemContactDateParentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rlContactItemDataContainer) {
    // The local field count is forwarded unchanged, and the subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.rlContactItemDataContainer = rlContactItemDataContainer;
  }

  @NonNull
  public static ItemContactDateParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. attachToRoot decides whether the inflated view is
    // added to root or root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactDateParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemContactDateParentBinding>inflateInternal(inflater, R.layout.item_contact_date_parent, root, attachToRoot, component);
  }

  @NonNull
  public static ItemContactDateParentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument form with the default component, so no parent is used.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactDateParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false attach flag return a detached root with no container layout
    // parameters.
    return ViewDataBinding.<ItemContactDateParentBinding>inflateInternal(inflater, R.layout.item_contact_date_parent, null, false, component);
  }

  public static ItemContactDateParentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemContactDateParentBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an already inflated tree. The cast holds only for a view from
    // item_contact_date_parent.
    return (ItemContactDateParentBinding)bind(component, view, R.layout.item_contact_date_parent);
  }
}
