/*
 * Navigation arguments of the subfolder editor. Title is required; both folders may be null. They
 * are written to a Bundle as a String and two Serializables under the same keys that fromBundle
 * reads.
 */
package de.pelraro.android.mailapp.mails.folders

import android.os.Bundle
import androidx.navigation.NavArgs
import de.pelraro.android.mailapp.model.FolderObject

/**
 * Navigation arguments of the subfolder editor: the screen title, the folder whose subfolders are
 * edited and its parent (null = top level). The folders are Serializable.
 */
data class MailSubFolderFragmentArgs(
    val title: String,
    val currentFolder: FolderObject? = null,
    val parentFolder: FolderObject? = null,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("title", this.title)
        // A null folder is stored as a null entry under its key.
        result.putSerializable("currentFolder", this.currentFolder)
        result.putSerializable("parentFolder", this.parentFolder)
        return result
    }

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): MailSubFolderFragmentArgs {
            // Setting the class loader lets the Serializable FolderObject be resolved when the
            // bundle is read.
            bundle.classLoader = MailSubFolderFragmentArgs::class.java.classLoader
            // Throws IllegalArgumentException if title is absent or null.
            val title = bundle.getString("title")
                ?: throw IllegalArgumentException("Required argument \"title\" is missing or null")
            // A missing folder key yields null. A value of another type fails the cast with
            // ClassCastException.
            return MailSubFolderFragmentArgs(
                title,
                bundle.getSerializable("currentFolder") as FolderObject?,
                bundle.getSerializable("parentFolder") as FolderObject?,
            )
        }
    }
}
