package de.pelraro.android.mailapp.nav

import android.content.Intent
import de.pelraro.android.mailapp.model.ComposeData
import de.pelraro.android.mailapp.model.FolderObject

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
    class NewFax(val text: String? = null, val path: String? = null, val isFaxFromShare: Boolean = false) : PresentationDestination()
    class NewSms(val text: String? = null, val isSmsFromShare: Boolean = false) : PresentationDestination()
    class NewPostcard(val text: String? = null, val path: String? = null, val isPostcardFromShare: Boolean = false) : PresentationDestination()

    // mails
    /** The subfolder editor of [currentFolder] (below [parentFolder], null = top level). */
    class ShowMailSubfolder(val title: String, val currentFolder: FolderObject, val parentFolder: FolderObject?, val editMode: Boolean) : PresentationDestination()
    /** The folder picker (move target); its choice comes back as the activity's fragment result "mail_folder_select_result". */
    class PickMailFolder(val excludedFolders: Array<String>) : PresentationDestination()
    /** The mail [globalUid] of [folderGlobalName] opens (mail detail screen). */
    class ShowMail(val folderGlobalName: String, val globalUid: String) : PresentationDestination()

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
    /** Back to the address book list (after a contact was deleted). */
    class BackToAddressbook : PresentationDestination()
}
