/*
 * Exposes the account-info screen's views as final typed fields. TextViews hold the email,
 * customer id, package and the storage, transfer and count figures, and plain Views hold the
 * diagram segments. The concrete subclass finds every view once and passes them all through the
 * protected constructor. Static factories create the binding for
 * R.layout.fragment_settings_account_info, either by inflating it or by attaching to an existing
 * root; the short ones just supply DataBindingUtil's default component.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of fragment_settings_account_info that have an id, as typed fields.
 */
public abstract class FragmentSettingsAccountInfoBinding extends ViewDataBinding {
  /**
   * Texts are written by callers through these fields; the concrete binding sets none itself.
   */
  @NonNull
  public final TextView accountInfoCountFiles;

  @NonNull
  public final TextView accountInfoCountFilesAvailable;

  @NonNull
  public final TextView accountInfoCountMails;

  @NonNull
  public final TextView accountInfoCountMailsAvailable;

  @NonNull
  public final TextView accountInfoCustomerId;

  /**
   * Diagram fields are typed View, not TextView, so only general view properties such as size,
   * background or visibility are reachable through them.
   */
  @NonNull
  public final View accountInfoDiagramCountFilesFree;

  @NonNull
  public final View accountInfoDiagramCountFilesUsed;

  @NonNull
  public final View accountInfoDiagramCountMailsFree;

  @NonNull
  public final View accountInfoDiagramCountMailsUsed;

  @NonNull
  public final View accountInfoDiagramStorageFiles;

  @NonNull
  public final View accountInfoDiagramStorageFree;

  @NonNull
  public final View accountInfoDiagramStorageMails;

  @NonNull
  public final View accountInfoDiagramTransferFree;

  @NonNull
  public final View accountInfoDiagramTransferUsed;

  @NonNull
  public final TextView accountInfoEmail;

  @NonNull
  public final TextView accountInfoEmailPaket;

  @NonNull
  public final TextView accountInfoFileStorageUsed;

  @NonNull
  public final TextView accountInfoMailStorageUsed;

  @NonNull
  public final TextView accountInfoStorageAvailable;

  @NonNull
  public final TextView accountInfoTransferAvailable;

  @NonNull
  public final TextView accountInfoTransferUsed;

  /**
   * Parameters run in alphabetical field order, and the caller must pass views in that order.
   * Swapping two views of the same type still compiles but fills the wrong field.
   */
  protected FragmentSettingsAccountInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView accountInfoCountFiles, TextView accountInfoCountFilesAvailable,
      TextView accountInfoCountMails, TextView accountInfoCountMailsAvailable,
      TextView accountInfoCustomerId, View accountInfoDiagramCountFilesFree,
      View accountInfoDiagramCountFilesUsed, View accountInfoDiagramCountMailsFree,
      View accountInfoDiagramCountMailsUsed, View accountInfoDiagramStorageFiles,
      View accountInfoDiagramStorageFree, View accountInfoDiagramStorageMails,
      View accountInfoDiagramTransferFree, View accountInfoDiagramTransferUsed,
      TextView accountInfoEmail, TextView accountInfoEmailPaket,
      TextView accountInfoFileStorageUsed, TextView accountInfoMailStorageUsed,
      TextView accountInfoStorageAvailable, TextView accountInfoTransferAvailable,
      TextView accountInfoTransferUsed) {
    // _localFieldCount is how many observed fields the subclass tracks; the account-info subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    // Assignments mirror the parameter list one to one; the fields are final, so the views cannot
    // be replaced after construction.
    this.accountInfoCountFiles = accountInfoCountFiles;
    this.accountInfoCountFilesAvailable = accountInfoCountFilesAvailable;
    this.accountInfoCountMails = accountInfoCountMails;
    this.accountInfoCountMailsAvailable = accountInfoCountMailsAvailable;
    this.accountInfoCustomerId = accountInfoCustomerId;
    this.accountInfoDiagramCountFilesFree = accountInfoDiagramCountFilesFree;
    this.accountInfoDiagramCountFilesUsed = accountInfoDiagramCountFilesUsed;
    this.accountInfoDiagramCountMailsFree = accountInfoDiagramCountMailsFree;
    this.accountInfoDiagramCountMailsUsed = accountInfoDiagramCountMailsUsed;
    this.accountInfoDiagramStorageFiles = accountInfoDiagramStorageFiles;
    this.accountInfoDiagramStorageFree = accountInfoDiagramStorageFree;
    this.accountInfoDiagramStorageMails = accountInfoDiagramStorageMails;
    this.accountInfoDiagramTransferFree = accountInfoDiagramTransferFree;
    this.accountInfoDiagramTransferUsed = accountInfoDiagramTransferUsed;
    this.accountInfoEmail = accountInfoEmail;
    this.accountInfoEmailPaket = accountInfoEmailPaket;
    this.accountInfoFileStorageUsed = accountInfoFileStorageUsed;
    this.accountInfoMailStorageUsed = accountInfoMailStorageUsed;
    this.accountInfoStorageAvailable = accountInfoStorageAvailable;
    this.accountInfoTransferAvailable = accountInfoTransferAvailable;
    this.accountInfoTransferUsed = accountInfoTransferUsed;
  }

  @NonNull
  public static FragmentSettingsAccountInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false it only borrows root's
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsAccountInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns whichever binding the library maps to that
    // layout id, cast to this type.
    return ViewDataBinding.<FragmentSettingsAccountInfoBinding>inflateInternal(inflater, R.layout.fragment_settings_account_info, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsAccountInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsAccountInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent, so the root receives no parent layout params until it is
    // attached.
    return ViewDataBinding.<FragmentSettingsAccountInfoBinding>inflateInternal(inflater, R.layout.fragment_settings_account_info, null, false, component);
  }

  public static FragmentSettingsAccountInfoBinding bind(@NonNull View view) {
    // Attaches to views that were inflated elsewhere instead of inflating anew.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsAccountInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being the root of fragment_settings_account_info.
    return (FragmentSettingsAccountInfoBinding)bind(component, view, R.layout.fragment_settings_account_info);
  }
}
