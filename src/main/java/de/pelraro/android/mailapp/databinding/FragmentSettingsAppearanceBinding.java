/*
 * Gives typed access to the appearance settings' design radio group and its system, light and dark
 * buttons. The binding is created for R.layout.fragment_settings_appearance by inflating it or by
 * attaching to an existing root. Checked state and listeners are left to callers; the binding only
 * holds the views.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of fragment_settings_appearance that have an id, as typed fields.
 */
public abstract class FragmentSettingsAppearanceBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton designDark;

  @NonNull
  public final RadioButton designLight;

  @NonNull
  public final RadioButton designSystem;

  @NonNull
  public final RadioGroup rgDesign;

  /**
   * Parameters are alphabetical: dark, light, system, then the group. The subclass must match that
   * order, since the three buttons share one type.
   */
  protected FragmentSettingsAppearanceBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RadioButton designDark, RadioButton designLight,
      RadioButton designSystem, RadioGroup rgDesign) {
    super(_bindingComponent, _root, _localFieldCount);
    this.designDark = designDark;
    this.designLight = designLight;
    this.designSystem = designSystem;
    this.rgDesign = rgDesign;
  }

  @NonNull
  public static FragmentSettingsAppearanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing a root with attachToRoot false lets the view take root's layout params without being
    // added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsAppearanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSettingsAppearanceBinding>inflateInternal(inflater, R.layout.fragment_settings_appearance, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsAppearanceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsAppearanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The view gets no parent layout params until it is placed in a container.
    return ViewDataBinding.<FragmentSettingsAppearanceBinding>inflateInternal(inflater, R.layout.fragment_settings_appearance, null, false, component);
  }

  public static FragmentSettingsAppearanceBinding bind(@NonNull View view) {
    // For a view already inflated elsewhere; no new inflation happens.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsAppearanceBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of fragment_settings_appearance for the cast to hold.
    return (FragmentSettingsAppearanceBinding)bind(component, view, R.layout.fragment_settings_appearance);
  }
}
