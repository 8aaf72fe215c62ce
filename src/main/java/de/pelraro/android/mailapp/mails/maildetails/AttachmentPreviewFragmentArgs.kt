/*
 * Navigation arguments of the attachment preview: folder name, uid and a Parcelable
 * AttachmentInfo. They round-trip through a Bundle or a SavedStateHandle under the same three
 * keys. Both readers require all three values. An absent or null value throws
 * IllegalArgumentException, built by missing, which names the argument.
 */
package de.pelraro.android.mailapp.mails.maildetails

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import de.pelraro.android.mailapp.model.AttachmentInfo

/**
 * Navigation arguments for the attachment preview: the mail's folder and uid and the attachment
 * (all required).
 */
data class AttachmentPreviewFragmentArgs(
    val folderName: String,
    val uid: String,
    val attachment: AttachmentInfo,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("folderName", this.folderName)
        result.putString("uid", this.uid)
        // AttachmentInfo goes in as a Parcelable, so fromBundle reads it back by class.
        result.putParcelable("attachment", this.attachment)
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result["folderName"] = this.folderName
        result["uid"] = this.uid
        result["attachment"] = this.attachment
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AttachmentPreviewFragmentArgs {
            // Lets the Parcelable AttachmentInfo be unparcelled with this class's loader.
            bundle.classLoader = AttachmentPreviewFragmentArgs::class.java.classLoader
            val folderName = bundle.getString("folderName") ?: throw missing("folderName")
            val uid = bundle.getString("uid") ?: throw missing("uid")
            // BundleCompat.getParcelable takes the expected class, which gives a typed read on
            // every API level. A missing or null entry throws.
            val attachment = BundleCompat.getParcelable(bundle, "attachment", AttachmentInfo::class.java)
                ?: throw missing("attachment")
            return AttachmentPreviewFragmentArgs(folderName, uid, attachment)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): AttachmentPreviewFragmentArgs {
            // The handle's typed get returns null for an absent key, which is turned into the same
            // exception as in fromBundle.
            val folderName = savedStateHandle.get<String>("folderName") ?: throw missing("folderName")
            val uid = savedStateHandle.get<String>("uid") ?: throw missing("uid")
            val attachment = savedStateHandle.get<AttachmentInfo>("attachment") ?: throw missing("attachment")
            return AttachmentPreviewFragmentArgs(folderName, uid, attachment)
        }

        /**
         * Builds the exception with the argument's name, for example "uid", in the message.
         */
        private fun missing(name: String) =
            IllegalArgumentException("Required argument \"$name\" is missing or null and does not have an android:defaultValue")
    }
}
