/*
 * Holds one user's account data (contact details, SMS, fax and postcard settings, storage and mail
 * quotas, ad switches and icon paths) and carries it between Android components as a Parcelable.
 * Identity rests on the email alone: equals and hashCode compare nothing else. writeToParcel
 * flattens every constructor value in one fixed order, and Creator.createFromParcel reads them
 * back in exactly that order, so the two must change together. The two quota checks compare a size
 * against the bytes still left in the file-storage and transfer budgets.
 */
package de.pelraro.android.mailapp.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Since equals, hashCode and toString are written out below, the data class still contributes copy
 * and componentN; only the last parameter has a default, and Creator passes it explicitly anyway.
 */
data class Me(val email: String,
              val fullname: String?,
              val emailDisplayName: String?,
              val locale: String?,
              val isFreeMail: Boolean,
              val balance: Double,
              val validSmsNumbers: List<SmsNumber>?,
              val faxNumber: String?,
              val sms: SmsDetails,
              val pro: SmsDetails,
              val mms: SmsDetails,
              val fax: FaxDetails,
              val postcard: PostcardDetails,
              val addressbookSocialNetworks: Map<String, String>,
              val addressbookInstantMessengers: Map<String, String>,
              val overallStorageBytesLimit: Long,
              val fileStorageBytesLimit: Long,
              val fileStorageBytesUsed: Long,
              val fileStorageTransferBytesLimit: Long,
              val fileStorageTransferBytesUsed: Long,
              val fileStorageFilesLimit: Long,
              val fileStorageFilesUsed: Long,
              val mMailStorageBytesLimit: Long,
              val maxMailSize: Long, val mailRateLimitCurrent: Long,
              val mailRateLimit: Long, val mailRateLimitTimestamp: Long,
              val mailStorageBytesUsed: Long,
              val mailStorageMessagesLimit: Long,
              val mailStorageMessagesUsed: Long,
              val allActiveEmailAddresses: ActiveEmailAddresses,
              val disabledFeatures: List<String>,
              val hiddenFeatures: List<String>,
              val showAds: Boolean,
              val showInboxAd: Boolean,
              val showStickyAd: Boolean,
              val showThumbnailAd: Boolean,
              val stickyAdRefreshInterval: Int,
              val thumbnailRefreshInterval: Int,
              val showInterstitialAd: Boolean,
              val interstitialAdRefreshInterval: Int,
              val inboxAdUid: String?,
              val paymentsUrl: String,
              val customerId: String,
              val contractName: String,
              val trustedSenderIconPath: String?,
              val addressbookTemplateIconPath: String?,
              val addressbookTemplateIconIds: List<String>,
              val flexibleAddressbookTemplateIconIds: List<String>,
              val flexibleAddressbookTemplateIconPathDark: String?,
              val flexibleAddressbookTemplateIconPathLight: String? = null) : Parcelable {

    /** The server's "error" on a "me" answer ("" when there is none), read by the older settings.BillingViewModel. */
    var error: String? = null

    // super here is Any, whose toString prints the class name and the hex of hashCode(); as
    // hashCode comes from the email, two equal Me objects print the same prefix, followed by the
    // email.
    override fun toString(): String =
        super.toString() + " " + email

    // Matches equals, which also compares only email, so Me objects work as HashMap or HashSet
    // keys even when their other fields differ.
    override fun hashCode(): Int = email.hashCode()

    // Two Me objects with the same email but different quotas or settings count as equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // A null other gives a null javaClass here, so the method returns false before the cast
        // below can fail.
        if (javaClass != other?.javaClass) return false

        // No super.equals check here: Any.equals is identity, so two Me with the same email would
        // never be equal, against hashCode and the comment above it.
        if (email != (other as Me).email) return false

        return true
    }

    // The Int size widens to Long before the comparison. Example: limit 1000 and used 900 leave
    // 100, so 100 passes and 101 fails; if used exceeds the limit, the remainder is negative and
    // any non-negative size fails.
    fun isEnoughFreeSpace(fileSize: Int): Boolean {
        return fileSize <= (fileStorageBytesLimit - fileStorageBytesUsed)
    }

    // Same rule as isEnoughFreeSpace, applied to the transfer budget instead of stored bytes.
    fun isEnoughFreeTraffic(fileSize: Int): Boolean {
        return fileSize <= (fileStorageTransferBytesLimit - fileStorageTransferBytesUsed)
    }

    // Zero means that no file descriptors are written into the parcel.
    override fun describeContents(): Int {
        return 0
    }

    // Booleans go out as Int 1 or 0, and nested objects write their own fields inline, so the
    // parcel carries no tags; position alone tells the reader which value is which.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(email)
        dest.writeString(fullname)
        dest.writeString(emailDisplayName)
        dest.writeString(locale)
        dest.writeInt(if (isFreeMail) 1 else 0)
        dest.writeDouble(balance)
        // A leading 0 or 1 records whether the list is null, so createFromParcel can tell a null
        // list from an empty one, which is written as 1 followed by size 0.
        if (validSmsNumbers == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(validSmsNumbers.size)
            validSmsNumbers.forEach { it.writeToParcel(dest, flags) }
        }
        dest.writeString(faxNumber)
        sms.writeToParcel(dest, flags)
        pro.writeToParcel(dest, flags)
        mms.writeToParcel(dest, flags)
        fax.writeToParcel(dest, flags)
        postcard.writeToParcel(dest, flags)
        // Each map goes out as its size followed by alternating key and value strings, in the
        // map's iteration order.
        dest.writeInt(addressbookSocialNetworks.size)
        for ((key, value) in addressbookSocialNetworks) {
            dest.writeString(key)
            dest.writeString(value)
        }
        dest.writeInt(addressbookInstantMessengers.size)
        for ((key, value) in addressbookInstantMessengers) {
            dest.writeString(key)
            dest.writeString(value)
        }
        dest.writeLong(overallStorageBytesLimit)
        dest.writeLong(fileStorageBytesLimit)
        dest.writeLong(fileStorageBytesUsed)
        dest.writeLong(fileStorageTransferBytesLimit)
        dest.writeLong(fileStorageTransferBytesUsed)
        dest.writeLong(fileStorageFilesLimit)
        dest.writeLong(fileStorageFilesUsed)
        dest.writeLong(mMailStorageBytesLimit)
        dest.writeLong(maxMailSize)
        dest.writeLong(mailRateLimitCurrent)
        dest.writeLong(mailRateLimit)
        dest.writeLong(mailRateLimitTimestamp)
        dest.writeLong(mailStorageBytesUsed)
        dest.writeLong(mailStorageMessagesLimit)
        dest.writeLong(mailStorageMessagesUsed)
        // From here on the order must match the read calls after the fifteen readLong calls in
        // createFromParcel.
        allActiveEmailAddresses.writeToParcel(dest, flags)
        dest.writeStringList(disabledFeatures)
        dest.writeStringList(hiddenFeatures)
        dest.writeInt(if (showAds) 1 else 0)
        dest.writeInt(if (showInboxAd) 1 else 0)
        dest.writeInt(if (showStickyAd) 1 else 0)
        dest.writeInt(if (showThumbnailAd) 1 else 0)
        dest.writeInt(stickyAdRefreshInterval)
        dest.writeInt(thumbnailRefreshInterval)
        dest.writeInt(if (showInterstitialAd) 1 else 0)
        dest.writeInt(interstitialAdRefreshInterval)
        dest.writeString(inboxAdUid)
        dest.writeString(paymentsUrl)
        dest.writeString(customerId)
        dest.writeString(contractName)
        dest.writeString(trustedSenderIconPath)
        dest.writeString(addressbookTemplateIconPath)
        dest.writeStringList(addressbookTemplateIconIds)
        dest.writeStringList(flexibleAddressbookTemplateIconIds)
        dest.writeString(flexibleAddressbookTemplateIconPathDark)
        dest.writeString(flexibleAddressbookTemplateIconPathLight)
    }

    // Reads the values in the order writeToParcel wrote them and passes them positionally to the
    // constructor.
    class Creator : Parcelable.Creator<Me> {
        // Map entries are read as-is, without null checks, like the values written by writeToParcel
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): Me {
            // The !! on email, paymentsUrl, customerId, contractName and the string lists throws
            // if the parcel holds null at those positions; writeToParcel writes these values from
            // non-null properties.
            return Me(parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readDouble(),
                if (parcel.readInt() != 0) {
                    // Reached only after the 1 marker; a 0 marker skips straight to null without
                    // reading a size.
                    val size = parcel.readInt()
                    val validSmsNumbers = ArrayList<SmsNumber>(size)
                    for (i in 0 until size) {
                        validSmsNumbers.add(SmsNumber.CREATOR.createFromParcel(parcel))
                    }
                    validSmsNumbers
                } else null,
                parcel.readString(),
                SmsDetails.CREATOR.createFromParcel(parcel),
                SmsDetails.CREATOR.createFromParcel(parcel),
                SmsDetails.CREATOR.createFromParcel(parcel),
                FaxDetails.CREATOR.createFromParcel(parcel),
                PostcardDetails.CREATOR.createFromParcel(parcel),
                parcel.readInt().let {
                    // LinkedHashMap keeps the order in which the pairs were read, which is the
                    // order writeToParcel wrote them; a repeated key would overwrite the earlier
                    // value.
                    val map = LinkedHashMap<String?, String?>(it)
                    for (i in 0 until it) {
                        val key = parcel.readString()
                        val value = parcel.readString()
                        map[key] = value
                    }
                    // The cast is unchecked, so the map's declared String types are not verified
                    // at this point.
                    map as Map<String, String>
                },
                parcel.readInt().let {
                    val map = LinkedHashMap<String?, String?>(it)
                    for (i in 0 until it) {
                        val key = parcel.readString()
                        val value = parcel.readString()
                        map[key] = value
                    }
                    map as Map<String, String>
                },
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                ActiveEmailAddresses.CREATOR.createFromParcel(parcel),
                parcel.createStringArrayList()!!,
                parcel.createStringArrayList()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.createStringArrayList()!!,
                parcel.createStringArrayList()!!,
                parcel.readString(),
                parcel.readString())
        }

        /**
         * Android uses this to size arrays of Me; the slots start out null.
         */
        override fun newArray(size: Int): Array<Me?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<Me> = Creator()
    }
}
