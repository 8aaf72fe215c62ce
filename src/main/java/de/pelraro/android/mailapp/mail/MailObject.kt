/*
 * Identifies one mail by a global id of the form <base64 folder name>|<uid>, or by an "inl_ad" id
 * for an inbox ad, together with its header JSON. The constructors either derive uId and
 * folderName from the global id or build the global id from both. Equality and hashing rely on
 * globalUId alone.
 */
package de.pelraro.android.mailapp.mail

import android.text.TextUtils
import android.util.Base64
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Objects

class MailObject : Serializable {

    @SerializedName("id")
    lateinit var uId: String

    @SerializedName("header")
    var header: JsonElement? = null

    @SerializedName("globalId")
    lateinit var globalUId: String

    @SerializedName("forceLoadImages")
    var isForceLoadImages: Boolean = false

    @SerializedName("removedExternalResources")
    var isRemovedExternalResources: Boolean = false

    @SerializedName("folderName")
    lateinit var folderName: String

    /**
     * Leaves the lateinit ids unset. Reading one before it is assigned throws
     * UninitializedPropertyAccessException, so createMailObjectFromAd assigns all three.
     */
    constructor() {}

    constructor(globalId: String, header: JsonElement?) {
        this.globalUId = globalId
        this.header = header
        // A global id starting with "inl_ad" belongs to an inbox ad and has no folder part.
        if (globalId.startsWith("inl_ad")) {
            uId = globalId
            folderName = ""
        } else {
            // Split the global id into the base64-encoded folder name and the uid
            val regex = "[|]".toRegex()
            // Base64 output never contains '|', so the first split part is the whole encoded
            // folder. For example, "SU5CT1g=|42" gives uId 42 and folderName INBOX.
            val global = regex.split(globalId, 0)
            uId = global[1]
            folderName = String(Base64.decode(global[0].toByteArray(Charsets.UTF_8), Base64.NO_WRAP), Charsets.UTF_8)
        }
    }

    /**
     * An id that already contains '|' is treated as a global id, and globalFoldername is ignored.
     * Otherwise the global id is built from the folder name and the id.
     */
    constructor(globalFoldername: String, id: String, header: JsonElement?) {
        if (id.contains("|")) {
            val regex = "[|]".toRegex()
            val global = regex.split(id, 0)
            this.globalUId = id
            uId = global[1]
            folderName = String(Base64.decode(global[0].toByteArray(Charsets.UTF_8), Base64.NO_WRAP), Charsets.UTF_8)
        } else {
            uId = id
            folderName = globalFoldername
            globalUId = Base64.encodeToString(globalFoldername.toByteArray(Charsets.UTF_8), Base64.NO_WRAP) + "|" + id
        }
        this.header = header
    }

    /**
     * Two objects with the same globalUId are equal whatever their headers or flags hold, which
     * matches hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is MailObject) {
            other.globalUId == globalUId
        } else false
    }

    override fun hashCode(): Int {
        return Objects.hash(globalUId)
    }

    override fun toString(): String {
        return if (this.uId.startsWith("inl_ad")) {
            uId
        } else {
            "Uid_$uId"
        }
    }

    fun hasHeader(): Boolean {
        return header != null && !TextUtils.isEmpty(header.toString())
    }

    fun isInboxAd(): Boolean {
        return this.uId.startsWith("inl_ad") || this.globalUId.startsWith("inl_ad")
    }

    companion object {

        /**
         * Ad position 3 yields uId and globalUId "inl_ad3" in folder INBOX.
         */
        fun createMailObjectFromAd(adHeader: JsonElement): MailObject {
            val result = MailObject()
            result.folderName = "INBOX"
            result.uId = "inl_ad" + adHeader.asJsonObject["position"].asInt
            result.globalUId = result.uId
            result.header = adHeader
            return result
        }
    }
}
