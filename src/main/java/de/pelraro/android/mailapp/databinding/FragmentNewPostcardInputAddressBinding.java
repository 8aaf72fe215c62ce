/*
 * Declares the typed handle for fragment_new_postcard_input_address: seven final view fields set
 * once by the subclass constructor, plus static inflate and bind factories. Each factory ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.fragment_new_postcard_input_address, so
 * callers receive the concrete subclass without naming it. The handle exposes only views and no
 * variables, so reading or filling the three EditText fields is left to the caller.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of fragment_new_postcard_input_address that have an id, as typed fields.
 */
public abstract class FragmentNewPostcardInputAddressBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnAdressbook;

  @NonNull
  public final TextView cancel;

  /**
   * No value is bound to this field; callers read and set its text directly.
   */
  @NonNull
  public final EditText edtCity;

  @NonNull
  public final EditText edtName;

  @NonNull
  public final EditText edtStreet;

  @NonNull
  public final TextView send;

  @NonNull
  public final TextView tvCountry;

  /**
   * Only the subclass calls this, passing views it has already cast from the mapped array.
   * _localFieldCount is 0 there because nothing is observed.
   */
  protected FragmentNewPostcardInputAddressBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView btnAdressbook, TextView cancel, EditText edtCity,
      EditText edtName, EditText edtStreet, TextView send, TextView tvCountry) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAdressbook = btnAdressbook;
    this.cancel = cancel;
    this.edtCity = edtCity;
    this.edtName = edtName;
    this.edtStreet = edtStreet;
    this.send = send;
    this.tvCountry = tvCountry;
  }

  @NonNull
  public static FragmentNewPostcardInputAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component, so callers do not have to pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewPostcardInputAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentNewPostcardInputAddressBinding>inflateInternal(inflater, R.layout.fragment_new_postcard_input_address, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNewPostcardInputAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the caller must attach the returned root
    // view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewPostcardInputAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentNewPostcardInputAddressBinding>inflateInternal(inflater, R.layout.fragment_new_postcard_input_address, null, false, component);
  }

  /**
   * Binds to a view already inflated from this layout instead of creating a new one.
   */
  public static FragmentNewPostcardInputAddressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNewPostcardInputAddressBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_new_postcard_input_address.
    return (FragmentNewPostcardInputAddressBinding)bind(component, view, R.layout.fragment_new_postcard_input_address);
  }
}
