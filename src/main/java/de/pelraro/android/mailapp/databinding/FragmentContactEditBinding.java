/*
 * Holds typed references to the 24 views with ids in fragment_contact_edit. These are text
 * actions, three EditTexts, several LinearLayout containers, and one ImageView. A subclass
 * resolves the views and passes them to the protected constructor. Callers get an instance from
 * the inflate overloads or by binding a view that already exists. The overloads without a
 * component argument forward to the deprecated ones with DataBindingUtil's default component.
 */
package de.pelraro.android.mailapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.R;

/**
 * Views of fragment_contact_edit (the contact form (NewContactFragment)) that have an id, as typed fields.
 */
public abstract class FragmentContactEditBinding extends ViewDataBinding {
  /**
   * The btnAdd fields and the ll containers appear in pairs with matching suffixes. This class
   * only stores the references and puts no views into any container.
   */
  @NonNull
  public final android.widget.TextView btnAddAddress;

  @NonNull
  public final android.widget.TextView btnAddDate;

  @NonNull
  public final android.widget.TextView btnAddMail;

  @NonNull
  public final android.widget.TextView btnAddMessenger;

  @NonNull
  public final android.widget.TextView btnAddPhone;

  @NonNull
  public final android.widget.TextView btnAddSocialNetwork;

  @NonNull
  public final android.widget.TextView btnAddWebsite;

  @NonNull
  public final android.widget.TextView cancel;

  @NonNull
  public final android.widget.TextView deleteContact;

  @NonNull
  public final android.widget.LinearLayout dialogToolbar;

  /**
   * These three are EditText fields, the only editable inputs exposed by this binding.
   */
  @NonNull
  public final android.widget.EditText edtFirstname;

  @NonNull
  public final android.widget.EditText edtSurname;

  @NonNull
  public final android.widget.EditText edtTitle;

  @NonNull
  public final android.widget.LinearLayout llAddresses;

  @NonNull
  public final android.widget.LinearLayout llDates;

  @NonNull
  public final android.widget.LinearLayout llMails;

  @NonNull
  public final android.widget.LinearLayout llMessengers;

  @NonNull
  public final android.widget.LinearLayout llNotice;

  @NonNull
  public final android.widget.LinearLayout llPhones;

  @NonNull
  public final android.widget.LinearLayout llSocialNetworks;

  @NonNull
  public final android.widget.LinearLayout llWebsites;

  @NonNull
  public final android.widget.ImageView preview;

  @NonNull
  public final android.widget.TextView save;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * Parameters are in alphabetical order of field name, which differs from the layout order used
   * for slot numbers. Eleven are TextViews and nine are LinearLayouts, so a misordered argument in
   * the subclass would compile and silently attach a field to the wrong view. For example,
   * swapping llMails and llPhones would make each field point at the other list.
   */
  protected FragmentContactEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.TextView btnAddAddress,
      android.widget.TextView btnAddDate,
      android.widget.TextView btnAddMail,
      android.widget.TextView btnAddMessenger,
      android.widget.TextView btnAddPhone,
      android.widget.TextView btnAddSocialNetwork,
      android.widget.TextView btnAddWebsite,
      android.widget.TextView cancel,
      android.widget.TextView deleteContact,
      android.widget.LinearLayout dialogToolbar,
      android.widget.EditText edtFirstname,
      android.widget.EditText edtSurname,
      android.widget.EditText edtTitle,
      android.widget.LinearLayout llAddresses,
      android.widget.LinearLayout llDates,
      android.widget.LinearLayout llMails,
      android.widget.LinearLayout llMessengers,
      android.widget.LinearLayout llNotice,
      android.widget.LinearLayout llPhones,
      android.widget.LinearLayout llSocialNetworks,
      android.widget.LinearLayout llWebsites,
      android.widget.ImageView preview,
      android.widget.TextView save,
      android.widget.TextView tvTitle) {
    // Every field is assigned exactly once here and is final afterwards.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAddAddress = btnAddAddress;
    this.btnAddDate = btnAddDate;
    this.btnAddMail = btnAddMail;
    this.btnAddMessenger = btnAddMessenger;
    this.btnAddPhone = btnAddPhone;
    this.btnAddSocialNetwork = btnAddSocialNetwork;
    this.btnAddWebsite = btnAddWebsite;
    this.cancel = cancel;
    this.deleteContact = deleteContact;
    this.dialogToolbar = dialogToolbar;
    this.edtFirstname = edtFirstname;
    this.edtSurname = edtSurname;
    this.edtTitle = edtTitle;
    this.llAddresses = llAddresses;
    this.llDates = llDates;
    this.llMails = llMails;
    this.llMessengers = llMessengers;
    this.llNotice = llNotice;
    this.llPhones = llPhones;
    this.llSocialNetworks = llSocialNetworks;
    this.llWebsites = llWebsites;
    this.preview = preview;
    this.save = save;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static FragmentContactEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContactEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates fragment_contact_edit and attaches it to root only when attachToRoot is true.
    return ViewDataBinding.<FragmentContactEditBinding>inflateInternal(inflater, R.layout.fragment_contact_edit, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentContactEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContactEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the result stays detached and its root layout params are not
    // resolved against a container.
    return ViewDataBinding.<FragmentContactEditBinding>inflateInternal(inflater, R.layout.fragment_contact_edit, null, false, component);
  }

  public static FragmentContactEditBinding bind(@NonNull View view) {
    // For a view already inflated from this layout; nothing is inflated on this path.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentContactEditBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding the library returns for fragment_contact_edit is of this type.
    return (FragmentContactEditBinding)bind(component, view, R.layout.fragment_contact_edit);
  }
}
