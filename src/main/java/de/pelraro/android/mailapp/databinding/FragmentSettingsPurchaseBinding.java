/*
 * Holds the TextView and WebView of fragment_settings_purchase as typed final fields and offers
 * static factories for the binding. The overloads without a component argument substitute
 * DataBindingUtil's default component and delegate to the deprecated overloads, which inflate
 * R.layout.fragment_settings_purchase through ViewDataBinding.inflateInternal; bind instead wraps
 * a view tree that was inflated earlier.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of fragment_settings_purchase that have an id, as typed fields.
 */
public abstract class FragmentSettingsPurchaseBinding extends ViewDataBinding {
  @NonNull
  public final TextView cancel;

  @NonNull
  public final WebView webView;

  protected FragmentSettingsPurchaseBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView cancel, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.webView = webView;
  }

  @NonNull
  public static FragmentSettingsPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSettingsPurchaseBinding>inflateInternal(inflater, R.layout.fragment_settings_purchase, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the inflated root gets no layout parameters from a container,
    // and the caller attaches it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSettingsPurchaseBinding>inflateInternal(inflater, R.layout.fragment_settings_purchase, null, false, component);
  }

  public static FragmentSettingsPurchaseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsPurchaseBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from fragment_settings_purchase for the cast to hold.
    return (FragmentSettingsPurchaseBinding)bind(component, view, R.layout.fragment_settings_purchase);
  }
}
