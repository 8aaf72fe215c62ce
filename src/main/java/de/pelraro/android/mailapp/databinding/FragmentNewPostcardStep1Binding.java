/*
 * Holds typed references to the views of the fragment_new_postcard_step1 layout and to the
 * NewPostcardViewModel set on it. Instances come from the inflate overloads, which inflate the
 * layout either into an optional parent or with no parent, or from bind, which wraps an existing
 * view. Each path passes the fragment_new_postcard_step1 layout id to ViewDataBinding, with
 * DataBindingUtil's default component unless a component is given. The concrete subclass supplies
 * the views and implements setVm.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.viewmodel.NewPostcardViewModel;

public abstract class FragmentNewPostcardStep1Binding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnPostcardFlip;

  @NonNull
  public final ImageView ivPostcardImagePreview;

  @NonNull
  public final ImageView pickFoto;

  @NonNull
  public final TextView postcardInfotext;

  @NonNull
  public final ConstraintLayout root;

  /**
   * Written by the subclass's setVm and null until then; getVm returns it unchanged.
   */
  @Bindable
  protected NewPostcardViewModel mVm;

  /**
   * The final fields are assigned once from views the subclass has already resolved; root is the
   * layout's ConstraintLayout, not the parent passed to inflate.
   */
  protected FragmentNewPostcardStep1Binding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton btnPostcardFlip, ImageView ivPostcardImagePreview,
      ImageView pickFoto, TextView postcardInfotext, ConstraintLayout root) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnPostcardFlip = btnPostcardFlip;
    this.ivPostcardImagePreview = ivPostcardImagePreview;
    this.pickFoto = pickFoto;
    this.postcardInfotext = postcardInfotext;
    this.root = root;
  }

  public abstract void setVm(@Nullable NewPostcardViewModel vm);

  @Nullable
  public NewPostcardViewModel getVm() {
    return mVm;
  }

  /**
   * attachToRoot decides whether the inflated tree is added to the optional root parent; the
   * default component is filled in here.
   */
  @NonNull
  public static FragmentNewPostcardStep1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewPostcardStep1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the step1 layout and returns the binding created for it.
    return ViewDataBinding.<FragmentNewPostcardStep1Binding>inflateInternal(inflater, de.pelraro.android.mailapp.R.layout.fragment_new_postcard_step1, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNewPostcardStep1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewPostcardStep1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attach, the caller must add getRoot() to a hierarchy itself.
    return ViewDataBinding.<FragmentNewPostcardStep1Binding>inflateInternal(inflater, de.pelraro.android.mailapp.R.layout.fragment_new_postcard_step1, null, false, component);
  }

  /**
   * Wraps a view of this layout that already exists instead of inflating a new one.
   */
  public static FragmentNewPostcardStep1Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNewPostcardStep1Binding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the base class's ViewDataBinding result; the layout id selects which binding to
    // create.
    return (FragmentNewPostcardStep1Binding)bind(component, view, de.pelraro.android.mailapp.R.layout.fragment_new_postcard_step1);
  }
}
