/*
 * Holds typed, non-null references to the eight views with ids in fragment_calendar_recurrence:
 * six radio buttons, a cancel TextView and a checkbutton ImageView. Static inflate overloads
 * create a new binding by inflating that layout, while bind attaches one to a view already
 * inflated from it. Overloads without a component fall back to
 * DataBindingUtil.getDefaultComponent(). Instances come from a subclass, which supplies the views
 * through the protected constructor.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of fragment_calendar_recurrence that have an id, as typed fields.
 */
public abstract class FragmentCalendarRecurrenceBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton anual;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final ImageView checkbutton;

  @NonNull
  public final RadioButton custom;

  @NonNull
  public final RadioButton daily;

  @NonNull
  public final RadioButton monthly;

  @NonNull
  public final RadioButton none;

  @NonNull
  public final RadioButton weekly;

  /**
   * Views arrive in alphabetical field order. The six RadioButton parameters share a type, so
   * passing them in another order compiles but binds the wrong button to each field.
   */
  protected FragmentCalendarRecurrenceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RadioButton anual, TextView cancel, ImageView checkbutton,
      RadioButton custom, RadioButton daily, RadioButton monthly, RadioButton none,
      RadioButton weekly) {
    // The superclass records the component, the root view and the number of observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.anual = anual;
    this.cancel = cancel;
    this.checkbutton = checkbutton;
    this.custom = custom;
    this.daily = daily;
    this.monthly = monthly;
    this.none = none;
    this.weekly = weekly;
  }

  @NonNull
  public static FragmentCalendarRecurrenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; attachToRoot set to true adds the inflated view to
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCalendarRecurrenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The overload with a component is deprecated. inflateInternal inflates the layout and returns
    // it cast to this binding type.
    return ViewDataBinding.<FragmentCalendarRecurrenceBinding>inflateInternal(inflater, R.layout.fragment_calendar_recurrence, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCalendarRecurrenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCalendarRecurrenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, so the caller must add the returned root view
    // itself.
    return ViewDataBinding.<FragmentCalendarRecurrenceBinding>inflateInternal(inflater, R.layout.fragment_calendar_recurrence, null, false, component);
  }

  public static FragmentCalendarRecurrenceBinding bind(@NonNull View view) {
    // Wraps an existing view, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCalendarRecurrenceBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view was inflated from fragment_calendar_recurrence.
    return (FragmentCalendarRecurrenceBinding)bind(component, view, R.layout.fragment_calendar_recurrence);
  }
}
