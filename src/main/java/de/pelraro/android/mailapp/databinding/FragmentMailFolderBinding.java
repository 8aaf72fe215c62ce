/*
 * Declares typed fields for the eight id-carrying views of the fragment_mail_folder layout, among
 * them a RecyclerView, an AppCompat SearchView and the app's own SwipeRefreshLayout. It also
 * declares the static methods that create a binding. The non-deprecated inflate and bind overloads
 * add DataBindingUtil's default component and delegate to the deprecated ones, which call into
 * ViewDataBinding with R.layout.fragment_mail_folder.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.utilities.SwipeRefreshLayout;

/**
 * Views of fragment_mail_folder that have an id, as typed fields.
 */
public abstract class FragmentMailFolderBinding extends ViewDataBinding {
  @NonNull
  public final TextView cancel;

  @NonNull
  public final LinearLayout dialogToolbar;

  @NonNull
  public final LinearLayout editFolderLayout;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final TextView newFolder;

  /**
   * This is the AppCompat SearchView, not android.widget.SearchView, so code that uses it must
   * import the androidx class.
   */
  @NonNull
  public final SearchView searchView;

  /**
   * This is the SwipeRefreshLayout from the app's utilities package, not the AndroidX one, so its
   * API is whatever that class defines.
   */
  @NonNull
  public final SwipeRefreshLayout swipeListRefresh;

  @NonNull
  public final TextView tvRefreshDate;

  /**
   * Views come in alphabetical order of field name, from cancel through tvRefreshDate, and every
   * subclass call must follow that order.
   */
  protected FragmentMailFolderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cancel, LinearLayout dialogToolbar, LinearLayout editFolderLayout, RecyclerView list,
      TextView newFolder, SearchView searchView, SwipeRefreshLayout swipeListRefresh,
      TextView tvRefreshDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.dialogToolbar = dialogToolbar;
    this.editFolderLayout = editFolderLayout;
    this.list = list;
    this.newFolder = newFolder;
    this.searchView = searchView;
    this.swipeListRefresh = swipeListRefresh;
    this.tvRefreshDate = tvRefreshDate;
  }

  @NonNull
  public static FragmentMailFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMailFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMailFolderBinding>inflateInternal(inflater, R.layout.fragment_mail_folder, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMailFolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMailFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the root is unattached and lacks parent
    // layout params.
    return ViewDataBinding.<FragmentMailFolderBinding>inflateInternal(inflater, R.layout.fragment_mail_folder, null, false, component);
  }

  public static FragmentMailFolderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMailFolderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires a view from R.layout.fragment_mail_folder.
    return (FragmentMailFolderBinding)bind(component, view, R.layout.fragment_mail_folder);
  }
}
