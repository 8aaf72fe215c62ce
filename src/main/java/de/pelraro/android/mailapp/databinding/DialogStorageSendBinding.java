/*
 * Gives typed access to the three send options of the dialog_storage_send layout: mail, fax and
 * link. Instances come from inflate, which creates the tree, or from bind, which wraps a tree
 * already inflated from this layout. Overloads without a component argument forward
 * DataBindingUtil.getDefaultComponent() to those with one, so every route reaches ViewDataBinding
 * with R.layout.dialog_storage_send.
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
 * Views of dialog_storage_send that have an id, as typed fields.
 */
public abstract class DialogStorageSendBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnSendFax;

  @NonNull
  public final TextView btnSendLink;

  @NonNull
  public final TextView btnSendMail;

  /**
   * The parameter order is fax, link, mail, by field name; the concrete binding picks its array
   * slots to fit this order.
   */
  protected DialogStorageSendBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnSendFax, TextView btnSendLink, TextView btnSendMail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSendFax = btnSendFax;
    this.btnSendLink = btnSendLink;
    this.btnSendMail = btnSendMail;
  }

  @NonNull
  public static DialogStorageSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogStorageSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false supplies layout parameters only, while true also
    // adds the view to that root.
    return ViewDataBinding.<DialogStorageSendBinding>inflateInternal(inflater, R.layout.dialog_storage_send, root, attachToRoot, component);
  }

  @NonNull
  public static DialogStorageSendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogStorageSendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Detached inflate: no parent is given, so the root has no parent layout parameters.
    return ViewDataBinding.<DialogStorageSendBinding>inflateInternal(inflater, R.layout.dialog_storage_send, null, false, component);
  }

  public static DialogStorageSendBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogStorageSendBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id keys the lookup, which keeps the cast valid.
    return (DialogStorageSendBinding)bind(component, view, R.layout.dialog_storage_send);
  }
}
