/*
 * Gives typed access to the three views with ids in fragment_settings_debugging: one switch and
 * two buttons. Every inflate and bind overload ends in a ViewDataBinding call for that layout id.
 * The overloads without a component argument pass DataBindingUtil.getDefaultComponent() on to the
 * fuller ones. The final view fields are set only in the protected constructor, so a subclass must
 * supply every view up front.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of fragment_settings_debugging that have an id, as typed fields.
 */
public abstract class FragmentSettingsDebuggingBinding extends ViewDataBinding {
  @NonNull
  public final SwitchCompat debuggingSwitch;

  @NonNull
  public final Button exportCache;

  @NonNull
  public final Button showLog;

  /**
   * The views arrive in field-name order, not layout order, so a subclass must match each argument
   * by position.
   */
  protected FragmentSettingsDebuggingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SwitchCompat debuggingSwitch, Button exportCache, Button showLog) {
    super(_bindingComponent, _root, _localFieldCount);
    this.debuggingSwitch = debuggingSwitch;
    this.exportCache = exportCache;
    this.showLog = showLog;
  }

  @NonNull
  public static FragmentSettingsDebuggingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsDebuggingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false and a non-null root, inflateInternal takes layout parameters from
    // root but does not add the new tree to it.
    return ViewDataBinding.<FragmentSettingsDebuggingBinding>inflateInternal(inflater, R.layout.fragment_settings_debugging, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsDebuggingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsDebuggingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false give a tree with no parent, so the caller adds getRoot() to a
    // container itself.
    return ViewDataBinding.<FragmentSettingsDebuggingBinding>inflateInternal(inflater, R.layout.fragment_settings_debugging, null, false, component);
  }

  public static FragmentSettingsDebuggingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsDebuggingBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding.bind which binding to build for view, so view should be
    // the root of this layout.
    return (FragmentSettingsDebuggingBinding)bind(component, view, R.layout.fragment_settings_debugging);
  }
}
