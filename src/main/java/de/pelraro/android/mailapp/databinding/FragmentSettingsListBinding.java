/*
 * Gives typed access to the two RadioButtons with ids in fragment_settings_list, advanced and
 * compact. All inflate and bind overloads reach ViewDataBinding with this layout id. The overloads
 * that take no component pass DataBindingUtil.getDefaultComponent(). Both fields are final and are
 * set only by the protected constructor.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of fragment_settings_list that have an id, as typed fields.
 */
public abstract class FragmentSettingsListBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton advanced;

  @NonNull
  public final RadioButton compact;

  /**
   * advanced comes before compact by field name. Both are RadioButtons, so passing them swapped
   * would compile but give the wrong fields.
   */
  protected FragmentSettingsListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton advanced, RadioButton compact) {
    super(_bindingComponent, _root, _localFieldCount);
    this.advanced = advanced;
    this.compact = compact;
  }

  @NonNull
  public static FragmentSettingsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters, and the new tree is added to it only when attachToRoot is
    // true.
    return ViewDataBinding.<FragmentSettingsListBinding>inflateInternal(inflater, R.layout.fragment_settings_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false leave the tree without a parent, so the caller attaches getRoot().
    return ViewDataBinding.<FragmentSettingsListBinding>inflateInternal(inflater, R.layout.fragment_settings_list, null, false, component);
  }

  public static FragmentSettingsListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsListBinding bind(@NonNull View view, @Nullable Object component) {
    // Because of the layout id, ViewDataBinding.bind builds a binding for this layout, so view
    // should be the root of a settings list tree.
    return (FragmentSettingsListBinding)bind(component, view, R.layout.fragment_settings_list);
  }
}
