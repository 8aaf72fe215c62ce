/*
 * Holds the single tvEmail TextView of item_mail_detail_adress, assigned once by the protected
 * constructor that ItemMailDetailAdressBindingImpl calls. The inflate overloads inflate
 * R.layout.item_mail_detail_adress, and the bind overloads wrap an existing view. The short forms
 * fill in DataBindingUtil's default component and delegate to the deprecated forms, which take the
 * component as Object.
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
 * Views of item_mail_detail_adress that have an id, as typed fields.
 */
public abstract class ItemMailDetailAdressBinding extends ViewDataBinding {
  /**
   * Filled from slot 1 of ItemMailDetailAdressBindingImpl; final and set only in the constructor.
   */
  @NonNull
  public final TextView tvEmail;

  protected ItemMailDetailAdressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvEmail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvEmail = tvEmail;
  }

  @NonNull
  public static ItemMailDetailAdressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the view is added to root; with false, root only supplies layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMailDetailAdressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMailDetailAdressBinding>inflateInternal(inflater, R.layout.item_mail_detail_adress, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMailDetailAdressBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with a null root and attachToRoot false, so the view comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMailDetailAdressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemMailDetailAdressBinding>inflateInternal(inflater, R.layout.item_mail_detail_adress, null, false, component);
  }

  public static ItemMailDetailAdressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMailDetailAdressBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because ViewDataBinding's bind returns the general binding type.
    return (ItemMailDetailAdressBinding)bind(component, view, R.layout.item_mail_detail_adress);
  }
}
