/*
 * Exposes one messenger row of the contact form as four typed views: a provider spinner, a number
 * input, a type spinner and a remove view. The concrete subclass passes them through the protected
 * constructor in alphabetical field order. Overloads without a component forward
 * DataBindingUtil.getDefaultComponent(). All inflation therefore reaches
 * ViewDataBinding.inflateInternal, and all attaching reaches ViewDataBinding.bind, with
 * R.layout.item_contact_new_instant_msgr.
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
 * Views of item_contact_new_instant_msgr (a messenger row of the contact form) that have an id, as typed fields.
 */
public abstract class ItemContactNewInstantMsgrBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView btnRemove;

  @NonNull
  public final android.widget.EditText edtNumber;

  /**
   * Both spinners have the type Spinner, so the compiler cannot catch a mix-up between
   * spinnerProvider and spinnerType. Only the subclass's choice of slots keeps them apart.
   */
  @NonNull
  public final android.widget.Spinner spinnerProvider;

  @NonNull
  public final android.widget.Spinner spinnerType;

  /**
   * The order is btnRemove, edtNumber, spinnerProvider, spinnerType.
   */
  protected ItemContactNewInstantMsgrBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnRemove,
      android.widget.EditText edtNumber,
      android.widget.Spinner spinnerProvider,
      android.widget.Spinner spinnerType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRemove = btnRemove;
    this.edtNumber = edtNumber;
    this.spinnerProvider = spinnerProvider;
    this.spinnerType = spinnerType;
  }

  @NonNull
  public static ItemContactNewInstantMsgrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactNewInstantMsgrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the row to root; false uses root only for layout parameters.
    return ViewDataBinding.<ItemContactNewInstantMsgrBinding>inflateInternal(inflater, R.layout.item_contact_new_instant_msgr, root, attachToRoot, component);
  }

  @NonNull
  public static ItemContactNewInstantMsgrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactNewInstantMsgrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the row has no container layout parameters until it is added.
    return ViewDataBinding.<ItemContactNewInstantMsgrBinding>inflateInternal(inflater, R.layout.item_contact_new_instant_msgr, null, false, component);
  }

  public static ItemContactNewInstantMsgrBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemContactNewInstantMsgrBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view having been inflated from item_contact_new_instant_msgr.
    return (ItemContactNewInstantMsgrBinding)bind(component, view, R.layout.item_contact_new_instant_msgr);
  }
}
