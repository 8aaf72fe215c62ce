/*
 * Gives typed access to the views with ids in fragment_online_storage_meta_data: six ImageViews
 * and a WebView. The component-free factories fill in DataBindingUtil.getDefaultComponent() and
 * call the deprecated overloads. Those hand R.layout.fragment_online_storage_meta_data to
 * ViewDataBinding to inflate or bind. Subclasses pass the found views to the protected
 * constructor.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of fragment_online_storage_meta_data that have an id, as typed fields.
 */
public abstract class FragmentOnlineStorageMetaDataBinding extends ViewDataBinding {
  @NonNull
  public final ImageView deleteFile;

  @NonNull
  public final ImageView downloadFile;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ImageView moveFile;

  @NonNull
  public final ImageView sendFile;

  @NonNull
  public final ImageView shareFile;

  @NonNull
  public final WebView webview;

  /**
   * Keeps each view in a final field; _localFieldCount is forwarded to ViewDataBinding as the
   * number of observed fields.
   */
  protected FragmentOnlineStorageMetaDataBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView deleteFile, ImageView downloadFile, ImageView iconView,
      ImageView moveFile, ImageView sendFile, ImageView shareFile, WebView webview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteFile = deleteFile;
    this.downloadFile = downloadFile;
    this.iconView = iconView;
    this.moveFile = moveFile;
    this.sendFile = sendFile;
    this.shareFile = shareFile;
    this.webview = webview;
  }

  /**
   * With attachToRoot false, a non-null root only provides layout parameters, as in
   * LayoutInflater.inflate.
   */
  @NonNull
  public static FragmentOnlineStorageMetaDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOnlineStorageMetaDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Returns the binding that inflateInternal builds for the inflated root.
    return ViewDataBinding.<FragmentOnlineStorageMetaDataBinding>inflateInternal(inflater, R.layout.fragment_online_storage_meta_data, root, attachToRoot, component);
  }

  /**
   * No parent is used, so the root is not attached.
   */
  @NonNull
  public static FragmentOnlineStorageMetaDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOnlineStorageMetaDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentOnlineStorageMetaDataBinding>inflateInternal(inflater, R.layout.fragment_online_storage_meta_data, null, false, component);
  }

  /**
   * Uses the default component to bind a view already inflated from this layout.
   */
  public static FragmentOnlineStorageMetaDataBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOnlineStorageMetaDataBinding bind(@NonNull View view, @Nullable Object component) {
    // The component-first argument order picks the inherited static ViewDataBinding.bind; its
    // result is cast to this type.
    return (FragmentOnlineStorageMetaDataBinding)bind(component, view, R.layout.fragment_online_storage_meta_data);
  }
}
