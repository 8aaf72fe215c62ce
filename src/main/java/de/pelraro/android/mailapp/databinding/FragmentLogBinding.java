/*
 * Declares typed fields for the fragment_log layout (two buttons, an EditText and a TextView) and
 * the static ways to get a binding, by inflating R.layout.fragment_log or by binding a view that
 * is already inflated. The non-deprecated overloads only add DataBindingUtil's default component
 * and call their deprecated counterparts, which do the work.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of fragment_log that have an id, as typed fields.
 */
public abstract class FragmentLogBinding extends ViewDataBinding {
  @NonNull
  public final Button clearLog;

  @NonNull
  public final Button exportLog;

  @NonNull
  public final EditText filter;

  @NonNull
  public final TextView log;

  /**
   * Arguments come in alphabetical order of field name, and a subclass must follow that order. The
   * field count tells ViewDataBinding how many observables the subclass tracks.
   */
  protected FragmentLogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button clearLog, Button exportLog, EditText filter, TextView log) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clearLog = clearLog;
    this.exportLog = exportLog;
    this.filter = filter;
    this.log = log;
  }

  @NonNull
  public static FragmentLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLogBinding>inflateInternal(inflater, R.layout.fragment_log, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without parent layout params and left
    // unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLogBinding>inflateInternal(inflater, R.layout.fragment_log, null, false, component);
  }

  public static FragmentLogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLogBinding bind(@NonNull View view, @Nullable Object component) {
    // The result is cast, so the view must belong to R.layout.fragment_log.
    return (FragmentLogBinding)bind(component, view, R.layout.fragment_log);
  }
}
