/*
 * Holds typed references to the views of the new fax layout together with a bound NewFaxViewModel,
 * and offers static factories to inflate R.layout.fragment_new_fax or attach to a view already
 * inflated from it. The overloads without a component pass DataBindingUtil's default component to
 * the overloads that call into ViewDataBinding. The constructor only stores views that the
 * subclass has already located. setVm is left to the subclass, which decides whether a new model
 * changes any view.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.compose.BubbleTextView;
import de.pelraro.android.mailapp.viewmodel.NewFaxViewModel;

/**
 * Abstract so that the concrete subclass supplies setVm and the refresh logic; callers work
 * through this type.
 */
public abstract class FragmentNewFaxBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnAttachment;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final LinearLayout creditsReloadLayout;

  @NonNull
  public final TextView faxAvailable;

  @NonNull
  public final FrameLayout faxImageLayout;

  @NonNull
  public final TextView faxPdfFileName;

  @NonNull
  public final ProgressBar faxPreviewProgress;

  @NonNull
  public final TextView faxPrice;

  @NonNull
  public final LinearLayout faxScrolltextAreaLayout;

  @NonNull
  public final TextView faxVon;

  @NonNull
  public final ImageView newFaxImage;

  /**
   * A BubbleTextView from the app's compose package rather than a plain TextView, so callers get
   * that type without a cast.
   */
  @NonNull
  public final BubbleTextView newFaxReceivers;

  @NonNull
  public final TextView newFaxSender;

  @NonNull
  public final AppCompatEditText newFaxText;

  @NonNull
  public final TextView send;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout toolbar;

  /**
   * Set by the subclass's setVm; getVm returns it unchanged.
   */
  @Bindable
  protected NewFaxViewModel mVm;

  /**
   * _localFieldCount sizes the base class's table of observed fields; the view arguments arrive
   * already found, so this constructor only assigns them.
   */
  protected FragmentNewFaxBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnAttachment, TextView cancel, LinearLayout creditsReloadLayout,
      TextView faxAvailable, FrameLayout faxImageLayout, TextView faxPdfFileName,
      ProgressBar faxPreviewProgress, TextView faxPrice, LinearLayout faxScrolltextAreaLayout,
      TextView faxVon, ImageView newFaxImage, BubbleTextView newFaxReceivers,
      TextView newFaxSender, AppCompatEditText newFaxText, TextView send, TextView title,
      ConstraintLayout toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAttachment = btnAttachment;
    this.cancel = cancel;
    this.creditsReloadLayout = creditsReloadLayout;
    this.faxAvailable = faxAvailable;
    this.faxImageLayout = faxImageLayout;
    this.faxPdfFileName = faxPdfFileName;
    this.faxPreviewProgress = faxPreviewProgress;
    this.faxPrice = faxPrice;
    this.faxScrolltextAreaLayout = faxScrolltextAreaLayout;
    this.faxVon = faxVon;
    this.newFaxImage = newFaxImage;
    this.newFaxReceivers = newFaxReceivers;
    this.newFaxSender = newFaxSender;
    this.newFaxText = newFaxText;
    this.send = send;
    this.title = title;
    this.toolbar = toolbar;
  }

  /**
   * Implementations store the model in mVm; whether this triggers a rebind is up to them.
   */
  public abstract void setVm(@Nullable NewFaxViewModel vm);

  @Nullable
  public NewFaxViewModel getVm() {
    return mVm;
  }

  /**
   * Same as the four-argument form with the default component.
   */
  @NonNull
  public static FragmentNewFaxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Delegates to the base class, which inflates fragment_new_fax and builds the matching concrete
   * binding.
   */
  @Deprecated
  @NonNull
  public static FragmentNewFaxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentNewFaxBinding>inflateInternal(inflater, R.layout.fragment_new_fax, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so no container layout parameters apply to the root view.
   */
  @NonNull
  public static FragmentNewFaxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNewFaxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false keeps the inflated view unattached; the caller adds it where needed.
    return ViewDataBinding.<FragmentNewFaxBinding>inflateInternal(inflater, R.layout.fragment_new_fax, null, false, component);
  }

  /**
   * Attaches to an existing view of this layout instead of inflating a new one.
   */
  public static FragmentNewFaxBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNewFaxBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view was inflated from fragment_new_fax, the layout id used for
    // the lookup.
    return (FragmentNewFaxBinding)bind(component, view, R.layout.fragment_new_fax);
  }
}
