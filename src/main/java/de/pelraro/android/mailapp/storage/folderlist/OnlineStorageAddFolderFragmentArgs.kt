/*
 * Carries the folder editor's title, folder and optional parent through a Bundle: toBundle writes
 * them under their property names and fromBundle reads them back, requiring title and folder.
 */
package de.pelraro.android.mailapp.storage.folderlist

import android.os.Bundle
import androidx.navigation.NavArgs
import de.pelraro.android.mailapp.model.StorageFolderObject

/**
 * Navigation arguments of the folder editor: the screen's [title], the [folder] being edited and its
 * [parent] (null at the top level).
 */
data class OnlineStorageAddFolderFragmentArgs(
    val title: String,
    val folder: StorageFolderObject,
    val parent: StorageFolderObject? = null,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("title", title)
        result.putSerializable("folder", folder)
        // A null parent is stored too, so the key is present even for a top-level folder.
        result.putSerializable("parent", parent)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OnlineStorageAddFolderFragmentArgs {
            bundle.classLoader = OnlineStorageAddFolderFragmentArgs::class.java.classLoader
            // Title is checked before folder; a missing or null value for either throws
            // IllegalArgumentException.
            val title = bundle.getString("title")
                ?: throw IllegalArgumentException("Required argument \"title\" is missing or null")
            @Suppress("DEPRECATION")
            val folder = bundle.getSerializable("folder") as StorageFolderObject?
                ?: throw IllegalArgumentException("Required argument \"folder\" is missing or null")
            // Parent stays optional: an absent key and a stored null both give null, the top
            // level.
            @Suppress("DEPRECATION")
            val parent = bundle.getSerializable("parent") as StorageFolderObject?
            return OnlineStorageAddFolderFragmentArgs(title, folder, parent)
        }
    }
}
