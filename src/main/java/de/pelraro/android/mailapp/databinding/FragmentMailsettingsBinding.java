/*
 * Declares the two switch fields of the fragment_mailsettings layout and the static inflate and
 * bind methods that produce a binding for it. The non-deprecated overloads pass DataBindingUtil's
 * default component to the deprecated ones, which call ViewDataBinding with
 * R.layout.fragment_mailsettings.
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
 * Abstract: a subclass finds the two SwitchCompat views and passes them to the constructor.
 */
public abstract class FragmentMailsettingsBinding extends ViewDataBinding {
  @NonNull
  public final SwitchCompat swAutoloadEmbeddedImages;

  @NonNull
  public final SwitchCompat swAutoloadExternalImages;

  /**
   * The switches come in alphabetical order of field name. Both are SwitchCompat, so swapping them
   * compiles and runs but puts each view in the other's field.
   */
  protected FragmentMailsettingsBinding(Object _bindingComponent, View _root, int _localFieldCount, SwitchCompat swAutoloadEmbeddedImages, SwitchCompat swAutoloadExternalImages) {
    super(_bindingComponent, _root, _localFieldCount);
    this.swAutoloadEmbeddedImages = swAutoloadEmbeddedImages;
    this.swAutoloadExternalImages = swAutoloadExternalImages;
  }

  @NonNull
  public static FragmentMailsettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMailsettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMailsettingsBinding>inflateInternal(inflater, R.layout.fragment_mailsettings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMailsettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMailsettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the root is left unattached and without parent layout
    // params.
    return ViewDataBinding.<FragmentMailsettingsBinding>inflateInternal(inflater, R.layout.fragment_mailsettings, null, false, component);
  }

  @NonNull
  public static FragmentMailsettingsBinding bind(@NonNull View view) {
    // Uses the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMailsettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires a view from R.layout.fragment_mailsettings.
    return (FragmentMailsettingsBinding)bind(component, view, R.layout.fragment_mailsettings);
  }
}
