/*
 * Exposes the eight views of item_storage_files that have an id as final fields, including a
 * SwipeLayout from com.daimajia.swipe, all set once by the protected constructor. The inflate
 * overloads inflate R.layout.item_storage_files, and the bind overloads wrap a view already
 * inflated from it. Each short overload supplies DataBindingUtil's default component and forwards
 * to a deprecated overload that takes the component as Object.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.daimajia.swipe.SwipeLayout;

import de.pelraro.android.mailapp.R;

/**
 * Views of item_storage_files that have an id, as typed fields.
 */
public abstract class ItemStorageFilesBinding extends ViewDataBinding {
  /**
   * delete and move are typed as TextView, so only TextView methods are available without a
   * further cast.
   */
  @NonNull
  public final TextView delete;

  @NonNull
  public final TextView move;

  @NonNull
  public final LinearLayout storageItem;

  /**
   * The only CheckBox in the row; its checked state lives in the view, since this binding holds no
   * data.
   */
  @NonNull
  public final CheckBox storageItemCheckbox;

  @NonNull
  public final TextView storageItemFiledetails;

  @NonNull
  public final TextView storageItemFilename;

  @NonNull
  public final ImageView storageItemIcon;

  /**
   * Typed as com.daimajia.swipe's SwipeLayout, so that library must be on the classpath for this
   * class to load.
   */
  @NonNull
  public final SwipeLayout swipeItems;

  /**
   * The parameters run in alphabetical field order, from delete through swipeItems. delete, move,
   * storageItemFiledetails and storageItemFilename are all TextViews, so swapping any two of them
   * would compile and silently show text in the wrong view.
   */
  protected ItemStorageFilesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView delete, TextView move, LinearLayout storageItem, CheckBox storageItemCheckbox,
      TextView storageItemFiledetails, TextView storageItemFilename, ImageView storageItemIcon,
      SwipeLayout swipeItems) {
    super(_bindingComponent, _root, _localFieldCount);
    this.delete = delete;
    this.move = move;
    this.storageItem = storageItem;
    this.storageItemCheckbox = storageItemCheckbox;
    this.storageItemFiledetails = storageItemFiledetails;
    this.storageItemFilename = storageItemFilename;
    this.storageItemIcon = storageItemIcon;
    this.swipeItems = swipeItems;
  }

  @NonNull
  public static ItemStorageFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the row is added to root; with false, root only supplies layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemStorageFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemStorageFilesBinding>inflateInternal(inflater, R.layout.item_storage_files, root, attachToRoot, component);
  }

  @NonNull
  public static ItemStorageFilesBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with a null root and attachToRoot false, so the row comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemStorageFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemStorageFilesBinding>inflateInternal(inflater, R.layout.item_storage_files, null, false, component);
  }

  public static ItemStorageFilesBinding bind(@NonNull View view) {
    // Wraps a view already inflated from item_storage_files, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemStorageFilesBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because ViewDataBinding's bind returns the general binding type.
    return (ItemStorageFilesBinding)bind(component, view, R.layout.item_storage_files);
  }
}
