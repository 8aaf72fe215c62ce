/*
 * Exposes one mail address row of the contact form as three typed views: a mail input, a private
 * check box and a remove view. Overloads without a component forward
 * DataBindingUtil.getDefaultComponent(). Every inflate reaches ViewDataBinding.inflateInternal and
 * every bind reaches ViewDataBinding.bind, both with R.layout.item_contact_new_email. The concrete
 * subclass finds the views and passes them through the protected constructor in alphabetical field
 * order.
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
 * Views of item_contact_new_email (a mail address row of the contact form) that have an id, as typed fields.
 */
public abstract class ItemContactNewEmailBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView btnRemove;

  /**
   * The binding neither sets nor reads this check box's state.
   */
  @NonNull
  public final android.widget.CheckBox cbPrivate;

  @NonNull
  public final android.widget.EditText edtMail;

  /**
   * The order is btnRemove, cbPrivate, edtMail, and the subclass picks its array slots to match.
   */
  protected ItemContactNewEmailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnRemove,
      android.widget.CheckBox cbPrivate,
      android.widget.EditText edtMail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRemove = btnRemove;
    this.cbPrivate = cbPrivate;
    this.edtMail = edtMail;
  }

  @NonNull
  public static ItemContactNewEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactNewEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the row to root; false only borrows root's layout parameters.
    return ViewDataBinding.<ItemContactNewEmailBinding>inflateInternal(inflater, R.layout.item_contact_new_email, root, attachToRoot, component);
  }

  @NonNull
  public static ItemContactNewEmailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactNewEmailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the row carries no container layout parameters until it is added.
    return ViewDataBinding.<ItemContactNewEmailBinding>inflateInternal(inflater, R.layout.item_contact_new_email, null, false, component);
  }

  public static ItemContactNewEmailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemContactNewEmailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view having been inflated from item_contact_new_email.
    return (ItemContactNewEmailBinding)bind(component, view, R.layout.item_contact_new_email);
  }
}
