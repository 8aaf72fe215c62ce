/*
 * Carries a storage file's details through a Bundle. toBundle stores the name as a string, and the
 * folder and file as Serializable extras, each under its property name; fromBundle rebuilds them.
 */
package de.pelraro.android.mailapp.storage.details

import android.os.Bundle
import androidx.navigation.NavArgs
import de.pelraro.android.mailapp.model.StorageFile
import de.pelraro.android.mailapp.model.StorageFolderObject

/** Navigation arguments of a file's details: the [file] (named [filename]) in [folderObject]. */
data class OnlineStorageMetaDataFragmentArgs(
    val filename: String,
    val folderObject: StorageFolderObject,
    val file: StorageFile,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("filename", filename)
        result.putSerializable("folderObject", folderObject)
        result.putSerializable("file", file)
        return result
    }

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): OnlineStorageMetaDataFragmentArgs {
            bundle.classLoader = OnlineStorageMetaDataFragmentArgs::class.java.classLoader
            // Only the file is required; without it an IllegalArgumentException is thrown.
            val file = bundle.getSerializable("file") as StorageFile?
                ?: throw IllegalArgumentException("Required argument \"file\" is missing or null")
            // A missing name falls back to the file's own filename, and a missing folder to
            // StorageFolderObject.fileInput, so a Bundle holding just the file still works.
            return OnlineStorageMetaDataFragmentArgs(
                bundle.getString("filename") ?: file.filename,
                bundle.getSerializable("folderObject") as StorageFolderObject? ?: StorageFolderObject.fileInput,
                file,
            )
        }
    }
}
