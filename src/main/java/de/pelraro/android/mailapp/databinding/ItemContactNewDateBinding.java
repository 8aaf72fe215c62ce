/*
 * Exposes one date row of the contact form as three typed views: a type spinner, a date input and
 * a remove view. Overloads without a component forward DataBindingUtil.getDefaultComponent().
 * Inflation goes through ViewDataBinding.inflateInternal and attaching through
 * ViewDataBinding.bind, both with R.layout.item_contact_new_date. The concrete subclass locates
 * the views and passes them through the protected constructor in alphabetical field order.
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
 * Views of item_contact_new_date (a date row of the contact form) that have an id, as typed fields.
 */
public abstract class ItemContactNewDateBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView btnRemove;

  /**
   * A plain EditText; nothing in this binding parses or checks the entered text.
   */
  @NonNull
  public final android.widget.EditText edtDate;

  @NonNull
  public final android.widget.Spinner spinnerType;

  /**
   * The order is btnRemove, edtDate, spinnerType, and the subclass must match it when picking
   * array slots.
   */
  protected ItemContactNewDateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnRemove,
      android.widget.EditText edtDate,
      android.widget.Spinner spinnerType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRemove = btnRemove;
    this.edtDate = edtDate;
    this.spinnerType = spinnerType;
  }

  @NonNull
  public static ItemContactNewDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactNewDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the row to root; false uses root only for layout parameters.
    return ViewDataBinding.<ItemContactNewDateBinding>inflateInternal(inflater, R.layout.item_contact_new_date, root, attachToRoot, component);
  }

  @NonNull
  public static ItemContactNewDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactNewDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the row gets no container layout parameters until it is added.
    return ViewDataBinding.<ItemContactNewDateBinding>inflateInternal(inflater, R.layout.item_contact_new_date, null, false, component);
  }

  public static ItemContactNewDateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemContactNewDateBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view having been inflated from item_contact_new_date.
    return (ItemContactNewDateBinding)bind(component, view, R.layout.item_contact_new_date);
  }
}
