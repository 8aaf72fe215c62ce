/*
 * Holds the view reference for a layout with a single calendar Spinner, and offers static ways to
 * inflate that layout or bind an existing view to it. Every overload ends in a superclass call,
 * either inflateInternal or bind, with the R.layout.calendar_element resource. The overloads
 * without a component parameter pass DataBindingUtil.getDefaultComponent().
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

public abstract class CalendarElementBinding extends ViewDataBinding {
  @NonNull
  public final Spinner calendarSpinner;

  protected CalendarElementBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Spinner calendarSpinner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.calendarSpinner = calendarSpinner;
  }

  @NonNull
  public static CalendarElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CalendarElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CalendarElementBinding>inflateInternal(inflater, R.layout.calendar_element, root, attachToRoot, component);
  }

  @NonNull
  public static CalendarElementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CalendarElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns a binding whose root is attached to no view
    // group, so the caller must add it.
    return ViewDataBinding.<CalendarElementBinding>inflateInternal(inflater, R.layout.calendar_element, null, false, component);
  }

  @NonNull
  public static CalendarElementBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CalendarElementBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from calendar_element, whose layout id is
    // passed along to select the binding.
    return (CalendarElementBinding)bind(component, view, R.layout.calendar_element);
  }
}
