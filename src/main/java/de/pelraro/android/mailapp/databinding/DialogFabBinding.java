/*
 * Exposes the four Buttons of the dialog_fab layout as typed fields, obtained by inflating the
 * layout or by wrapping a view inflated from it. Overloads without a component use
 * DataBindingUtil's default component and forward to the deprecated overloads, which pass
 * R.layout.dialog_fab to ViewDataBinding. The concrete subclass built there sets each field once
 * through the protected constructor.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of dialog_fab that have an id, as typed fields.
 */
public abstract class DialogFabBinding extends ViewDataBinding {
  @NonNull
  public final Button btnNewFax;

  @NonNull
  public final Button btnNewMail;

  @NonNull
  public final Button btnNewPostcard;

  @NonNull
  public final Button btnNewSms;

  /**
   * Buttons arrive in alphabetical order of field name, and the subclass maps its slots onto this
   * order; for example, slot 3 comes first as btnNewFax.
   */
  protected DialogFabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnNewFax, Button btnNewMail, Button btnNewPostcard, Button btnNewSms) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNewFax = btnNewFax;
    this.btnNewMail = btnNewMail;
    this.btnNewPostcard = btnNewPostcard;
    this.btnNewSms = btnNewSms;
  }

  @NonNull
  public static DialogFabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogFabBinding>inflateInternal(inflater, R.layout.dialog_fab, root, attachToRoot, component);
  }

  @NonNull
  public static DialogFabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and attachToRoot false, so the root comes back detached.
    return ViewDataBinding.<DialogFabBinding>inflateInternal(inflater, R.layout.dialog_fab, null, false, component);
  }

  /**
   * Wraps an existing view from dialog_fab instead of inflating one.
   */
  public static DialogFabBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogFabBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogFabBinding)bind(component, view, R.layout.dialog_fab);
  }
}
