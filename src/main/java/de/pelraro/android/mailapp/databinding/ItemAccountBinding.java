/*
 * Exposes five views of item_account as typed final fields, four ImageViews and one TextView, each
 * set once in the protected constructor. Its static factories either inflate the layout through
 * ViewDataBinding.inflateInternal or wrap an existing view through bind; overloads without a
 * component argument fill in DataBindingUtil's default component and forward to the deprecated
 * overload that takes one.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of item_account that have an id, as typed fields.
 */
public abstract class ItemAccountBinding extends ViewDataBinding {
  @NonNull
  public final ImageView accountItemMove;

  @NonNull
  public final ImageView ivAccountDelete;

  @NonNull
  public final ImageView ivAccountLogout;

  @NonNull
  public final ImageView ivAccountSelected;

  @NonNull
  public final TextView tvAccountName;

  /**
   * Parameters are in alphabetical order of the field names; ItemAccountBindingImpl maps its array
   * slots onto this order.
   */
  protected ItemAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView accountItemMove, ImageView ivAccountDelete, ImageView ivAccountLogout,
      ImageView ivAccountSelected, TextView tvAccountName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountItemMove = accountItemMove;
    this.ivAccountDelete = ivAccountDelete;
    this.ivAccountLogout = ivAccountLogout;
    this.ivAccountSelected = ivAccountSelected;
    this.tvAccountName = tvAccountName;
  }

  @NonNull
  public static ItemAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only lends layout parameters and the caller adds the view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemAccountBinding>inflateInternal(inflater, R.layout.item_account, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container layout parameters apply to the root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemAccountBinding>inflateInternal(inflater, R.layout.item_account, null, false, component);
  }

  public static ItemAccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAccountBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from item_account; the layout id passed along tells
    // the base class which binding to build.
    return (ItemAccountBinding)bind(component, view, R.layout.item_account);
  }
}
