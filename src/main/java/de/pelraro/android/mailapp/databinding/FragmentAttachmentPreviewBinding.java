/*
 * Holds typed references to the nine views of fragment_attachment_preview that have an id. The
 * binding is made either by inflating that layout or by attaching to a view already inflated from
 * it. The plain factories fill in DataBindingUtil.getDefaultComponent() and forward to deprecated
 * overloads that take the component explicitly, and those call into ViewDataBinding. Every view
 * field is final and is set once in the constructor, so a subclass must find all nine views before
 * calling it.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of fragment_attachment_preview that have an id, as typed fields.
 */
public abstract class FragmentAttachmentPreviewBinding extends ViewDataBinding {
  /**
   * Like every view field here, it is final and is assigned only in the constructor, so it always
   * points at the view found when the binding was built.
   */
  @NonNull
  public final TextView cancel;

  @NonNull
  public final ImageView downloadFile;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final ProgressBar previewProgress;

  @NonNull
  public final ImageView printFile;

  @NonNull
  public final ImageView shareFile;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView uploadFile;

  /**
   * Held as the platform WebView type; code that reads this field gets that type without a cast.
   */
  @NonNull
  public final WebView webview;

  /**
   * Subclasses pass the component, the root, the count of observed local fields and then each
   * found view. The views come in the alphabetical order of the field names, not in the order they
   * appear in the layout.
   */
  protected FragmentAttachmentPreviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView cancel, ImageView downloadFile, ImageView iconView,
      ProgressBar previewProgress, ImageView printFile, ImageView shareFile, TextView title,
      ImageView uploadFile, WebView webview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.downloadFile = downloadFile;
    this.iconView = iconView;
    this.previewProgress = previewProgress;
    this.printFile = printFile;
    this.shareFile = shareFile;
    this.title = title;
    this.uploadFile = uploadFile;
    this.webview = webview;
  }

  /**
   * root supplies layout parameters for the new view and, when attachToRoot is true, also becomes
   * its parent.
   */
  @NonNull
  public static FragmentAttachmentPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAttachmentPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAttachmentPreviewBinding>inflateInternal(inflater, R.layout.fragment_attachment_preview, root, attachToRoot, component);
  }

  /**
   * Passes null and false, so the returned root view has no parent and no parent layout parameters
   * until the caller adds it somewhere.
   */
  @NonNull
  public static FragmentAttachmentPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAttachmentPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAttachmentPreviewBinding>inflateInternal(inflater, R.layout.fragment_attachment_preview, null, false, component);
  }

  /**
   * Wraps a view that was already inflated from fragment_attachment_preview, using the default
   * component.
   */
  public static FragmentAttachmentPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAttachmentPreviewBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentAttachmentPreviewBinding)bind(component, view, R.layout.fragment_attachment_preview);
  }
}
