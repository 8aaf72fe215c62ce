/*
 * Holds the single tvReminderLabel TextView of item_reminder, assigned once by the protected
 * constructor that ItemReminderBindingImpl calls. The inflate overloads inflate
 * R.layout.item_reminder, and the bind overloads wrap an existing view. The short forms supply
 * DataBindingUtil's default component and delegate to the deprecated forms, which take the
 * component as Object.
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
 * Views of item_reminder that have an id, as typed fields.
 */
public abstract class ItemReminderBinding extends ViewDataBinding {
  /**
   * Filled from slot 1 of ItemReminderBindingImpl; final and assigned only in the constructor.
   */
  @NonNull
  public final TextView tvReminderLabel;

  protected ItemReminderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvReminderLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvReminderLabel = tvReminderLabel;
  }

  @NonNull
  public static ItemReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the view is added to root; with false, root only supplies layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemReminderBinding>inflateInternal(inflater, R.layout.item_reminder, root, attachToRoot, component);
  }

  @NonNull
  public static ItemReminderBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with a null root and attachToRoot false, so the view comes back detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemReminderBinding>inflateInternal(inflater, R.layout.item_reminder, null, false, component);
  }

  public static ItemReminderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemReminderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because ViewDataBinding's bind returns the general binding type.
    return (ItemReminderBinding)bind(component, view, R.layout.item_reminder);
  }
}
