/*
 * Holds the navigation arguments for the online storage file list and converts them to and from a
 * Bundle or a SavedStateHandle under the keys title, folder and choose. toBundle and
 * toSavedStateHandle write the values, and fromBundle and fromSavedStateHandle read them back. A
 * missing title or folder gives null, and a missing choose gives ALL_FILES. The Parcelable and
 * Serializable checks decide at run time how folder and choose are stored, based on their declared
 * classes.
 */
package de.pelraro.android.mailapp.storage.filelist

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import de.pelraro.android.mailapp.api.ChooseFileType
import de.pelraro.android.mailapp.model.StorageFolderObject
import java.io.Serializable

data class OnlineStorageListFilesFragmentArgs(
    val title: String? = null,
    val folder: StorageFolderObject? = null,
    val choose: ChooseFileType = ChooseFileType.ALL_FILES,
) : NavArgs {
    /**
     * Writes title even when it is null, so the title key is always present in the resulting
     * bundle.
     */
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("title", this.title)
        // Only the first matching interface is used. If StorageFolderObject is neither, no folder
        // key is written, and fromBundle then reads the folder as null.
        if (Parcelable::class.java.isAssignableFrom(StorageFolderObject::class.java)) {
            result.putParcelable("folder", this.folder as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(StorageFolderObject::class.java)) {
            result.putSerializable("folder", this.folder as Serializable?)
        }
        // choose is non-null, so the cast carries no nullable type. If neither check holds, no
        // choose key is written and fromBundle falls back to ALL_FILES.
        if (Parcelable::class.java.isAssignableFrom(ChooseFileType::class.java)) {
            result.putParcelable("choose", this.choose as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(ChooseFileType::class.java)) {
            result.putSerializable("choose", this.choose as Serializable)
        }
        return result
    }

    /**
     * Builds a new handle with the same keys and the same type choices as toBundle, for code that
     * reads arguments from a SavedStateHandle.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["title"] = this.title
        if (Parcelable::class.java.isAssignableFrom(StorageFolderObject::class.java)) {
            result["folder"] = this.folder as Parcelable?
        } else if (Serializable::class.java.isAssignableFrom(StorageFolderObject::class.java)) {
            result["folder"] = this.folder as Serializable?
        }
        if (Parcelable::class.java.isAssignableFrom(ChooseFileType::class.java)) {
            result["choose"] = this.choose as Parcelable
        } else if (Serializable::class.java.isAssignableFrom(ChooseFileType::class.java)) {
            result["choose"] = this.choose as Serializable
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OnlineStorageListFilesFragmentArgs {
            // Sets the class loader before any read so that parcelable values of app classes can
            // be unmarshalled from the bundle.
            bundle.setClassLoader(OnlineStorageListFilesFragmentArgs::class.java.classLoader)
            val __title: String?
            if (bundle.containsKey("title")) {
                __title = bundle.getString("title")
            } else {
                __title = null
            }
            val __folder: StorageFolderObject?
            if (bundle.containsKey("folder")) {
                if (Parcelable::class.java.isAssignableFrom(StorageFolderObject::class.java) || Serializable::class.java.isAssignableFrom(StorageFolderObject::class.java)) {
                    // The untyped get returns whatever was stored, and the cast throws
                    // ClassCastException if the stored value has another type.
                    __folder = bundle.get("folder") as StorageFolderObject?
                } else {
                    throw UnsupportedOperationException("${StorageFolderObject::class.java.getName()} must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __folder = null
            }
            val __choose: ChooseFileType
            if (bundle.containsKey("choose")) {
                if (Parcelable::class.java.isAssignableFrom(ChooseFileType::class.java) || Serializable::class.java.isAssignableFrom(ChooseFileType::class.java)) {
                    // A choose key that is present but holds null is rejected. A missing key is
                    // not rejected; it falls back to ALL_FILES below.
                    __choose = bundle.get("choose") as ChooseFileType? ?: throw IllegalArgumentException("Argument \"choose\" is marked as non-null but was passed a null value.")
                } else {
                    throw UnsupportedOperationException("${ChooseFileType::class.java.getName()} must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __choose = ChooseFileType.ALL_FILES
            }
            return OnlineStorageListFilesFragmentArgs(__title, __folder, __choose)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): OnlineStorageListFilesFragmentArgs {
            val __title: String?
            if (savedStateHandle.contains("title")) {
                __title = savedStateHandle["title"]
            } else {
                __title = null
            }
            val __folder: StorageFolderObject?
            if (savedStateHandle.contains("folder")) {
                if (Parcelable::class.java.isAssignableFrom(StorageFolderObject::class.java) || Serializable::class.java.isAssignableFrom(StorageFolderObject::class.java)) {
                    __folder = savedStateHandle["folder"]
                } else {
                    throw UnsupportedOperationException("${StorageFolderObject::class.java.getName()} must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __folder = null
            }
            val __choose: ChooseFileType
            if (savedStateHandle.contains("choose")) {
                if (Parcelable::class.java.isAssignableFrom(ChooseFileType::class.java) || Serializable::class.java.isAssignableFrom(ChooseFileType::class.java)) {
                    // Follows fromBundle: a stored null for choose throws, while a missing key
                    // yields ALL_FILES.
                    __choose = savedStateHandle.get<ChooseFileType?>("choose") ?: throw IllegalArgumentException("Argument \"choose\" is marked as non-null but was passed a null value")
                } else {
                    throw UnsupportedOperationException("${ChooseFileType::class.java.getName()} must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __choose = ChooseFileType.ALL_FILES
            }
            return OnlineStorageListFilesFragmentArgs(__title, __folder, __choose)
        }
    }
}
