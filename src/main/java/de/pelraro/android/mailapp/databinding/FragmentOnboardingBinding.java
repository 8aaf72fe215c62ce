/*
 * Gives typed access to the text view and the start button of the fragment_onboarding layout. The
 * two factories without a component delegate to their deprecated versions with
 * DataBindingUtil.getDefaultComponent(), and those pass R.layout.fragment_onboarding to
 * ViewDataBinding. FragmentOnboardingBindingImpl passes the found views into the protected
 * constructor.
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
 * Binding of fragment_onboarding.
 */
public abstract class FragmentOnboardingBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView onboardingText;

  @NonNull
  public final android.widget.Button btnOnboardingStart;

  /**
   * Stores the views found by the subclass; the fields are final, so they never change after
   * construction.
   */
  protected FragmentOnboardingBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.TextView onboardingText, android.widget.Button btnOnboardingStart) {
    super(_bindingComponent, _root, _localFieldCount);
    this.onboardingText = onboardingText;
    this.btnOnboardingStart = btnOnboardingStart;
  }

  /**
   * With attachToRoot false, a non-null root only supplies layout parameters, as with
   * LayoutInflater.
   */
  @NonNull
  public static FragmentOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentOnboardingBinding>inflateInternal(inflater, R.layout.fragment_onboarding, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root stays detached.
   */
  @NonNull
  public static FragmentOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentOnboardingBinding>inflateInternal(inflater, R.layout.fragment_onboarding, null, false, component);
  }

  public static FragmentOnboardingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOnboardingBinding bind(@NonNull View view, @Nullable Object component) {
    // The component-first argument order selects the inherited ViewDataBinding.bind(Object, View,
    // int); its result is cast to this type.
    return (FragmentOnboardingBinding)bind(component, view, R.layout.fragment_onboarding);
  }
}
