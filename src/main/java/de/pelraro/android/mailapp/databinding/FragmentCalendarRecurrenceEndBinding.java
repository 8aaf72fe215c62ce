/*
 * Exposes the five views with ids in fragment_calendar_recurrence_end as final fields: three radio
 * buttons, a back TextView and a tv TextView. The static inflate and bind overloads create a
 * binding either by inflating the layout or by wrapping a view already inflated from it. They use
 * DataBindingUtil.getDefaultComponent() when no component is passed.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of fragment_calendar_recurrence_end that have an id, as typed fields.
 */
public abstract class FragmentCalendarRecurrenceEndBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton after;

  @NonNull
  public final TextView back;

  @NonNull
  public final RadioButton date;

  @NonNull
  public final RadioButton never;

  @NonNull
  public final TextView tv;

  /**
   * Parameters are in alphabetical field order. after, date and never share the RadioButton type,
   * so a misordered call still compiles.
   */
  protected FragmentCalendarRecurrenceEndBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RadioButton after, TextView back, RadioButton date, RadioButton never,
      TextView tv) {
    // Passes the component, the root and the observable-field count up to ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.after = after;
    this.back = back;
    this.date = date;
    this.never = never;
    this.tv = tv;
  }

  @NonNull
  public static FragmentCalendarRecurrenceEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which is null unless one was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCalendarRecurrenceEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Deprecated form that takes an explicit component; inflateInternal does the inflation and the
    // cast.
    return ViewDataBinding.<FragmentCalendarRecurrenceEndBinding>inflateInternal(inflater, R.layout.fragment_calendar_recurrence_end, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCalendarRecurrenceEndBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCalendarRecurrenceEndBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller adds the returned root.
    return ViewDataBinding.<FragmentCalendarRecurrenceEndBinding>inflateInternal(inflater, R.layout.fragment_calendar_recurrence_end, null, false, component);
  }

  public static FragmentCalendarRecurrenceEndBinding bind(@NonNull View view) {
    // Wraps an existing view, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCalendarRecurrenceEndBinding bind(@NonNull View view, @Nullable Object component) {
    // Assumes the view was inflated from fragment_calendar_recurrence_end.
    return (FragmentCalendarRecurrenceEndBinding)bind(component, view, R.layout.fragment_calendar_recurrence_end);
  }
}
