/*
 * Carries the file picker's arguments through a Bundle. toBundle writes the folder and file type
 * as Serializable extras and pickFile as a boolean; fromBundle reads them back with the
 * constructor's defaults.
 */
package de.pelraro.android.mailapp.storage.filelist

import android.os.Bundle
import androidx.navigation.NavArgs
import de.pelraro.android.mailapp.api.ChooseFileType
import de.pelraro.android.mailapp.model.StorageFolderObject

/** Navigation arguments of the file picker: the [folder] whose files of type [choose] are offered. */
data class OnlineStoragePickFilesFragmentArgs(
    val folder: StorageFolderObject,
    val choose: ChooseFileType = ChooseFileType.ALL_FILES,
    val pickFile: Boolean = true,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putSerializable("folder", folder)
        result.putSerializable("choose", choose)
        result.putBoolean("pickFile", pickFile)
        return result
    }

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): OnlineStoragePickFilesFragmentArgs {
            bundle.classLoader = OnlineStoragePickFilesFragmentArgs::class.java.classLoader
            // The folder is the only required value; a missing or null one throws
            // IllegalArgumentException.
            val folder = bundle.getSerializable("folder") as StorageFolderObject?
                ?: throw IllegalArgumentException("Required argument \"folder\" is missing or null")
            // Absent choose and pickFile values become ALL_FILES and true, matching the
            // constructor, so a Bundle holding only a folder is enough.
            return OnlineStoragePickFilesFragmentArgs(
                folder,
                bundle.getSerializable("choose") as ChooseFileType? ?: ChooseFileType.ALL_FILES,
                bundle.getBoolean("pickFile", true),
            )
        }
    }
}
