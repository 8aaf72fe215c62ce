/*
 * Holds typed references to every view of the fragment_new_mail compose layout, plus the
 * NewMailViewModel bound to it. Callers get an instance from one of the inflate overloads, which
 * inflate the layout, or from bind, which wraps a view that is already inflated. Each path passes
 * the fragment_new_mail layout id to ViewDataBinding, together with DataBindingUtil's default
 * component unless a component is given. The concrete subclass hands the resolved views to the
 * constructor and implements setVm, which writes mVm and schedules a rebind; getVm only reads that
 * field back.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.compose.BubbleTextView;
import de.pelraro.android.mailapp.utilities.MyScrollView;
import de.pelraro.android.mailapp.viewmodel.NewMailViewModel;

public abstract class FragmentNewMailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView addContactBcc;

  @NonNull
  public final ImageView addContactCc;

  @NonNull
  public final ImageView addContactTo;

  @NonNull
  public final HorizontalScrollView attachmentScroller;

  @NonNull
  public final View bccDivider;

  @NonNull
  public final LinearLayout bccLayout;

  @NonNull
  public final ImageView btnAttachment;

  @NonNull
  public final TextView btnAttachmentCount;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final CheckBox cbEncryptContent;

  @NonNull
  public final CheckBox cbSignContent;

  @NonNull
  public final View ccDivider;

  @NonNull
  public final LinearLayout ccLayout;

  @NonNull
  public final LinearLayoutCompat llAttachments;

  @NonNull
  public final RelativeLayout llPgpContainer;

  @NonNull
  public final BubbleTextView newMailBcc;

  @NonNull
  public final BubbleTextView newMailCc;

  @NonNull
  public final AppCompatSpinner newMailFrom;

  @NonNull
  public final LinearLayout newMailFromLayout;

  @NonNull
  public final TextView newMailFromTitle;

  @NonNull
  public final EditText newMailSubject;

  @NonNull
  public final AppCompatEditText newMailText;

  @NonNull
  public final BubbleTextView newMailTo;

  @NonNull
  public final MyScrollView scrollview;

  @NonNull
  public final TextView send;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout toolbar;

  @Bindable
  protected NewMailViewModel mVm;

  /**
   * Views arrive already resolved and are assigned once to the final fields in the same order;
   * _localFieldCount tells the base class how many observable slots it must track, and the
   * concrete subclass passes 2.
   */
  protected FragmentNewMailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView addContactBcc, ImageView addContactCc, ImageView addContactTo,
      HorizontalScrollView attachmentScroller, View bccDivider, LinearLayout bccLayout,
      ImageView btnAttachment, TextView btnAttachmentCount, TextView cancel,
      CheckBox cbEncryptContent, CheckBox cbSignContent, View ccDivider, LinearLayout ccLayout,
      LinearLayoutCompat llAttachments, RelativeLayout llPgpContainer, BubbleTextView newMailBcc,
      BubbleTextView newMailCc, AppCompatSpinner newMailFrom, LinearLayout newMailFromLayout,
      TextView newMailFromTitle, EditText newMailSubject, AppCompatEditText newMailText,
      BubbleTextView newMailTo, MyScrollView scrollview, TextView send, TextView title,
      ConstraintLayout toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addContactBcc = addContactBcc;
    this.addContactCc = addContactCc;
    this.addContactTo = addContactTo;
    this.attachmentScroller = attachmentScroller;
    this.bccDivider = bccDivider;
    this.bccLayout = bccLayout;
    this.btnAttachment = btnAttachment;
    this.btnAttachmentCount = btnAttachmentCount;
    this.cancel = cancel;
    this.cbEncryptContent = cbEncryptContent;
    this.cbSignContent = cbSignContent;
    this.ccDivider = ccDivider;
    this.ccLayout = ccLayout;
    this.llAttachments = llAttachments;
    this.llPgpContainer = llPgpContainer;
    this.newMailBcc = newMailBcc;
    this.newMailCc = newMailCc;
    this.newMailFrom = newMailFrom;
    this.newMailFromLayout = newMailFromLayout;
    this.newMailFromTitle = newMailFromTitle;
    this.newMailSubject = newMailSubject;
    this.newMailText = newMailText;
    this.newMailTo = newMailTo;
    this.scrollview = scrollview;
    this.send = send;
    this.title = title;
    this.toolbar = toolbar;
  }

  public abstract void setVm(@Nullable NewMailViewModel vm);

  @Nullable
  public NewMailViewModel getVm() {
    return mVm;
  }

  /**
   * Uses DataBindingUtil's default component, so the result depends on whatever component was
   * registered globally, if any; attachToRoot decides whether the inflated tree is added to root.
   */
  @NonNull
  public static FragmentNewMailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewMailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_new_mail and returns the binding created for that
    // layout; the type argument only fixes the static return type.
    return ViewDataBinding.<FragmentNewMailBinding>inflateInternal(inflater, de.pelraro.android.mailapp.R.layout.fragment_new_mail, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, by way of the two-argument overload below.
   */
  @NonNull
  public static FragmentNewMailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNewMailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the root view is not added anywhere, so the caller must place
    // getRoot() into a hierarchy itself.
    return ViewDataBinding.<FragmentNewMailBinding>inflateInternal(inflater, de.pelraro.android.mailapp.R.layout.fragment_new_mail, null, false, component);
  }

  /**
   * Wraps an existing view of this layout instead of inflating a new one, again with the default
   * component.
   */
  public static FragmentNewMailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNewMailBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind returns a plain ViewDataBinding, so the cast narrows it; the layout id tells
    // the base which binding to create for the view.
    return (FragmentNewMailBinding)bind(component, view, de.pelraro.android.mailapp.R.layout.fragment_new_mail);
  }
}
