/*
 * Exposes the two TextViews of item_account_fastselect as typed final fields, set once in the
 * protected constructor. The static methods build a binding by inflating that layout through
 * ViewDataBinding.inflateInternal or by wrapping an inflated view through bind; each overload
 * without a component argument substitutes DataBindingUtil's default component and forwards to the
 * deprecated overload.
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
 * Views of item_account_fastselect that have an id, as typed fields.
 */
public abstract class ItemAccountFastselectBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvAccountName;

  @NonNull
  public final TextView tvUnseenMails;

  protected ItemAccountFastselectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvAccountName, TextView tvUnseenMails) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvAccountName = tvAccountName;
    this.tvUnseenMails = tvUnseenMails;
  }

  @NonNull
  public static ItemAccountFastselectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only lends layout parameters; with true, the view is also
    // added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAccountFastselectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemAccountFastselectBinding>inflateInternal(inflater, R.layout.item_account_fastselect, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAccountFastselectBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no container layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAccountFastselectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemAccountFastselectBinding>inflateInternal(inflater, R.layout.item_account_fastselect, null, false, component);
  }

  public static ItemAccountFastselectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAccountFastselectBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes a view inflated from item_account_fastselect.
    return (ItemAccountFastselectBinding)bind(component, view, R.layout.item_account_fastselect);
  }
}
