/*
 * Exposes four views of fragment_storage_subfolders as typed final fields, set once in the
 * protected constructor: a RecyclerView, two TextViews and the app's own SwipeRefreshLayout. The
 * static methods build a binding either by inflating the layout through
 * ViewDataBinding.inflateInternal or, with bind, by wrapping an existing view tree; overloads
 * without a component argument pass DataBindingUtil's default component on to the deprecated
 * overloads.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.utilities.SwipeRefreshLayout;

/**
 * Views of fragment_storage_subfolders that have an id, as typed fields.
 */
public abstract class FragmentStorageSubfoldersBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView folderList;

  @NonNull
  public final TextView newSubFolder;

  @NonNull
  public final TextView renameFolder;

  /**
   * This type is the SwipeRefreshLayout from the app's utilities package, not the AndroidX class,
   * and the layout must use that same type for the subclass's cast to hold.
   */
  @NonNull
  public final SwipeRefreshLayout swipeFolderListRefresh;

  protected FragmentStorageSubfoldersBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView folderList, TextView newSubFolder, TextView renameFolder,
      SwipeRefreshLayout swipeFolderListRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.folderList = folderList;
    this.newSubFolder = newSubFolder;
    this.renameFolder = renameFolder;
    this.swipeFolderListRefresh = swipeFolderListRefresh;
  }

  @NonNull
  public static FragmentStorageSubfoldersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only lends layout parameters and the caller adds the view
    // itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentStorageSubfoldersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentStorageSubfoldersBinding>inflateInternal(inflater, R.layout.fragment_storage_subfolders, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentStorageSubfoldersBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container layout parameters apply.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentStorageSubfoldersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentStorageSubfoldersBinding>inflateInternal(inflater, R.layout.fragment_storage_subfolders, null, false, component);
  }

  public static FragmentStorageSubfoldersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentStorageSubfoldersBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from fragment_storage_subfolders for this cast to hold.
    return (FragmentStorageSubfoldersBinding)bind(component, view, R.layout.fragment_storage_subfolders);
  }
}
