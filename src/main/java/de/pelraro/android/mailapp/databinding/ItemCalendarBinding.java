/*
 * Holds the four views of item_calendar that have an id: the item text, two images named checked
 * and color, and a divider typed as plain View. Static factories either inflate that layout or
 * wrap a view already inflated from it, and they differ only in parent, attach flag and component.
 * Every path ends in ViewDataBinding with R.layout.item_calendar, which creates the subclass
 * registered for that id. The default component comes from DataBindingUtil.getDefaultComponent().
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of item_calendar that have an id, as typed fields.
 */
public abstract class ItemCalendarBinding extends ViewDataBinding {
  @NonNull
  public final TextView calendarItem;

  @NonNull
  public final ImageView checked;

  @NonNull
  public final ImageView color;

  /**
   * Typed as View rather than a widget subclass, so only View methods are available on it.
   */
  @NonNull
  public final View divider;

  /**
   * The parameter order follows the field names alphabetically. The subclass must supply the views
   * in this order whatever their layout order.
   */
  protected ItemCalendarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView calendarItem, ImageView checked, ImageView color, View divider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.calendarItem = calendarItem;
    this.checked = checked;
    this.color = color;
    this.divider = divider;
  }

  @NonNull
  public static ItemCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component. attachToRoot chooses between adding the view to root
    // and only taking root's layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemCalendarBinding>inflateInternal(inflater, R.layout.item_calendar, root, attachToRoot, component);
  }

  @NonNull
  public static ItemCalendarBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument form with the default component, which inflates without a
    // parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false attach flag return a detached root without container layout
    // parameters.
    return ViewDataBinding.<ItemCalendarBinding>inflateInternal(inflater, R.layout.item_calendar, null, false, component);
  }

  public static ItemCalendarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemCalendarBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing tree. The cast is valid only for a view inflated from item_calendar.
    return (ItemCalendarBinding)bind(component, view, R.layout.item_calendar);
  }
}
