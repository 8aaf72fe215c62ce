/*
 * Holds typed references to the twenty views of calendar_dialog that have an id: buttons, radio
 * buttons, value fields, grids, section layouts and spinners. Each inflate overload ends in
 * inflateInternal with R.layout.calendar_dialog, and each bind overload ends in the inherited bind
 * with that layout id. Overloads without a component use DataBindingUtil.getDefaultComponent().
 * CalendarDialogBindingImpl passes every view through the constructor, and this class only stores
 * them.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of calendar_dialog that have an id, as typed fields.
 */
public abstract class CalendarDialogBinding extends ViewDataBinding {
  /**
   * btnCancel and btnSave are TextViews, so the rest of the code sets any click handling on them
   * as text views.
   */
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final RadioButton cbMonthlyAt;

  @NonNull
  public final RadioButton cbMonthlyEvery;

  /**
   * The three edtOwn*Value fields are EditText views and carry whatever the user typed; nothing
   * here reads or parses that text.
   */
  @NonNull
  public final EditText edtOwnDailyValue;

  @NonNull
  public final EditText edtOwnMonthlyValue;

  @NonNull
  public final EditText edtOwnWeeklyValue;

  /**
   * Three GridViews for the weekly, monthly and yearly sections; adapters for them are not set in
   * this class.
   */
  @NonNull
  public final GridView gridViewMonthly;

  @NonNull
  public final GridView gridViewWeekly;

  @NonNull
  public final GridView gridViewYearly;

  /**
   * layoutOwnDaily, layoutOwnWeekly, layoutOwnMonthly and layoutOwnYearly are LinearLayout
   * containers, one per repeat section.
   */
  @NonNull
  public final LinearLayout layoutOwnDaily;

  @NonNull
  public final LinearLayout layoutOwnMonthly;

  @NonNull
  public final LinearLayout layoutOwnWeekly;

  @NonNull
  public final LinearLayout layoutOwnYearly;

  @NonNull
  public final RadioButton rbYearlyAt;

  /**
   * The five AppCompatSpinner fields receive no adapter or listener in this class.
   */
  @NonNull
  public final AppCompatSpinner spinnerOwnMonthlyDay;

  @NonNull
  public final AppCompatSpinner spinnerOwnMonthlySelection;

  @NonNull
  public final AppCompatSpinner spinnerOwnStep;

  @NonNull
  public final AppCompatSpinner spinnerOwnYearlyDay;

  @NonNull
  public final AppCompatSpinner spinnerOwnYearlySelection;

  /**
   * Parameters are in alphabetical field order, not in slot order. CalendarDialogBindingImpl
   * reorders the slots to match; for example, cbMonthlyAt takes slot 13 while cbMonthlyEvery takes
   * slot 11.
   */
  protected CalendarDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnCancel, TextView btnSave, RadioButton cbMonthlyAt, RadioButton cbMonthlyEvery,
      EditText edtOwnDailyValue, EditText edtOwnMonthlyValue, EditText edtOwnWeeklyValue,
      GridView gridViewMonthly, GridView gridViewWeekly, GridView gridViewYearly,
      LinearLayout layoutOwnDaily, LinearLayout layoutOwnMonthly, LinearLayout layoutOwnWeekly,
      LinearLayout layoutOwnYearly, RadioButton rbYearlyAt, AppCompatSpinner spinnerOwnMonthlyDay,
      AppCompatSpinner spinnerOwnMonthlySelection, AppCompatSpinner spinnerOwnStep,
      AppCompatSpinner spinnerOwnYearlyDay, AppCompatSpinner spinnerOwnYearlySelection) {
    // _localFieldCount is 0 from CalendarDialogBindingImpl, because nothing in this dialog is
    // observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.cbMonthlyAt = cbMonthlyAt;
    this.cbMonthlyEvery = cbMonthlyEvery;
    this.edtOwnDailyValue = edtOwnDailyValue;
    this.edtOwnMonthlyValue = edtOwnMonthlyValue;
    this.edtOwnWeeklyValue = edtOwnWeeklyValue;
    this.gridViewMonthly = gridViewMonthly;
    this.gridViewWeekly = gridViewWeekly;
    this.gridViewYearly = gridViewYearly;
    this.layoutOwnDaily = layoutOwnDaily;
    this.layoutOwnMonthly = layoutOwnMonthly;
    this.layoutOwnWeekly = layoutOwnWeekly;
    this.layoutOwnYearly = layoutOwnYearly;
    this.rbYearlyAt = rbYearlyAt;
    this.spinnerOwnMonthlyDay = spinnerOwnMonthlyDay;
    this.spinnerOwnMonthlySelection = spinnerOwnMonthlySelection;
    this.spinnerOwnStep = spinnerOwnStep;
    this.spinnerOwnYearlyDay = spinnerOwnYearlyDay;
    this.spinnerOwnYearlySelection = spinnerOwnYearlySelection;
  }

  @NonNull
  public static CalendarDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CalendarDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CalendarDialogBinding>inflateInternal(inflater, R.layout.calendar_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static CalendarDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CalendarDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the root comes back unattached.
    return ViewDataBinding.<CalendarDialogBinding>inflateInternal(inflater, R.layout.calendar_dialog, null, false, component);
  }

  public static CalendarDialogBinding bind(@NonNull View view) {
    // Wraps an already inflated calendar_dialog view instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CalendarDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding found for this layout id is a CalendarDialogBinding.
    return (CalendarDialogBinding)bind(component, view, R.layout.calendar_dialog);
  }
}
