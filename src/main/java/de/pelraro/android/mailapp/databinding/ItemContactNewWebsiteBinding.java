/*
 * Wraps a website row of the contact form, inflated from item_contact_new_website, in a binding
 * with typed view fields. Each inflate overload without a component hands
 * DataBindingUtil.getDefaultComponent() to a deprecated overload that calls inflateInternal with
 * the layout id, and bind follows the same route for an existing view. The views are found by the
 * concrete subclass and arrive through the constructor.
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
 * Views of item_contact_new_website (a website row of the contact form) that have an id, as typed fields.
 */
public abstract class ItemContactNewWebsiteBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView btnRemove;

  @NonNull
  public final android.widget.EditText edtLink;

  @NonNull
  public final android.widget.Spinner spinnerType;

  protected ItemContactNewWebsiteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnRemove,
      android.widget.EditText edtLink,
      android.widget.Spinner spinnerType) {
    // The base class keeps the component, the root and the local field count; the three views are
    // held in this class's final fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRemove = btnRemove;
    this.edtLink = edtLink;
    this.spinnerType = spinnerType;
  }

  @NonNull
  public static ItemContactNewWebsiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactNewWebsiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The view is added to root only if attachToRoot is true; otherwise root only supplies layout
    // params.
    return ViewDataBinding.<ItemContactNewWebsiteBinding>inflateInternal(inflater, R.layout.item_contact_new_website, root, attachToRoot, component);
  }

  @NonNull
  public static ItemContactNewWebsiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactNewWebsiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false: the row returns detached, for the caller to add.
    return ViewDataBinding.<ItemContactNewWebsiteBinding>inflateInternal(inflater, R.layout.item_contact_new_website, null, false, component);
  }

  public static ItemContactNewWebsiteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemContactNewWebsiteBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast matches only views inflated from item_contact_new_website, because that layout id
    // picks the binding class to create.
    return (ItemContactNewWebsiteBinding)bind(component, view, R.layout.item_contact_new_website);
  }
}
