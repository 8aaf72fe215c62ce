/*
 * Gives callers typed access to the notes layout item_contact_new_notice. Each inflate overload
 * ends in ViewDataBinding.inflateInternal with that layout id, and bind wraps a view that was
 * already inflated from it. The overloads without a component argument fill in
 * DataBindingUtil.getDefaultComponent() and delegate to the deprecated ones. The concrete subclass
 * looks up the EditText and passes it to the protected constructor.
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
 * Views of item_contact_new_notice (the notes field of the contact form) that have an id, as typed fields.
 */
public abstract class ItemContactNewNoticeBinding extends ViewDataBinding {
  /**
   * Final and assigned once in the constructor, so it refers to the same EditText for the
   * binding's whole life.
   */
  @NonNull
  public final android.widget.EditText edtNotice;

  protected ItemContactNewNoticeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.EditText edtNotice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edtNotice = edtNotice;
  }

  @NonNull
  public static ItemContactNewNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactNewNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout params.
    return ViewDataBinding.<ItemContactNewNoticeBinding>inflateInternal(inflater, R.layout.item_contact_new_notice, root, attachToRoot, component);
  }

  @NonNull
  public static ItemContactNewNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactNewNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the three-argument form with a null root and false, so the view comes back detached
    // and without parent layout params.
    return ViewDataBinding.<ItemContactNewNoticeBinding>inflateInternal(inflater, R.layout.item_contact_new_notice, null, false, component);
  }

  public static ItemContactNewNoticeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemContactNewNoticeBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base class which binding to create, so the cast matches only views
    // inflated from item_contact_new_notice.
    return (ItemContactNewNoticeBinding)bind(component, view, R.layout.item_contact_new_notice);
  }
}
