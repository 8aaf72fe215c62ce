/*
 * Reads recipient lists, flags and inbox-ad fields out of a mail header held as Gson JSON. The
 * recipient getters walk the toArray, ccArray and bccArray entries and turn each mail/name object
 * into an EmailNamePair, with null strings made empty. hasFlag and setFlag read and edit the
 * header's "flags" string array. The ad getters read fixed keys of an ad header directly.
 */
package de.pelraro.android.mailapp.mail

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import de.pelraro.android.mailapp.api.JsonHelper
import de.pelraro.android.mailapp.model.EmailNamePair
import java.util.ArrayList

object MailHeaderHelper {

    /**
     * With filterOwn set and a non-null allActiveMails, recipients whose address is in that list
     * are left out. Otherwise every toArray entry is kept in order. A header without toArray gives
     * an empty list.
     */
    fun getToPairs(messageHeader: JsonElement?, allActiveMails: List<String>?, filterOwn: Boolean): ArrayList<EmailNamePair> {
        val toList = ArrayList<EmailNamePair>()

        if (JsonHelper.has(messageHeader, "toArray")) {
            val toArray = JsonHelper.getArray(messageHeader, "toArray")
            for (i in 0 until toArray!!.size()) {
                val jsonObject = toArray[i].asJsonObject
                val mail = JsonHelper.getString(jsonObject, "mail")

                // skip the user's own active addresses
                if (filterOwn && allActiveMails != null && allActiveMails.contains(mail)) {
                    continue
                }

                toList.add(EmailNamePair(mail.orEmpty(), JsonHelper.getString(jsonObject, "name").orEmpty()))
            }
        }

        return toList
    }

    /**
     * Filtering depends on allActiveMails. When it is null, every cc entry is kept. When it is
     * given and replyAll is false, every entry is skipped. When it is given and replyAll is true,
     * only entries whose lowercased address is in the list are skipped.
     */
    fun getCcPairs(messageHeader: JsonElement?, replyAll: Boolean, allActiveMails: List<String>?): ArrayList<EmailNamePair> {
        val ccList = ArrayList<EmailNamePair>()

        if (JsonHelper.has(messageHeader, "ccArray")) {
            val ccArray = JsonHelper.getArray(messageHeader, "ccArray")
            for (i in 0 until ccArray!!.size()) {
                val jsonObject = ccArray[i].asJsonObject
                val mail = JsonHelper.getString(jsonObject, "mail")
                val name = JsonHelper.getString(jsonObject, "name")

                if (allActiveMails != null) {
                    if (replyAll) {
                        // The address is lowercased before the lookup, so only lowercase entries
                        // in allActiveMails can match.
                        if (allActiveMails.contains(mail!!.lowercase())) {
                            continue
                        }
                    } else {
                        continue
                    }
                }

                ccList.add(EmailNamePair(mail.orEmpty(), name.orEmpty()))
            }
        }

        return ccList
    }

    /**
     * Copies every bccArray entry without any filtering.
     */
    fun getBccPairs(messageHeader: JsonElement?): ArrayList<EmailNamePair> {
        val bccList = ArrayList<EmailNamePair>()
        if (JsonHelper.has(messageHeader, "bccArray")) {
            val bccArray = JsonHelper.getArray(messageHeader, "bccArray")
            for (i in 0 until bccArray!!.size()) {
                val jsonObject = bccArray[i].asJsonObject
                val mail = JsonHelper.getString(jsonObject, "mail")
                val name = JsonHelper.getString(jsonObject, "name")
                bccList.add(EmailNamePair(mail.orEmpty(), name.orEmpty()))
            }
        }
        return bccList
    }

    /**
     * Does an exact, case-sensitive match against each string in "flags". A null header, or one
     * without a flags array, counts as not set.
     */
    private fun hasFlag(messageHeader: JsonElement?, flag: String): Boolean {
        if (messageHeader == null) {
            return false
        }
        val flags = JsonHelper.getArray(messageHeader, "flags") ?: return false
        for (i in 0 until flags.size()) {
            if (flags[i].asString == flag) {
                return true
            }
        }
        return false
    }

    /**
     * When the header is a JSON object, that same object is changed and returned; otherwise a
     * fresh object is used. The flags array is always read from the given header.
     */
    fun setFlag(messageHeader: JsonElement?, flag: String, set: Boolean): JsonElement {
        val messageHeaderNew = if (messageHeader == null || !messageHeader.isJsonObject) {
            JsonObject()
        } else {
            messageHeader.asJsonObject
        }
        val flags = JsonHelper.getArray(messageHeader, "flags")
        if (set) {
            // Adding appends the flag only when no entry equals it. The array is attached only
            // when the header has no "flags" key yet.
            var found = false
            for (i in 0 until flags!!.size()) {
                if (flags[i].asString == flag) {
                    found = true
                }
            }
            if (!found) {
                flags.add(flag)
            }
            if (!messageHeaderNew.has("flags")) {
                messageHeaderNew.add("flags", flags)
            }
        } else {
            // Removing rebuilds the array without any occurrence of the flag and replaces "flags"
            // with it. For example, [\Seen, \Flagged] cleared of \Flagged becomes [\Seen].
            val arrayReplacement = JsonArray()
            for (i in 0 until flags!!.size()) {
                val flagsValue = flags[i].asString
                if (flagsValue != flag) {
                    arrayReplacement.add(flagsValue)
                }
            }
            messageHeaderNew.add("flags", arrayReplacement)
        }
        return messageHeaderNew
    }

    /**
     * The ad getters expect an ad header object that carries the key they read. A null header or a
     * missing key throws instead of returning a default.
     */
    fun getAdPosition(messageHeader: JsonElement?): Int {
        return messageHeader!!.asJsonObject["position"].asInt
    }

    fun getAdSender(messageHeader: JsonElement?): String {
        return messageHeader!!.asJsonObject["sender"].asString
    }

    fun getAdSubject(messageHeader: JsonElement?): String {
        return messageHeader!!.asJsonObject["subject"].asString
    }

    fun getAdPreview(messageHeader: JsonElement?): String {
        return messageHeader!!.asJsonObject["preview"].asString
    }

    /**
     * Picks the "high" icon over the "low" one, and returns an empty string when icons has
     * neither.
     */
    fun getAdIcon(messageHeader: JsonElement?): String {
        var iconUrl = ""
        if (messageHeader!!.asJsonObject["icons"].asJsonObject.has("high")) {
            iconUrl = messageHeader.asJsonObject["icons"].asJsonObject["high"].asString
        } else if (messageHeader.asJsonObject["icons"].asJsonObject.has("low")) {
            iconUrl = messageHeader.asJsonObject["icons"].asJsonObject["low"].asString
        }
        return iconUrl
    }

    fun getAdPromoText(messageHeader: JsonElement?): String {
        return messageHeader!!.asJsonObject["promotext"].asString
    }

    fun getAdContentUrl(messageHeader: JsonElement?): String {
        return messageHeader!!.asJsonObject["contentUrl"].asString
    }

    fun getAdDeleteUrl(messageHeader: JsonElement?): String {
        return messageHeader!!.asJsonObject["tracking"].asJsonObject["delete"].asString
    }

    fun getAdClickUrl(messageHeader: JsonElement?): String {
        return messageHeader!!.asJsonObject["tracking"].asJsonObject["click"].asString
    }

    fun getAdDisplayUrl(messageHeader: JsonElement?): String {
        return messageHeader!!.asJsonObject["tracking"].asJsonObject["display"].asString
    }

    /**
     * Seen and Flagged are checked by their backslash-prefixed flag names, "\Seen" and "\Flagged".
     */
    fun isSeen(messageHeader: JsonElement?): Boolean {
        return hasFlag(messageHeader, "\\Seen")
    }

    fun isFlagged(messageHeader: JsonElement?): Boolean {
        return hasFlag(messageHeader, "\\Flagged")
    }

}
