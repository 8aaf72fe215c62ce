/*
 * Holds the tvEmail and tvTitle TextViews of item_mail_detail_adress_w_title, assigned once by the
 * protected constructor that ItemMailDetailAdressWTitleBindingImpl calls. The inflate overloads
 * inflate R.layout.item_mail_detail_adress_w_title, and the bind overloads wrap an existing view.
 * Each short overload fills in DataBindingUtil's default component and forwards to a deprecated
 * one that takes the component as Object.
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
 * Views of item_mail_detail_adress_w_title that have an id, as typed fields.
 */
public abstract class ItemMailDetailAdressWTitleBinding extends ViewDataBinding {
  /**
   * Filled from slot 2, while tvTitle comes from slot 1 of ItemMailDetailAdressWTitleBindingImpl.
   */
  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvTitle;

  /**
   * Alphabetical parameter order puts tvEmail before tvTitle. Both are TextViews, so swapping the
   * arguments would compile and put each text in the other view.
   */
  protected ItemMailDetailAdressWTitleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvEmail, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvEmail = tvEmail;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ItemMailDetailAdressWTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the view is added to root; with false, root only supplies layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMailDetailAdressWTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMailDetailAdressWTitleBinding>inflateInternal(inflater, R.layout.item_mail_detail_adress_w_title, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMailDetailAdressWTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with a null root and attachToRoot false, so the view comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMailDetailAdressWTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemMailDetailAdressWTitleBinding>inflateInternal(inflater, R.layout.item_mail_detail_adress_w_title, null, false, component);
  }

  public static ItemMailDetailAdressWTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMailDetailAdressWTitleBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because ViewDataBinding's bind returns the general binding type.
    return (ItemMailDetailAdressWTitleBinding)bind(component, view, R.layout.item_mail_detail_adress_w_title);
  }
}
