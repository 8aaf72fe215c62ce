/*
 * Gives typed access to the accounts settings screen's RecyclerView list and add-account text. The
 * binding is created by inflating R.layout.fragment_settings_accounts or by attaching to an
 * existing root. Each short factory supplies DataBindingUtil's default component to a deprecated
 * overload that takes it explicitly.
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
 * Views of fragment_settings_accounts that have an id, as typed fields.
 */
public abstract class FragmentSettingsAccountsBinding extends ViewDataBinding {
  /**
   * The binding only holds this list; its adapter and layout manager are left to the caller.
   */
  @NonNull
  public final RecyclerView accountEditList;

  @NonNull
  public final TextView addAccount;

  /**
   * Views are passed in alphabetical order: the list first, then the add text.
   */
  protected FragmentSettingsAccountsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView accountEditList, TextView addAccount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountEditList = accountEditList;
    this.addAccount = addAccount;
  }

  @NonNull
  public static FragmentSettingsAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the view to root; false uses root only for layout params.
    return ViewDataBinding.<FragmentSettingsAccountsBinding>inflateInternal(inflater, R.layout.fragment_settings_accounts, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsAccountsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsAccountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root has no parent layout params until it is added.
    return ViewDataBinding.<FragmentSettingsAccountsBinding>inflateInternal(inflater, R.layout.fragment_settings_accounts, null, false, component);
  }

  public static FragmentSettingsAccountsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsAccountsBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of fragment_settings_accounts for the cast to hold.
    return (FragmentSettingsAccountsBinding)bind(component, view, R.layout.fragment_settings_accounts);
  }
}
