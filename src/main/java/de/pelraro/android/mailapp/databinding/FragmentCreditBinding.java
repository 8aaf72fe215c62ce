/*
 * Exposes final, typed references to the eight views with ids in the credit layout, plus static
 * factories that inflate that layout or wrap a view already inflated from it. The inflate and bind
 * overloads without a component argument supply DataBindingUtil's default component and forward to
 * the deprecated variants, which pass R.layout.fragment_credit to the ViewDataBinding base class.
 * FragmentCreditBindingImpl maps the views and calls the protected constructor. Nothing in the
 * binding sets their text.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import android.widget.Button;
import android.widget.TextView;

import de.pelraro.android.mailapp.R;

/**
 * Binding of fragment_credit: the balance, the free messages left and the top-up button.
 */
public abstract class FragmentCreditBinding extends ViewDataBinding {
  /**
   * The only Button here; all other fields are TextViews.
   */
  @NonNull
  public final Button btnCreditTopUp;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView creditBalance;

  @NonNull
  public final TextView creditFaxAvailable;

  @NonNull
  public final TextView creditInfo;

  @NonNull
  public final TextView creditPostcardsAvailable;

  @NonNull
  public final TextView creditSmsAvailable;

  @NonNull
  public final TextView title;

  /**
   * Arguments follow alphabetical field order. Seven of the eight are TextViews, so swapped
   * positions still compile but bind the wrong views.
   */
  protected FragmentCreditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCreditTopUp, TextView cancel, TextView creditBalance, TextView creditFaxAvailable,
      TextView creditInfo, TextView creditPostcardsAvailable, TextView creditSmsAvailable,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCreditTopUp = btnCreditTopUp;
    this.cancel = cancel;
    this.creditBalance = creditBalance;
    this.creditFaxAvailable = creditFaxAvailable;
    this.creditInfo = creditInfo;
    this.creditPostcardsAvailable = creditPostcardsAvailable;
    this.creditSmsAvailable = creditSmsAvailable;
    this.title = title;
  }

  @NonNull
  public static FragmentCreditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCreditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null; with attachToRoot false, it only lends layout parameters to the inflated
    // view.
    return ViewDataBinding.<FragmentCreditBinding>inflateInternal(inflater, R.layout.fragment_credit, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCreditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCreditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCreditBinding>inflateInternal(inflater, R.layout.fragment_credit, null, false, component);
  }

  public static FragmentCreditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCreditBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of a fragment_credit layout.
    return (FragmentCreditBinding)bind(component, view, R.layout.fragment_credit);
  }
}
