/*
 * Declares typed fields for every id-carrying view of the mail detail layout and one bindable
 * variable, vm, of type MailViewModel. The constructor stores the views once and they stay fixed.
 * vm changes through setVm, which subclasses implement, and is read back through getVm. Instances
 * come from the static inflate and bind methods, which all end in ViewDataBinding calls keyed to
 * R.layout.fragment_mail_detail; the non-deprecated overloads supply DataBindingUtil's default
 * component.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.viewmodel.MailViewModel;

/**
 * Views of fragment_mail_detail that have an id, as typed fields, plus the MailViewModel variable
 * vm.
 */
public abstract class FragmentMailDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView answerMail;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast. The same holds
   * for divider, divider2 and pgpDivider.
   */
  @NonNull
  public final View attachmentDivider;

  @NonNull
  public final HorizontalScrollView attachmentScroller;

  @NonNull
  public final AppCompatTextView btnDetails;

  @NonNull
  public final ImageView deleteMail;

  @NonNull
  public final ConstraintLayout detailLayout;

  @NonNull
  public final Toolbar detailsToolbar;

  @NonNull
  public final View divider;

  @NonNull
  public final View divider2;

  @NonNull
  public final ImageView flagMail;

  @NonNull
  public final CardView iconCard;

  @NonNull
  public final ImageView ivMailIcon;

  @NonNull
  public final ImageView ivPgpEncryption;

  @NonNull
  public final ImageView ivPgpSignature;

  @NonNull
  public final ConstraintLayout layoutMailActions;

  @NonNull
  public final LinearLayout layoutTextviewAn;

  @NonNull
  public final LinearLayout layoutTextviewBcc;

  @NonNull
  public final LinearLayout layoutTextviewCc;

  @NonNull
  public final LinearLayoutCompat llAttachments;

  /**
   * A WebView, so content goes in through WebView methods such as loadData rather than setText.
   */
  @NonNull
  public final WebView mailDetail;

  @NonNull
  public final LinearLayout mailLoadingProgressLayout;

  @NonNull
  public final ImageView moveMail;

  @NonNull
  public final TextView noMailSelected;

  @NonNull
  public final FrameLayout pgp;

  @NonNull
  public final View pgpDivider;

  @NonNull
  public final ProgressBar pgpProgressBar;

  @NonNull
  public final ImageView print;

  @NonNull
  public final TextView toolbarSubtitle;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final AppCompatTextView tvDate;

  @NonNull
  public final AppCompatTextView tvMailSubject;

  @NonNull
  public final TextView tvPgpStatusEncryption;

  @NonNull
  public final TextView tvPgpStatusSignature;

  @NonNull
  public final TextView tvShowEmbeddedImages;

  @NonNull
  public final TextView tvShowExternalImages;

  @NonNull
  public final AppCompatTextView tvVon;

  @Bindable
  protected MailViewModel mVm;

  /**
   * Views arrive in alphabetical order of field name, from answerMail to tvVon, and a subclass
   * must pass them in that order. Each goes straight into its final field.
   */
  protected FragmentMailDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView answerMail, View attachmentDivider, HorizontalScrollView attachmentScroller,
      AppCompatTextView btnDetails, ImageView deleteMail, ConstraintLayout detailLayout,
      Toolbar detailsToolbar, View divider, View divider2, ImageView flagMail, CardView iconCard,
      ImageView ivMailIcon, ImageView ivPgpEncryption, ImageView ivPgpSignature,
      ConstraintLayout layoutMailActions, LinearLayout layoutTextviewAn,
      LinearLayout layoutTextviewBcc, LinearLayout layoutTextviewCc,
      LinearLayoutCompat llAttachments, WebView mailDetail, LinearLayout mailLoadingProgressLayout,
      ImageView moveMail, TextView noMailSelected, FrameLayout pgp, View pgpDivider,
      ProgressBar pgpProgressBar, ImageView print, TextView toolbarSubtitle, TextView toolbarTitle,
      AppCompatTextView tvDate, AppCompatTextView tvMailSubject, TextView tvPgpStatusEncryption,
      TextView tvPgpStatusSignature, TextView tvShowEmbeddedImages, TextView tvShowExternalImages,
      AppCompatTextView tvVon) {
    // The local field count tells ViewDataBinding how many observable fields the subclass watches
    // to trigger rebinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.answerMail = answerMail;
    this.attachmentDivider = attachmentDivider;
    this.attachmentScroller = attachmentScroller;
    this.btnDetails = btnDetails;
    this.deleteMail = deleteMail;
    this.detailLayout = detailLayout;
    this.detailsToolbar = detailsToolbar;
    this.divider = divider;
    this.divider2 = divider2;
    this.flagMail = flagMail;
    this.iconCard = iconCard;
    this.ivMailIcon = ivMailIcon;
    this.ivPgpEncryption = ivPgpEncryption;
    this.ivPgpSignature = ivPgpSignature;
    this.layoutMailActions = layoutMailActions;
    this.layoutTextviewAn = layoutTextviewAn;
    this.layoutTextviewBcc = layoutTextviewBcc;
    this.layoutTextviewCc = layoutTextviewCc;
    this.llAttachments = llAttachments;
    this.mailDetail = mailDetail;
    this.mailLoadingProgressLayout = mailLoadingProgressLayout;
    this.moveMail = moveMail;
    this.noMailSelected = noMailSelected;
    this.pgp = pgp;
    this.pgpDivider = pgpDivider;
    this.pgpProgressBar = pgpProgressBar;
    this.print = print;
    this.toolbarSubtitle = toolbarSubtitle;
    this.toolbarTitle = toolbarTitle;
    this.tvDate = tvDate;
    this.tvMailSubject = tvMailSubject;
    this.tvPgpStatusEncryption = tvPgpStatusEncryption;
    this.tvPgpStatusSignature = tvPgpStatusSignature;
    this.tvShowEmbeddedImages = tvShowEmbeddedImages;
    this.tvShowExternalImages = tvShowExternalImages;
    this.tvVon = tvVon;
  }

  /**
   * Implemented by a subclass; the annotation allows null.
   */
  public abstract void setVm(@Nullable MailViewModel vm);

  @Nullable
  public MailViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentMailDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMailDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_mail_detail into root, attaching it only if
    // attachToRoot is true, and returns the binding for the new hierarchy.
    return ViewDataBinding.<FragmentMailDetailBinding>inflateInternal(inflater, R.layout.fragment_mail_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMailDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMailDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the root unattached and without parent layout
    // params.
    return ViewDataBinding.<FragmentMailDetailBinding>inflateInternal(inflater, R.layout.fragment_mail_detail, null, false, component);
  }

  public static FragmentMailDetailBinding bind(@NonNull View view) {
    // Binds an existing view with the default component; the cast happens in the deprecated
    // overload.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMailDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from R.layout.fragment_mail_detail.
    return (FragmentMailDetailBinding)bind(component, view, R.layout.fragment_mail_detail);
  }
}
