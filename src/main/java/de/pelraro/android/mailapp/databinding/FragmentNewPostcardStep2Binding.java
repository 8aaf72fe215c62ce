/*
 * Holds typed references to the views of the fragment_new_postcard_step2 layout and to the
 * NewPostcardViewModel set on it. The inflate overloads inflate that layout, either into an
 * optional parent or with no parent, while the bind overloads wrap an existing view. Each path
 * hands the fragment_new_postcard_step2 layout id to ViewDataBinding, with DataBindingUtil's
 * default component unless a component is passed. A concrete subclass supplies the views through
 * the constructor and implements setVm, and getVm returns whatever model was last stored.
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

import de.pelraro.android.mailapp.viewmodel.NewPostcardViewModel;

public abstract class FragmentNewPostcardStep2Binding extends ViewDataBinding {
  @NonNull
  public final ImageView btnNewPostcardAdress;

  @NonNull
  public final ImageButton btnPostcardFlip;

  @NonNull
  public final TextView newPostcardWriteAddress;

  @NonNull
  public final TextView newPostcardWriteText;

  @NonNull
  public final LinearLayout postcardButtonLayout;

  @NonNull
  public final TextView postcardInfotext;

  @NonNull
  public final ConstraintLayout root;

  /**
   * Written only by the subclass's setVm, so it stays null until a model is set.
   */
  @Bindable
  protected NewPostcardViewModel mVm;

  /**
   * The final fields take the already-resolved views once, in parameter order; root is the
   * layout's own ConstraintLayout, not an inflation parent.
   */
  protected FragmentNewPostcardStep2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView btnNewPostcardAdress, ImageButton btnPostcardFlip,
      TextView newPostcardWriteAddress, TextView newPostcardWriteText,
      LinearLayout postcardButtonLayout, TextView postcardInfotext, ConstraintLayout root) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnNewPostcardAdress = btnNewPostcardAdress;
    this.btnPostcardFlip = btnPostcardFlip;
    this.newPostcardWriteAddress = newPostcardWriteAddress;
    this.newPostcardWriteText = newPostcardWriteText;
    this.postcardButtonLayout = postcardButtonLayout;
    this.postcardInfotext = postcardInfotext;
    this.root = root;
  }

  public abstract void setVm(@Nullable NewPostcardViewModel vm);

  @Nullable
  public NewPostcardViewModel getVm() {
    return mVm;
  }

  /**
   * Fills in DataBindingUtil's default component; attachToRoot decides whether the inflated tree
   * is added to root.
   */
  @NonNull
  public static FragmentNewPostcardStep2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewPostcardStep2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the step2 layout and returns the binding created for it.
    return ViewDataBinding.<FragmentNewPostcardStep2Binding>inflateInternal(inflater, de.pelraro.android.mailapp.R.layout.fragment_new_postcard_step2, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, through the two-argument overload.
   */
  @NonNull
  public static FragmentNewPostcardStep2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewPostcardStep2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, getRoot() is not attached anywhere until the caller adds it.
    return ViewDataBinding.<FragmentNewPostcardStep2Binding>inflateInternal(inflater, de.pelraro.android.mailapp.R.layout.fragment_new_postcard_step2, null, false, component);
  }

  /**
   * Wraps a view of this layout that already exists instead of inflating a new one.
   */
  public static FragmentNewPostcardStep2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNewPostcardStep2Binding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast narrows the base class's ViewDataBinding result; the layout id tells the base which
    // binding to build.
    return (FragmentNewPostcardStep2Binding)bind(component, view, de.pelraro.android.mailapp.R.layout.fragment_new_postcard_step2);
  }
}
