/*
 * Gives fragment_calendar a binding that exposes one view, the FrameLayout with id calendar. The
 * binding is made either by inflating that layout or by attaching to a view already inflated from
 * it. The plain factories fill in DataBindingUtil.getDefaultComponent() and forward to deprecated
 * overloads that take the component explicitly, and those call into ViewDataBinding.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of fragment_calendar that have an id, as typed fields.
 */
public abstract class FragmentCalendarBinding extends ViewDataBinding {
  /**
   * Container with id calendar. It is final and set once in the constructor, so it cannot be
   * swapped after the binding is built.
   */
  @NonNull
  public final FrameLayout calendar;

  /**
   * Subclasses must find the calendar view before calling this constructor.
   */
  protected FragmentCalendarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout calendar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.calendar = calendar;
  }

  /**
   * root supplies layout parameters for the new view, and attachToRoot set to true also adds the
   * view to root.
   */
  @NonNull
  public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCalendarBinding>inflateInternal(inflater, R.layout.fragment_calendar, root, attachToRoot, component);
  }

  /**
   * Passes null and false, so the returned root has no parent.
   */
  @NonNull
  public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCalendarBinding>inflateInternal(inflater, R.layout.fragment_calendar, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from fragment_calendar.
   */
  public static FragmentCalendarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCalendarBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentCalendarBinding)bind(component, view, R.layout.fragment_calendar);
  }
}
