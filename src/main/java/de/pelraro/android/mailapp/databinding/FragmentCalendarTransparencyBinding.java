/*
 * Holds the three views with ids in fragment_calendar_transparency: a cancel TextView and the free
 * and notFree radio buttons. Static inflate overloads create the binding by inflating that layout,
 * and bind wraps a view already inflated from it. Calls without a component use
 * DataBindingUtil.getDefaultComponent(). A subclass passes the found views to the protected
 * constructor, which sets each final field once.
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
 * Views of fragment_calendar_transparency that have an id, as typed fields.
 */
public abstract class FragmentCalendarTransparencyBinding extends ViewDataBinding {
  @NonNull
  public final TextView cancel;

  @NonNull
  public final RadioButton free;

  @NonNull
  public final RadioButton notFree;

  /**
   * Order is alphabetical by field: cancel, free, notFree. free and notFree share a type, so
   * swapping them still compiles.
   */
  protected FragmentCalendarTransparencyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView cancel, RadioButton free, RadioButton notFree) {
    // ViewDataBinding receives the component, the root and the number of observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.free = free;
    this.notFree = notFree;
  }

  @NonNull
  public static FragmentCalendarTransparencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; attachToRoot set to true adds the inflated view to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCalendarTransparencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Deprecated overload that takes a component; inflateInternal does the inflation and the cast.
    return ViewDataBinding.<FragmentCalendarTransparencyBinding>inflateInternal(inflater, R.layout.fragment_calendar_transparency, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCalendarTransparencyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCalendarTransparencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller places the returned root.
    return ViewDataBinding.<FragmentCalendarTransparencyBinding>inflateInternal(inflater, R.layout.fragment_calendar_transparency, null, false, component);
  }

  public static FragmentCalendarTransparencyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCalendarTransparencyBinding bind(@NonNull View view, @Nullable Object component) {
    // Assumes the view was inflated from fragment_calendar_transparency.
    return (FragmentCalendarTransparencyBinding)bind(component, view, R.layout.fragment_calendar_transparency);
  }
}
