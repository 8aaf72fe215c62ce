/*
 * Exposes the grid_item_label TextView of the custom_calendar_grid layout as a typed field,
 * reached either by inflating the layout or by wrapping a view inflated from it. Overloads without
 * a component supply DataBindingUtil.getDefaultComponent() and delegate to the deprecated
 * overloads, which pass R.layout.custom_calendar_grid to ViewDataBinding's inflation or binding
 * routines.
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
 * Binding of custom_calendar_grid: one grid cell, the TextView grid_item_label.
 */
public abstract class CustomCalendarGridBinding extends ViewDataBinding {
  /**
   * In the subclass shown, this field is the root view of the layout itself, not a child of it.
   */
  @NonNull
  public final TextView gridItemLabel;

  protected CustomCalendarGridBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView gridItemLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gridItemLabel = gridItemLabel;
  }

  @NonNull
  public static CustomCalendarGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomCalendarGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CustomCalendarGridBinding>inflateInternal(inflater, R.layout.custom_calendar_grid, root, attachToRoot, component);
  }

  @NonNull
  public static CustomCalendarGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CustomCalendarGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and attachToRoot false, so the caller must add the returned root to a view
    // group itself.
    return ViewDataBinding.<CustomCalendarGridBinding>inflateInternal(inflater, R.layout.custom_calendar_grid, null, false, component);
  }

  /**
   * Expects a view inflated from custom_calendar_grid and wraps it without inflating anything.
   */
  public static CustomCalendarGridBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CustomCalendarGridBinding bind(@NonNull View view, @Nullable Object component) {
    return (CustomCalendarGridBinding)bind(component, view, R.layout.custom_calendar_grid);
  }
}
