/*
 * Exposes the ImageView and the two TextViews of info_list_item as typed final fields, filled once
 * by the protected constructor. The static methods create a binding by inflating the layout
 * through ViewDataBinding.inflateInternal or, via bind, by wrapping a view already inflated; each
 * overload without a component argument fills in DataBindingUtil's default component and forwards
 * to the deprecated overload.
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
 * Abstract: a subclass supplies the three views through the protected constructor.
 */
public abstract class InfoListItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvVersion;

  protected InfoListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageView, TextView textView, TextView tvVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.textView = textView;
    this.tvVersion = tvVersion;
  }

  @NonNull
  public static InfoListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InfoListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<InfoListItemBinding>inflateInternal(inflater, R.layout.info_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static InfoListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InfoListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<InfoListItemBinding>inflateInternal(inflater, R.layout.info_list_item, null, false, component);
  }

  @NonNull
  public static InfoListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static InfoListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes a view inflated from info_list_item; the layout id tells the base class
    // which binding to build.
    return (InfoListItemBinding)bind(component, view, R.layout.info_list_item);
  }
}
