/*
 * Holds final, typed references to the eight views with ids in the contact photo layout. It also
 * provides static entry points that inflate that layout or wrap a view already inflated from it.
 * Overloads without a component argument use DataBindingUtil's default component and forward to
 * the deprecated variants, which hand R.layout.fragment_contact_photo to the ViewDataBinding base
 * class. FragmentContactPhotoBindingImpl locates the views and passes them to the protected
 * constructor.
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
import androidx.recyclerview.widget.RecyclerView;

import de.pelraro.android.mailapp.R;

/**
 * Views of fragment_contact_photo that have an id, as typed fields.
 */
public abstract class FragmentContactPhotoBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnMailAttachmentCamera;

  @NonNull
  public final TextView btnMailAttachmentDevice;

  @NonNull
  public final TextView btnMailAttachmentOnlineStorage;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final RecyclerView images;

  @NonNull
  public final ImageView preview;

  @NonNull
  public final TextView save;

  @NonNull
  public final TextView tvDisplayNameDetails;

  /**
   * Arguments come in alphabetical field order, not layout order. Six of the eight are TextViews,
   * so passing two of them in swapped positions still compiles but points the fields at the wrong
   * views.
   */
  protected FragmentContactPhotoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnMailAttachmentCamera, TextView btnMailAttachmentDevice,
      TextView btnMailAttachmentOnlineStorage, TextView cancel, RecyclerView images,
      ImageView preview, TextView save, TextView tvDisplayNameDetails) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnMailAttachmentCamera = btnMailAttachmentCamera;
    this.btnMailAttachmentDevice = btnMailAttachmentDevice;
    this.btnMailAttachmentOnlineStorage = btnMailAttachmentOnlineStorage;
    this.cancel = cancel;
    this.images = images;
    this.preview = preview;
    this.save = save;
    this.tvDisplayNameDetails = tvDisplayNameDetails;
  }

  @NonNull
  public static FragmentContactPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContactPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null; when it is given with attachToRoot false, it only provides layout
    // parameters for the inflated view.
    return ViewDataBinding.<FragmentContactPhotoBinding>inflateInternal(inflater, R.layout.fragment_contact_photo, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentContactPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContactPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The result has no parent, so the caller attaches the root view wherever it is shown.
    return ViewDataBinding.<FragmentContactPhotoBinding>inflateInternal(inflater, R.layout.fragment_contact_photo, null, false, component);
  }

  public static FragmentContactPhotoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentContactPhotoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for the root of a fragment_contact_photo layout.
    return (FragmentContactPhotoBinding)bind(component, view, R.layout.fragment_contact_photo);
  }
}
