package de.pelraro.android.mailapp.nav

import android.content.Intent
import de.pelraro.android.mailapp.api.ChooseFileType
import de.pelraro.android.mailapp.model.AttachmentInfo
import de.pelraro.android.mailapp.model.ComposeData
import de.pelraro.android.mailapp.model.StorageFolderObject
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
    // mail detail
    /** The attachment of the mail [uid] in [folder]: preview, download, share, print, save online. */
    class PreviewAttachment(val folder: String, val uid: String, val attachment: AttachmentInfo) : PresentationDestination()
    /** Adds the address of a mail to a new or an existing contact. */
    class AddToContact(val displayName: String?, val email: String?) : PresentationDestination()
    // pending (mail detail uses it; the storage area writes it, this block goes then)
    class PickStorageFolder(
        val fileType: ChooseFileType,
        val pickFile: Boolean,
        val pickFolder: Boolean,
        val disabledFolders: Array<StorageFolderObject> = emptyArray(),
    ) : PresentationDestination()
}
