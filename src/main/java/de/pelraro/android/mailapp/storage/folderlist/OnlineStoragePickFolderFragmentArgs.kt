/*
 * Carries the folder picker's mode flags, disabled folders and file type through a Bundle:
 * toBundle writes them under their property names and fromBundle reads them back, every value
 * optional with the constructor's defaults.
 */
package de.pelraro.android.mailapp.storage.folderlist

import android.os.Bundle
import androidx.navigation.NavArgs
import de.pelraro.android.mailapp.api.ChooseFileType
import de.pelraro.android.mailapp.model.StorageFolderObject

/**
 * Navigation arguments of the folder picker: [pickFile] (a tap opens the folder's files to pick one of
 * type [choose]) or [pickFolder] (a tap returns the folder); [disabledFolders] are shown grey and cannot
 * be tapped.
 */
data class OnlineStoragePickFolderFragmentArgs(
    val pickFile: Boolean = false,
    val pickFolder: Boolean = false,
    val disabledFolders: Array<StorageFolderObject> = emptyArray(),
    val choose: ChooseFileType = ChooseFileType.ALL_FILES,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("pickFile", pickFile)
        result.putBoolean("pickFolder", pickFolder)
        // The whole array goes in as one Serializable value, which is why fromBundle must filter
        // its elements back to StorageFolderObject.
        result.putSerializable("disabledFolders", disabledFolders)
        result.putSerializable("choose", choose)
        return result
    }

    /**
     * A data class would compare the array by reference; contentEquals compares the disabled
     * folders element by element and in order instead.
     */
    override fun equals(other: Any?): Boolean = other is OnlineStoragePickFolderFragmentArgs &&
        pickFile == other.pickFile && pickFolder == other.pickFolder && choose == other.choose &&
        disabledFolders.contentEquals(other.disabledFolders)

    /**
     * contentHashCode keeps the hash consistent with equals, so arguments with equal folder arrays
     * hash alike.
     */
    override fun hashCode(): Int = listOf(pickFile, pickFolder, choose, disabledFolders.contentHashCode()).hashCode()

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        fun fromBundle(bundle: Bundle): OnlineStoragePickFolderFragmentArgs {
            bundle.classLoader = OnlineStoragePickFolderFragmentArgs::class.java.classLoader
            // Reads the array untyped and keeps only StorageFolderObject elements; a missing key
            // gives an empty array.
            val disabled = (bundle.getSerializable("disabledFolders") as Array<*>?)
                ?.filterIsInstance<StorageFolderObject>()?.toTypedArray() ?: emptyArray()
            return OnlineStoragePickFolderFragmentArgs(
                bundle.getBoolean("pickFile", false),
                bundle.getBoolean("pickFolder", false),
                disabled,
                bundle.getSerializable("choose") as ChooseFileType? ?: ChooseFileType.ALL_FILES,
            )
        }
    }
}
