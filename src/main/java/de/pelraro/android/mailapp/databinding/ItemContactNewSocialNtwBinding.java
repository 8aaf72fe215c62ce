/*
 * Gives typed access to a social network row of the contact form, inflated from
 * item_contact_new_social_ntw. The four inflate overloads pair up: each overload without a
 * component supplies DataBindingUtil.getDefaultComponent() to its deprecated twin, which calls
 * inflateInternal with the layout id. bind follows the same route for an existing view. The
 * concrete subclass finds the remove TextView, the link EditText and the provider Spinner and
 * passes them to the constructor.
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
 * Views of item_contact_new_social_ntw (a social network row of the contact form) that have an id, as typed fields.
 */
public abstract class ItemContactNewSocialNtwBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.TextView btnRemove;

  @NonNull
  public final android.widget.EditText edtLink;

  @NonNull
  public final android.widget.Spinner spinnerProvider;

  protected ItemContactNewSocialNtwBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnRemove,
      android.widget.EditText edtLink,
      android.widget.Spinner spinnerProvider) {
    // Only the component, the root and the local field count go to the base class; the views are
    // kept in this class's final fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnRemove = btnRemove;
    this.edtLink = edtLink;
    this.spinnerProvider = spinnerProvider;
  }

  @NonNull
  public static ItemContactNewSocialNtwBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactNewSocialNtwBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the row is added to root at once or only measured with root's
    // layout params.
    return ViewDataBinding.<ItemContactNewSocialNtwBinding>inflateInternal(inflater, R.layout.item_contact_new_social_ntw, root, attachToRoot, component);
  }

  @NonNull
  public static ItemContactNewSocialNtwBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactNewSocialNtwBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the row has no parent layout params until it is added somewhere.
    return ViewDataBinding.<ItemContactNewSocialNtwBinding>inflateInternal(inflater, R.layout.item_contact_new_social_ntw, null, false, component);
  }

  public static ItemContactNewSocialNtwBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemContactNewSocialNtwBinding bind(@NonNull View view, @Nullable Object component) {
    // The base class builds the binding registered for item_contact_new_social_ntw, which is why
    // the cast to this type holds for such views.
    return (ItemContactNewSocialNtwBinding)bind(component, view, R.layout.item_contact_new_social_ntw);
  }
}
