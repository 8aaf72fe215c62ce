/*
 * Gives typed access to the two SwitchCompat views with ids in fragment_settings_mail_appearance,
 * swAutoloadEmbeddedImages and swAutoloadExternalImages. Every inflate and bind overload ends in a
 * ViewDataBinding call with this layout id. The overloads without a component argument forward
 * DataBindingUtil.getDefaultComponent(). The two final fields are set once in the protected
 * constructor and stay fixed for the binding's life.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of fragment_settings_mail_appearance that have an id, as typed fields.
 */
public abstract class FragmentSettingsMailAppearanceBinding extends ViewDataBinding {
  @NonNull
  public final SwitchCompat swAutoloadEmbeddedImages;

  @NonNull
  public final SwitchCompat swAutoloadExternalImages;

  /**
   * The embedded-images switch comes before the external-images switch. Both share one type, so a
   * subclass must keep this order or the fields would silently swap.
   */
  protected FragmentSettingsMailAppearanceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SwitchCompat swAutoloadEmbeddedImages,
      SwitchCompat swAutoloadExternalImages) {
    super(_bindingComponent, _root, _localFieldCount);
    this.swAutoloadEmbeddedImages = swAutoloadEmbeddedImages;
    this.swAutoloadExternalImages = swAutoloadExternalImages;
  }

  @NonNull
  public static FragmentSettingsMailAppearanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsMailAppearanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only lends layout parameters; with true, the inflated tree is
    // also added to root.
    return ViewDataBinding.<FragmentSettingsMailAppearanceBinding>inflateInternal(inflater, R.layout.fragment_settings_mail_appearance, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsMailAppearanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsMailAppearanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null root and false returns a tree with no parent and no parent layout parameters,
    // which the caller must attach itself.
    return ViewDataBinding.<FragmentSettingsMailAppearanceBinding>inflateInternal(inflater, R.layout.fragment_settings_mail_appearance, null, false, component);
  }

  public static FragmentSettingsMailAppearanceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsMailAppearanceBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id makes ViewDataBinding.bind produce this layout's binding, so view should be
    // the root of a mail appearance tree before the cast.
    return (FragmentSettingsMailAppearanceBinding)bind(component, view, R.layout.fragment_settings_mail_appearance);
  }
}
