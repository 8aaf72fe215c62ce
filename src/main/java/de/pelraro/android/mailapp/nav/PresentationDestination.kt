package de.pelraro.android.mailapp.nav

import android.content.Intent
import de.pelraro.android.mailapp.api.ChooseFileType
import de.pelraro.android.mailapp.model.AttachmentInfo
import de.pelraro.android.mailapp.model.ComposeData
import de.pelraro.android.mailapp.model.EventAlarm
import de.pelraro.android.mailapp.model.EventObject
import de.pelraro.android.mailapp.model.FolderObject
import de.pelraro.android.mailapp.model.StorageFile
import de.pelraro.android.mailapp.model.StorageFolderObject
import java.util.Date

/**
 * Where a screen asks to go. View models and fragments name the destination; DestinationMapper turns
 * it into a navigation of the NavController (res/navigation/nav_graph.xml).
 */
sealed class PresentationDestination {
    object Back : PresentationDestination()
    object Onboarding : PresentationDestination()
    class LoginScreen(val intent: Intent?) : PresentationDestination()
    class ConsentScreen : PresentationDestination()
    /** After the account changed: its folder [folder] (global name) opens under the title [label]. */
    class AccountChange(val label: String, val folder: String) : PresentationDestination()
    class BackToMailFolders : PresentationDestination()
    class ListMails(val title: String, val folderGlobalName: String, val globalSearch: String? = null) : PresentationDestination()
    class PurchaseSettings : PresentationDestination()
    class NewMail(val composeData: ComposeData) : PresentationDestination()
    class NewFax(
        val to: String? = null,
        val text: String? = null,
        val path: String? = null,
        val fileObject: StorageFile? = null,
        val isFaxFromShare: Boolean = false,
    ) : PresentationDestination()
    class NewSms(val to: String? = null, val text: String? = null, val isSmsFromShare: Boolean = false) : PresentationDestination()
    class NewPostcard(val text: String? = null, val path: String? = null, val isPostcardFromShare: Boolean = false) : PresentationDestination()
    /** The subfolder editor of [currentFolder] (below [parentFolder], null = top level). */
    class ShowMailSubfolder(val title: String, val currentFolder: FolderObject, val parentFolder: FolderObject?, val editMode: Boolean) : PresentationDestination()
    /** The folder picker (move target); its choice comes back as the activity's fragment result "mail_folder_select_result". */
    class PickMailFolder(val excludedFolders: Array<String>) : PresentationDestination()
    /** The mail [globalUid] of [folderGlobalName] opens (mail detail screen). */
    class ShowMail(val folderGlobalName: String, val globalUid: String) : PresentationDestination()

    // storage
    /** The storage tab's folder list. */
    class StorageFolders : PresentationDestination()
    class ListStorageFiles(val title: String, val folder: StorageFolderObject, val choose: ChooseFileType) : PresentationDestination()
    class EditStorageFolder(val editTitle: String, val storageFolder: StorageFolderObject, val parentFolder: StorageFolderObject?) : PresentationDestination()
    class ShowStorageFile(val filename: String, val folderObject: StorageFolderObject, val file: StorageFile) : PresentationDestination()
    /**
     * The folder picker: [pickFile] = a tap opens the folder's files to pick one of [fileType] (result
     * "pick_storage_file_result" / "storage_file"); [pickFolder] = a tap picks the folder (result
     * "storage_move_result" / "storage_folder"). [disabledFolders] cannot be picked.
     */
    class PickStorageFolder(
        val fileType: ChooseFileType,
        val pickFile: Boolean,
        val pickFolder: Boolean,
        val disabledFolders: Array<StorageFolderObject> = emptyArray(),
    ) : PresentationDestination()
    /** The files of [toFolder] to pick one of [fileType] from (after PickStorageFolder with pickFile). */
    class PickStorageFile(val toFolder: StorageFolderObject, val fileType: ChooseFileType) : PresentationDestination()

    // compose
    /** The credit screen: balance and top-up. */
    class Balance : PresentationDestination()
    /** The postcard's text editor (result "postcard_text_result"). */
    class EditPostcardText(val text: String) : PresentationDestination()
    /** The postcard's address editor (result "postcard_address_result"). */
    class EditPostcardAddress(val name: String, val street: String, val city: String, val country: String) : PresentationDestination()
    /** The country list of the postcard's address (result "postcard_country_result"). */
    class SelectCountry : PresentationDestination()
    /**
     * Picks one of the account's contacts: [isSendTo] for a compose screen, with [pickAddress] one
     * with a postal address (result "address_result"), with [pickMail] one of its mail addresses
     * ("email_result"); [email] (not isSendTo): the address to add to the picked contact.
     */
    class PickContactFromList(
        val isSendTo: Boolean,
        val email: String?,
        val pickAddress: Boolean,
        val pickMail: Boolean,
    ) : PresentationDestination()
    /** One contact's addresses to pick from (the contact of ContactDetailsViewModel). */
    class PickContactDetails(val isMailDeContact: Boolean) : PresentationDestination()

    // contacts
    /** The contact of ContactDetailsViewModel; [isMailDeContact]: of the account's address book (editable). */
    class ShowContactDetails(val isMailDeContact: Boolean) : PresentationDestination()
    /**
     * The form for the contact of ContactDetailsViewModel (a new one when it has no id) under [title].
     * [isSendTo]: opened to edit a shown contact; [isAddToContact]: prefilled from a mail's address.
     */
    class NewContact(
        val title: String,
        val isSendTo: Boolean = false,
        val favouriteContactsOnly: Boolean = false,
        val isAddToContact: Boolean = false,
        val email: String? = null,
    ) : PresentationDestination()
    /** The photo of the contact of ContactDetailsViewModel (result "photo_result"). */
    class ContactPhoto : PresentationDestination()
    /** Back to the address book list (after a contact was deleted). */
    class BackToAddressbook : PresentationDestination()

    // calendar
    class ShowCalendarDay(val date: Date) : PresentationDestination()
    class EditEvent(val editObject: EventObject?, val startDate: Long, val endDate: Long, val lastRepeatDate: Long) : PresentationDestination()
    class ShowEventDetails(val event: EventObject) : PresentationDestination()
    class EditEventRecurrence(val event: EventObject) : PresentationDestination()
    class EditEventRecurrenceEnd(val event: EventObject) : PresentationDestination()
    class EditEventCustomRecurrence(val event: EventObject) : PresentationDestination()
    class SelectCalendar(val currentUri: String?) : PresentationDestination()
    class EditEventTransparency(val transparency: Boolean) : PresentationDestination()
    class EditEventReminder(val editReminder: EventAlarm? = null) : PresentationDestination()

    // settings
    class AccountSettings : PresentationDestination()
    class AccountAdd(val add: Boolean) : PresentationDestination()
    class EmailDisplaySettings : PresentationDestination()
    class AppearanceSettings : PresentationDestination()
    class SignatureSettings : PresentationDestination()
    class PushSettings : PresentationDestination()
    class AccountInfoSettings : PresentationDestination()
    class ListSettings : PresentationDestination()
    class EmailPreviewSettings : PresentationDestination()
    class PinProtectSettings : PresentationDestination()
    class SetPin : PresentationDestination()
    class PgpSettings : PresentationDestination()
    class Feedback : PresentationDestination()
    class Info : PresentationDestination()
    class InfoDetails(val position: Int, val dialog: Boolean) : PresentationDestination()
    class Debug : PresentationDestination()
    class Log : PresentationDestination()

    // mail detail
    /** The attachment of the mail [uid] in [folder]: preview, download, share, print, save online. */
    class PreviewAttachment(val folder: String, val uid: String, val attachment: AttachmentInfo) : PresentationDestination()
    /** Adds the address of a mail to a new or an existing contact. */
    class AddToContact(val displayName: String?, val email: String?) : PresentationDestination()
}
