/*
 * Declares the typed handle for fragment_new_postcard_step3: eight final view fields assigned once
 * by the subclass constructor, the bindable model mVm, and static inflate and bind factories.
 * Every factory ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.fragment_new_postcard_step3, so callers receive the concrete subclass. setVm is
 * abstract because storing the model must also mark the subclass's dirty flags and request a
 * rebind; getVm only returns what was last stored.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.viewmodel.NewPostcardViewModel;

/**
 * Views of fragment_new_postcard_step3 that have an id, as typed fields, plus the
 * NewPostcardViewModel variable vm.
 */
public abstract class FragmentNewPostcardStep3Binding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnPostcardFlip;

  @NonNull
  public final LinearLayout creditsReloadLayout;

  @NonNull
  public final ImageView ivPostcardImagePreview;

  @NonNull
  public final TextView newPostcardWriteText;

  @NonNull
  public final TextView postcardAvailable;

  @NonNull
  public final LinearLayout postcardButtonLayout;

  @NonNull
  public final TextView postcardPrice;

  /**
   * The layout's top ConstraintLayout; it is a separate field from the View passed to the
   * constructor as _root.
   */
  @NonNull
  public final ConstraintLayout root;

  /**
   * Written by the subclass's setVm and read there in executeBindings.
   */
  @Bindable
  protected NewPostcardViewModel mVm;

  /**
   * _localFieldCount is how many observables the subclass tracks; the subclass passes 1, for
   * vm.text.
   */
  protected FragmentNewPostcardStep3Binding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton btnPostcardFlip, LinearLayout creditsReloadLayout,
      ImageView ivPostcardImagePreview, TextView newPostcardWriteText, TextView postcardAvailable,
      LinearLayout postcardButtonLayout, TextView postcardPrice, ConstraintLayout root) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPostcardFlip = btnPostcardFlip;
    this.creditsReloadLayout = creditsReloadLayout;
    this.ivPostcardImagePreview = ivPostcardImagePreview;
    this.newPostcardWriteText = newPostcardWriteText;
    this.postcardAvailable = postcardAvailable;
    this.postcardButtonLayout = postcardButtonLayout;
    this.postcardPrice = postcardPrice;
    this.root = root;
  }

  /**
   * The subclass stores vm in mVm, marks it dirty and requests a rebind. Null is accepted and
   * leaves the card text empty on the next pass.
   */
  public abstract void setVm(@Nullable NewPostcardViewModel vm);

  @Nullable
  public NewPostcardViewModel getVm() {
    // Returns the last model given to setVm, or null if none has been set.
    return mVm;
  }

  @NonNull
  public static FragmentNewPostcardStep3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component, so callers do not have to pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewPostcardStep3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentNewPostcardStep3Binding>inflateInternal(inflater, R.layout.fragment_new_postcard_step3, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNewPostcardStep3Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the caller must attach the returned root
    // view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewPostcardStep3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentNewPostcardStep3Binding>inflateInternal(inflater, R.layout.fragment_new_postcard_step3, null, false, component);
  }

  /**
   * Binds to a view already inflated from this layout instead of creating a new one.
   */
  public static FragmentNewPostcardStep3Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNewPostcardStep3Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_new_postcard_step3.
    return (FragmentNewPostcardStep3Binding)bind(component, view, R.layout.fragment_new_postcard_step3);
  }
}
