package de.pelraro.android.mailapp.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A file of the online storage ("storage/files", stubs/API.md): [id] is a decimal number, [icon] the
 * type icon's name ("pdf.png", "image.png", ...), [uploadTimeStamp] in seconds, [filesizeInKb] the size in
 * kilobytes (rounded up), [folder] the path of its folder ("" = file inbox, "Trash").
 */
data class StorageFile(
    val id: String,
    val filename: String,
    val filetype: String = "",
    val icon: String = "general.png",
    val uploadTimeStamp: Long = 0,
    val filesizeInKb: Long = 0,
    val filesize: Long = 0,
    @SerializedName("previewPossible")
    val isPreviewPossible: Boolean = false,
    val folder: String = "",
) : Serializable {

    /** Whether the server makes a preview image ("storage/files/preview"): images only. */
    fun previewPossible(): Boolean = isPreviewPossible
}
