/*
 * Gives typed access to the reply, reply-all, forward and cancel entries of the dialog_reply
 * layout, plus the divider view that sits next to reply-all. The inflate overloads create the view
 * tree and binding together, and bind wraps a tree already inflated from this layout. The
 * overloads without a component argument pass DataBindingUtil.getDefaultComponent() to the ones
 * that take it, so all routes end in ViewDataBinding with R.layout.dialog_reply.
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
 * Views of dialog_reply that have an id, as typed fields.
 */
public abstract class DialogReplyBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnForward;

  @NonNull
  public final TextView btnReply;

  @NonNull
  public final TextView btnReplyAll;

  /**
   * Typed as a plain View rather than a TextView, so only View methods are available on it without
   * a cast.
   */
  @NonNull
  public final View btnReplyAllDivider;

  protected DialogReplyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnCancel, TextView btnForward, TextView btnReply, TextView btnReplyAll,
      View btnReplyAllDivider) {
    // Parameters arrive in the order of the field list, not the order of the views in the layout;
    // the concrete binding reorders its slots to match.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnForward = btnForward;
    this.btnReply = btnReply;
    this.btnReplyAll = btnReplyAll;
    this.btnReplyAllDivider = btnReplyAllDivider;
  }

  @NonNull
  public static DialogReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A non-null root with attachToRoot false only lends layout parameters, while true also adds
    // the inflated view to it.
    return ViewDataBinding.<DialogReplyBinding>inflateInternal(inflater, R.layout.dialog_reply, root, attachToRoot, component);
  }

  @NonNull
  public static DialogReplyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attach, so the root comes back detached.
    return ViewDataBinding.<DialogReplyBinding>inflateInternal(inflater, R.layout.dialog_reply, null, false, component);
  }

  public static DialogReplyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogReplyBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup uses this layout id, which is what makes the downcast valid.
    return (DialogReplyBinding)bind(component, view, R.layout.dialog_reply);
  }
}
