/*
 * Exposes four TextViews of the dialog_mark layout as typed fields, reached by inflating the
 * layout or by wrapping a view inflated from it. The overloads without a component fetch
 * DataBindingUtil's default component and forward to the deprecated overloads, which pass
 * R.layout.dialog_mark to ViewDataBinding. The concrete subclass sets every field once through the
 * protected constructor.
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
 * Views of dialog_mark that have an id, as typed fields.
 */
public abstract class DialogMarkBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnMark;

  @NonNull
  public final TextView btnRead;

  @NonNull
  public final TextView btnSpam;

  /**
   * Views come in alphabetical order of field name; the subclass supplies slot 4 first as
   * btnCancel, then slots 2, 1 and 3.
   */
  protected DialogMarkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnCancel, TextView btnMark, TextView btnRead, TextView btnSpam) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnMark = btnMark;
    this.btnRead = btnRead;
    this.btnSpam = btnSpam;
  }

  @NonNull
  public static DialogMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogMarkBinding>inflateInternal(inflater, R.layout.dialog_mark, root, attachToRoot, component);
  }

  @NonNull
  public static DialogMarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns the root unattached, for the caller to place.
    return ViewDataBinding.<DialogMarkBinding>inflateInternal(inflater, R.layout.dialog_mark, null, false, component);
  }

  /**
   * Wraps a view already inflated from dialog_mark rather than creating one.
   */
  public static DialogMarkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogMarkBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogMarkBinding)bind(component, view, R.layout.dialog_mark);
  }
}
