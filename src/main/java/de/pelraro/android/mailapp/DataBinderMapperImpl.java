/*
 * Connects each layout resource of this module to the binding class that should wrap an inflated
 * view of it, and answers the reverse and naming questions the androidx data-binding runtime asks
 * of a DataBinderMapper. getDataBinder turns an R.layout resource id into a dense local id through
 * INTERNAL_LAYOUT_ID_LOOKUP and picks one of three block methods from that id. Inside the block,
 * the view's tag string decides which binding class is constructed, so a layout with a qualified
 * variant can yield different classes. getLayoutId maps a tag string back to the resource id, and
 * convertBrIdToString turns a small integer property id into its name. All tables are static,
 * filled once by static initializers and only read afterwards, and collectDependencies returns one
 * further mapper this one relies on.
 */
package de.pelraro.android.mailapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.pelraro.android.mailapp.databinding.ActivityMainBindingImpl;
import de.pelraro.android.mailapp.databinding.ActivityMainBindingSw600dpImpl;
import de.pelraro.android.mailapp.databinding.ActivityWidgetConfigBindingImpl;
import de.pelraro.android.mailapp.databinding.CaldroidCustomCellBindingImpl;
import de.pelraro.android.mailapp.databinding.CaldroidCustomCellBindingLandImpl;
import de.pelraro.android.mailapp.databinding.CalendarDialogBindingImpl;
import de.pelraro.android.mailapp.databinding.ContactBubbleBindingImpl;
import de.pelraro.android.mailapp.databinding.CustomCalendarGridBindingImpl;
import de.pelraro.android.mailapp.databinding.DialogAddToContactsBindingImpl;
import de.pelraro.android.mailapp.databinding.DialogFabBindingImpl;
import de.pelraro.android.mailapp.databinding.DialogMarkBindingImpl;
import de.pelraro.android.mailapp.databinding.DialogMoreBindingImpl;
import de.pelraro.android.mailapp.databinding.DialogNumberPickerBindingImpl;
import de.pelraro.android.mailapp.databinding.DialogReplyBindingImpl;
import de.pelraro.android.mailapp.databinding.DialogStorageSendBindingImpl;
import de.pelraro.android.mailapp.databinding.DialogTitleBindingImpl;
import de.pelraro.android.mailapp.databinding.DividerSpaceBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentAppInfoBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentAttachmentPreviewBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentBaseBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentCalendarBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentCalendarCustomRecurrenceBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentCalendarDayBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentCalendarEditEventBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentCalendarEventReminderBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentCalendarRecurrenceBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentCalendarRecurrenceEndBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentCalendarSelectBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentCalendarTransparencyBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentConsentBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentContactDetailsBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentContactEditBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentContactListBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentContactPhotoBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentCountryBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentCreditBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentEditFolderBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentEventDetailBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentInputPinBindingH480dpImpl;
import de.pelraro.android.mailapp.databinding.FragmentInputPinBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentLogBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentLoginBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentMailDetailBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentMailFolderBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentMailListBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentMailListSubfoldersBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentNewFaxBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentNewMailBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentNewPostcardBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentNewPostcardInputAddressBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentNewPostcardInputTextBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentNewPostcardStep1BindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentNewPostcardStep2BindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentNewPostcardStep3BindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentNewSmsMmsBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentOnboardingBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentOnlineStorageFilesBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentOnlineStorageFoldersBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentOnlineStorageMetaDataBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentSettingsAccountAddBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentSettingsAccountInfoBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentSettingsAccountsBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentSettingsAppearanceBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentSettingsBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentSettingsDebuggingBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentSettingsEmailPreviewBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentSettingsFeedbackBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentSettingsInfoDetailsBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentSettingsListBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentSettingsMailAppearanceBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentSettingsPgpBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentSettingsPinBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentSettingsPurchaseBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentSettingsPushBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentShareBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentSignatureBindingImpl;
import de.pelraro.android.mailapp.databinding.FragmentStorageSubfoldersBindingImpl;
import de.pelraro.android.mailapp.databinding.ItemAccountBindingImpl;
import de.pelraro.android.mailapp.databinding.ItemAccountFastselectBindingImpl;
import de.pelraro.android.mailapp.databinding.ItemAttachmentBindingImpl;
import de.pelraro.android.mailapp.databinding.ItemBubbleSpinnerBindingImpl;
import de.pelraro.android.mailapp.databinding.ItemCalendarBindingImpl;
import de.pelraro.android.mailapp.databinding.ItemContactBindingImpl;
import de.pelraro.android.mailapp.databinding.ItemContactDateParentBindingImpl;
import de.pelraro.android.mailapp.databinding.ItemContactDetailsBindingImpl;
import de.pelraro.android.mailapp.databinding.ItemContactDetailsDatesBindingImpl;
import de.pelraro.android.mailapp.databinding.ItemContactListBindingImpl;
import de.pelraro.android.mailapp.databinding.ItemContactNewAddressBindingImpl;
import de.pelraro.android.mailapp.databinding.ItemContactNewDateBindingImpl;
import de.pelraro.android.mailapp.databinding.ItemContactNewEmailBindingImpl;
import de.pelraro.android.mailapp.databinding.ItemContactNewInstantMsgrBindingImpl;
import de.pelraro.android.mailapp.databinding.ItemContactNewNoticeBindingImpl;
import de.pelraro.android.mailapp.databinding.ItemContactNewPhoneBindingImpl;
import de.pelraro.android.mailapp.databinding.ItemContactNewSocialNtwBindingImpl;
import de.pelraro.android.mailapp.databinding.ItemContactNewWebsiteBindingImpl;
import de.pelraro.android.mailapp.databinding.ItemContactPhotoBindingImpl;
import de.pelraro.android.mailapp.databinding.ItemContactSectionBindingImpl;
import de.pelraro.android.mailapp.databinding.ItemEventBindingImpl;
import de.pelraro.android.mailapp.databinding.ItemFolderBindingImpl;
import de.pelraro.android.mailapp.databinding.ItemMailBindingImpl;
import de.pelraro.android.mailapp.databinding.ItemMailDetailAdressBindingImpl;
import de.pelraro.android.mailapp.databinding.ItemMailDetailAdressWTitleBindingImpl;
import de.pelraro.android.mailapp.databinding.ItemReminderBindingImpl;
import de.pelraro.android.mailapp.databinding.ItemStorageFilesBindingImpl;
import de.pelraro.android.mailapp.databinding.ItemStorageFolderBindingImpl;
import de.pelraro.android.mailapp.databinding.LayoutLoginBindingImpl;
import de.pelraro.android.mailapp.databinding.OnlinestorageRenameDialogBindingImpl;
import de.pelraro.android.mailapp.databinding.PinLayoutBindingImpl;
import de.pelraro.android.mailapp.databinding.PopupAttachmentsBindingImpl;
import de.pelraro.android.mailapp.databinding.SpinnerActionbarDropDownItemBindingImpl;
import de.pelraro.android.mailapp.databinding.SpinnerActionbarItemBindingImpl;
import de.pelraro.android.mailapp.databinding.SpinnerDropDownItemBindingImpl;
import de.pelraro.android.mailapp.databinding.SpinnerDropDownItemKalendarBindingImpl;
import de.pelraro.android.mailapp.databinding.SpinnerItemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each override answers one question for the runtime: which binding object fits a given view and
 * layout, which resource id a tag string stands for, what a property id is called, and which other
 * mappers this one depends on. The class has no instance fields, so every instance reads the same
 * static tables and creating several instances costs nothing beyond the objects themselves.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * The local ids run densely from 1 to 111 with no gaps. Zero stays unused because
   * SparseIntArray.get returns 0 for a missing key, and getDataBinder reads 0 as "not a layout of
   * this module". The position of each id also decides which block method handles it, so
   * renumbering moves layouts between methods.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  /**
   * Each constant is used in two places, as a value in INTERNAL_LAYOUT_ID_LOOKUP and as a case
   * label in exactly one block method. A constant that is in the table but has no case label makes
   * getDataBinder return null for that layout instead of building a binding or throwing.
   */
  private static final int LAYOUT_ACTIVITYWIDGETCONFIG = 2;

  /**
   * This local id stands for a layout with two tag variants, a default one and a landscape one.
   * The id is the same for both, and only the tag compared in internalGetViewDataBinding0 chooses
   * between CaldroidCustomCellBindingImpl and CaldroidCustomCellBindingLandImpl.
   */
  private static final int LAYOUT_CALDROIDCUSTOMCELL = 3;

  private static final int LAYOUT_CALENDARDIALOG = 4;

  private static final int LAYOUT_CONTACTBUBBLE = 5;

  private static final int LAYOUT_CUSTOMCALENDARGRID = 6;

  private static final int LAYOUT_DIALOGADDTOCONTACTS = 7;

  private static final int LAYOUT_DIALOGFAB = 8;

  private static final int LAYOUT_DIALOGMARK = 9;

  private static final int LAYOUT_DIALOGMORE = 10;

  private static final int LAYOUT_DIALOGNUMBERPICKER = 11;

  private static final int LAYOUT_DIALOGREPLY = 12;

  private static final int LAYOUT_DIALOGSTORAGESEND = 13;

  private static final int LAYOUT_DIALOGTITLE = 14;

  private static final int LAYOUT_DIVIDERSPACE = 15;

  private static final int LAYOUT_FRAGMENTAPPINFO = 16;

  private static final int LAYOUT_FRAGMENTATTACHMENTPREVIEW = 17;

  private static final int LAYOUT_FRAGMENTBASE = 18;

  private static final int LAYOUT_FRAGMENTCALENDAR = 19;

  private static final int LAYOUT_FRAGMENTCALENDARCUSTOMRECURRENCE = 20;

  private static final int LAYOUT_FRAGMENTCALENDARDAY = 21;

  private static final int LAYOUT_FRAGMENTCALENDAREDITEVENT = 22;

  private static final int LAYOUT_FRAGMENTCALENDAREVENTREMINDER = 23;

  private static final int LAYOUT_FRAGMENTCALENDARRECURRENCE = 24;

  private static final int LAYOUT_FRAGMENTCALENDARRECURRENCEEND = 25;

  private static final int LAYOUT_FRAGMENTCALENDARSELECT = 26;

  private static final int LAYOUT_FRAGMENTCALENDARTRANSPARENCY = 27;

  private static final int LAYOUT_FRAGMENTCONSENT = 28;

  private static final int LAYOUT_FRAGMENTCONTACTDETAILS = 29;

  private static final int LAYOUT_FRAGMENTCONTACTEDIT = 30;

  private static final int LAYOUT_FRAGMENTCONTACTLIST = 31;

  private static final int LAYOUT_FRAGMENTCONTACTPHOTO = 32;

  private static final int LAYOUT_FRAGMENTCOUNTRY = 33;

  private static final int LAYOUT_FRAGMENTCREDIT = 34;

  private static final int LAYOUT_FRAGMENTEVENTDETAIL = 35;

  /**
   * Another layout with two variants, the default tag and the h480dp-qualified tag, each with its
   * own binding class. One local id per layout holds even when several resource folders supply
   * that layout.
   */
  private static final int LAYOUT_FRAGMENTINPUTPIN = 36;

  private static final int LAYOUT_FRAGMENTLOG = 37;

  private static final int LAYOUT_FRAGMENTLOGIN = 38;

  private static final int LAYOUT_FRAGMENTMAILDETAIL = 39;

  private static final int LAYOUT_FRAGMENTMAILFOLDER = 40;

  private static final int LAYOUT_FRAGMENTMAILLIST = 41;

  private static final int LAYOUT_FRAGMENTMAILLISTSUBFOLDERS = 42;

  private static final int LAYOUT_FRAGMENTNEWFAX = 43;

  private static final int LAYOUT_FRAGMENTNEWMAIL = 44;

  private static final int LAYOUT_FRAGMENTNEWPOSTCARD = 45;

  private static final int LAYOUT_FRAGMENTNEWPOSTCARDINPUTADDRESS = 46;

  private static final int LAYOUT_FRAGMENTNEWPOSTCARDINPUTTEXT = 47;

  private static final int LAYOUT_FRAGMENTNEWPOSTCARDSTEP1 = 48;

  private static final int LAYOUT_FRAGMENTNEWPOSTCARDSTEP2 = 49;

  /**
   * Highest id handled by internalGetViewDataBinding0, and its case is the last one in that
   * switch.
   */
  private static final int LAYOUT_FRAGMENTNEWPOSTCARDSTEP3 = 50;

  /**
   * Lowest id routed to internalGetViewDataBinding1, so its case opens that method's switch.
   */
  private static final int LAYOUT_FRAGMENTNEWSMSMMS = 51;

  private static final int LAYOUT_FRAGMENTONBOARDING = 52;

  private static final int LAYOUT_FRAGMENTONLINESTORAGEFILES = 53;

  private static final int LAYOUT_FRAGMENTONLINESTORAGEFOLDERS = 54;

  private static final int LAYOUT_FRAGMENTONLINESTORAGEMETADATA = 55;

  private static final int LAYOUT_FRAGMENTSETTINGS = 56;

  private static final int LAYOUT_FRAGMENTSETTINGSACCOUNTADD = 57;

  private static final int LAYOUT_FRAGMENTSETTINGSACCOUNTINFO = 58;

  private static final int LAYOUT_FRAGMENTSETTINGSACCOUNTS = 59;

  private static final int LAYOUT_FRAGMENTSETTINGSAPPEARANCE = 60;

  private static final int LAYOUT_FRAGMENTSETTINGSDEBUGGING = 61;

  private static final int LAYOUT_FRAGMENTSETTINGSEMAILPREVIEW = 62;

  private static final int LAYOUT_FRAGMENTSETTINGSFEEDBACK = 63;

  private static final int LAYOUT_FRAGMENTSETTINGSINFODETAILS = 64;

  private static final int LAYOUT_FRAGMENTSETTINGSLIST = 65;

  private static final int LAYOUT_FRAGMENTSETTINGSMAILAPPEARANCE = 66;

  private static final int LAYOUT_FRAGMENTSETTINGSPGP = 67;

  private static final int LAYOUT_FRAGMENTSETTINGSPIN = 68;

  private static final int LAYOUT_FRAGMENTSETTINGSPURCHASE = 69;

  private static final int LAYOUT_FRAGMENTSETTINGSPUSH = 70;

  private static final int LAYOUT_FRAGMENTSHARE = 71;

  private static final int LAYOUT_FRAGMENTSIGNATURE = 72;

  private static final int LAYOUT_FRAGMENTSTORAGESUBFOLDERS = 73;

  private static final int LAYOUT_ITEMACCOUNT = 74;

  private static final int LAYOUT_ITEMACCOUNTFASTSELECT = 75;

  private static final int LAYOUT_ITEMATTACHMENT = 76;

  private static final int LAYOUT_ITEMBUBBLESPINNER = 77;

  private static final int LAYOUT_ITEMCALENDAR = 78;

  private static final int LAYOUT_ITEMCONTACT = 79;

  private static final int LAYOUT_ITEMCONTACTDATEPARENT = 80;

  private static final int LAYOUT_ITEMCONTACTDETAILS = 81;

  private static final int LAYOUT_ITEMCONTACTDETAILSDATES = 82;

  private static final int LAYOUT_ITEMCONTACTLIST = 83;

  private static final int LAYOUT_ITEMCONTACTNEWADDRESS = 84;

  private static final int LAYOUT_ITEMCONTACTNEWDATE = 85;

  private static final int LAYOUT_ITEMCONTACTNEWEMAIL = 86;

  private static final int LAYOUT_ITEMCONTACTNEWINSTANTMSGR = 87;

  private static final int LAYOUT_ITEMCONTACTNEWNOTICE = 88;

  private static final int LAYOUT_ITEMCONTACTNEWPHONE = 89;

  private static final int LAYOUT_ITEMCONTACTNEWSOCIALNTW = 90;

  private static final int LAYOUT_ITEMCONTACTNEWWEBSITE = 91;

  private static final int LAYOUT_ITEMCONTACTPHOTO = 92;

  private static final int LAYOUT_ITEMCONTACTSECTION = 93;

  private static final int LAYOUT_ITEMEVENT = 94;

  private static final int LAYOUT_ITEMFOLDER = 95;

  private static final int LAYOUT_ITEMMAIL = 96;

  private static final int LAYOUT_ITEMMAILDETAILADRESS = 97;

  private static final int LAYOUT_ITEMMAILDETAILADRESSWTITLE = 98;

  private static final int LAYOUT_ITEMREMINDER = 99;

  /**
   * Highest id handled by internalGetViewDataBinding1; its case closes that method's switch.
   */
  private static final int LAYOUT_ITEMSTORAGEFILES = 100;

  /**
   * Lowest id routed to internalGetViewDataBinding2, and the first case of that method.
   */
  private static final int LAYOUT_ITEMSTORAGEFOLDER = 101;

  private static final int LAYOUT_LAYOUTLOGIN = 102;

  private static final int LAYOUT_ONLINESTORAGERENAMEDIALOG = 103;

  private static final int LAYOUT_PINLAYOUT = 104;

  private static final int LAYOUT_POPUPATTACHMENTS = 105;

  private static final int LAYOUT_SPINNERACTIONBARDROPDOWNITEM = 106;

  private static final int LAYOUT_SPINNERACTIONBARITEM = 107;

  private static final int LAYOUT_SPINNERDROPDOWNITEM = 108;

  private static final int LAYOUT_SPINNERDROPDOWNITEMKALENDAR = 109;

  private static final int LAYOUT_SPINNERITEM = 110;

  /**
   * Unlike the constants before it, this one is out of alphabetical order: it takes the next free
   * number after 110 instead of a slot beside the other fragment layouts. As a result its case
   * lives in internalGetViewDataBinding2 next to the spinner layouts, not in the first block with
   * the other fragment layouts.
   */
  private static final int LAYOUT_FRAGMENTEDITFOLDER = 111;

  /**
   * Sized for exactly the 111 layouts registered below. It is keyed by the resource id from
   * R.layout and holds the compact local id as the value.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(111);

  static {
    // Every constant from 1 to 111 appears exactly once here. A layout added to the switch blocks
    // but not to this table is never reached, because its resource id looks up as 0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    // Each put stores one R.layout value as key and one local id as value. A repeated key would
    // replace the earlier value, and SparseIntArray keeps its keys sorted, so lookups use binary
    // search whatever the insertion order is.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_widget_config, LAYOUT_ACTIVITYWIDGETCONFIG);
    // One entry per layout even where a layout has qualified variants: all variants share the same
    // resource id, so they are told apart later by the view's tag and never by this table.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.caldroid_custom_cell, LAYOUT_CALDROIDCUSTOMCELL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.calendar_dialog, LAYOUT_CALENDARDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.contact_bubble, LAYOUT_CONTACTBUBBLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.custom_calendar_grid, LAYOUT_CUSTOMCALENDARGRID);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_add_to_contacts, LAYOUT_DIALOGADDTOCONTACTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_fab, LAYOUT_DIALOGFAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_mark, LAYOUT_DIALOGMARK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_more, LAYOUT_DIALOGMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_number_picker, LAYOUT_DIALOGNUMBERPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_reply, LAYOUT_DIALOGREPLY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_storage_send, LAYOUT_DIALOGSTORAGESEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_title, LAYOUT_DIALOGTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.divider_space, LAYOUT_DIVIDERSPACE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_app_info, LAYOUT_FRAGMENTAPPINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_attachment_preview, LAYOUT_FRAGMENTATTACHMENTPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_base, LAYOUT_FRAGMENTBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_calendar, LAYOUT_FRAGMENTCALENDAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_calendar_custom_recurrence, LAYOUT_FRAGMENTCALENDARCUSTOMRECURRENCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_calendar_day, LAYOUT_FRAGMENTCALENDARDAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_calendar_edit_event, LAYOUT_FRAGMENTCALENDAREDITEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_calendar_event_reminder, LAYOUT_FRAGMENTCALENDAREVENTREMINDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_calendar_recurrence, LAYOUT_FRAGMENTCALENDARRECURRENCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_calendar_recurrence_end, LAYOUT_FRAGMENTCALENDARRECURRENCEEND);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_calendar_select, LAYOUT_FRAGMENTCALENDARSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_calendar_transparency, LAYOUT_FRAGMENTCALENDARTRANSPARENCY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_consent, LAYOUT_FRAGMENTCONSENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_contact_details, LAYOUT_FRAGMENTCONTACTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_contact_edit, LAYOUT_FRAGMENTCONTACTEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_contact_list, LAYOUT_FRAGMENTCONTACTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_contact_photo, LAYOUT_FRAGMENTCONTACTPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_country, LAYOUT_FRAGMENTCOUNTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_credit, LAYOUT_FRAGMENTCREDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_event_detail, LAYOUT_FRAGMENTEVENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_input_pin, LAYOUT_FRAGMENTINPUTPIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_log, LAYOUT_FRAGMENTLOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_login, LAYOUT_FRAGMENTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mail_detail, LAYOUT_FRAGMENTMAILDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mail_folder, LAYOUT_FRAGMENTMAILFOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mail_list, LAYOUT_FRAGMENTMAILLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mail_list_subfolders, LAYOUT_FRAGMENTMAILLISTSUBFOLDERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_fax, LAYOUT_FRAGMENTNEWFAX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_mail, LAYOUT_FRAGMENTNEWMAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_postcard, LAYOUT_FRAGMENTNEWPOSTCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_postcard_input_address, LAYOUT_FRAGMENTNEWPOSTCARDINPUTADDRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_postcard_input_text, LAYOUT_FRAGMENTNEWPOSTCARDINPUTTEXT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_postcard_step1, LAYOUT_FRAGMENTNEWPOSTCARDSTEP1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_postcard_step2, LAYOUT_FRAGMENTNEWPOSTCARDSTEP2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_postcard_step3, LAYOUT_FRAGMENTNEWPOSTCARDSTEP3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_sms_mms, LAYOUT_FRAGMENTNEWSMSMMS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_onboarding, LAYOUT_FRAGMENTONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_online_storage_files, LAYOUT_FRAGMENTONLINESTORAGEFILES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_online_storage_folders, LAYOUT_FRAGMENTONLINESTORAGEFOLDERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_online_storage_meta_data, LAYOUT_FRAGMENTONLINESTORAGEMETADATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings_account_add, LAYOUT_FRAGMENTSETTINGSACCOUNTADD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings_account_info, LAYOUT_FRAGMENTSETTINGSACCOUNTINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings_accounts, LAYOUT_FRAGMENTSETTINGSACCOUNTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings_appearance, LAYOUT_FRAGMENTSETTINGSAPPEARANCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings_debugging, LAYOUT_FRAGMENTSETTINGSDEBUGGING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings_email_preview, LAYOUT_FRAGMENTSETTINGSEMAILPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings_feedback, LAYOUT_FRAGMENTSETTINGSFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings_info_details, LAYOUT_FRAGMENTSETTINGSINFODETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings_list, LAYOUT_FRAGMENTSETTINGSLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings_mail_appearance, LAYOUT_FRAGMENTSETTINGSMAILAPPEARANCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings_pgp, LAYOUT_FRAGMENTSETTINGSPGP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings_pin, LAYOUT_FRAGMENTSETTINGSPIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings_purchase, LAYOUT_FRAGMENTSETTINGSPURCHASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_settings_push, LAYOUT_FRAGMENTSETTINGSPUSH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_share, LAYOUT_FRAGMENTSHARE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_signature, LAYOUT_FRAGMENTSIGNATURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_storage_subfolders, LAYOUT_FRAGMENTSTORAGESUBFOLDERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_account, LAYOUT_ITEMACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_account_fastselect, LAYOUT_ITEMACCOUNTFASTSELECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_attachment, LAYOUT_ITEMATTACHMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_bubble_spinner, LAYOUT_ITEMBUBBLESPINNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_calendar, LAYOUT_ITEMCALENDAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_contact, LAYOUT_ITEMCONTACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_contact_date_parent, LAYOUT_ITEMCONTACTDATEPARENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_contact_details, LAYOUT_ITEMCONTACTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_contact_details_dates, LAYOUT_ITEMCONTACTDETAILSDATES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_contact_list, LAYOUT_ITEMCONTACTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_contact_new_address, LAYOUT_ITEMCONTACTNEWADDRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_contact_new_date, LAYOUT_ITEMCONTACTNEWDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_contact_new_email, LAYOUT_ITEMCONTACTNEWEMAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_contact_new_instant_msgr, LAYOUT_ITEMCONTACTNEWINSTANTMSGR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_contact_new_notice, LAYOUT_ITEMCONTACTNEWNOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_contact_new_phone, LAYOUT_ITEMCONTACTNEWPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_contact_new_social_ntw, LAYOUT_ITEMCONTACTNEWSOCIALNTW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_contact_new_website, LAYOUT_ITEMCONTACTNEWWEBSITE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_contact_photo, LAYOUT_ITEMCONTACTPHOTO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_contact_section, LAYOUT_ITEMCONTACTSECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_event, LAYOUT_ITEMEVENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_folder, LAYOUT_ITEMFOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_mail, LAYOUT_ITEMMAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_mail_detail_adress, LAYOUT_ITEMMAILDETAILADRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_mail_detail_adress_w_title, LAYOUT_ITEMMAILDETAILADRESSWTITLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_reminder, LAYOUT_ITEMREMINDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_storage_files, LAYOUT_ITEMSTORAGEFILES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_storage_folder, LAYOUT_ITEMSTORAGEFOLDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_login, LAYOUT_LAYOUTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.onlinestorage_rename_dialog, LAYOUT_ONLINESTORAGERENAMEDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.pin_layout, LAYOUT_PINLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.popup_attachments, LAYOUT_POPUPATTACHMENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.spinner_actionbar_drop_down_item, LAYOUT_SPINNERACTIONBARDROPDOWNITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.spinner_actionbar_item, LAYOUT_SPINNERACTIONBARITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.spinner_drop_down_item, LAYOUT_SPINNERDROPDOWNITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.spinner_drop_down_item_kalendar, LAYOUT_SPINNERDROPDOWNITEMKALENDAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.spinner_item, LAYOUT_SPINNERITEM);
    // Listed last, matching its constant 111. The position of a put does not change any lookup,
    // but keeping the puts in local-id order makes a missing or repeated id easy to see next to
    // the constants.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_edit_folder, LAYOUT_FRAGMENTEDITFOLDER);
  }

  /**
   * Called with the root view of an inflated layout and that layout's resource id. An id not
   * registered in INTERNAL_LAYOUT_ID_LOOKUP yields null, which tells the caller that this mapper
   * does not handle the layout. A registered id either yields a newly constructed binding or
   * throws, because every case in the block methods either returns or throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, 
      int layoutId) {
    // Converts the large, sparse resource id into the compact 1..111 range so the block switches
    // can use small constant cases.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For an id outside the table the tag is never read, so a view of another module's layout that
    // has no tag does not throw here; it just gets null.
    if(localizedLayoutId > 0) {
      // Reading the tag needs a non-null view; a null view raises a NullPointerException here, but
      // only for layouts registered in this mapper.
      final Object tag = view.getTag();
      if(tag == null) {
        // A missing tag is rejected before block dispatch, so it surfaces as a RuntimeException
        // with this fixed message, not as the IllegalArgumentException that a present but wrong
        // tag produces inside the block methods.
        throw new RuntimeException("view must have a tag");
      }
      // the layouts are split into blocks of 50 handled by separate methods
      int methodIndex = (localizedLayoutId - 1) / 50;
      // Worked example: local id 50 gives (50 - 1) / 50 = 0, id 51 gives 1, id 100 gives 1, and id
      // 101 through 111 give 2. Ids above 150 would give 3, which has no case and would return
      // null.
      switch(methodIndex) {
        // Block 0 serves local ids 1 to 50, from LAYOUT_ACTIVITYMAIN through
        // LAYOUT_FRAGMENTNEWPOSTCARDSTEP3.
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        // Block 1 serves local ids 51 to 100, from LAYOUT_FRAGMENTNEWSMSMMS through
        // LAYOUT_ITEMSTORAGEFILES.
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
        // Block 2 serves local ids 101 to 111; for the highest id, (111 - 1) / 50 = 2, so no
        // larger methodIndex arises with the present table.
        case 2: {
          return internalGetViewDataBinding2(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached only for an id absent from INTERNAL_LAYOUT_ID_LOOKUP, because for ids 1 to 111 every
    // arm of the switch above returns the block method's result, which itself either returns a
    // binding or throws.
    return null;
  }

  /**
   * Overload for a layout whose root yields several views. Only the tag of the first view is
   * checked, and only when the layout is registered in this mapper.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null straight away, before any table lookup, so views[0] below
    // is never read from an empty array.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same resource-to-local translation as the single-view overload; 0 means the layout does not
    // belong to this mapper.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a registered layout, a first view without a tag throws the same RuntimeException as in
      // the single-view path; the tags of the other views are not examined.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here: no layout in the table is built from an array of
    // views, so even a registered layout with a tagged first view gets null from this overload.
    return null;
  }

  /**
   * Reverse lookup from a tag string to an R.layout resource id. The result can be passed straight
   * to getDataBinder as layoutId, because INTERNAL_LAYOUT_ID_LOOKUP is keyed by the same R.layout
   * values. Zero stands for an unknown tag, matching the zero that getDataBinder treats as not
   * handled.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag is answered with 0 before the map is touched, so null gets the same not-found
    // result as any other unknown tag.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys starts that nested class's static block, so the
    // 114-entry map is built on the first call to this method and not when DataBinderMapperImpl
    // itself is initialized.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The explicit null test avoids unboxing a null Integer into the int return value, which would
    // throw a NullPointerException. Example: the tag "layout-land/caldroid_custom_cell_0" returns
    // R.layout.caldroid_custom_cell, the same value as the default tag
    // "layout/caldroid_custom_cell_0", while a tag such as "layout/unknown_0" returns 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the name stored for a bindable-property id. Ids 0, 1 and 2 have names; SparseArray.get
   * returns null for any other key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // As with getLayoutId, this first read of InnerBrLookup.sKeys is what runs that nested class's
    // static block.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    // No default value is substituted here, unlike getLayoutId, so the caller receives null for an
    // id without a name and has to handle it.
    return tmpVal;
  }

  /**
   * Lists the mappers this one depends on. A new list holding a new mapper instance is built on
   * every call, so a caller can keep or change the returned list without affecting what later
   * calls return.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Written fully qualified because that class has the same simple name as the class declared in
    // this file, and importing it would clash with that declaration.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Handles local ids 1 to 50. Each case compares the tag with the exact strings listed for that
   * layout and builds the matching binding from component and view; a tag that equals none of them
   * throws IllegalArgumentException naming the layout and the tag received. The tag may be any
   * object: String.equals returns false for a non-String argument, so such a tag also ends in the
   * exception.
   */
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component, View view,
      int localizedLayoutId, Object tag) {
    // The case labels are the same LAYOUT_ constants that INTERNAL_LAYOUT_ID_LOOKUP stores, so the
    // switch values and the table values stay in step as long as both refer to those constants.
    switch(localizedLayoutId) {
      case  LAYOUT_ACTIVITYMAIN: {
        // The sw600dp tag is tested before the default one. The two strings differ, so the order
        // of the two tests does not change which class is chosen for a given tag.
        if ("layout-sw600dp/activity_main_0".equals(tag)) {
          return new ActivityMainBindingSw600dpImpl(component, view);
        }
        // The default tag yields the plain binding class. Both tags map to R.layout.activity_main
        // in InnerLayoutIdLookup, so getLayoutId cannot tell the two variants apart, while this
        // method can.
        if ("layout/activity_main_0".equals(tag)) {
          return new ActivityMainBindingImpl(component, view);
        }
        // Reached for any other tag value, for example a tag from a different layout when the
        // resource id passed in and the view's actual layout do not belong together. String
        // concatenation prints the tag through its toString.
        throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYWIDGETCONFIG: {
        // This layout has only a default tag, so one comparison decides between a new binding and
        // the exception.
        if ("layout/activity_widget_config_0".equals(tag)) {
          return new ActivityWidgetConfigBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_widget_config is invalid. Received: " + tag);
      }
      case  LAYOUT_CALDROIDCUSTOMCELL: {
        // Here the default tag is tested before the landscape variant, the reverse of the
        // activity_main order; because the strings are distinct the outcome is the same either
        // way.
        if ("layout/caldroid_custom_cell_0".equals(tag)) {
          return new CaldroidCustomCellBindingImpl(component, view);
        }
        // Example: a view tagged "layout-land/caldroid_custom_cell_0" with layoutId
        // R.layout.caldroid_custom_cell gives local id 3, methodIndex (3 - 1) / 50 = 0, fails the
        // default comparison above and matches here, producing CaldroidCustomCellBindingLandImpl.
        if ("layout-land/caldroid_custom_cell_0".equals(tag)) {
          return new CaldroidCustomCellBindingLandImpl(component, view);
        }
        // A tag for this layout with any other qualifier than the two listed reaches this
        // exception, since no fallback to the default class exists.
        throw new IllegalArgumentException("The tag for caldroid_custom_cell is invalid. Received: " + tag);
      }
      case  LAYOUT_CALENDARDIALOG: {
        if ("layout/calendar_dialog_0".equals(tag)) {
          return new CalendarDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for calendar_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTACTBUBBLE: {
        if ("layout/contact_bubble_0".equals(tag)) {
          return new ContactBubbleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for contact_bubble is invalid. Received: " + tag);
      }
      case  LAYOUT_CUSTOMCALENDARGRID: {
        if ("layout/custom_calendar_grid_0".equals(tag)) {
          return new CustomCalendarGridBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for custom_calendar_grid is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGADDTOCONTACTS: {
        if ("layout/dialog_add_to_contacts_0".equals(tag)) {
          return new DialogAddToContactsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_add_to_contacts is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGFAB: {
        if ("layout/dialog_fab_0".equals(tag)) {
          return new DialogFabBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_fab is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGMARK: {
        if ("layout/dialog_mark_0".equals(tag)) {
          return new DialogMarkBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_mark is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGMORE: {
        if ("layout/dialog_more_0".equals(tag)) {
          return new DialogMoreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_more is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGNUMBERPICKER: {
        if ("layout/dialog_number_picker_0".equals(tag)) {
          return new DialogNumberPickerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_number_picker is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGREPLY: {
        if ("layout/dialog_reply_0".equals(tag)) {
          return new DialogReplyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_reply is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGSTORAGESEND: {
        if ("layout/dialog_storage_send_0".equals(tag)) {
          return new DialogStorageSendBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_storage_send is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGTITLE: {
        if ("layout/dialog_title_0".equals(tag)) {
          return new DialogTitleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_title is invalid. Received: " + tag);
      }
      case  LAYOUT_DIVIDERSPACE: {
        if ("layout/divider_space_0".equals(tag)) {
          return new DividerSpaceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for divider_space is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTAPPINFO: {
        if ("layout/fragment_app_info_0".equals(tag)) {
          return new FragmentAppInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_app_info is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTATTACHMENTPREVIEW: {
        if ("layout/fragment_attachment_preview_0".equals(tag)) {
          return new FragmentAttachmentPreviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_attachment_preview is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTBASE: {
        if ("layout/fragment_base_0".equals(tag)) {
          return new FragmentBaseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_base is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCALENDAR: {
        if ("layout/fragment_calendar_0".equals(tag)) {
          return new FragmentCalendarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_calendar is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCALENDARCUSTOMRECURRENCE: {
        if ("layout/fragment_calendar_custom_recurrence_0".equals(tag)) {
          return new FragmentCalendarCustomRecurrenceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_calendar_custom_recurrence is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCALENDARDAY: {
        if ("layout/fragment_calendar_day_0".equals(tag)) {
          return new FragmentCalendarDayBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_calendar_day is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCALENDAREDITEVENT: {
        if ("layout/fragment_calendar_edit_event_0".equals(tag)) {
          return new FragmentCalendarEditEventBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_calendar_edit_event is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCALENDAREVENTREMINDER: {
        if ("layout/fragment_calendar_event_reminder_0".equals(tag)) {
          return new FragmentCalendarEventReminderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_calendar_event_reminder is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCALENDARRECURRENCE: {
        if ("layout/fragment_calendar_recurrence_0".equals(tag)) {
          return new FragmentCalendarRecurrenceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_calendar_recurrence is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCALENDARRECURRENCEEND: {
        if ("layout/fragment_calendar_recurrence_end_0".equals(tag)) {
          return new FragmentCalendarRecurrenceEndBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_calendar_recurrence_end is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCALENDARSELECT: {
        if ("layout/fragment_calendar_select_0".equals(tag)) {
          return new FragmentCalendarSelectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_calendar_select is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCALENDARTRANSPARENCY: {
        if ("layout/fragment_calendar_transparency_0".equals(tag)) {
          return new FragmentCalendarTransparencyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_calendar_transparency is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCONSENT: {
        if ("layout/fragment_consent_0".equals(tag)) {
          return new FragmentConsentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_consent is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCONTACTDETAILS: {
        if ("layout/fragment_contact_details_0".equals(tag)) {
          return new FragmentContactDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_contact_details is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCONTACTEDIT: {
        if ("layout/fragment_contact_edit_0".equals(tag)) {
          return new FragmentContactEditBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_contact_edit is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCONTACTLIST: {
        if ("layout/fragment_contact_list_0".equals(tag)) {
          return new FragmentContactListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_contact_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCONTACTPHOTO: {
        if ("layout/fragment_contact_photo_0".equals(tag)) {
          return new FragmentContactPhotoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_contact_photo is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCOUNTRY: {
        if ("layout/fragment_country_0".equals(tag)) {
          return new FragmentCountryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_country is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCREDIT: {
        if ("layout/fragment_credit_0".equals(tag)) {
          return new FragmentCreditBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_credit is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTEVENTDETAIL: {
        if ("layout/fragment_event_detail_0".equals(tag)) {
          return new FragmentEventDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_event_detail is invalid. Received: " + tag);
      }
      // Example: a view tagged "layout-h480dp/fragment_input_pin_0" with layoutId
      // R.layout.fragment_input_pin gives local id 36, methodIndex (36 - 1) / 50 = 0, and this
      // comparison returns FragmentInputPinBindingH480dpImpl.
      case  LAYOUT_FRAGMENTINPUTPIN: {
        if ("layout-h480dp/fragment_input_pin_0".equals(tag)) {
          return new FragmentInputPinBindingH480dpImpl(component, view);
        }
        // A view inflated from the unqualified folder carries this tag and gets the plain
        // FragmentInputPinBindingImpl.
        if ("layout/fragment_input_pin_0".equals(tag)) {
          return new FragmentInputPinBindingImpl(component, view);
        }
        // Thrown for any tag other than the two variants above, including the tag of another
        // layout.
        throw new IllegalArgumentException("The tag for fragment_input_pin is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLOG: {
        if ("layout/fragment_log_0".equals(tag)) {
          return new FragmentLogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_log is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLOGIN: {
        if ("layout/fragment_login_0".equals(tag)) {
          return new FragmentLoginBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMAILDETAIL: {
        if ("layout/fragment_mail_detail_0".equals(tag)) {
          return new FragmentMailDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mail_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMAILFOLDER: {
        if ("layout/fragment_mail_folder_0".equals(tag)) {
          return new FragmentMailFolderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mail_folder is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMAILLIST: {
        if ("layout/fragment_mail_list_0".equals(tag)) {
          return new FragmentMailListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mail_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMAILLISTSUBFOLDERS: {
        if ("layout/fragment_mail_list_subfolders_0".equals(tag)) {
          return new FragmentMailListSubfoldersBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mail_list_subfolders is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNEWFAX: {
        if ("layout/fragment_new_fax_0".equals(tag)) {
          return new FragmentNewFaxBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_new_fax is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNEWMAIL: {
        if ("layout/fragment_new_mail_0".equals(tag)) {
          return new FragmentNewMailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_new_mail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNEWPOSTCARD: {
        if ("layout/fragment_new_postcard_0".equals(tag)) {
          return new FragmentNewPostcardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_new_postcard is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNEWPOSTCARDINPUTADDRESS: {
        if ("layout/fragment_new_postcard_input_address_0".equals(tag)) {
          return new FragmentNewPostcardInputAddressBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_new_postcard_input_address is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNEWPOSTCARDINPUTTEXT: {
        if ("layout/fragment_new_postcard_input_text_0".equals(tag)) {
          return new FragmentNewPostcardInputTextBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_new_postcard_input_text is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNEWPOSTCARDSTEP1: {
        if ("layout/fragment_new_postcard_step1_0".equals(tag)) {
          return new FragmentNewPostcardStep1BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_new_postcard_step1 is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNEWPOSTCARDSTEP2: {
        if ("layout/fragment_new_postcard_step2_0".equals(tag)) {
          return new FragmentNewPostcardStep2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_new_postcard_step2 is invalid. Received: " + tag);
      }
      // Last case of this block, for the highest local id that getDataBinder routes to this
      // method.
      case  LAYOUT_FRAGMENTNEWPOSTCARDSTEP3: {
        if ("layout/fragment_new_postcard_step3_0".equals(tag)) {
          return new FragmentNewPostcardStep3BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_new_postcard_step3 is invalid. Received: " + tag);
      }
    }
    // Reached only for a local id outside 1..50, which getDataBinder never passes here; a constant
    // in that range with no case label would make getDataBinder return null for its layout.
    return null;
  }

  /**
   * Handles local ids 51 to 100 with the same pattern as the first block: an exact tag match
   * builds the binding, and any other tag throws IllegalArgumentException. Each layout in this
   * block has only a default tag, so each case makes one comparison.
   */
  private final ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component, View view,
      int localizedLayoutId, Object tag) {
    switch(localizedLayoutId) {
      // First case of this block, matching the lowest id that getDataBinder routes here.
      case  LAYOUT_FRAGMENTNEWSMSMMS: {
        if ("layout/fragment_new_sms_mms_0".equals(tag)) {
          return new FragmentNewSmsMmsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_new_sms_mms is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTONBOARDING: {
        if ("layout/fragment_onboarding_0".equals(tag)) {
          return new FragmentOnboardingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_onboarding is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTONLINESTORAGEFILES: {
        if ("layout/fragment_online_storage_files_0".equals(tag)) {
          return new FragmentOnlineStorageFilesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_online_storage_files is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTONLINESTORAGEFOLDERS: {
        if ("layout/fragment_online_storage_folders_0".equals(tag)) {
          return new FragmentOnlineStorageFoldersBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_online_storage_folders is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTONLINESTORAGEMETADATA: {
        if ("layout/fragment_online_storage_meta_data_0".equals(tag)) {
          return new FragmentOnlineStorageMetaDataBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_online_storage_meta_data is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSETTINGS: {
        if ("layout/fragment_settings_0".equals(tag)) {
          return new FragmentSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSETTINGSACCOUNTADD: {
        if ("layout/fragment_settings_account_add_0".equals(tag)) {
          return new FragmentSettingsAccountAddBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings_account_add is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSETTINGSACCOUNTINFO: {
        if ("layout/fragment_settings_account_info_0".equals(tag)) {
          return new FragmentSettingsAccountInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings_account_info is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSETTINGSACCOUNTS: {
        if ("layout/fragment_settings_accounts_0".equals(tag)) {
          return new FragmentSettingsAccountsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings_accounts is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSETTINGSAPPEARANCE: {
        if ("layout/fragment_settings_appearance_0".equals(tag)) {
          return new FragmentSettingsAppearanceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings_appearance is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSETTINGSDEBUGGING: {
        if ("layout/fragment_settings_debugging_0".equals(tag)) {
          return new FragmentSettingsDebuggingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings_debugging is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSETTINGSEMAILPREVIEW: {
        if ("layout/fragment_settings_email_preview_0".equals(tag)) {
          return new FragmentSettingsEmailPreviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings_email_preview is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSETTINGSFEEDBACK: {
        if ("layout/fragment_settings_feedback_0".equals(tag)) {
          return new FragmentSettingsFeedbackBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings_feedback is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSETTINGSINFODETAILS: {
        if ("layout/fragment_settings_info_details_0".equals(tag)) {
          return new FragmentSettingsInfoDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings_info_details is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSETTINGSLIST: {
        if ("layout/fragment_settings_list_0".equals(tag)) {
          return new FragmentSettingsListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSETTINGSMAILAPPEARANCE: {
        if ("layout/fragment_settings_mail_appearance_0".equals(tag)) {
          return new FragmentSettingsMailAppearanceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings_mail_appearance is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSETTINGSPGP: {
        if ("layout/fragment_settings_pgp_0".equals(tag)) {
          return new FragmentSettingsPgpBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings_pgp is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSETTINGSPIN: {
        if ("layout/fragment_settings_pin_0".equals(tag)) {
          return new FragmentSettingsPinBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings_pin is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSETTINGSPURCHASE: {
        if ("layout/fragment_settings_purchase_0".equals(tag)) {
          return new FragmentSettingsPurchaseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings_purchase is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSETTINGSPUSH: {
        if ("layout/fragment_settings_push_0".equals(tag)) {
          return new FragmentSettingsPushBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_settings_push is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSHARE: {
        if ("layout/fragment_share_0".equals(tag)) {
          return new FragmentShareBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_share is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSIGNATURE: {
        if ("layout/fragment_signature_0".equals(tag)) {
          return new FragmentSignatureBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_signature is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSTORAGESUBFOLDERS: {
        if ("layout/fragment_storage_subfolders_0".equals(tag)) {
          return new FragmentStorageSubfoldersBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_storage_subfolders is invalid. Received: " + tag);
      }
      // The item layouts begin here, in the middle of this block; the split between block methods
      // follows only the numbering, not the kind of layout.
      case  LAYOUT_ITEMACCOUNT: {
        if ("layout/item_account_0".equals(tag)) {
          return new ItemAccountBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_account is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMACCOUNTFASTSELECT: {
        if ("layout/item_account_fastselect_0".equals(tag)) {
          return new ItemAccountFastselectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_account_fastselect is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMATTACHMENT: {
        if ("layout/item_attachment_0".equals(tag)) {
          return new ItemAttachmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_attachment is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMBUBBLESPINNER: {
        if ("layout/item_bubble_spinner_0".equals(tag)) {
          return new ItemBubbleSpinnerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_bubble_spinner is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCALENDAR: {
        if ("layout/item_calendar_0".equals(tag)) {
          return new ItemCalendarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_calendar is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCONTACT: {
        if ("layout/item_contact_0".equals(tag)) {
          return new ItemContactBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_contact is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCONTACTDATEPARENT: {
        if ("layout/item_contact_date_parent_0".equals(tag)) {
          return new ItemContactDateParentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_contact_date_parent is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCONTACTDETAILS: {
        if ("layout/item_contact_details_0".equals(tag)) {
          return new ItemContactDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_contact_details is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCONTACTDETAILSDATES: {
        if ("layout/item_contact_details_dates_0".equals(tag)) {
          return new ItemContactDetailsDatesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_contact_details_dates is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCONTACTLIST: {
        if ("layout/item_contact_list_0".equals(tag)) {
          return new ItemContactListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_contact_list is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCONTACTNEWADDRESS: {
        if ("layout/item_contact_new_address_0".equals(tag)) {
          return new ItemContactNewAddressBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_contact_new_address is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCONTACTNEWDATE: {
        if ("layout/item_contact_new_date_0".equals(tag)) {
          return new ItemContactNewDateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_contact_new_date is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCONTACTNEWEMAIL: {
        if ("layout/item_contact_new_email_0".equals(tag)) {
          return new ItemContactNewEmailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_contact_new_email is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCONTACTNEWINSTANTMSGR: {
        if ("layout/item_contact_new_instant_msgr_0".equals(tag)) {
          return new ItemContactNewInstantMsgrBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_contact_new_instant_msgr is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCONTACTNEWNOTICE: {
        if ("layout/item_contact_new_notice_0".equals(tag)) {
          return new ItemContactNewNoticeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_contact_new_notice is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCONTACTNEWPHONE: {
        if ("layout/item_contact_new_phone_0".equals(tag)) {
          return new ItemContactNewPhoneBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_contact_new_phone is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCONTACTNEWSOCIALNTW: {
        if ("layout/item_contact_new_social_ntw_0".equals(tag)) {
          return new ItemContactNewSocialNtwBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_contact_new_social_ntw is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCONTACTNEWWEBSITE: {
        if ("layout/item_contact_new_website_0".equals(tag)) {
          return new ItemContactNewWebsiteBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_contact_new_website is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCONTACTPHOTO: {
        if ("layout/item_contact_photo_0".equals(tag)) {
          return new ItemContactPhotoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_contact_photo is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMCONTACTSECTION: {
        if ("layout/item_contact_section_0".equals(tag)) {
          return new ItemContactSectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_contact_section is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMEVENT: {
        if ("layout/item_event_0".equals(tag)) {
          return new ItemEventBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_event is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFOLDER: {
        if ("layout/item_folder_0".equals(tag)) {
          return new ItemFolderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_folder is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMAIL: {
        if ("layout/item_mail_0".equals(tag)) {
          return new ItemMailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_mail is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMAILDETAILADRESS: {
        if ("layout/item_mail_detail_adress_0".equals(tag)) {
          return new ItemMailDetailAdressBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_mail_detail_adress is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMAILDETAILADRESSWTITLE: {
        if ("layout/item_mail_detail_adress_w_title_0".equals(tag)) {
          return new ItemMailDetailAdressWTitleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_mail_detail_adress_w_title is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMREMINDER: {
        if ("layout/item_reminder_0".equals(tag)) {
          return new ItemReminderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_reminder is invalid. Received: " + tag);
      }
      // Last case of this block, for the highest local id that getDataBinder routes here.
      case  LAYOUT_ITEMSTORAGEFILES: {
        if ("layout/item_storage_files_0".equals(tag)) {
          return new ItemStorageFilesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_storage_files is invalid. Received: " + tag);
      }
    }
    // Reached only for ids outside 51..100, which getDataBinder never passes to this method.
    return null;
  }

  /**
   * Handles local ids 101 through 111, from LAYOUT_ITEMSTORAGEFOLDER to LAYOUT_FRAGMENTEDITFOLDER. New
   * layouts numbered up to 150 also belong here without any change to the dispatch in
   * getDataBinder.
   */
  private final ViewDataBinding internalGetViewDataBinding2(DataBindingComponent component, View view,
      int localizedLayoutId, Object tag) {
    // Same structure as the other two blocks; each of the eleven layouts handled here has a single
    // default tag.
    switch(localizedLayoutId) {
      case  LAYOUT_ITEMSTORAGEFOLDER: {
        if ("layout/item_storage_folder_0".equals(tag)) {
          return new ItemStorageFolderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_storage_folder is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTLOGIN: {
        if ("layout/layout_login_0".equals(tag)) {
          return new LayoutLoginBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_login is invalid. Received: " + tag);
      }
      case  LAYOUT_ONLINESTORAGERENAMEDIALOG: {
        if ("layout/onlinestorage_rename_dialog_0".equals(tag)) {
          return new OnlinestorageRenameDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for onlinestorage_rename_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_PINLAYOUT: {
        if ("layout/pin_layout_0".equals(tag)) {
          return new PinLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pin_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_POPUPATTACHMENTS: {
        if ("layout/popup_attachments_0".equals(tag)) {
          return new PopupAttachmentsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for popup_attachments is invalid. Received: " + tag);
      }
      case  LAYOUT_SPINNERACTIONBARDROPDOWNITEM: {
        if ("layout/spinner_actionbar_drop_down_item_0".equals(tag)) {
          return new SpinnerActionbarDropDownItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for spinner_actionbar_drop_down_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SPINNERACTIONBARITEM: {
        if ("layout/spinner_actionbar_item_0".equals(tag)) {
          return new SpinnerActionbarItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for spinner_actionbar_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SPINNERDROPDOWNITEM: {
        if ("layout/spinner_drop_down_item_0".equals(tag)) {
          return new SpinnerDropDownItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for spinner_drop_down_item is invalid. Received: " + tag);
      }
      case  LAYOUT_SPINNERDROPDOWNITEMKALENDAR: {
        if ("layout/spinner_drop_down_item_kalendar_0".equals(tag)) {
          return new SpinnerDropDownItemKalendarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for spinner_drop_down_item_kalendar is invalid. Received: " + tag);
      }
      // Local id 110, the last of the alphabetically ordered constants; only the edit-folder
      // layout follows it.
      case  LAYOUT_SPINNERITEM: {
        if ("layout/spinner_item_0".equals(tag)) {
          return new SpinnerItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for spinner_item is invalid. Received: " + tag);
      }
      // Local id 111 is the highest id in use. It must stay equal to the number of entries in
      // INTERNAL_LAYOUT_ID_LOOKUP for the ids to remain dense.
      case  LAYOUT_FRAGMENTEDITFOLDER: {
        if ("layout/fragment_edit_folder_0".equals(tag)) {
          return new FragmentEditFolderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_edit_folder is invalid. Received: " + tag);
      }
    }
    // Reached only for an id outside 101..111, since every id in that range has a case above.
    return null;
  }

  /**
   * Bindable-property names indexed by their integer id, read only by convertBrIdToString. Keeping
   * the table in a nested class defers building it until that method first reads sKeys.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 3 matches the three ids put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      // Property ids start at 0, unlike the local layout ids, which start at 1 because 0 marks a
      // missing layout.
      sKeys.put(0, "_all");
      // Ids 1 and 2 carry two distinct names, "viewModel" and "vm", and each is returned only for
      // its own id.
      sKeys.put(1, "viewModel");
      sKeys.put(2, "vm");
    }
  }

  /**
   * Tag strings mapped to R.layout resource ids, read only by getLayoutId. Unlike
   * INTERNAL_LAYOUT_ID_LOOKUP, several keys may share one value, because each qualified variant of
   * a layout has its own tag. Keys follow the pattern of a resource folder name, a slash, the
   * layout name and the suffix "_0", the same strings the block methods compare against.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Capacity 114 is the entry count below: one default tag for each of the 111 layouts, plus the
     * three qualified variants sw600dp, land and h480dp.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(114);

    static {
      // Both activity_main tags, the sw600dp one and the default one, map to the same resource id;
      // the variant is lost in this direction and recovered only when getDataBinder compares the
      // view's tag.
      sKeys.put("layout-sw600dp/activity_main_0", de.pelraro.android.mailapp.R.layout.activity_main);
      sKeys.put("layout/activity_main_0", de.pelraro.android.mailapp.R.layout.activity_main);
      sKeys.put("layout/activity_widget_config_0", de.pelraro.android.mailapp.R.layout.activity_widget_config);
      sKeys.put("layout/caldroid_custom_cell_0", de.pelraro.android.mailapp.R.layout.caldroid_custom_cell);
      // The landscape tag for caldroid_custom_cell maps to the same resource id as its default tag
      // on the previous line.
      sKeys.put("layout-land/caldroid_custom_cell_0", de.pelraro.android.mailapp.R.layout.caldroid_custom_cell);
      sKeys.put("layout/calendar_dialog_0", de.pelraro.android.mailapp.R.layout.calendar_dialog);
      sKeys.put("layout/contact_bubble_0", de.pelraro.android.mailapp.R.layout.contact_bubble);
      sKeys.put("layout/custom_calendar_grid_0", de.pelraro.android.mailapp.R.layout.custom_calendar_grid);
      sKeys.put("layout/dialog_add_to_contacts_0", de.pelraro.android.mailapp.R.layout.dialog_add_to_contacts);
      sKeys.put("layout/dialog_fab_0", de.pelraro.android.mailapp.R.layout.dialog_fab);
      sKeys.put("layout/dialog_mark_0", de.pelraro.android.mailapp.R.layout.dialog_mark);
      sKeys.put("layout/dialog_more_0", de.pelraro.android.mailapp.R.layout.dialog_more);
      sKeys.put("layout/dialog_number_picker_0", de.pelraro.android.mailapp.R.layout.dialog_number_picker);
      sKeys.put("layout/dialog_reply_0", de.pelraro.android.mailapp.R.layout.dialog_reply);
      sKeys.put("layout/dialog_storage_send_0", de.pelraro.android.mailapp.R.layout.dialog_storage_send);
      sKeys.put("layout/dialog_title_0", de.pelraro.android.mailapp.R.layout.dialog_title);
      sKeys.put("layout/divider_space_0", de.pelraro.android.mailapp.R.layout.divider_space);
      sKeys.put("layout/fragment_app_info_0", de.pelraro.android.mailapp.R.layout.fragment_app_info);
      sKeys.put("layout/fragment_attachment_preview_0", de.pelraro.android.mailapp.R.layout.fragment_attachment_preview);
      sKeys.put("layout/fragment_base_0", de.pelraro.android.mailapp.R.layout.fragment_base);
      sKeys.put("layout/fragment_calendar_0", de.pelraro.android.mailapp.R.layout.fragment_calendar);
      sKeys.put("layout/fragment_calendar_custom_recurrence_0", de.pelraro.android.mailapp.R.layout.fragment_calendar_custom_recurrence);
      sKeys.put("layout/fragment_calendar_day_0", de.pelraro.android.mailapp.R.layout.fragment_calendar_day);
      sKeys.put("layout/fragment_calendar_edit_event_0", de.pelraro.android.mailapp.R.layout.fragment_calendar_edit_event);
      sKeys.put("layout/fragment_calendar_event_reminder_0", de.pelraro.android.mailapp.R.layout.fragment_calendar_event_reminder);
      sKeys.put("layout/fragment_calendar_recurrence_0", de.pelraro.android.mailapp.R.layout.fragment_calendar_recurrence);
      sKeys.put("layout/fragment_calendar_recurrence_end_0", de.pelraro.android.mailapp.R.layout.fragment_calendar_recurrence_end);
      sKeys.put("layout/fragment_calendar_select_0", de.pelraro.android.mailapp.R.layout.fragment_calendar_select);
      sKeys.put("layout/fragment_calendar_transparency_0", de.pelraro.android.mailapp.R.layout.fragment_calendar_transparency);
      sKeys.put("layout/fragment_consent_0", de.pelraro.android.mailapp.R.layout.fragment_consent);
      sKeys.put("layout/fragment_contact_details_0", de.pelraro.android.mailapp.R.layout.fragment_contact_details);
      sKeys.put("layout/fragment_contact_edit_0", de.pelraro.android.mailapp.R.layout.fragment_contact_edit);
      sKeys.put("layout/fragment_contact_list_0", de.pelraro.android.mailapp.R.layout.fragment_contact_list);
      sKeys.put("layout/fragment_contact_photo_0", de.pelraro.android.mailapp.R.layout.fragment_contact_photo);
      sKeys.put("layout/fragment_country_0", de.pelraro.android.mailapp.R.layout.fragment_country);
      sKeys.put("layout/fragment_credit_0", de.pelraro.android.mailapp.R.layout.fragment_credit);
      sKeys.put("layout/fragment_event_detail_0", de.pelraro.android.mailapp.R.layout.fragment_event_detail);
      // The h480dp tag and the default tag on the next line both resolve to
      // R.layout.fragment_input_pin, giving the third of the three qualified keys counted in the
      // map's capacity.
      sKeys.put("layout-h480dp/fragment_input_pin_0", de.pelraro.android.mailapp.R.layout.fragment_input_pin);
      sKeys.put("layout/fragment_input_pin_0", de.pelraro.android.mailapp.R.layout.fragment_input_pin);
      sKeys.put("layout/fragment_log_0", de.pelraro.android.mailapp.R.layout.fragment_log);
      sKeys.put("layout/fragment_login_0", de.pelraro.android.mailapp.R.layout.fragment_login);
      sKeys.put("layout/fragment_mail_detail_0", de.pelraro.android.mailapp.R.layout.fragment_mail_detail);
      sKeys.put("layout/fragment_mail_folder_0", de.pelraro.android.mailapp.R.layout.fragment_mail_folder);
      sKeys.put("layout/fragment_mail_list_0", de.pelraro.android.mailapp.R.layout.fragment_mail_list);
      sKeys.put("layout/fragment_mail_list_subfolders_0", de.pelraro.android.mailapp.R.layout.fragment_mail_list_subfolders);
      sKeys.put("layout/fragment_new_fax_0", de.pelraro.android.mailapp.R.layout.fragment_new_fax);
      sKeys.put("layout/fragment_new_mail_0", de.pelraro.android.mailapp.R.layout.fragment_new_mail);
      sKeys.put("layout/fragment_new_postcard_0", de.pelraro.android.mailapp.R.layout.fragment_new_postcard);
      sKeys.put("layout/fragment_new_postcard_input_address_0", de.pelraro.android.mailapp.R.layout.fragment_new_postcard_input_address);
      sKeys.put("layout/fragment_new_postcard_input_text_0", de.pelraro.android.mailapp.R.layout.fragment_new_postcard_input_text);
      sKeys.put("layout/fragment_new_postcard_step1_0", de.pelraro.android.mailapp.R.layout.fragment_new_postcard_step1);
      sKeys.put("layout/fragment_new_postcard_step2_0", de.pelraro.android.mailapp.R.layout.fragment_new_postcard_step2);
      sKeys.put("layout/fragment_new_postcard_step3_0", de.pelraro.android.mailapp.R.layout.fragment_new_postcard_step3);
      sKeys.put("layout/fragment_new_sms_mms_0", de.pelraro.android.mailapp.R.layout.fragment_new_sms_mms);
      sKeys.put("layout/fragment_onboarding_0", de.pelraro.android.mailapp.R.layout.fragment_onboarding);
      sKeys.put("layout/fragment_online_storage_files_0", de.pelraro.android.mailapp.R.layout.fragment_online_storage_files);
      sKeys.put("layout/fragment_online_storage_folders_0", de.pelraro.android.mailapp.R.layout.fragment_online_storage_folders);
      sKeys.put("layout/fragment_online_storage_meta_data_0", de.pelraro.android.mailapp.R.layout.fragment_online_storage_meta_data);
      sKeys.put("layout/fragment_settings_0", de.pelraro.android.mailapp.R.layout.fragment_settings);
      sKeys.put("layout/fragment_settings_account_add_0", de.pelraro.android.mailapp.R.layout.fragment_settings_account_add);
      sKeys.put("layout/fragment_settings_account_info_0", de.pelraro.android.mailapp.R.layout.fragment_settings_account_info);
      sKeys.put("layout/fragment_settings_accounts_0", de.pelraro.android.mailapp.R.layout.fragment_settings_accounts);
      sKeys.put("layout/fragment_settings_appearance_0", de.pelraro.android.mailapp.R.layout.fragment_settings_appearance);
      sKeys.put("layout/fragment_settings_debugging_0", de.pelraro.android.mailapp.R.layout.fragment_settings_debugging);
      sKeys.put("layout/fragment_settings_email_preview_0", de.pelraro.android.mailapp.R.layout.fragment_settings_email_preview);
      sKeys.put("layout/fragment_settings_feedback_0", de.pelraro.android.mailapp.R.layout.fragment_settings_feedback);
      sKeys.put("layout/fragment_settings_info_details_0", de.pelraro.android.mailapp.R.layout.fragment_settings_info_details);
      sKeys.put("layout/fragment_settings_list_0", de.pelraro.android.mailapp.R.layout.fragment_settings_list);
      sKeys.put("layout/fragment_settings_mail_appearance_0", de.pelraro.android.mailapp.R.layout.fragment_settings_mail_appearance);
      sKeys.put("layout/fragment_settings_pgp_0", de.pelraro.android.mailapp.R.layout.fragment_settings_pgp);
      sKeys.put("layout/fragment_settings_pin_0", de.pelraro.android.mailapp.R.layout.fragment_settings_pin);
      sKeys.put("layout/fragment_settings_purchase_0", de.pelraro.android.mailapp.R.layout.fragment_settings_purchase);
      sKeys.put("layout/fragment_settings_push_0", de.pelraro.android.mailapp.R.layout.fragment_settings_push);
      sKeys.put("layout/fragment_share_0", de.pelraro.android.mailapp.R.layout.fragment_share);
      sKeys.put("layout/fragment_signature_0", de.pelraro.android.mailapp.R.layout.fragment_signature);
      sKeys.put("layout/fragment_storage_subfolders_0", de.pelraro.android.mailapp.R.layout.fragment_storage_subfolders);
      sKeys.put("layout/item_account_0", de.pelraro.android.mailapp.R.layout.item_account);
      sKeys.put("layout/item_account_fastselect_0", de.pelraro.android.mailapp.R.layout.item_account_fastselect);
      sKeys.put("layout/item_attachment_0", de.pelraro.android.mailapp.R.layout.item_attachment);
      sKeys.put("layout/item_bubble_spinner_0", de.pelraro.android.mailapp.R.layout.item_bubble_spinner);
      sKeys.put("layout/item_calendar_0", de.pelraro.android.mailapp.R.layout.item_calendar);
      sKeys.put("layout/item_contact_0", de.pelraro.android.mailapp.R.layout.item_contact);
      sKeys.put("layout/item_contact_date_parent_0", de.pelraro.android.mailapp.R.layout.item_contact_date_parent);
      sKeys.put("layout/item_contact_details_0", de.pelraro.android.mailapp.R.layout.item_contact_details);
      sKeys.put("layout/item_contact_details_dates_0", de.pelraro.android.mailapp.R.layout.item_contact_details_dates);
      sKeys.put("layout/item_contact_list_0", de.pelraro.android.mailapp.R.layout.item_contact_list);
      sKeys.put("layout/item_contact_new_address_0", de.pelraro.android.mailapp.R.layout.item_contact_new_address);
      sKeys.put("layout/item_contact_new_date_0", de.pelraro.android.mailapp.R.layout.item_contact_new_date);
      sKeys.put("layout/item_contact_new_email_0", de.pelraro.android.mailapp.R.layout.item_contact_new_email);
      sKeys.put("layout/item_contact_new_instant_msgr_0", de.pelraro.android.mailapp.R.layout.item_contact_new_instant_msgr);
      sKeys.put("layout/item_contact_new_notice_0", de.pelraro.android.mailapp.R.layout.item_contact_new_notice);
      sKeys.put("layout/item_contact_new_phone_0", de.pelraro.android.mailapp.R.layout.item_contact_new_phone);
      sKeys.put("layout/item_contact_new_social_ntw_0", de.pelraro.android.mailapp.R.layout.item_contact_new_social_ntw);
      sKeys.put("layout/item_contact_new_website_0", de.pelraro.android.mailapp.R.layout.item_contact_new_website);
      sKeys.put("layout/item_contact_photo_0", de.pelraro.android.mailapp.R.layout.item_contact_photo);
      sKeys.put("layout/item_contact_section_0", de.pelraro.android.mailapp.R.layout.item_contact_section);
      sKeys.put("layout/item_event_0", de.pelraro.android.mailapp.R.layout.item_event);
      sKeys.put("layout/item_folder_0", de.pelraro.android.mailapp.R.layout.item_folder);
      sKeys.put("layout/item_mail_0", de.pelraro.android.mailapp.R.layout.item_mail);
      sKeys.put("layout/item_mail_detail_adress_0", de.pelraro.android.mailapp.R.layout.item_mail_detail_adress);
      sKeys.put("layout/item_mail_detail_adress_w_title_0", de.pelraro.android.mailapp.R.layout.item_mail_detail_adress_w_title);
      sKeys.put("layout/item_reminder_0", de.pelraro.android.mailapp.R.layout.item_reminder);
      sKeys.put("layout/item_storage_files_0", de.pelraro.android.mailapp.R.layout.item_storage_files);
      sKeys.put("layout/item_storage_folder_0", de.pelraro.android.mailapp.R.layout.item_storage_folder);
      sKeys.put("layout/layout_login_0", de.pelraro.android.mailapp.R.layout.layout_login);
      sKeys.put("layout/onlinestorage_rename_dialog_0", de.pelraro.android.mailapp.R.layout.onlinestorage_rename_dialog);
      sKeys.put("layout/pin_layout_0", de.pelraro.android.mailapp.R.layout.pin_layout);
      sKeys.put("layout/popup_attachments_0", de.pelraro.android.mailapp.R.layout.popup_attachments);
      sKeys.put("layout/spinner_actionbar_drop_down_item_0", de.pelraro.android.mailapp.R.layout.spinner_actionbar_drop_down_item);
      sKeys.put("layout/spinner_actionbar_item_0", de.pelraro.android.mailapp.R.layout.spinner_actionbar_item);
      sKeys.put("layout/spinner_drop_down_item_0", de.pelraro.android.mailapp.R.layout.spinner_drop_down_item);
      sKeys.put("layout/spinner_drop_down_item_kalendar_0", de.pelraro.android.mailapp.R.layout.spinner_drop_down_item_kalendar);
      sKeys.put("layout/spinner_item_0", de.pelraro.android.mailapp.R.layout.spinner_item);
      // Last of the 114 keys, listed in the same position as the layout's constant and table
      // entry. A layout added here but not to INTERNAL_LAYOUT_ID_LOOKUP would give a resource id
      // from getLayoutId that getDataBinder then answers with null.
      sKeys.put("layout/fragment_edit_folder_0", de.pelraro.android.mailapp.R.layout.fragment_edit_folder);
    }
  }
}
