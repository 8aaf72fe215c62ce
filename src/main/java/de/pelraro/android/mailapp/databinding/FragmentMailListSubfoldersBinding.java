/*
 * Declares typed fields for the five id-carrying views of fragment_mail_list_subfolders (a
 * RecyclerView, three TextViews and the app's SwipeRefreshLayout), together with the static
 * inflate and bind methods. Each non-deprecated overload passes DataBindingUtil's default
 * component to a deprecated one, which calls ViewDataBinding with
 * R.layout.fragment_mail_list_subfolders.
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
 * Views of fragment_mail_list_subfolders that have an id, as typed fields.
 */
public abstract class FragmentMailListSubfoldersBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView folderList;

  @NonNull
  public final TextView newSubFolder;

  @NonNull
  public final TextView noSubfolders;

  @NonNull
  public final TextView renameFolder;

  /**
   * This is the SwipeRefreshLayout from the app's utilities package, not the AndroidX one.
   */
  @NonNull
  public final SwipeRefreshLayout swipeFolderListRefresh;

  /**
   * Views come in alphabetical order of field name, from folderList to swipeFolderListRefresh. A
   * subclass that passes them in another order would store the wrong view in a field of the same
   * type with no error, since three of them are TextView.
   */
  protected FragmentMailListSubfoldersBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView folderList, TextView newSubFolder, TextView noSubfolders,
      TextView renameFolder, SwipeRefreshLayout swipeFolderListRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.folderList = folderList;
    this.newSubFolder = newSubFolder;
    this.noSubfolders = noSubfolders;
    this.renameFolder = renameFolder;
    this.swipeFolderListRefresh = swipeFolderListRefresh;
  }

  @NonNull
  public static FragmentMailListSubfoldersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMailListSubfoldersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMailListSubfoldersBinding>inflateInternal(inflater, R.layout.fragment_mail_list_subfolders, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMailListSubfoldersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMailListSubfoldersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root stays unattached and gets no parent
    // layout params.
    return ViewDataBinding.<FragmentMailListSubfoldersBinding>inflateInternal(inflater, R.layout.fragment_mail_list_subfolders, null, false, component);
  }

  public static FragmentMailListSubfoldersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMailListSubfoldersBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires a view from R.layout.fragment_mail_list_subfolders.
    return (FragmentMailListSubfoldersBinding)bind(component, view, R.layout.fragment_mail_list_subfolders);
  }
}
