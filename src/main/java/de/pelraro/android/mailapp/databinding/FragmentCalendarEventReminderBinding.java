/*
 * Declares typed, non-null fields for the thirteen views with ids in
 * fragment_calendar_event_reminder, plus the static entry points that create a binding for that
 * layout. The inflate overloads inflate the layout through ViewDataBinding.inflateInternal, and
 * the bind overloads wrap a view that is already inflated. Variants without a component use
 * DataBindingUtil.getDefaultComponent(). A subclass locates the views and passes them to the
 * protected constructor, which sets each final field once.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of fragment_calendar_event_reminder that have an id, as typed fields.
 */
public abstract class FragmentCalendarEventReminderBinding extends ViewDataBinding {
  @NonNull
  public final TextView add;

  @NonNull
  public final TextView back;

  @NonNull
  public final TextView date;

  @NonNull
  public final View dividerMail;

  @NonNull
  public final View dividerNumber;

  @NonNull
  public final TextView reminderTitleMail;

  @NonNull
  public final TextView reminderTitleNumber;

  @NonNull
  public final AppCompatSpinner spinnerMail;

  @NonNull
  public final AppCompatSpinner spinnerNumber;

  @NonNull
  public final AppCompatSpinner spinnerReminder;

  @NonNull
  public final AppCompatSpinner spinnerTime;

  @NonNull
  public final AppCompatSpinner spinnerTimeValue;

  @NonNull
  public final TextView time;

  /**
   * Parameters come in alphabetical order of field name, and a subclass must pass views in exactly
   * this order. The five AppCompatSpinner parameters share a type, as do several TextViews, so a
   * misordered call still compiles but fills the wrong fields.
   */
  protected FragmentCalendarEventReminderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView add, TextView back, TextView date, View dividerMail,
      View dividerNumber, TextView reminderTitleMail, TextView reminderTitleNumber,
      AppCompatSpinner spinnerMail, AppCompatSpinner spinnerNumber,
      AppCompatSpinner spinnerReminder, AppCompatSpinner spinnerTime,
      AppCompatSpinner spinnerTimeValue, TextView time) {
    // _localFieldCount is the number of observable fields the binding tracks; the subclass passes
    // 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.add = add;
    this.back = back;
    this.date = date;
    this.dividerMail = dividerMail;
    this.dividerNumber = dividerNumber;
    this.reminderTitleMail = reminderTitleMail;
    this.reminderTitleNumber = reminderTitleNumber;
    this.spinnerMail = spinnerMail;
    this.spinnerNumber = spinnerNumber;
    this.spinnerReminder = spinnerReminder;
    this.spinnerTime = spinnerTime;
    this.spinnerTimeValue = spinnerTimeValue;
    this.time = time;
  }

  @NonNull
  public static FragmentCalendarEventReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates using the default component set through DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCalendarEventReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout under root, adds it to root when attachToRoot is true,
    // and returns the result as this binding type.
    return ViewDataBinding.<FragmentCalendarEventReminderBinding>inflateInternal(inflater, R.layout.fragment_calendar_event_reminder, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCalendarEventReminderBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the two-argument component overload, but with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCalendarEventReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and nothing is attached, so the caller must place the returned root view
    // itself.
    return ViewDataBinding.<FragmentCalendarEventReminderBinding>inflateInternal(inflater, R.layout.fragment_calendar_event_reminder, null, false, component);
  }

  public static FragmentCalendarEventReminderBinding bind(@NonNull View view) {
    // Wraps a view that already exists instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCalendarEventReminderBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind looks up the binding by layout id, so the cast assumes the view came
    // from fragment_calendar_event_reminder.
    return (FragmentCalendarEventReminderBinding)bind(component, view, R.layout.fragment_calendar_event_reminder);
  }
}
