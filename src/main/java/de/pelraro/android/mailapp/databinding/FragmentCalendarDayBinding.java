/*
 * Gives fragment_calendar_day a binding that exposes a RecyclerView with id event_list_view and a
 * TextView with id tv_date. The binding is made either by inflating that layout or by attaching to
 * a view already inflated from it. The plain factories fill in
 * DataBindingUtil.getDefaultComponent() and forward to deprecated overloads that take the
 * component explicitly. Both view fields are final and are set once in the constructor.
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
import androidx.recyclerview.widget.RecyclerView;

import de.pelraro.android.mailapp.R;

/**
 * Views of fragment_calendar_day that have an id, as typed fields.
 */
public abstract class FragmentCalendarDayBinding extends ViewDataBinding {
  /**
   * Typed as the androidx RecyclerView, so callers can attach an adapter without a cast.
   */
  @NonNull
  public final RecyclerView eventListView;

  @NonNull
  public final TextView tvDate;

  /**
   * eventListView comes before tvDate because the parameters follow the alphabetical order of the
   * field names.
   */
  protected FragmentCalendarDayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView eventListView, TextView tvDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.eventListView = eventListView;
    this.tvDate = tvDate;
  }

  /**
   * root supplies layout parameters for the new view, and attachToRoot set to true also adds the
   * view to root.
   */
  @NonNull
  public static FragmentCalendarDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCalendarDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCalendarDayBinding>inflateInternal(inflater, R.layout.fragment_calendar_day, root, attachToRoot, component);
  }

  /**
   * Passes null and false, so the returned root has no parent.
   */
  @NonNull
  public static FragmentCalendarDayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCalendarDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCalendarDayBinding>inflateInternal(inflater, R.layout.fragment_calendar_day, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from fragment_calendar_day.
   */
  public static FragmentCalendarDayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCalendarDayBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentCalendarDayBinding)bind(component, view, R.layout.fragment_calendar_day);
  }
}
