/*
 * Declares the public view fields and the view model variable for the signature settings layout,
 * plus static factories that inflate or bind that layout. Every inflate and bind variant ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.fragment_signature, using the default
 * binding component when none is given. A concrete subclass fills the fields through the protected
 * constructor and implements setVm.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.viewmodel.SignatureViewModel;

public abstract class FragmentSignatureBinding extends ViewDataBinding {
  @NonNull
  public final View div2;

  @NonNull
  public final View div3;

  @NonNull
  public final RadioButton settingsSignatureForAll;

  @NonNull
  public final RadioButton settingsSignatureForMain;

  @NonNull
  public final RadioButton settingsSignatureNone;

  @NonNull
  public final AppCompatEditText settingsSignatureText;

  /**
   * Holds the current view model; subclasses assign it in setVm, and getVm returns it, null until
   * one is set.
   */
  @Bindable
  protected SignatureViewModel mVm;

  /**
   * _localFieldCount goes to ViewDataBinding and is the number of observable slots the subclass
   * tracks.
   */
  protected FragmentSignatureBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View div2, View div3, RadioButton settingsSignatureForAll,
      RadioButton settingsSignatureForMain, RadioButton settingsSignatureNone,
      AppCompatEditText settingsSignatureText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.div2 = div2;
    this.div3 = div3;
    this.settingsSignatureForAll = settingsSignatureForAll;
    this.settingsSignatureForMain = settingsSignatureForMain;
    this.settingsSignatureNone = settingsSignatureNone;
    this.settingsSignatureText = settingsSignatureText;
  }

  public abstract void setVm(@Nullable SignatureViewModel vm);

  @Nullable
  public SignatureViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters and the view is not added
    // to it.
    return ViewDataBinding.<FragmentSignatureBinding>inflateInternal(inflater, R.layout.fragment_signature, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the returned root view is detached and has
    // no parent layout parameters.
    return ViewDataBinding.<FragmentSignatureBinding>inflateInternal(inflater, R.layout.fragment_signature, null, false, component);
  }

  public static FragmentSignatureBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSignatureBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view as fragment_signature and casts the result to this type.
    return (FragmentSignatureBinding)bind(component, view, R.layout.fragment_signature);
  }
}
