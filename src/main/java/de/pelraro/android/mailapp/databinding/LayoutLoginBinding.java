/*
 * Gives typed access to the login layout's views: an icon, an email field, a password field, a
 * login button and two text views used as buttons, each held in a final field. It also holds the
 * bound LoginViewModel in mVm. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.layout_login. The overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent(). setVm is abstract, so the
 * subclass decides how a new model is recorded and when the views are refreshed.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.viewmodel.LoginViewModel;

public abstract class LayoutLoginBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView appIcon;

  @NonNull
  public final AppCompatTextView btnForgotPassword;

  @NonNull
  public final AppCompatButton btnLogin;

  @NonNull
  public final AppCompatTextView btnRegisterStart;

  @NonNull
  public final EditText edtLoginEmail;

  @NonNull
  public final AppCompatEditText edtLoginPwd;

  @Bindable
  protected LoginViewModel mVm;

  /**
   * Each view reference is assigned once, in the order the subclass's constructor passes them.
   * _localFieldCount tells the base class how many observable slots to track;
   * LayoutLoginBindingImpl passes 4.
   */
  protected LayoutLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView appIcon, AppCompatTextView btnForgotPassword, AppCompatButton btnLogin,
      AppCompatTextView btnRegisterStart, EditText edtLoginEmail, AppCompatEditText edtLoginPwd) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appIcon = appIcon;
    this.btnForgotPassword = btnForgotPassword;
    this.btnLogin = btnLogin;
    this.btnRegisterStart = btnRegisterStart;
    this.edtLoginEmail = edtLoginEmail;
    this.edtLoginPwd = edtLoginPwd;
  }

  /**
   * An implementation must store vm and schedule a rebind. Null is accepted;
   * LayoutLoginBindingImpl then binds null text and a disabled login button.
   */
  public abstract void setVm(@Nullable LoginViewModel vm);

  @Nullable
  public LoginViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static LayoutLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false and a non-null root, LayoutInflater uses root only for layout
    // parameters and does not add the view to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutLoginBinding>inflateInternal(inflater, R.layout.layout_login, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching, so the root view gets no parent layout
    // parameters until the caller adds it somewhere.
    return ViewDataBinding.<LayoutLoginBinding>inflateInternal(inflater, R.layout.layout_login, null, false, component);
  }

  public static LayoutLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds if view was inflated from R.layout.layout_login.
    return (LayoutLoginBinding)bind(component, view, R.layout.layout_login);
  }
}
