/*
 * Wraps the spinner_actionbar_item layout, which has no child views with ids, so only the root is
 * exposed. Each overload without a component passes DataBindingUtil's default component to the
 * matching deprecated overload. That overload then calls ViewDataBinding's inflateInternal or bind
 * with this layout's id.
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
 * Binding of spinner_actionbar_item. No child view has an id, so there is only the root.
 */
public abstract class SpinnerActionbarItemBinding extends ViewDataBinding {
  /**
   * No view fields; only the root and local field count go to ViewDataBinding.
   */
  protected SpinnerActionbarItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static SpinnerActionbarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the tree to root. With false, root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SpinnerActionbarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SpinnerActionbarItemBinding>inflateInternal(inflater, R.layout.spinner_actionbar_item, root, attachToRoot, component);
  }

  @NonNull
  public static SpinnerActionbarItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the four-argument form with a null parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SpinnerActionbarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the tree stays detached, and the root element's layout params are ignored
    // by LayoutInflater.
    return ViewDataBinding.<SpinnerActionbarItemBinding>inflateInternal(inflater, R.layout.spinner_actionbar_item, null, false, component);
  }

  public static SpinnerActionbarItemBinding bind(@NonNull View view) {
    // For a view already inflated from spinner_actionbar_item, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SpinnerActionbarItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Calls the library's bind with this layout id and casts the result to this type.
    return (SpinnerActionbarItemBinding)bind(component, view, R.layout.spinner_actionbar_item);
  }
}
