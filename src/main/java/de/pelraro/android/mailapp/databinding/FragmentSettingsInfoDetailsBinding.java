/*
 * Gives typed access to the views with ids in fragment_settings_info_details: a TextView named
 * cancel, a LinearLayout named dialogToolbar and a WebView named infoWebview. Each inflate and
 * bind overload reaches ViewDataBinding with this layout id. The overloads without a component
 * argument pass DataBindingUtil.getDefaultComponent(). The three final fields are assigned once in
 * the protected constructor.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of fragment_settings_info_details that have an id, as typed fields.
 */
public abstract class FragmentSettingsInfoDetailsBinding extends ViewDataBinding {
  @NonNull
  public final TextView cancel;

  @NonNull
  public final LinearLayout dialogToolbar;

  @NonNull
  public final WebView infoWebview;

  /**
   * The views are passed in field-name order: cancel, dialogToolbar, infoWebview. A subclass must
   * follow that order rather than the order of the layout.
   */
  protected FragmentSettingsInfoDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView cancel, LinearLayout dialogToolbar, WebView infoWebview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.dialogToolbar = dialogToolbar;
    this.infoWebview = infoWebview;
  }

  @NonNull
  public static FragmentSettingsInfoDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsInfoDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout. root gives layout parameters, and the tree is added to
    // root only when attachToRoot is true.
    return ViewDataBinding.<FragmentSettingsInfoDetailsBinding>inflateInternal(inflater, R.layout.fragment_settings_info_details, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsInfoDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsInfoDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with false returns a detached tree, and the caller is responsible for adding it
    // to a parent.
    return ViewDataBinding.<FragmentSettingsInfoDetailsBinding>inflateInternal(inflater, R.layout.fragment_settings_info_details, null, false, component);
  }

  public static FragmentSettingsInfoDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsInfoDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id decides the binding that ViewDataBinding.bind builds, so view should be the
    // root of an info details tree for the cast to apply.
    return (FragmentSettingsInfoDetailsBinding)bind(component, view, R.layout.fragment_settings_info_details);
  }
}
