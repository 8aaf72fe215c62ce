/*
 * Gives typed access to the six id-bearing views of the popup_attachments layout, which are five
 * TextViews and a divider View, plus static factories. The factories either inflate a new tree or
 * wrap an existing one. Each overload without a component forwards DataBindingUtil's default
 * component to the matching deprecated overload. Those overloads then call ViewDataBinding's
 * inflateInternal or bind with this layout's id.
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

import de.pelraro.android.mailapp.R;

/**
 * Views of popup_attachments that have an id, as typed fields.
 */
public abstract class PopupAttachmentsBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnMailAttachmentCamera;

  @NonNull
  public final TextView btnMailAttachmentDevice;

  @NonNull
  public final TextView btnMailAttachmentOnlineStorage;

  @NonNull
  public final TextView btnRemoveAttachment;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View deleteAttachmentDivider;

  /**
   * The concrete binding passes each view from its slot in field order. For example, btn_cancel is
   * mapped to slot 6, and that slot's view becomes btnCancel.
   */
  protected PopupAttachmentsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnCancel, TextView btnMailAttachmentCamera, TextView btnMailAttachmentDevice,
      TextView btnMailAttachmentOnlineStorage, TextView btnRemoveAttachment,
      View deleteAttachmentDivider) {
    // All six fields are final and assigned once here, after the superclass has taken the root.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnMailAttachmentCamera = btnMailAttachmentCamera;
    this.btnMailAttachmentDevice = btnMailAttachmentDevice;
    this.btnMailAttachmentOnlineStorage = btnMailAttachmentOnlineStorage;
    this.btnRemoveAttachment = btnRemoveAttachment;
    this.deleteAttachmentDivider = deleteAttachmentDivider;
  }

  @NonNull
  public static PopupAttachmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root. With false, root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupAttachmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PopupAttachmentsBinding>inflateInternal(inflater, R.layout.popup_attachments, root, attachToRoot, component);
  }

  @NonNull
  public static PopupAttachmentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the four-argument form with a null parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PopupAttachmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false: the tree stays detached, and LayoutInflater ignores the root
    // element's layout params.
    return ViewDataBinding.<PopupAttachmentsBinding>inflateInternal(inflater, R.layout.popup_attachments, null, false, component);
  }

  public static PopupAttachmentsBinding bind(@NonNull View view) {
    // Wraps a view already inflated from popup_attachments, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PopupAttachmentsBinding bind(@NonNull View view, @Nullable Object component) {
    // Calls the library's bind with this layout id and casts the result to this type.
    return (PopupAttachmentsBinding)bind(component, view, R.layout.popup_attachments);
  }
}
