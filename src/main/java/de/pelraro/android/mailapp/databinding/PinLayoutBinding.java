/*
 * Gives typed access to the PIN layout's four digit ImageViews, pin1 to pin4, and holds the bound
 * InputPinViewModel in mViewModel. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.pin_layout. The overloads without a
 * component pass DataBindingUtil.getDefaultComponent(). setViewModel is abstract, so the subclass
 * records the model and schedules the refresh.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.viewmodel.InputPinViewModel;

public abstract class PinLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView pin1;

  @NonNull
  public final ImageView pin2;

  @NonNull
  public final ImageView pin3;

  @NonNull
  public final ImageView pin4;

  @Bindable
  protected InputPinViewModel mViewModel;

  /**
   * _localFieldCount sets how many observable slots the base class tracks; PinLayoutBindingImpl
   * passes 4, one per digit.
   */
  protected PinLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView pin1, ImageView pin2, ImageView pin3, ImageView pin4) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pin1 = pin1;
    this.pin2 = pin2;
    this.pin3 = pin3;
    this.pin4 = pin4;
  }

  /**
   * An implementation stores the model and schedules a rebind. Null is accepted and leaves the
   * four observables unread.
   */
  public abstract void setViewModel(@Nullable InputPinViewModel viewModel);

  @Nullable
  public InputPinViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static PinLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PinLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PinLayoutBinding>inflateInternal(inflater, R.layout.pin_layout, root, attachToRoot, component);
  }

  @NonNull
  public static PinLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PinLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching, so the caller must add the returned root to
    // a container.
    return ViewDataBinding.<PinLayoutBinding>inflateInternal(inflater, R.layout.pin_layout, null, false, component);
  }

  public static PinLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PinLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds if view was inflated from R.layout.pin_layout.
    return (PinLayoutBinding)bind(component, view, R.layout.pin_layout);
  }
}
