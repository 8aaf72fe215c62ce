/*
 * Holds the three views of the fragment_consent layout: a text view and two buttons. A subclass
 * supplies them through the protected constructor. The static inflate overloads inflate the
 * layout, and bind wraps a view that already exists. The overloads without a component argument
 * forward to the deprecated ones with DataBindingUtil's default component.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Binding of fragment_consent.
 */
public abstract class FragmentConsentBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView consentText;

  @NonNull
  public final android.widget.Button btnConsentAgree;

  @NonNull
  public final android.widget.Button btnConsentDisagree;

  /**
   * Stores the views in the order the subclass casts them. The two Button parameters share a type,
   * so swapping them would compile but exchange agree and disagree.
   */
  protected FragmentConsentBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView consentText, android.widget.Button btnConsentAgree, android.widget.Button btnConsentDisagree) {
    super(_bindingComponent, _root, _localFieldCount);
    this.consentText = consentText;
    this.btnConsentAgree = btnConsentAgree;
    this.btnConsentDisagree = btnConsentDisagree;
  }

  @NonNull
  public static FragmentConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Attaches the inflated layout to root only when attachToRoot is true.
    return ViewDataBinding.<FragmentConsentBinding>inflateInternal(inflater, R.layout.fragment_consent, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentConsentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the layout stays detached and its XML layout params are not
    // resolved against a container.
    return ViewDataBinding.<FragmentConsentBinding>inflateInternal(inflater, R.layout.fragment_consent, null, false, component);
  }

  public static FragmentConsentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentConsentBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding found for a view inflated from fragment_consent to this type.
    return (FragmentConsentBinding)bind(component, view, R.layout.fragment_consent);
  }
}
