/*
 * Holds final, typed references to the six views with ids in the contact list layout, and the
 * static entry points that create such a binding. The inflate and bind overloads that take no
 * component fill in DataBindingUtil's default component and forward to the deprecated variants.
 * Those variants pass R.layout.fragment_contact_list to the ViewDataBinding base class.
 * FragmentContactListBindingImpl maps the views out of the hierarchy and hands them to the
 * protected constructor, so the fields are set once and never change.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.utilities.SwipeRefreshLayout;

/**
 * Views of fragment_contact_list that have an id, as typed fields.
 */
public abstract class FragmentContactListBinding extends ViewDataBinding {
  @NonNull
  public final TextView cancel;

  @NonNull
  public final LinearLayout dialogToolbar;

  @NonNull
  public final TabLayout llContainer;

  @NonNull
  public final RecyclerView rvContacts;

  @NonNull
  public final SwipeRefreshLayout swipeContactListRefresh;

  @NonNull
  public final TextView tvNoContacts;

  /**
   * Parameters follow alphabetical field order. _localFieldCount tells the base class how many
   * observable fields to track, and FragmentContactListBindingImpl passes 0.
   */
  protected FragmentContactListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cancel, LinearLayout dialogToolbar, TabLayout llContainer, RecyclerView rvContacts,
      SwipeRefreshLayout swipeContactListRefresh, TextView tvNoContacts) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.dialogToolbar = dialogToolbar;
    this.llContainer = llContainer;
    this.rvContacts = rvContacts;
    this.swipeContactListRefresh = swipeContactListRefresh;
    this.tvNoContacts = tvNoContacts;
  }

  @NonNull
  public static FragmentContactListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only lends layout parameters, and the caller must add the
    // returned root view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContactListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentContactListBinding>inflateInternal(inflater, R.layout.fragment_contact_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentContactListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContactListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and attachToRoot false leave the inflated view with no parent.
    return ViewDataBinding.<FragmentContactListBinding>inflateInternal(inflater, R.layout.fragment_contact_list, null, false, component);
  }

  public static FragmentContactListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentContactListBinding bind(@NonNull View view, @Nullable Object component) {
    // Assumes view is the root of a fragment_contact_list layout; otherwise the cast to this type
    // cannot hold.
    return (FragmentContactListBinding)bind(component, view, R.layout.fragment_contact_list);
  }
}
