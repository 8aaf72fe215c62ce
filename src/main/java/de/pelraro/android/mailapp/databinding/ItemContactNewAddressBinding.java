/*
 * Exposes the views of one address row of the contact form as typed fields: a type spinner, seven
 * text inputs from company name to country, and a remove view. The concrete subclass hands them in
 * through the protected constructor, in the alphabetical order of the field names. Inflate and
 * bind overloads without a component forward DataBindingUtil.getDefaultComponent(). Every route
 * therefore ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.item_contact_new_address.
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
 * Views of item_contact_new_address (an address row of the contact form) that have an id, as typed fields.
 */
public abstract class ItemContactNewAddressBinding extends ViewDataBinding {
  /**
   * Typed as a TextView, so only TextView methods are available on it without a cast.
   */
  @NonNull
  public final android.widget.TextView btnRemove;

  @NonNull
  public final android.widget.EditText edtCity;

  @NonNull
  public final android.widget.EditText edtCompanyName;

  @NonNull
  public final android.widget.EditText edtCompanyPosition;

  @NonNull
  public final android.widget.EditText edtCountry;

  @NonNull
  public final android.widget.EditText edtSecondAddress;

  @NonNull
  public final android.widget.EditText edtStreet;

  @NonNull
  public final android.widget.EditText edtZipCode;

  /**
   * The binding assigns nothing to this spinner or to the inputs, so adapters, selections and
   * texts are set elsewhere.
   */
  @NonNull
  public final android.widget.Spinner spinnerType;

  /**
   * The nine views arrive in alphabetical field order. The subclass picks its array slots to match
   * that order, not layout order.
   */
  protected ItemContactNewAddressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnRemove,
      android.widget.EditText edtCity,
      android.widget.EditText edtCompanyName,
      android.widget.EditText edtCompanyPosition,
      android.widget.EditText edtCountry,
      android.widget.EditText edtSecondAddress,
      android.widget.EditText edtStreet,
      android.widget.EditText edtZipCode,
      android.widget.Spinner spinnerType) {
    // _localFieldCount is passed straight to ViewDataBinding; the subclass uses 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRemove = btnRemove;
    this.edtCity = edtCity;
    this.edtCompanyName = edtCompanyName;
    this.edtCompanyPosition = edtCompanyPosition;
    this.edtCountry = edtCountry;
    this.edtSecondAddress = edtSecondAddress;
    this.edtStreet = edtStreet;
    this.edtZipCode = edtZipCode;
    this.spinnerType = spinnerType;
  }

  @NonNull
  public static ItemContactNewAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactNewAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root still supplies layout parameters for the row; with true, the
    // row is added to root at once.
    return ViewDataBinding.<ItemContactNewAddressBinding>inflateInternal(inflater, R.layout.item_contact_new_address, root, attachToRoot, component);
  }

  @NonNull
  public static ItemContactNewAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactNewAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No container is given, so the row has no parent layout parameters until it is added
    // somewhere.
    return ViewDataBinding.<ItemContactNewAddressBinding>inflateInternal(inflater, R.layout.item_contact_new_address, null, false, component);
  }

  public static ItemContactNewAddressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemContactNewAddressBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view having been inflated from item_contact_new_address.
    return (ItemContactNewAddressBinding)bind(component, view, R.layout.item_contact_new_address);
  }
}
