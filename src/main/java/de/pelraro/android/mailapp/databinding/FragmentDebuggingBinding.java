/*
 * Declares the binding for the debugging layout. It holds one switch and two buttons supplied by a
 * subclass constructor. Its static inflate and bind factories each create or attach a binding for
 * R.layout.fragment_debugging.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

public abstract class FragmentDebuggingBinding extends ViewDataBinding {
  public final SwitchCompat debuggingSwitch;

  public final Button exportCache;

  public final Button showLog;

  /**
   * The local field count goes to the parent unchanged, and the three views are stored exactly as
   * given.
   */
  protected FragmentDebuggingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchCompat debuggingSwitch, Button exportCache, Button showLog) {
    super(_bindingComponent, _root, _localFieldCount);
    this.debuggingSwitch = debuggingSwitch;
    this.exportCache = exportCache;
    this.showLog = showLog;
  }

  /**
   * The non-deprecated overloads add DataBindingUtil.getDefaultComponent and delegate to the
   * deprecated variants, which do the work.
   */
  @NonNull
  public static FragmentDebuggingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDebuggingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentDebuggingBinding>inflateInternal(inflater, R.layout.fragment_debugging, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDebuggingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDebuggingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller has to place the returned root
    // view itself.
    return ViewDataBinding.<FragmentDebuggingBinding>inflateInternal(inflater, R.layout.fragment_debugging, null, false, component);
  }

  @NonNull
  public static FragmentDebuggingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDebuggingBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view instead of inflating a new one, using the same layout id as
    // inflate.
    return (FragmentDebuggingBinding)bind(component, view, R.layout.fragment_debugging);
  }
}
