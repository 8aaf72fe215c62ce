package de.pelraro.android.mailapp.model

import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import java.io.Serializable

/**
 * One mail folder as the server lists it (mail/folders). [globalName] is the full "/"-separated
 * path and the identity used by equals; [localName] is the last part, shown for user folders.
 * System folders show a translated label. Serializable, so it travels in navigation arguments and
 * fragment results.
 */
class FolderObject(
    var globalName: String = "",
    var localName: String? = null,
    val noOfMessages: String = "0",
    val noOfRecent: String = "0",
    val noOfUnseen: String = "0",
    val color: String = "",
    var hasChildren: Boolean = false,
    val isSelectable: Boolean = true,
    val isUserFolder: Boolean = false,
) : Serializable, Comparable<FolderObject> {

    /** The number of "/" in the global name: "A/B/C" is level 2, top-level folders are level 0. */
    val folderLevel: Int
        get() = globalName.count { it == '/' }

    /** Everything before the last "/": "A/B/C" gives "A/B"; a top-level folder gives "". */
    val parent: String
        get() = if (globalName.contains("/")) globalName.substring(0, globalName.lastIndexOf('/')) else ""

    val unseenMessagesCount: String
        get() = noOfUnseen

    val isInbox: Boolean
        get() = globalName == INBOX

    /** The label of the folder: the local name of a user folder, the translated name of a system folder. */
    val name: String
        get() = if (isUserFolder) localName ?: globalName.substringAfterLast('/') else when (globalName) {
            INBOX -> MailApp.get(R.string.inbox)
            BULK -> MailApp.get(R.string.bulk)
            DRAFTS -> MailApp.get(R.string.drafts)
            SENT -> MailApp.get(R.string.sent)
            SPAM -> MailApp.get(R.string.spam)
            TRASH -> MailApp.get(R.string.trash)
            else -> globalName
        }

    override fun toString(): String = name

    override fun equals(other: Any?): Boolean = other is FolderObject && other.globalName == globalName

    override fun hashCode(): Int = globalName.hashCode()

    /**
     * System folders come first, in the fixed order INBOX, Bulk, Drafts, Sent, Spam, Trash; user
     * folders follow by global name, which puts "A/B" right after its parent "A".
     */
    override fun compareTo(other: FolderObject): Int = when {
        !isUserFolder && !other.isUserFolder -> sortOrder().compareTo(other.sortOrder())
        !isUserFolder -> -1
        !other.isUserFolder -> 1
        else -> globalName.replace('/', '\u0000').compareTo(other.globalName.replace('/', '\u0000'))
    }

    private fun sortOrder(): Int = SYSTEM_FOLDERS.indexOf(globalName).let { if (it < 0) SYSTEM_FOLDERS.size else it }

    companion object {
        private const val serialVersionUID = 1L

        const val INBOX = "INBOX"
        const val BULK = "Bulk"
        const val DRAFTS = "Drafts"
        const val SENT = "Sent"
        const val SPAM = "Spam"
        const val TRASH = "Trash"
        val SYSTEM_FOLDERS = listOf(INBOX, BULK, DRAFTS, SENT, SPAM, TRASH)

        /** The cache entry of a folder just created: a user folder with zero counts and no children. */
        @JvmStatic
        fun createNewCachePlaceholderFolder(name: String, globalName: String): FolderObject =
            FolderObject(globalName, name, color = "black", isUserFolder = true)

        /** The global name of [name] below [parentGlobalName] ("" = top level). */
        @JvmStatic
        fun childGlobalName(parentGlobalName: String, name: String): String =
            if (parentGlobalName.isEmpty()) name else "$parentGlobalName/$name"
    }
}
