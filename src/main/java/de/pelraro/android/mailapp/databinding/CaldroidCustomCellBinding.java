/*
 * Holds typed references to the text view and marker layout of caldroid_custom_cell, and offers
 * static inflate and bind entry points for that layout. Each inflate overload ends in
 * inflateInternal with R.layout.caldroid_custom_cell, and each bind overload ends in the inherited
 * bind. Overloads without a component use DataBindingUtil.getDefaultComponent().
 * CaldroidCustomCellBindingImpl and CaldroidCustomCellBindingLandImpl both fill the two fields
 * from the same slots.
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
 * Views of caldroid_custom_cell that have an id, as typed fields.
 */
public abstract class CaldroidCustomCellBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout marker;

  @NonNull
  public final TextView tv1;

  /**
   * Both subclasses pass 0 for _localFieldCount, since neither observes anything.
   */
  protected CaldroidCustomCellBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout marker, TextView tv1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.marker = marker;
    this.tv1 = tv1;
  }

  @NonNull
  public static CaldroidCustomCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CaldroidCustomCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CaldroidCustomCellBinding>inflateInternal(inflater, R.layout.caldroid_custom_cell, root, attachToRoot, component);
  }

  @NonNull
  public static CaldroidCustomCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CaldroidCustomCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent, so the returned root is not attached.
    return ViewDataBinding.<CaldroidCustomCellBinding>inflateInternal(inflater, R.layout.caldroid_custom_cell, null, false, component);
  }

  public static CaldroidCustomCellBinding bind(@NonNull View view) {
    // Wraps a view that has already been inflated, instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CaldroidCustomCellBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding found for this layout id is a CaldroidCustomCellBinding.
    return (CaldroidCustomCellBinding)bind(component, view, R.layout.caldroid_custom_cell);
  }
}
