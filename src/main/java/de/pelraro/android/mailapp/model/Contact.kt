package de.pelraro.android.mailapp.model

import java.io.Serializable

/**
 * A contact of the account's address book (server JSON keys = these member names, stubs/API.md) or
 * of the device's contacts. Passed between screens in bundles, hence Serializable.
 */
class Contact : Serializable {
    var mId: String = ""
    @JvmField
    var mFirstname: String? = null
    @JvmField
    var mSurname: String? = null
    @JvmField
    var mDisplayName: String = ""
    @JvmField
    var mTitle: String = ""
    @JvmField
    var mNotice: String? = null
    @JvmField
    var mMailAddresses: ArrayList<MailAddress> = ArrayList()
    @JvmField
    var mPhones: ArrayList<Number> = ArrayList()
    @JvmField
    var mMobilePhones: ArrayList<Number> = ArrayList()
    @JvmField
    var mFaxes: ArrayList<Number> = ArrayList()
    @JvmField
    var mInstantMessengers: ArrayList<InstantMessenger> = ArrayList()
    @JvmField
    var mSocialNetworks: ArrayList<SocialNetwork> = ArrayList()
    @JvmField
    var mAddresses: ArrayList<Address> = ArrayList()
    @JvmField
    var mWebsites: ArrayList<Website> = ArrayList()
    @JvmField
    var mDates: ArrayList<ContactDate> = ArrayList()

    /** Company and job of a device contact (organization row); label of that row. */
    @JvmField
    var mCompanyGoogle: String? = null
    @JvmField
    var mJobDescriptionGoogle: String? = null
    @JvmField
    var mTypeGoogle: String? = null

    /** "template" (pictureId = template id) or "custom" (uploaded photo); empty or null: none. */
    var pictureId: String? = null
    var pictureType: String? = null

    fun setMCompanyGoogle(company: String?) {
        mCompanyGoogle = company
    }

    fun setMJobDescriptionGoogle(jobDescription: String?) {
        mJobDescriptionGoogle = jobDescription
    }

    fun containsEmail(email: String): Boolean =
        mMailAddresses.orEmpty().any { it.mMailAddress.equals(email, ignoreCase = true) }

    fun containsNumber(number: String): Boolean =
        (mMobilePhones.orEmpty() + mPhones.orEmpty()).any { sameNumber(it.mNumber, number) }

    fun containsFax(number: String?): Boolean =
        number != null && mFaxes.orEmpty().any { sameNumber(it.mNumber, number) }

    /** A copy through serialization, so that an edit screen can change it without touching the list's contact. */
    fun copy(): Contact {
        val bytes = java.io.ByteArrayOutputStream()
        java.io.ObjectOutputStream(bytes).use { it.writeObject(this) }
        return java.io.ObjectInputStream(java.io.ByteArrayInputStream(bytes.toByteArray())).use { it.readObject() as Contact }
    }

    // The same contact read again (a new object from the address book) is equal: same id and name,
    // so a device contact and an app contact with the same id are not.
    override fun equals(other: Any?): Boolean = other is Contact && other.mId == mId && other.mDisplayName == mDisplayName

    override fun hashCode(): Int = mId.hashCode()

    private fun sameNumber(a: String?, b: String): Boolean {
        val digitsA = a?.filter { it.isDigit() } ?: return false
        return digitsA.isNotEmpty() && digitsA == b.filter { it.isDigit() }
    }

    companion object {
        private const val serialVersionUID = 1L
    }
}

class MailAddress : Serializable {
    @JvmField
    var mMailAddress: String? = null
    @JvmField
    var mIsPrivate: Boolean = false
    var mIsDefault: Boolean = false
}

class Number : Serializable {
    @JvmField
    var mNumber: String? = null
    @JvmField
    var mIsPrivate: Boolean = false
}

class InstantMessenger : Serializable {
    @JvmField
    var mProvider: String? = null
    @JvmField
    var mNumber: String? = null
    @JvmField
    var mIsPrivate: Boolean = false
}

class SocialNetwork : Serializable {
    @JvmField
    var mProvider: String? = null
    @JvmField
    var mLink: String? = null
}

class Address : Serializable {
    @JvmField
    var mStreet: String = ""
    @JvmField
    var mSecondAddress: String = ""
    @JvmField
    var mZipCode: String = ""
    @JvmField
    var mCity: String = ""
    @JvmField
    var mCountry: String = ""
    @JvmField
    var mCompanyName: String = ""
    @JvmField
    var mCompanyPosition: String = ""
    @JvmField
    var mIsPrivate: Boolean = true
}

class Website : Serializable {
    @JvmField
    var mLink: String? = null
    @JvmField
    var mIsPrivate: Boolean = false
}

/** A date of a contact: [mType] DateOfBirth, NameDay, WeddingAnniversary or Anniversary; [mDate] "yyyy-mm-dd". */
class ContactDate : Serializable {
    @JvmField
    var mType: String = ""
    @JvmField
    var mDate: String = ""
}
