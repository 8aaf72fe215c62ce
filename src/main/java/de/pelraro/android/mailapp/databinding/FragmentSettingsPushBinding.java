/*
 * Gives code typed final fields for six views of fragment_settings_push: one LinearLayout, one
 * ImageView and four TextViews, all set once in the protected constructor. The static factories
 * either inflate the layout through ViewDataBinding.inflateInternal or wrap an already inflated
 * view via bind; each overload without a component argument fills in DataBindingUtil's default
 * component and forwards to the deprecated overload that takes one.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of fragment_settings_push that have an id, as typed fields.
 */
public abstract class FragmentSettingsPushBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llPushSettings;

  @NonNull
  public final ImageView notificationOptions;

  @NonNull
  public final TextView openNotificationOptions;

  @NonNull
  public final TextView settingsPushAll;

  @NonNull
  public final TextView settingsPushInbox;

  @NonNull
  public final TextView settingsPushNone;

  /**
   * Parameters are in alphabetical order of the field names, which differs from the slot numbers
   * the subclass uses to find the views.
   */
  protected FragmentSettingsPushBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llPushSettings, ImageView notificationOptions, TextView openNotificationOptions,
      TextView settingsPushAll, TextView settingsPushInbox, TextView settingsPushNone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llPushSettings = llPushSettings;
    this.notificationOptions = notificationOptions;
    this.openNotificationOptions = openNotificationOptions;
    this.settingsPushAll = settingsPushAll;
    this.settingsPushInbox = settingsPushInbox;
    this.settingsPushNone = settingsPushNone;
  }

  @NonNull
  public static FragmentSettingsPushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters; with true, the inflated view
    // is also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsPushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSettingsPushBinding>inflateInternal(inflater, R.layout.fragment_settings_push, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsPushBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view gets no layout parameters from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsPushBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSettingsPushBinding>inflateInternal(inflater, R.layout.fragment_settings_push, null, false, component);
  }

  public static FragmentSettingsPushBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsPushBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes a view inflated from fragment_settings_push; the layout id selects which
    // binding the base class builds.
    return (FragmentSettingsPushBinding)bind(component, view, R.layout.fragment_settings_push);
  }
}
