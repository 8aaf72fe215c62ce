/*
 * Gives typed access to the views of the activity_billing layout: three buttons and three text
 * views. Callers get an instance either by inflating the layout through an inflate overload or by
 * binding a view already inflated from it. Each overload without a component forwards to the
 * deprecated one that takes DataBindingUtil's default component, which then hands
 * R.layout.activity_billing to ViewDataBinding.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

public abstract class ActivityBillingBinding extends ViewDataBinding {
  @NonNull
  public final Button btnBilling1;

  @NonNull
  public final Button btnBilling2;

  @NonNull
  public final Button btnBilling3;

  @NonNull
  public final TextView tvFiveMails;

  @NonNull
  public final TextView tvOneMail;

  @NonNull
  public final TextView tvTwoMails;

  /**
   * All six views are final and non-null, and each is set once here from the arguments in the
   * order they are declared.
   */
  protected ActivityBillingBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnBilling1, Button btnBilling2, Button btnBilling3, TextView tvFiveMails, TextView tvOneMail, TextView tvTwoMails) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBilling1 = btnBilling1;
    this.btnBilling2 = btnBilling2;
    this.btnBilling3 = btnBilling3;
    this.tvFiveMails = tvFiveMails;
    this.tvOneMail = tvOneMail;
    this.tvTwoMails = tvTwoMails;
  }

  @NonNull
  public static ActivityBillingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root supplies the layout parameters. With attachToRoot true, the new view is also
    // added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBillingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityBillingBinding>inflateInternal(inflater, R.layout.activity_billing, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBillingBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with the default component. The form below inflates without a parent and without
    // attaching, so the caller places the root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBillingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityBillingBinding>inflateInternal(inflater, R.layout.activity_billing, null, false, component);
  }

  @NonNull
  public static ActivityBillingBinding bind(@NonNull View view) {
    // For a view already inflated from activity_billing, such as an activity's content view. No
    // new views are created.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBillingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding found for activity_billing is of this class. A view from
    // another layout makes it fail at run time.
    return (ActivityBillingBinding)bind(component, view, R.layout.activity_billing);
  }
}
