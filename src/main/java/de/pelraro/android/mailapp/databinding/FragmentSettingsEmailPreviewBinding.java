/*
 * Gives typed access to the views with ids in fragment_settings_email_preview: a RadioGroup named
 * rgMaxLines and three RadioButtons. Every inflate and bind overload ends in a ViewDataBinding
 * call for this layout. The overloads without a component argument forward
 * DataBindingUtil.getDefaultComponent(). The four final fields are filled once by the protected
 * constructor and cannot be replaced afterwards.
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
 * Views of fragment_settings_email_preview that have an id, as typed fields.
 */
public abstract class FragmentSettingsEmailPreviewBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton oneLine;

  @NonNull
  public final RadioGroup rgMaxLines;

  @NonNull
  public final RadioButton threeLines;

  @NonNull
  public final RadioButton twoLines;

  /**
   * The arguments follow field-name order (oneLine, rgMaxLines, threeLines, twoLines), so twoLines
   * comes last even though it is the middle choice. A subclass must pass each view in the matching
   * position.
   */
  protected FragmentSettingsEmailPreviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RadioButton oneLine, RadioGroup rgMaxLines, RadioButton threeLines,
      RadioButton twoLines) {
    super(_bindingComponent, _root, _localFieldCount);
    this.oneLine = oneLine;
    this.rgMaxLines = rgMaxLines;
    this.threeLines = threeLines;
    this.twoLines = twoLines;
  }

  @NonNull
  public static FragmentSettingsEmailPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsEmailPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout into the binding. root supplies layout parameters, and
    // the tree is added to root only when attachToRoot is true.
    return ViewDataBinding.<FragmentSettingsEmailPreviewBinding>inflateInternal(inflater, R.layout.fragment_settings_email_preview, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsEmailPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsEmailPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null root and false leaves the tree unattached and without parent layout
    // parameters.
    return ViewDataBinding.<FragmentSettingsEmailPreviewBinding>inflateInternal(inflater, R.layout.fragment_settings_email_preview, null, false, component);
  }

  public static FragmentSettingsEmailPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsEmailPreviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of ViewDataBinding.bind for this layout id is cast to this type, so view should
    // be the root of an email preview tree.
    return (FragmentSettingsEmailPreviewBinding)bind(component, view, R.layout.fragment_settings_email_preview);
  }
}
