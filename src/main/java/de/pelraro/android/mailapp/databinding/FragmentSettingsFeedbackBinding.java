/*
 * Gives typed access to the two TextViews with ids in fragment_settings_feedback, btnFeedback and
 * btnReportError. The component-free inflate and bind overloads forward
 * DataBindingUtil.getDefaultComponent(), and every path reaches ViewDataBinding with this layout
 * id. Both fields are final and are set only by the protected constructor.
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
 * Views of fragment_settings_feedback that have an id, as typed fields.
 */
public abstract class FragmentSettingsFeedbackBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnFeedback;

  @NonNull
  public final TextView btnReportError;

  /**
   * btnFeedback comes before btnReportError. A subclass must pass the views in this order, since
   * both have the same type and a swap would still compile.
   */
  protected FragmentSettingsFeedbackBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnFeedback, TextView btnReportError) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnFeedback = btnFeedback;
    this.btnReportError = btnReportError;
  }

  @NonNull
  public static FragmentSettingsFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only lends layout parameters; when it is true, the inflated
    // tree is added to root.
    return ViewDataBinding.<FragmentSettingsFeedbackBinding>inflateInternal(inflater, R.layout.fragment_settings_feedback, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and false, the caller gets a parentless tree and must attach getRoot()
    // itself.
    return ViewDataBinding.<FragmentSettingsFeedbackBinding>inflateInternal(inflater, R.layout.fragment_settings_feedback, null, false, component);
  }

  public static FragmentSettingsFeedbackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsFeedbackBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the layout id to make ViewDataBinding.bind build a binding of this
    // layout, so view should be the root of a feedback tree.
    return (FragmentSettingsFeedbackBinding)bind(component, view, R.layout.fragment_settings_feedback);
  }
}
