/*
 * Holds the four views of item_attachment that have an id: the name and size texts, the delete
 * image and the file-icon image. Static factories either inflate that layout or wrap a view
 * already inflated from it. Every factory ends in ViewDataBinding with R.layout.item_attachment,
 * so the concrete subclass created is the one registered for that layout id. Overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent(), and those taking a component are
 * marked deprecated.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of item_attachment that have an id, as typed fields.
 */
public abstract class ItemAttachmentBinding extends ViewDataBinding {
  @NonNull
  public final TextView attachmentItemName;

  @NonNull
  public final TextView attachmentItemSize;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final ImageView storageFileIcon;

  /**
   * Subclasses must pass the views in this parameter order, which follows the field names
   * alphabetically. It need not match the order in which the views appear in the layout.
   */
  protected ItemAttachmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView attachmentItemName, TextView attachmentItemSize, ImageView delete,
      ImageView storageFileIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attachmentItemName = attachmentItemName;
    this.attachmentItemSize = attachmentItemSize;
    this.delete = delete;
    this.storageFileIcon = storageFileIcon;
  }

  @NonNull
  public static ItemAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default component. attachToRoot decides whether
    // the new view is added to root, or whether root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemAttachmentBinding>inflateInternal(inflater, R.layout.item_attachment, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the two-argument form with the default component, so the result is inflated
    // without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the returned root is not attached and
    // gets no layout parameters from a container.
    return ViewDataBinding.<ItemAttachmentBinding>inflateInternal(inflater, R.layout.item_attachment, null, false, component);
  }

  public static ItemAttachmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAttachmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing view tree instead of inflating one. The cast assumes the view came from
    // item_attachment.
    return (ItemAttachmentBinding)bind(component, view, R.layout.item_attachment);
  }
}
