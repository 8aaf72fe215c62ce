/*
 * Holds the seven views of item_folder as final fields, each set once by the protected constructor
 * that ItemFolderBindingImpl calls. The inflate overloads inflate R.layout.item_folder, and the
 * bind overloads wrap a view already inflated from it. Each short overload supplies
 * DataBindingUtil's default component and forwards to a deprecated overload that takes the
 * component as a plain Object.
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

import de.pelraro.android.mailapp.R;

/**
 * Named views of item_folder (a row of the mail folder list). The layout has no variables.
 */
public abstract class ItemFolderBinding extends ViewDataBinding {
  /**
   * Typed as a plain View and filled from slot 7 of ItemFolderBindingImpl's array.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView folderIcon;

  @NonNull
  public final LinearLayout folderRow;

  @NonNull
  public final ImageView ivFolderDelete;

  @NonNull
  public final TextView name;

  /**
   * Filled from slot 5 of ItemFolderBindingImpl. Like every field here, it is final and assigned
   * only in the constructor.
   */
  @NonNull
  public final TextView realyDelete;

  @NonNull
  public final TextView unseenCount;

  /**
   * The parameters run in alphabetical order of field name, which is why ItemFolderBindingImpl
   * passes slot 7 (divider) first and slot 4 (unseen_count) last.
   */
  protected ItemFolderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, ImageView folderIcon, LinearLayout folderRow, ImageView ivFolderDelete,
      TextView name, TextView realyDelete, TextView unseenCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.folderIcon = folderIcon;
    this.folderRow = folderRow;
    this.ivFolderDelete = ivFolderDelete;
    this.name = name;
    this.realyDelete = realyDelete;
    this.unseenCount = unseenCount;
  }

  @NonNull
  public static ItemFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the row is added to root; with false, root only supplies layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemFolderBinding>inflateInternal(inflater, R.layout.item_folder, root, attachToRoot, component);
  }

  @NonNull
  public static ItemFolderBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with a null root and attachToRoot false, so the row comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemFolderBinding>inflateInternal(inflater, R.layout.item_folder, null, false, component);
  }

  public static ItemFolderBinding bind(@NonNull View view) {
    // Wraps a view already inflated from item_folder, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFolderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because ViewDataBinding's bind returns the general binding type.
    return (ItemFolderBinding)bind(component, view, R.layout.item_folder);
  }
}
