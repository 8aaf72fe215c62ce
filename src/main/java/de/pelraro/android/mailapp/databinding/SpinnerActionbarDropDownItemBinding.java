/*
 * Wraps the spinner_actionbar_drop_down_item layout, which has no child views with ids, so the
 * binding exposes only its root. The non-deprecated inflate and bind overloads pass
 * DataBindingUtil's default component to the deprecated ones. Those then call ViewDataBinding's
 * inflateInternal or bind with this layout's id and return the result typed as this class.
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
 * Binding of spinner_actionbar_drop_down_item. No child view has an id, so there is only the root.
 */
public abstract class SpinnerActionbarDropDownItemBinding extends ViewDataBinding {
  /**
   * Has no view fields to assign; it only hands the root and the local field count to
   * ViewDataBinding.
   */
  protected SpinnerActionbarDropDownItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static SpinnerActionbarDropDownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the tree is added to root as a child. With false, root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SpinnerActionbarDropDownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Casts nothing itself; the type argument fixes the return type.
    return ViewDataBinding.<SpinnerActionbarDropDownItemBinding>inflateInternal(inflater, R.layout.spinner_actionbar_drop_down_item, root, attachToRoot, component);
  }

  @NonNull
  public static SpinnerActionbarDropDownItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the four-argument form with a null parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SpinnerActionbarDropDownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means LayoutInflater ignores the root element's layout params, and the tree
    // stays detached.
    return ViewDataBinding.<SpinnerActionbarDropDownItemBinding>inflateInternal(inflater, R.layout.spinner_actionbar_drop_down_item, null, false, component);
  }

  public static SpinnerActionbarDropDownItemBinding bind(@NonNull View view) {
    // For a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SpinnerActionbarDropDownItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Calls the library's bind with this layout id and casts the result.
    return (SpinnerActionbarDropDownItemBinding)bind(component, view, R.layout.spinner_actionbar_drop_down_item);
  }
}
