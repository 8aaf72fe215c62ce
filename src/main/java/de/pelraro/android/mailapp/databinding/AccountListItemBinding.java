/*
 * Gives typed access to the views of the account_list_item layout: a checkbox, the delete, logout
 * and move icons, and the name text. The static inflate methods build a new view tree from the
 * layout and return its binding. bind wraps a view that was already inflated from that layout.
 * Each overload without a component passes DataBindingUtil's default component to the deprecated
 * form that takes one.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

public abstract class AccountListItemBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox accountItemCheckbox;

  @NonNull
  public final ImageView accountItemDelete;

  @NonNull
  public final ImageView accountItemLogout;

  @NonNull
  public final ImageView accountItemMove;

  @NonNull
  public final TextView accountItemName;

  /**
   * Stores the views in the order they are declared. The root, the component and the count of
   * observed local fields go to ViewDataBinding.
   */
  protected AccountListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, CheckBox accountItemCheckbox, ImageView accountItemDelete, ImageView accountItemLogout, ImageView accountItemMove, TextView accountItemName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountItemCheckbox = accountItemCheckbox;
    this.accountItemDelete = accountItemDelete;
    this.accountItemLogout = accountItemLogout;
    this.accountItemMove = accountItemMove;
    this.accountItemName = accountItemName;
  }

  @NonNull
  public static AccountListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root, when given, supplies the layout parameters. attachToRoot decides whether the new view
    // is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccountListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AccountListItemBinding>inflateInternal(inflater, R.layout.account_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static AccountListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccountListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the binding's root to
    // a container itself.
    return ViewDataBinding.<AccountListItemBinding>inflateInternal(inflater, R.layout.account_list_item, null, false, component);
  }

  @NonNull
  public static AccountListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AccountListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for account_list_item on the given view. The cast fails at run time if
    // the lookup yields another binding type.
    return (AccountListItemBinding)bind(component, view, R.layout.account_list_item);
  }
}
