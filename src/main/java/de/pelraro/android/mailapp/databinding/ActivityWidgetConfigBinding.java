/*
 * Holds typed references to the account spinner and save button of activity_widget_config, and
 * offers the static ways to get a binding for that layout. Each inflate overload ends in
 * inflateInternal with R.layout.activity_widget_config, and each bind overload ends in the
 * inherited bind with that layout id. Overloads without a component use
 * DataBindingUtil.getDefaultComponent(). ActivityWidgetConfigBindingImpl supplies both views
 * through the constructor.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of activity_widget_config that have an id, as typed fields.
 */
public abstract class ActivityWidgetConfigBinding extends ViewDataBinding {
  @NonNull
  public final Spinner accounts;

  @NonNull
  public final Button buttonSave;

  /**
   * ActivityWidgetConfigBindingImpl passes 0 for _localFieldCount, because it observes nothing.
   */
  protected ActivityWidgetConfigBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Spinner accounts, Button buttonSave) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accounts = accounts;
    this.buttonSave = buttonSave;
  }

  @NonNull
  public static ActivityWidgetConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWidgetConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityWidgetConfigBinding>inflateInternal(inflater, R.layout.activity_widget_config, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWidgetConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWidgetConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The view is inflated with no parent and left unattached.
    return ViewDataBinding.<ActivityWidgetConfigBinding>inflateInternal(inflater, R.layout.activity_widget_config, null, false, component);
  }

  public static ActivityWidgetConfigBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWidgetConfigBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding found for this layout id is an ActivityWidgetConfigBinding.
    return (ActivityWidgetConfigBinding)bind(component, view, R.layout.activity_widget_config);
  }
}
