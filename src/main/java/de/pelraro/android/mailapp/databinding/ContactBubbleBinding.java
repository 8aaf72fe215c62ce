/*
 * Gives callers typed access to the token_name TextView of the contact_bubble layout, either by
 * inflating that layout or by wrapping a view already inflated from it. The inflate and bind
 * overloads without a component pass DataBindingUtil's default component to the deprecated
 * overloads, which hand R.layout.contact_bubble to ViewDataBinding. The object that comes back is
 * a concrete subclass whose constructor fills the field.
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
 * Views of contact_bubble that have an id, as typed fields.
 */
public abstract class ContactBubbleBinding extends ViewDataBinding {
  @NonNull
  public final TextView tokenName;

  /**
   * Subclasses pass in the TextView they have already found; the field is final, so it is set once
   * and never replaced.
   */
  protected ContactBubbleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tokenName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tokenName = tokenName;
  }

  @NonNull
  public static ContactBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ContactBubbleBinding>inflateInternal(inflater, R.layout.contact_bubble, root, attachToRoot, component);
  }

  @NonNull
  public static ContactBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the returned root is not added to any view group,
    // so the caller must attach it.
    return ViewDataBinding.<ContactBubbleBinding>inflateInternal(inflater, R.layout.contact_bubble, null, false, component);
  }

  /**
   * Wraps a view already inflated from contact_bubble instead of inflating a new one.
   */
  public static ContactBubbleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContactBubbleBinding bind(@NonNull View view, @Nullable Object component) {
    return (ContactBubbleBinding)bind(component, view, R.layout.contact_bubble);
  }
}
