/*
 * Gives typed access to the account list and the add-account button of the fragment_account
 * layout. inflate creates the layout along with its binding, while bind wraps a tree already
 * inflated from that layout. Each overload without a component argument passes
 * DataBindingUtil.getDefaultComponent() to the one that takes it, so every route goes through
 * ViewDataBinding with R.layout.fragment_account.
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
import androidx.recyclerview.widget.RecyclerView;

import de.pelraro.android.mailapp.R;

public abstract class FragmentAccountBinding extends ViewDataBinding {
  /**
   * The RecyclerView from the layout; it shows nothing until an adapter and layout manager are set
   * on it.
   */
  @NonNull
  public final RecyclerView accountEditList;

  @NonNull
  public final Button addAccount;

  /**
   * The superclass is set up first, then the two views are stored in the final fields.
   */
  protected FragmentAccountBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView accountEditList, Button addAccount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountEditList = accountEditList;
    this.addAccount = addAccount;
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated view to root, while false only borrows root's layout
    // parameters.
    return ViewDataBinding.<FragmentAccountBinding>inflateInternal(inflater, R.layout.fragment_account, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent for layout parameters.
    return ViewDataBinding.<FragmentAccountBinding>inflateInternal(inflater, R.layout.fragment_account, null, false, component);
  }

  /**
   * Unlike several other bindings here, this bind is annotated as never returning null.
   */
  @NonNull
  public static FragmentAccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAccountBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed by this layout id, which keeps the cast valid.
    return (FragmentAccountBinding)bind(component, view, R.layout.fragment_account);
  }
}
