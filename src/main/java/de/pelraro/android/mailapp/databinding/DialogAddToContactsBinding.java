/*
 * Gives typed handles on five TextViews of the dialog_add_to_contacts layout, obtained either by
 * inflating the layout or by wrapping a view already inflated from it. The overloads without a
 * component take DataBindingUtil's default component and forward to the deprecated ones, which
 * pass R.layout.dialog_add_to_contacts to ViewDataBinding. The concrete subclass that is built
 * fills every field once through the protected constructor.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of dialog_add_to_contacts that have an id, as typed fields.
 */
public abstract class DialogAddToContactsBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnAddToExistingContact;

  @NonNull
  public final TextView btnAddToNewContact;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView tvDisplayName;

  @NonNull
  public final TextView tvEmailAddress;

  /**
   * Parameters come in alphabetical order of field name, not in slot order, so subclasses must
   * pair them by name; DialogAddToContactsBindingImpl, for example, passes slot 4 first as
   * btnAddToExistingContact.
   */
  protected DialogAddToContactsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnAddToExistingContact, TextView btnAddToNewContact, TextView cancel,
      TextView tvDisplayName, TextView tvEmailAddress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddToExistingContact = btnAddToExistingContact;
    this.btnAddToNewContact = btnAddToNewContact;
    this.cancel = cancel;
    this.tvDisplayName = tvDisplayName;
    this.tvEmailAddress = tvEmailAddress;
  }

  @NonNull
  public static DialogAddToContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAddToContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogAddToContactsBinding>inflateInternal(inflater, R.layout.dialog_add_to_contacts, root, attachToRoot, component);
  }

  @NonNull
  public static DialogAddToContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAddToContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the returned root is not attached, and the caller
    // has to add it.
    return ViewDataBinding.<DialogAddToContactsBinding>inflateInternal(inflater, R.layout.dialog_add_to_contacts, null, false, component);
  }

  /**
   * Wraps a view already inflated from dialog_add_to_contacts instead of inflating a new one.
   */
  public static DialogAddToContactsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogAddToContactsBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogAddToContactsBinding)bind(component, view, R.layout.dialog_add_to_contacts);
  }
}
