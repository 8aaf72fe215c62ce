/*
 * Holds final, typed references to the cancel view and country list of the country layout. It
 * provides static factories that inflate that layout or wrap a view already inflated from it.
 * Overloads without a component use DataBindingUtil's default component and forward to the
 * deprecated variants, which pass R.layout.fragment_country to the ViewDataBinding base class.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of fragment_country that have an id, as typed fields.
 */
public abstract class FragmentCountryBinding extends ViewDataBinding {
  @NonNull
  public final TextView cancel;

  @NonNull
  public final ListView countryList;

  /**
   * Subclasses pass the views already cast, with cancel first and countryList second.
   */
  protected FragmentCountryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView cancel, ListView countryList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.countryList = countryList;
  }

  @NonNull
  public static FragmentCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters to the inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCountryBinding>inflateInternal(inflater, R.layout.fragment_country, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCountryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCountryBinding>inflateInternal(inflater, R.layout.fragment_country, null, false, component);
  }

  public static FragmentCountryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCountryBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of a fragment_country layout for the cast to hold.
    return (FragmentCountryBinding)bind(component, view, R.layout.fragment_country);
  }
}
