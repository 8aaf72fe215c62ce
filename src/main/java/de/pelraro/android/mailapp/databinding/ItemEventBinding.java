/*
 * Gives typed access to the six id'd views of item_event: the delete icon, the realyDelete text
 * and four text fields. The inflate overloads without a component pass
 * DataBindingUtil.getDefaultComponent() on to deprecated overloads that call inflateInternal with
 * the layout id, and bind wraps a view already inflated from that layout. The views are assigned
 * once in the constructor from whatever subclass finds them.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of item_event that have an id, as typed fields.
 */
public abstract class ItemEventBinding extends ViewDataBinding {
  /**
   * An ImageView; every other field of this binding is a TextView.
   */
  @NonNull
  public final ImageView deleteIcon;

  /**
   * The name is used as it stands; it must match what callers reference.
   */
  @NonNull
  public final TextView realyDelete;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvStart;

  @NonNull
  public final TextView tvStop;

  protected ItemEventBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView deleteIcon, TextView realyDelete, TextView tvDesc, TextView tvName,
      TextView tvStart, TextView tvStop) {
    // The base class receives only the component, the root and the local field count; the views
    // are held in this class's final fields.
    super(_bindingComponent, _root, _localFieldCount);
    // Each view is stored once; being final, none of the six can be swapped later.
    this.deleteIcon = deleteIcon;
    this.realyDelete = realyDelete;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
    this.tvStart = tvStart;
    this.tvStop = tvStop;
  }

  @NonNull
  public static ItemEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the event view to root; false uses root only for layout params.
    return ViewDataBinding.<ItemEventBinding>inflateInternal(inflater, R.layout.item_event, root, attachToRoot, component);
  }

  @NonNull
  public static ItemEventBinding inflate(@NonNull LayoutInflater inflater) {
    // Routes to the component form with the default component, which then inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the view comes back detached.
    return ViewDataBinding.<ItemEventBinding>inflateInternal(inflater, R.layout.item_event, null, false, component);
  }

  public static ItemEventBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemEventBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks the binding class to build, so the cast holds only for views inflated
    // from item_event.
    return (ItemEventBinding)bind(component, view, R.layout.item_event);
  }
}
