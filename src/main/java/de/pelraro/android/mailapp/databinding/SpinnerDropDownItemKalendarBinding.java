/*
 * Wraps the spinner_drop_down_item_kalendar layout, which has no child views with ids, so the
 * binding gives only its root. The inflate and bind overloads without a component pass
 * DataBindingUtil's default component to the deprecated ones. Those call ViewDataBinding's
 * inflateInternal or bind with this layout's id and return the result as this type.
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
 * Binding of spinner_drop_down_item_kalendar. No child view has an id, so there is only the root.
 */
public abstract class SpinnerDropDownItemKalendarBinding extends ViewDataBinding {
  /**
   * No view fields to set; only the root and local field count are handed to ViewDataBinding.
   */
  protected SpinnerDropDownItemKalendarBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static SpinnerDropDownItemKalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the tree to root as a child. With false, root only supplies layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SpinnerDropDownItemKalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type argument fixes the return type; no cast is written here.
    return ViewDataBinding.<SpinnerDropDownItemKalendarBinding>inflateInternal(inflater, R.layout.spinner_drop_down_item_kalendar, root, attachToRoot, component);
  }

  @NonNull
  public static SpinnerDropDownItemKalendarBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the four-argument form with a null parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SpinnerDropDownItemKalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent keeps the tree detached, and LayoutInflater then ignores the root element's
    // layout params.
    return ViewDataBinding.<SpinnerDropDownItemKalendarBinding>inflateInternal(inflater, R.layout.spinner_drop_down_item_kalendar, null, false, component);
  }

  public static SpinnerDropDownItemKalendarBinding bind(@NonNull View view) {
    // For a view already inflated from spinner_drop_down_item_kalendar, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SpinnerDropDownItemKalendarBinding bind(@NonNull View view, @Nullable Object component) {
    // Calls the library's bind with this layout id and casts the result.
    return (SpinnerDropDownItemKalendarBinding)bind(component, view, R.layout.spinner_drop_down_item_kalendar);
  }
}
