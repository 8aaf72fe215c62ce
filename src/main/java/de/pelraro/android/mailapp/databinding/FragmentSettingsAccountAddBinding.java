/*
 * Declares typed access to the account-add screen's cancel text and its included login layout.
 * Static factories either inflate R.layout.fragment_settings_account_add or attach to an already
 * inflated root. Each short factory passes DataBindingUtil's default component to the deprecated
 * overload that takes one.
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
 * Views of fragment_settings_account_add that have an id, as typed fields.
 */
public abstract class FragmentSettingsAccountAddBinding extends ViewDataBinding {
  @NonNull
  public final TextView cancel;

  /**
   * A nested binding, not a view; the login views are reached through its own fields.
   */
  @NonNull
  public final LayoutLoginBinding layoutLogin;

  protected FragmentSettingsAccountAddBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView cancel, LayoutLoginBinding layoutLogin) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.layoutLogin = layoutLogin;
  }

  @NonNull
  public static FragmentSettingsAccountAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new view is added to root; with false, root only supplies layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsAccountAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSettingsAccountAddBinding>inflateInternal(inflater, R.layout.fragment_settings_account_add, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsAccountAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsAccountAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root gets no parent layout params until it is added somewhere.
    return ViewDataBinding.<FragmentSettingsAccountAddBinding>inflateInternal(inflater, R.layout.fragment_settings_account_add, null, false, component);
  }

  public static FragmentSettingsAccountAddBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsAccountAddBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of this layout; the layout id picks the binding class the library
    // builds.
    return (FragmentSettingsAccountAddBinding)bind(component, view, R.layout.fragment_settings_account_add);
  }
}
