/*
 * Holds the views of one storage folder list item and offers static factories that inflate or bind
 * the item_storage_folder layout. No view model variable is declared, so callers fill the views
 * directly through the public fields. Each inflate and bind variant ends in
 * ViewDataBinding.inflateInternal or bind with that layout, using the default component when none
 * is given.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

public abstract class ItemStorageFolderBinding extends ViewDataBinding {
  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView folderImage;

  @NonNull
  public final ImageView ivStorageFolderDelete;

  @NonNull
  public final ConstraintLayout layoutStorageFolder;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView realyDelete;

  /**
   * _localFieldCount is the number of observables the subclass watches;
   * ItemStorageFolderBindingImpl passes 0.
   */
  protected ItemStorageFolderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View divider, AppCompatImageView folderImage, ImageView ivStorageFolderDelete,
      ConstraintLayout layoutStorageFolder, TextView name, TextView realyDelete) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.folderImage = folderImage;
    this.ivStorageFolderDelete = ivStorageFolderDelete;
    this.layoutStorageFolder = layoutStorageFolder;
    this.name = name;
    this.realyDelete = realyDelete;
  }

  @NonNull
  public static ItemStorageFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemStorageFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated view is added to root; when false, root only
    // supplies layout parameters.
    return ViewDataBinding.<ItemStorageFolderBinding>inflateInternal(inflater, R.layout.item_storage_folder, root, attachToRoot, component);
  }

  @NonNull
  public static ItemStorageFolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemStorageFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the item's root view has no parent layout parameters until a container
    // adds it.
    return ViewDataBinding.<ItemStorageFolderBinding>inflateInternal(inflater, R.layout.item_storage_folder, null, false, component);
  }

  public static ItemStorageFolderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemStorageFolderBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an item_storage_folder layout; the result is cast to this type.
    return (ItemStorageFolderBinding)bind(component, view, R.layout.item_storage_folder);
  }
}
