/*
 * Gives typed access to the two text views of the item_contact_details_dates layout, and offers
 * two ways to get it: inflate the layout fresh, or attach to a view already inflated from it. Each
 * inflate or bind overload without a component argument passes
 * DataBindingUtil.getDefaultComponent() to its counterpart. Every route therefore ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.item_contact_details_dates. The concrete subclass finds the views and hands them in
 * through the protected constructor.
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

import de.pelraro.android.mailapp.R;

/**
 * Views of item_contact_details_dates that have an id, as typed fields.
 */
public abstract class ItemContactDetailsDatesBinding extends ViewDataBinding {
  @NonNull
  public final TextView date;

  @NonNull
  public final TextView dateType;

  /**
   * The subclass passes views it already located in the inflated tree. The local field count goes
   * straight to ViewDataBinding, and the subclass passes 0.
   */
  protected ItemContactDetailsDatesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView date, TextView dateType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.date = date;
    this.dateType = dateType;
  }

  @NonNull
  public static ItemContactDetailsDatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactDetailsDatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the row is added to root; with false, root only supplies layout
    // parameters.
    return ViewDataBinding.<ItemContactDetailsDatesBinding>inflateInternal(inflater, R.layout.item_contact_details_dates, root, attachToRoot, component);
  }

  @NonNull
  public static ItemContactDetailsDatesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactDetailsDatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned row has no layout parameters from a container until it
    // is added to one.
    return ViewDataBinding.<ItemContactDetailsDatesBinding>inflateInternal(inflater, R.layout.item_contact_details_dates, null, false, component);
  }

  public static ItemContactDetailsDatesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemContactDetailsDatesBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view having been inflated from item_contact_details_dates.
    return (ItemContactDetailsDatesBinding)bind(component, view, R.layout.item_contact_details_dates);
  }
}
