/*
 * Exposes seven TextViews of the dialog_more layout as typed fields, reached by inflating that
 * layout or by wrapping a view inflated from it. The overloads without a component fetch
 * DataBindingUtil's default component and forward to the deprecated overloads, which pass
 * R.layout.dialog_more to ViewDataBinding's inflate or bind routine. The concrete subclass fills
 * every field once through the protected constructor.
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
 * Views of dialog_more that have an id, as typed fields.
 */
public abstract class DialogMoreBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnForward;

  @NonNull
  public final TextView btnMark;

  @NonNull
  public final TextView btnMove;

  @NonNull
  public final TextView btnRead;

  @NonNull
  public final TextView btnReply;

  @NonNull
  public final TextView btnReplyAll;

  /**
   * Parameters run in alphabetical order of field name, so the subclass passes its slots as 7, 3,
   * 5, 6, 4, 1, 2. Since all are TextViews, a misordered slot compiles and runs but wires the
   * wrong view.
   */
  protected DialogMoreBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnCancel, TextView btnForward, TextView btnMark, TextView btnMove, TextView btnRead,
      TextView btnReply, TextView btnReplyAll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnForward = btnForward;
    this.btnMark = btnMark;
    this.btnMove = btnMove;
    this.btnRead = btnRead;
    this.btnReply = btnReply;
    this.btnReplyAll = btnReplyAll;
  }

  @NonNull
  public static DialogMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogMoreBinding>inflateInternal(inflater, R.layout.dialog_more, root, attachToRoot, component);
  }

  @NonNull
  public static DialogMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns the root unattached, because there is no parent and attachToRoot is false.
    return ViewDataBinding.<DialogMoreBinding>inflateInternal(inflater, R.layout.dialog_more, null, false, component);
  }

  /**
   * Wraps an existing dialog_more view instead of inflating one.
   */
  public static DialogMoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogMoreBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogMoreBinding)bind(component, view, R.layout.dialog_more);
  }
}
