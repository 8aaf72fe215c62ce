/*
 * Declares the typed handle for the fragment_new_postcard layout. It has eight final view fields,
 * set once by a subclass constructor, and static factories that either inflate the layout or
 * attach to a view that is already inflated. Every inflate and bind overload ends in
 * ViewDataBinding's own inflateInternal or bind with R.layout.fragment_new_postcard, so the data
 * binding library picks the concrete class. The photo, text and preview fields hold nested
 * bindings of the included step layouts, not plain views.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import de.pelraro.android.mailapp.R;

/**
 * Views of fragment_new_postcard that have an id, as typed fields.
 */
public abstract class FragmentNewPostcardBinding extends ViewDataBinding {
  @NonNull
  public final TextView cancel;

  @NonNull
  public final BottomNavigationView navView;

  /**
   * Nested binding of the first included step layout; the subclass registers it as a contained
   * binding, so it is invalidated and executed together with this one.
   */
  @NonNull
  public final FragmentNewPostcardStep1Binding photo;

  @NonNull
  public final LinearLayout postcardToolbar;

  @NonNull
  public final FragmentNewPostcardStep3Binding preview;

  @NonNull
  public final TextView send;

  @NonNull
  public final FragmentNewPostcardStep2Binding text;

  @NonNull
  public final TextView title;

  /**
   * Only the subclass calls this, passing views it has already cast from the mapped array.
   * _localFieldCount is the number of observables the subclass tracks, which is 3 there, one per
   * included step binding.
   */
  protected FragmentNewPostcardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cancel, BottomNavigationView navView, FragmentNewPostcardStep1Binding photo,
      LinearLayout postcardToolbar, FragmentNewPostcardStep3Binding preview, TextView send,
      FragmentNewPostcardStep2Binding text, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.navView = navView;
    this.photo = photo;
    this.postcardToolbar = postcardToolbar;
    this.preview = preview;
    this.send = send;
    this.text = text;
    this.title = title;
  }

  @NonNull
  public static FragmentNewPostcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component, so callers do not have to pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewPostcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentNewPostcardBinding>inflateInternal(inflater, R.layout.fragment_new_postcard, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNewPostcardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent: the overload below passes null and attachToRoot false, so the
    // caller must attach the returned root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewPostcardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentNewPostcardBinding>inflateInternal(inflater, R.layout.fragment_new_postcard, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_new_postcard instead of inflating a new one.
   */
  public static FragmentNewPostcardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNewPostcardBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentNewPostcardBinding)bind(component, view, R.layout.fragment_new_postcard);
  }
}
