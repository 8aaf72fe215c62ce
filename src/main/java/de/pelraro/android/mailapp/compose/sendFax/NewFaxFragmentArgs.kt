package de.pelraro.android.mailapp.compose.sendFax

import android.os.Bundle
import androidx.navigation.NavArgs
import de.pelraro.android.mailapp.model.StorageFile

/**
 * Navigation arguments of the fax screen, all optional: receivers ([to], comma-separated), the text
 * ([body]), a local file ([fileName], its path, from a share) or an online-storage file
 * ([sendStorageFile]); [share]: opened by a share, so leaving closes the task.
 */
data class NewFaxFragmentArgs(
    val to: String? = null,
    val body: String? = null,
    val fileName: String? = null,
    val sendStorageFile: StorageFile? = null,
    val share: Boolean = false,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("to", to)
        result.putString("body", body)
        result.putString("fileName", fileName)
        result.putSerializable("sendStorageFile", sendStorageFile)
        result.putBoolean("share", share)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NewFaxFragmentArgs {
            bundle.classLoader = NewFaxFragmentArgs::class.java.classLoader
            @Suppress("DEPRECATION")
            return NewFaxFragmentArgs(
                to = bundle.getString("to"),
                body = bundle.getString("body"),
                fileName = bundle.getString("fileName"),
                sendStorageFile = bundle.getSerializable("sendStorageFile") as StorageFile?,
                share = bundle.getBoolean("share", false),
            )
        }
    }
}
