/*
 * Holds typed references to the views of the mail list layout and the MailViewModel bound to it,
 * and offers static factories that either inflate that layout or attach to a view already inflated
 * from it. The overloads without a component pass DataBindingUtil's default component to the
 * overloads that call into ViewDataBinding with R.layout.fragment_mail_list. The constructor only
 * stores views that the subclass has already located. setVm is left to the subclass, which decides
 * how a new model leads to a rebind.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.utilities.SwipeRefreshLayout;
import de.pelraro.android.mailapp.viewmodel.MailViewModel;

/**
 * Abstract because the concrete subclass supplies setVm and the refresh logic; callers hold
 * bindings through this type.
 */
public abstract class FragmentMailListBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnEmptyTrash;

  @NonNull
  public final TextView deleteAll;

  @NonNull
  public final TextView deleteSelected;

  @NonNull
  public final ConstraintLayout editMailsLayout;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView mark;

  @NonNull
  public final TextView move;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final SwipeRefreshLayout swipeListRefresh;

  @NonNull
  public final TextView tvNoMails;

  @NonNull
  public final TextView tvRefreshDate;

  /**
   * Written by the subclass's setVm and read by the subclass when it refreshes the views.
   */
  @Bindable
  protected MailViewModel mVm;

  /**
   * _localFieldCount sizes the base class's table of observed fields, which the subclass registers
   * by index; the view arguments arrive already found, so this constructor only stores them.
   */
  protected FragmentMailListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnEmptyTrash, TextView deleteAll, TextView deleteSelected,
      ConstraintLayout editMailsLayout, RecyclerView list, TextView mark, TextView move,
      SearchView searchView, SwipeRefreshLayout swipeListRefresh, TextView tvNoMails,
      TextView tvRefreshDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnEmptyTrash = btnEmptyTrash;
    this.deleteAll = deleteAll;
    this.deleteSelected = deleteSelected;
    this.editMailsLayout = editMailsLayout;
    this.list = list;
    this.mark = mark;
    this.move = move;
    this.searchView = searchView;
    this.swipeListRefresh = swipeListRefresh;
    this.tvNoMails = tvNoMails;
    this.tvRefreshDate = tvRefreshDate;
  }

  /**
   * Implementations store the model in mVm and decide whether to mark views dirty and schedule a
   * rebind.
   */
  public abstract void setVm(@Nullable MailViewModel vm);

  @Nullable
  public MailViewModel getVm() {
    return mVm;
  }

  /**
   * Same as the four-argument form with the default component.
   */
  @NonNull
  public static FragmentMailListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Delegates to the base class, which inflates the layout and builds the matching concrete
   * binding.
   */
  @Deprecated
  @NonNull
  public static FragmentMailListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMailListBinding>inflateInternal(inflater, R.layout.fragment_mail_list, root, attachToRoot, component);
  }

  /**
   * No parent is given, so layout parameters from a container are not applied to the root view.
   */
  @NonNull
  public static FragmentMailListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMailListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMailListBinding>inflateInternal(inflater, R.layout.fragment_mail_list, null, false, component);
  }

  /**
   * Attaches to an already inflated view of this layout instead of inflating a new one.
   */
  public static FragmentMailListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMailListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from fragment_mail_list, the layout id passed
    // to the lookup.
    return (FragmentMailListBinding)bind(component, view, R.layout.fragment_mail_list);
  }
}
