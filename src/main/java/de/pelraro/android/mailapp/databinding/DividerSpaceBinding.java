/*
 * Binding type for the divider_space layout, which exposes only its root. The inflate methods
 * create the layout and its binding in one step, while bind wraps a view already inflated from
 * that layout. The overloads that lack a component argument forward
 * DataBindingUtil.getDefaultComponent() to those that have one, so every route reaches
 * ViewDataBinding with R.layout.divider_space.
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
 * Binding of divider_space. No child view has an id, so there is only the root.
 */
public abstract class DividerSpaceBinding extends ViewDataBinding {
  /**
   * There are no view parameters because the layout has no id-bearing children.
   */
  protected DividerSpaceBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static DividerSpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DividerSpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the view to root, while false uses root only for layout parameters.
    return ViewDataBinding.<DividerSpaceBinding>inflateInternal(inflater, R.layout.divider_space, root, attachToRoot, component);
  }

  @NonNull
  public static DividerSpaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DividerSpaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the returned root is detached.
    return ViewDataBinding.<DividerSpaceBinding>inflateInternal(inflater, R.layout.divider_space, null, false, component);
  }

  public static DividerSpaceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DividerSpaceBinding bind(@NonNull View view, @Nullable Object component) {
    // Uses this layout id for the lookup, which keeps the cast valid.
    return (DividerSpaceBinding)bind(component, view, R.layout.divider_space);
  }
}
