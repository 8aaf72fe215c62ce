/*
 * Exposes the main settings screen's 25 views as final typed fields. These are an account list
 * container, the active-account email text, fifteen LinearLayoutCompat btn containers, several
 * AppCompatTextViews and plain divider Views. Static factories create the binding for
 * R.layout.fragment_settings by inflating it or by attaching to an existing root. The short forms
 * only add DataBindingUtil's default component before delegating to the deprecated overloads.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of fragment_settings that have an id, as typed fields.
 */
public abstract class FragmentSettingsBinding extends ViewDataBinding {
  /**
   * A LinearLayout, not a list widget; it has no adapter, so its content is whatever child views
   * it holds.
   */
  @NonNull
  public final LinearLayout accountList;

  @NonNull
  public final TextView activeAccountEmail;

  /**
   * The btn fields are LinearLayoutCompat containers, not Button widgets. A click listener set on
   * one fires for taps its clickable children do not consume.
   */
  @NonNull
  public final LinearLayoutCompat btnAccount;

  @NonNull
  public final LinearLayoutCompat btnAccountInfo;

  @NonNull
  public final LinearLayoutCompat btnAppearance;

  @NonNull
  public final LinearLayoutCompat btnCrypto;

  @NonNull
  public final LinearLayoutCompat btnDebug;

  @NonNull
  public final LinearLayoutCompat btnFeedback;

  @NonNull
  public final LinearLayoutCompat btnInfo;

  @NonNull
  public final LinearLayoutCompat btnListAppearance;

  @NonNull
  public final LinearLayoutCompat btnMailDisplay;

  @NonNull
  public final LinearLayoutCompat btnMailPreview;

  @NonNull
  public final LinearLayoutCompat btnPinProtection;

  @NonNull
  public final LinearLayoutCompat btnPremium;

  @NonNull
  public final LinearLayoutCompat btnPrivacy;

  @NonNull
  public final LinearLayoutCompat btnPush;

  @NonNull
  public final LinearLayoutCompat btnSignature;

  /**
   * Dividers are plain Views; only generic properties such as visibility can be changed through
   * them.
   */
  @NonNull
  public final View debugDivider;

  /**
   * premium is an AppCompatTextView, a different view from the btnPremium container and from
   * premiumDivider.
   */
  @NonNull
  public final AppCompatTextView premium;

  @NonNull
  public final View premiumDivider;

  @NonNull
  public final View privacyDivider;

  @NonNull
  public final AppCompatTextView tvAccount;

  @NonNull
  public final AppCompatTextView tvDesignValue;

  @NonNull
  public final AppCompatTextView tvEmailMaxLinesValue;

  @NonNull
  public final AppCompatTextView tvListAppearanceValue;

  /**
   * Takes the 25 views in alphabetical field order. The subclass must pass them in exactly this
   * order, since many parameters share a type and a swap would still compile.
   */
  protected FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout accountList, TextView activeAccountEmail, LinearLayoutCompat btnAccount,
      LinearLayoutCompat btnAccountInfo, LinearLayoutCompat btnAppearance,
      LinearLayoutCompat btnCrypto, LinearLayoutCompat btnDebug, LinearLayoutCompat btnFeedback,
      LinearLayoutCompat btnInfo, LinearLayoutCompat btnListAppearance,
      LinearLayoutCompat btnMailDisplay, LinearLayoutCompat btnMailPreview,
      LinearLayoutCompat btnPinProtection, LinearLayoutCompat btnPremium,
      LinearLayoutCompat btnPrivacy, LinearLayoutCompat btnPush, LinearLayoutCompat btnSignature,
      View debugDivider, AppCompatTextView premium, View premiumDivider, View privacyDivider,
      AppCompatTextView tvAccount, AppCompatTextView tvDesignValue,
      AppCompatTextView tvEmailMaxLinesValue, AppCompatTextView tvListAppearanceValue) {
    // _localFieldCount tells the base class how many observed fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.accountList = accountList;
    this.activeAccountEmail = activeAccountEmail;
    this.btnAccount = btnAccount;
    this.btnAccountInfo = btnAccountInfo;
    this.btnAppearance = btnAppearance;
    this.btnCrypto = btnCrypto;
    this.btnDebug = btnDebug;
    this.btnFeedback = btnFeedback;
    this.btnInfo = btnInfo;
    this.btnListAppearance = btnListAppearance;
    this.btnMailDisplay = btnMailDisplay;
    this.btnMailPreview = btnMailPreview;
    this.btnPinProtection = btnPinProtection;
    this.btnPremium = btnPremium;
    this.btnPrivacy = btnPrivacy;
    this.btnPush = btnPush;
    this.btnSignature = btnSignature;
    this.debugDivider = debugDivider;
    this.premium = premium;
    this.premiumDivider = premiumDivider;
    this.privacyDivider = privacyDivider;
    this.tvAccount = tvAccount;
    this.tvDesignValue = tvDesignValue;
    this.tvEmailMaxLinesValue = tvEmailMaxLinesValue;
    this.tvListAppearanceValue = tvListAppearanceValue;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated view to root; false only uses root for layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_settings and returns the binding the library maps to that
    // layout id.
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root gets no parent layout params until it is placed in a
    // container.
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, null, false, component);
  }

  public static FragmentSettingsBinding bind(@NonNull View view) {
    // Attaches to a view inflated elsewhere; nothing new is inflated.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of fragment_settings.
    return (FragmentSettingsBinding)bind(component, view, R.layout.fragment_settings);
  }
}
