/*
 * Gives fragment_calendar_edit_event a binding that exposes twenty-one views with an id and one
 * layout variable, vm, of type CalendarEventEditViewModel. The binding is made either by inflating
 * that layout or by attaching to a view already inflated from it. The plain factories fill in
 * DataBindingUtil.getDefaultComponent() and forward to deprecated overloads that take the
 * component explicitly. The view fields are final and are set once in the constructor. The
 * constructor never sets mVm, so getVm returns null until something assigns it, and setVm is left
 * to subclasses.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.viewmodel.CalendarEventEditViewModel;

/**
 * Views of fragment_calendar_edit_event that have an id, as typed fields, plus the
 * CalendarEventEditViewModel variable vm.
 */
public abstract class FragmentCalendarEditEventBinding extends ViewDataBinding {
  @NonNull
  public final TextView addReminder;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final TextView cancel;

  /**
   * Typed as the appcompat SwitchCompat rather than the platform Switch.
   */
  @NonNull
  public final SwitchCompat cbGanzenTag;

  @NonNull
  public final TextView deleteEvent;

  /**
   * The four date and time fields are typed as TextView; only edtName, edtNotizen and edtOrt are
   * EditText.
   */
  @NonNull
  public final TextView edtEndDate;

  @NonNull
  public final TextView edtEndTime;

  @NonNull
  public final EditText edtName;

  @NonNull
  public final EditText edtNotizen;

  @NonNull
  public final EditText edtOrt;

  @NonNull
  public final TextView edtStartDate;

  @NonNull
  public final TextView edtStartTime;

  /**
   * One of the four ll LinearLayout fields; reminderParent is a LinearLayout too.
   */
  @NonNull
  public final LinearLayout llCalendar;

  @NonNull
  public final LinearLayout llRepeat;

  @NonNull
  public final LinearLayout llRepeatEnd;

  @NonNull
  public final LinearLayout llTransparency;

  @NonNull
  public final LinearLayout reminderParent;

  @NonNull
  public final TextView tvAnzeigenAls;

  @NonNull
  public final TextView tvCalendar;

  @NonNull
  public final TextView tvWiederholen;

  @NonNull
  public final TextView tvWiederholenEnde;

  @Bindable
  protected CalendarEventEditViewModel mVm;

  /**
   * The view parameters follow the alphabetical order of the field names. mVm is not among them,
   * so it starts as null.
   */
  protected FragmentCalendarEditEventBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView addReminder, TextView btnSave, TextView cancel,
      SwitchCompat cbGanzenTag, TextView deleteEvent, TextView edtEndDate, TextView edtEndTime,
      EditText edtName, EditText edtNotizen, EditText edtOrt, TextView edtStartDate,
      TextView edtStartTime, LinearLayout llCalendar, LinearLayout llRepeat,
      LinearLayout llRepeatEnd, LinearLayout llTransparency, LinearLayout reminderParent,
      TextView tvAnzeigenAls, TextView tvCalendar, TextView tvWiederholen,
      TextView tvWiederholenEnde) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addReminder = addReminder;
    this.btnSave = btnSave;
    this.cancel = cancel;
    this.cbGanzenTag = cbGanzenTag;
    this.deleteEvent = deleteEvent;
    this.edtEndDate = edtEndDate;
    this.edtEndTime = edtEndTime;
    this.edtName = edtName;
    this.edtNotizen = edtNotizen;
    this.edtOrt = edtOrt;
    this.edtStartDate = edtStartDate;
    this.edtStartTime = edtStartTime;
    this.llCalendar = llCalendar;
    this.llRepeat = llRepeat;
    this.llRepeatEnd = llRepeatEnd;
    this.llTransparency = llTransparency;
    this.reminderParent = reminderParent;
    this.tvAnzeigenAls = tvAnzeigenAls;
    this.tvCalendar = tvCalendar;
    this.tvWiederholen = tvWiederholen;
    this.tvWiederholenEnde = tvWiederholenEnde;
  }

  /**
   * Subclasses decide how the model is stored and whether storing it triggers a rebind. The
   * annotation allows null.
   */
  public abstract void setVm(@Nullable CalendarEventEditViewModel vm);

  /**
   * Returns whatever mVm currently holds, or null if it has never been assigned.
   */
  @Nullable
  public CalendarEventEditViewModel getVm() {
    return mVm;
  }

  /**
   * root supplies layout parameters for the new view, and attachToRoot set to true also adds the
   * view to root.
   */
  @NonNull
  public static FragmentCalendarEditEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCalendarEditEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCalendarEditEventBinding>inflateInternal(inflater, R.layout.fragment_calendar_edit_event, root, attachToRoot, component);
  }

  /**
   * Passes null and false, so the returned root has no parent.
   */
  @NonNull
  public static FragmentCalendarEditEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCalendarEditEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCalendarEditEventBinding>inflateInternal(inflater, R.layout.fragment_calendar_edit_event, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from fragment_calendar_edit_event.
   */
  public static FragmentCalendarEditEventBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCalendarEditEventBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentCalendarEditEventBinding)bind(component, view, R.layout.fragment_calendar_edit_event);
  }
}
