/*
 * Gives typed access to the template picture in item_contact_photo. The inflate overloads without
 * a component pass DataBindingUtil.getDefaultComponent() to deprecated overloads that call
 * inflateInternal with the layout id, and bind wraps a view already inflated from that layout. The
 * concrete subclass finds the ImageView and passes it to the constructor.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of item_contact_photo (a template picture) that have an id, as typed fields.
 */
public abstract class ItemContactPhotoBinding extends ViewDataBinding {
  /**
   * Final, set once from the subclass; this binding never sets an image on it, so callers load the
   * picture themselves.
   */
  @NonNull
  public final android.widget.ImageView ivTemplate;

  protected ItemContactPhotoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView ivTemplate) {
    // The base class gets only the component, the root and the local field count.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivTemplate = ivTemplate;
  }

  @NonNull
  public static ItemContactPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the inflated view is not added to root; root then only supplies
    // layout params.
    return ViewDataBinding.<ItemContactPhotoBinding>inflateInternal(inflater, R.layout.item_contact_photo, root, attachToRoot, component);
  }

  @NonNull
  public static ItemContactPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemContactPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent, so the view has no parent layout params until it is attached.
    return ViewDataBinding.<ItemContactPhotoBinding>inflateInternal(inflater, R.layout.item_contact_photo, null, false, component);
  }

  public static ItemContactPhotoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemContactPhotoBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding class, so the cast matches only views from
    // item_contact_photo.
    return (ItemContactPhotoBinding)bind(component, view, R.layout.item_contact_photo);
  }
}
