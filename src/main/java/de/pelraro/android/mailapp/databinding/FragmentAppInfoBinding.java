/*
 * Gives typed access to the version row and the information entries of the fragment_app_info
 * layout. There are eight fields: a LinearLayout for the version row, a TextView for the version
 * number, and six TextView entries. inflate creates the tree together with its binding, and bind
 * wraps a tree already built from this layout. The overloads without a component argument forward
 * DataBindingUtil.getDefaultComponent(), so every route reaches ViewDataBinding with
 * R.layout.fragment_app_info.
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

import de.pelraro.android.mailapp.R;

/**
 * Views of fragment_app_info that have an id, as typed fields.
 */
public abstract class FragmentAppInfoBinding extends ViewDataBinding {
  /**
   * The container for the version row, typed as LinearLayout so its layout methods are available
   * without a cast.
   */
  @NonNull
  public final LinearLayout appInfoVersion;

  /**
   * Holds the version text; the layout's own text shows until a caller sets it.
   */
  @NonNull
  public final TextView appInfoVersionnumber;

  /**
   * One of the six TextView entries. Each is final and assigned once in the constructor.
   */
  @NonNull
  public final TextView btnAgb;

  @NonNull
  public final TextView btnCancelContract;

  @NonNull
  public final TextView btnCancellation;

  @NonNull
  public final TextView btnDataProtection;

  @NonNull
  public final TextView btnImpressum;

  @NonNull
  public final TextView btnProductDescription;

  /**
   * The parameters follow alphabetical field order, which differs from the order of the views in
   * the layout; the concrete binding supplies its array slots in this order.
   */
  protected FragmentAppInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout appInfoVersion, TextView appInfoVersionnumber, TextView btnAgb,
      TextView btnCancelContract, TextView btnCancellation, TextView btnDataProtection,
      TextView btnImpressum, TextView btnProductDescription) {
    // The superclass is set up before any field is assigned, as Java requires.
    super(_bindingComponent, _root, _localFieldCount);
    this.appInfoVersion = appInfoVersion;
    this.appInfoVersionnumber = appInfoVersionnumber;
    this.btnAgb = btnAgb;
    this.btnCancelContract = btnCancelContract;
    this.btnCancellation = btnCancellation;
    this.btnDataProtection = btnDataProtection;
    this.btnImpressum = btnImpressum;
    this.btnProductDescription = btnProductDescription;
  }

  @NonNull
  public static FragmentAppInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAppInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters; with true, the view is added
    // to it.
    return ViewDataBinding.<FragmentAppInfoBinding>inflateInternal(inflater, R.layout.fragment_app_info, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAppInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAppInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root is detached.
    return ViewDataBinding.<FragmentAppInfoBinding>inflateInternal(inflater, R.layout.fragment_app_info, null, false, component);
  }

  public static FragmentAppInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAppInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Uses this layout id for the lookup, which is what makes the cast valid.
    return (FragmentAppInfoBinding)bind(component, view, R.layout.fragment_app_info);
  }
}
