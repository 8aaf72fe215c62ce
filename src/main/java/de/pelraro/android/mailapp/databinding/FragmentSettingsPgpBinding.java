/*
 * Exposes the layout's switch as a typed final field and provides static factories for a binding.
 * Every overload without a component argument fills in DataBindingUtil's default component and
 * forwards to its deprecated twin, which inflates R.layout.fragment_settings_pgp through
 * ViewDataBinding.inflateInternal; bind wraps a view that already exists.
 * FragmentSettingsPgpBindingImpl fills the field through the protected constructor.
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
 * Views of fragment_settings_pgp that have an id, as typed fields.
 */
public abstract class FragmentSettingsPgpBinding extends ViewDataBinding {
  @NonNull
  public final SwitchCompat swSettingsPgp;

  protected FragmentSettingsPgpBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchCompat swSettingsPgp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.swSettingsPgp = swSettingsPgp;
  }

  @NonNull
  public static FragmentSettingsPgpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only lends layout parameters and the new view is not added to
    // it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsPgpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSettingsPgpBinding>inflateInternal(inflater, R.layout.fragment_settings_pgp, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsPgpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsPgpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSettingsPgpBinding>inflateInternal(inflater, R.layout.fragment_settings_pgp, null, false, component);
  }

  public static FragmentSettingsPgpBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsPgpBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_settings_pgp; the layout id tells the
    // base class which binding to build.
    return (FragmentSettingsPgpBinding)bind(component, view, R.layout.fragment_settings_pgp);
  }
}
