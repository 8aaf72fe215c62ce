/*
 * Gives typed access to the eleven id-carrying views of fragment_online_storage_files, including a
 * RecyclerView and the app's own SwipeRefreshLayout. The constructor is protected, so callers use
 * the static inflate and bind methods. Those without a component fill in
 * DataBindingUtil.getDefaultComponent() and call the deprecated overloads, which pass
 * R.layout.fragment_online_storage_files to ViewDataBinding. FragmentOnlineStorageFilesBindingImpl
 * finds the views and passes them to the constructor.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * Views of fragment_online_storage_files that have an id, as typed fields.
 */
public abstract class FragmentOnlineStorageFilesBinding extends ViewDataBinding {
  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView delete;

  @NonNull
  public final LinearLayout dialogToolbar;

  @NonNull
  public final LinearLayout editLayout;

  @NonNull
  public final TextView move;

  @NonNull
  public final TextView noFilesFound;

  /**
   * This is the project's de.pelraro.android.mailapp.utilities.SwipeRefreshLayout, not the
   * androidx class.
   */
  @NonNull
  public final SwipeRefreshLayout refreshStorageFileList;

  @NonNull
  public final TextView send;

  @NonNull
  public final RecyclerView storageList;

  @NonNull
  public final TextView title;

  /**
   * Assigns each found view to its final field. _localFieldCount is forwarded to ViewDataBinding,
   * and FragmentOnlineStorageFilesBindingImpl passes 0.
   */
  protected FragmentOnlineStorageFilesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView back, TextView cancel, TextView delete,
      LinearLayout dialogToolbar, LinearLayout editLayout, TextView move, TextView noFilesFound,
      SwipeRefreshLayout refreshStorageFileList, TextView send, RecyclerView storageList,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.cancel = cancel;
    this.delete = delete;
    this.dialogToolbar = dialogToolbar;
    this.editLayout = editLayout;
    this.move = move;
    this.noFilesFound = noFilesFound;
    this.refreshStorageFileList = refreshStorageFileList;
    this.send = send;
    this.storageList = storageList;
    this.title = title;
  }

  /**
   * With attachToRoot false, a given root only provides layout parameters, as in
   * LayoutInflater.inflate.
   */
  @NonNull
  public static FragmentOnlineStorageFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOnlineStorageFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout under the given component and returns the binding of its
    // root.
    return ViewDataBinding.<FragmentOnlineStorageFilesBinding>inflateInternal(inflater, R.layout.fragment_online_storage_files, root, attachToRoot, component);
  }

  /**
   * No parent is passed, so the root is returned unattached.
   */
  @NonNull
  public static FragmentOnlineStorageFilesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOnlineStorageFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentOnlineStorageFilesBinding>inflateInternal(inflater, R.layout.fragment_online_storage_files, null, false, component);
  }

  public static FragmentOnlineStorageFilesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOnlineStorageFilesBinding bind(@NonNull View view, @Nullable Object component) {
    // The component-first argument order selects the inherited static ViewDataBinding.bind, whose
    // result is cast to this type.
    return (FragmentOnlineStorageFilesBinding)bind(component, view, R.layout.fragment_online_storage_files);
  }
}
