package de.pelraro.android.mailapp.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import de.pelraro.android.mailapp.model.AttachmentInfo
import de.pelraro.android.mailapp.model.EmailNamePair

/**
 * Stores the list columns of model.MailHeader as Gson JSON text. A NULL column reads back as an
 * empty list, because MailHeaderDao_Impl rejects a null list for the non-null fields.
 */
class Converters {

    private val gson = Gson()

    @TypeConverter
    fun fromEmailNamePairList(list: List<EmailNamePair>?): String? =
        list?.let { gson.toJson(it) }

    @TypeConverter
    fun toEmailNamePairList(json: String?): List<EmailNamePair>? =
        json?.let { gson.fromJson<List<EmailNamePair>>(it, object : TypeToken<List<EmailNamePair>>() {}.type) }
            ?: emptyList()

    @TypeConverter
    fun fromArrayList(list: ArrayList<String>): String =
        gson.toJson(list)

    @TypeConverter
    fun fromString(json: String): ArrayList<String> =
        gson.fromJson<ArrayList<String>>(json, object : TypeToken<ArrayList<String>>() {}.type) ?: ArrayList()

    @TypeConverter
    fun fromAttachmentInfoList(list: List<AttachmentInfo>?): String? =
        list?.let { gson.toJson(it) }

    @TypeConverter
    fun toAttachmentInfoList(json: String?): List<AttachmentInfo>? =
        json?.let { gson.fromJson<List<AttachmentInfo>>(it, object : TypeToken<List<AttachmentInfo>>() {}.type) }
            ?: emptyList()
}
