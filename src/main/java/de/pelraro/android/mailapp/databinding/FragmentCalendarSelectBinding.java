/*
 * Gives typed access to the two views with ids in fragment_calendar_select: the calendarList
 * LinearLayout and the cancel TextView. Its static inflate and bind methods build a binding for
 * that layout. They use DataBindingUtil.getDefaultComponent() when no component is given.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of fragment_calendar_select that have an id, as typed fields.
 */
public abstract class FragmentCalendarSelectBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout calendarList;

  @NonNull
  public final TextView cancel;

  /**
   * calendarList comes before cancel, matching the alphabetical field order a subclass must
   * follow.
   */
  protected FragmentCalendarSelectBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout calendarList, TextView cancel) {
    // Forwards the component, the root and the observable-field count to ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.calendarList = calendarList;
    this.cancel = cancel;
  }

  @NonNull
  public static FragmentCalendarSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; attachToRoot set to true adds the inflated view to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCalendarSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Deprecated overload with an explicit component; inflateInternal inflates the layout and
    // casts the result.
    return ViewDataBinding.<FragmentCalendarSelectBinding>inflateInternal(inflater, R.layout.fragment_calendar_select, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCalendarSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCalendarSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root is left detached.
    return ViewDataBinding.<FragmentCalendarSelectBinding>inflateInternal(inflater, R.layout.fragment_calendar_select, null, false, component);
  }

  public static FragmentCalendarSelectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCalendarSelectBinding bind(@NonNull View view, @Nullable Object component) {
    // Assumes the view was inflated from fragment_calendar_select.
    return (FragmentCalendarSelectBinding)bind(component, view, R.layout.fragment_calendar_select);
  }
}
