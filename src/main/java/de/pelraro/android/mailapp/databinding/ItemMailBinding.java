/*
 * Exposes the seventeen views of item_mail that have an id as final fields, assigned once by the
 * protected constructor that ItemMailBindingImpl calls. They include a SwipeLayout from
 * com.daimajia.swipe. The inflate overloads inflate R.layout.item_mail, and the bind overloads
 * wrap a view already inflated from it. Each short overload supplies DataBindingUtil's default
 * component and forwards to a deprecated overload that takes the component as Object.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.daimajia.swipe.SwipeLayout;

import de.pelraro.android.mailapp.R;

/**
 * Views of item_mail that have an id, as typed fields.
 */
public abstract class ItemMailBinding extends ViewDataBinding {
  /**
   * btnDelete and btnMore are typed as TextView, so only TextView methods are available without a
   * further cast.
   */
  @NonNull
  public final TextView btnDelete;

  @NonNull
  public final TextView btnMore;

  /**
   * The only CheckBox in the row; its checked state lives in the view, since this binding holds no
   * data.
   */
  @NonNull
  public final CheckBox cbSelectMail;

  @NonNull
  public final FrameLayout iconCard;

  @NonNull
  public final ImageView ivMailIcon;

  @NonNull
  public final ImageView ivMailUnseen;

  @NonNull
  public final LinearLayout mailItem;

  @NonNull
  public final ImageView mailListItemIvAttachment;

  @NonNull
  public final ImageView mailListItemIvForwarded;

  @NonNull
  public final ImageView mailListItemIvReplied;

  @NonNull
  public final ImageView mailListItemIvStar;

  /**
   * Typed as a plain View, filled from slot 17 of ItemMailBindingImpl.
   */
  @NonNull
  public final View separator;

  /**
   * Typed as com.daimajia.swipe's SwipeLayout, so that library must be on the classpath for this
   * class to load.
   */
  @NonNull
  public final SwipeLayout swipe;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvMailPreview;

  @NonNull
  public final TextView tvMailSender;

  @NonNull
  public final TextView tvMailSubject;

  /**
   * The parameters follow alphabetical field order, so ItemMailBindingImpl passes slot 3
   * (btn_delete) first and slot 10 (tv_mail_subject) last. Many arguments share a type, such as
   * the four mail_list_item ImageViews, so swapping two of them would still compile and would
   * silently mix up the views.
   */
  protected ItemMailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnDelete, TextView btnMore, CheckBox cbSelectMail, FrameLayout iconCard,
      ImageView ivMailIcon, ImageView ivMailUnseen, LinearLayout mailItem,
      ImageView mailListItemIvAttachment, ImageView mailListItemIvForwarded,
      ImageView mailListItemIvReplied, ImageView mailListItemIvStar, View separator,
      SwipeLayout swipe, TextView tvDate, TextView tvMailPreview, TextView tvMailSender,
      TextView tvMailSubject) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDelete = btnDelete;
    this.btnMore = btnMore;
    this.cbSelectMail = cbSelectMail;
    this.iconCard = iconCard;
    this.ivMailIcon = ivMailIcon;
    this.ivMailUnseen = ivMailUnseen;
    this.mailItem = mailItem;
    this.mailListItemIvAttachment = mailListItemIvAttachment;
    this.mailListItemIvForwarded = mailListItemIvForwarded;
    this.mailListItemIvReplied = mailListItemIvReplied;
    this.mailListItemIvStar = mailListItemIvStar;
    this.separator = separator;
    this.swipe = swipe;
    this.tvDate = tvDate;
    this.tvMailPreview = tvMailPreview;
    this.tvMailSender = tvMailSender;
    this.tvMailSubject = tvMailSubject;
  }

  @NonNull
  public static ItemMailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the row is added to root; with false, root only supplies layout
    // params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemMailBinding>inflateInternal(inflater, R.layout.item_mail, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMailBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with a null root and attachToRoot false, so the row is returned detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemMailBinding>inflateInternal(inflater, R.layout.item_mail, null, false, component);
  }

  public static ItemMailBinding bind(@NonNull View view) {
    // Wraps a view already inflated from item_mail, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because ViewDataBinding's bind returns the general binding type.
    return (ItemMailBinding)bind(component, view, R.layout.item_mail);
  }
}
