/*
 * Gives typed access to the seven id-carrying views of fragment_online_storage_folders, among them
 * a RecyclerView and the app's SwipeRefreshLayout. Factories lacking a component use
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated overloads. Those give
 * R.layout.fragment_online_storage_folders to ViewDataBinding for inflating or binding.
 * FragmentOnlineStorageFoldersBindingImpl supplies the views to the protected constructor.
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

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.utilities.SwipeRefreshLayout;

/**
 * Views of fragment_online_storage_folders that have an id, as typed fields.
 */
public abstract class FragmentOnlineStorageFoldersBinding extends ViewDataBinding {
  @NonNull
  public final TextView cancel;

  @NonNull
  public final LinearLayout dialogToolbar;

  @NonNull
  public final LinearLayout editLayout;

  @NonNull
  public final TextView newFolder;

  @NonNull
  public final RecyclerView storageList;

  /**
   * This is de.pelraro.android.mailapp.utilities.SwipeRefreshLayout from this app, not the
   * androidx widget.
   */
  @NonNull
  public final SwipeRefreshLayout swipeFolderListRefresh;

  @NonNull
  public final TextView title;

  /**
   * Stores the views in final fields. _localFieldCount goes to ViewDataBinding, and the Impl
   * subclass passes 0.
   */
  protected FragmentOnlineStorageFoldersBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView cancel, LinearLayout dialogToolbar, LinearLayout editLayout,
      TextView newFolder, RecyclerView storageList, SwipeRefreshLayout swipeFolderListRefresh,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.dialogToolbar = dialogToolbar;
    this.editLayout = editLayout;
    this.newFolder = newFolder;
    this.storageList = storageList;
    this.swipeFolderListRefresh = swipeFolderListRefresh;
    this.title = title;
  }

  /**
   * With attachToRoot false, a non-null root only lends layout parameters, as LayoutInflater does.
   */
  @NonNull
  public static FragmentOnlineStorageFoldersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOnlineStorageFoldersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Returns the binding that inflateInternal creates for the new root view.
    return ViewDataBinding.<FragmentOnlineStorageFoldersBinding>inflateInternal(inflater, R.layout.fragment_online_storage_folders, root, attachToRoot, component);
  }

  /**
   * Passes no parent, so the root comes back unattached.
   */
  @NonNull
  public static FragmentOnlineStorageFoldersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOnlineStorageFoldersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentOnlineStorageFoldersBinding>inflateInternal(inflater, R.layout.fragment_online_storage_folders, null, false, component);
  }

  /**
   * Attaches to a view already inflated from this layout, using the default component.
   */
  public static FragmentOnlineStorageFoldersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOnlineStorageFoldersBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves to the inherited static ViewDataBinding.bind because the component comes first; the
    // result is cast to this type.
    return (FragmentOnlineStorageFoldersBinding)bind(component, view, R.layout.fragment_online_storage_folders);
  }
}
