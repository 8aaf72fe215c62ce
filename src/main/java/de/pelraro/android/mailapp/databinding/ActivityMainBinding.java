/*
 * Holds typed references to the views of activity_main that have an id, and offers the static ways
 * to get a binding for that layout. Every inflate overload ends in inflateInternal with
 * R.layout.activity_main, and every bind overload ends in the inherited bind with the same layout
 * id. The overloads without a component argument fill in DataBindingUtil.getDefaultComponent().
 * Subclasses pass the views they find up through the constructor, and the subclass decides which
 * nullable fields get a value. ActivityMainBindingImpl passes null for guideline,
 * tabletDetailContainer and verticalDivider, while ActivityMainBindingSw600dpImpl supplies all
 * three.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.pelraro.android.mailapp.R;

/**
 * Views of activity_main that have an id, as typed fields. Fields marked @Nullable exist only in
 * some configurations of the layout.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton fabMenu;

  @Nullable
  public final Guideline guideline;

  @NonNull
  public final ProgressBar interstitialProgressbar;

  @NonNull
  public final FrameLayout layoutLockInterstitial;

  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final BottomNavigationView navView;

  @NonNull
  public final View navigationDivider;

  /**
   * This is not a view but the binding of the included fragment_input_pin layout. Both subclasses
   * register it as a contained binding, so its rebinds run as part of this binding's pass.
   */
  @NonNull
  public final FragmentInputPinBinding pinLayout;

  @NonNull
  public final ConstraintLayout rootLayout;

  @Nullable
  public final FrameLayout tabletDetailContainer;

  @Nullable
  public final View verticalDivider;

  /**
   * _localFieldCount sizes the base class's table of observed fields. Both subclasses pass 1,
   * which is the slot pinLayout uses.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton fabMenu, Guideline guideline, ProgressBar interstitialProgressbar,
      FrameLayout layoutLockInterstitial, FragmentContainerView navHostFragment,
      BottomNavigationView navView, View navigationDivider, FragmentInputPinBinding pinLayout,
      ConstraintLayout rootLayout, FrameLayout tabletDetailContainer, View verticalDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fabMenu = fabMenu;
    this.guideline = guideline;
    this.interstitialProgressbar = interstitialProgressbar;
    this.layoutLockInterstitial = layoutLockInterstitial;
    this.navHostFragment = navHostFragment;
    this.navView = navView;
    this.navigationDivider = navigationDivider;
    this.pinLayout = pinLayout;
    this.rootLayout = rootLayout;
    this.tabletDetailContainer = tabletDetailContainer;
    this.verticalDivider = verticalDivider;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the inflated root is not attached to any parent
    // view.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind returns a ViewDataBinding, and the cast assumes the binding found for
    // activity_main is an ActivityMainBinding.
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
