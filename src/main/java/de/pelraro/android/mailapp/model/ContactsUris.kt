package de.pelraro.android.mailapp.model

import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds

/**
 * Queries of the device's contacts provider: which table, which columns (read by index, so the
 * order matters) and which rows. The data selections take the contact id, then the row's mimetype.
 */
object ContactsUris {
    @JvmField
    val CONTACTS_URI: Uri = ContactsContract.Contacts.CONTENT_URI

    /** The list: id and name (last name first), read by column name. */
    @JvmField
    val PROJECTION_CONTACTS = arrayOf(
        ContactsContract.Contacts._ID,
        ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE,
    )

    @JvmField
    val DATA_EMAIL_URI: Uri = CommonDataKinds.Email.CONTENT_URI

    /** Every mail address with its contact: contact id, address, type (read by column name). */
    @JvmField
    val PROJECTION_DATA_EMAIL = arrayOf(
        CommonDataKinds.Email.CONTACT_ID,
        CommonDataKinds.Email.ADDRESS,
        CommonDataKinds.Email.TYPE,
    )

    @JvmField
    val DATA_STRUCTURED_NAME_URI: Uri = ContactsContract.Data.CONTENT_URI

    /** 0 given name, 1 family name. */
    @JvmField
    val PROJECTION_DATA_STRUCTURED_NAME = arrayOf(
        CommonDataKinds.StructuredName.GIVEN_NAME,
        CommonDataKinds.StructuredName.FAMILY_NAME,
    )

    const val SELECTION_DATA_STRUCTURED_NAME =
        CommonDataKinds.StructuredName.CONTACT_ID + " LIKE ? AND " + CommonDataKinds.StructuredName.MIMETYPE + " LIKE ?"

    const val STRUCTURED_NAME_CONTENT_ITEM_TYPE = CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE

    @JvmField
    val DATA_PHONE_URI: Uri = CommonDataKinds.Phone.CONTENT_URI

    /** 0 number, 1 type. */
    @JvmField
    val PROJECTION_DATA_PHONE = arrayOf(
        CommonDataKinds.Phone.NUMBER,
        CommonDataKinds.Phone.TYPE,
    )

    const val SELECTION_DATA_PHONE = CommonDataKinds.Phone.CONTACT_ID + " LIKE ?"

    @JvmField
    val DATA_POSTAL_URI: Uri = CommonDataKinds.StructuredPostal.CONTENT_URI

    /** 0 type, 1 street, 2 postcode, 3 city, 4 country. */
    @JvmField
    val PROJECTION_DATA_POSTAL = arrayOf(
        CommonDataKinds.StructuredPostal.TYPE,
        CommonDataKinds.StructuredPostal.STREET,
        CommonDataKinds.StructuredPostal.POSTCODE,
        CommonDataKinds.StructuredPostal.CITY,
        CommonDataKinds.StructuredPostal.COUNTRY,
    )

    const val SELECTION_DATA_POSTAL = CommonDataKinds.StructuredPostal.CONTACT_ID + " LIKE ?"

    @JvmField
    val DATA_ORGANIZATION_URI: Uri = ContactsContract.Data.CONTENT_URI

    /** 0 title, 1 company, 2 job description. */
    @JvmField
    val PROJECTION_DATA_ORGANIZATION = arrayOf(
        CommonDataKinds.Organization.TITLE,
        CommonDataKinds.Organization.COMPANY,
        CommonDataKinds.Organization.JOB_DESCRIPTION,
    )

    const val SELECTION_DATA_ORGANIZATION =
        CommonDataKinds.Organization.CONTACT_ID + " LIKE ? AND " + CommonDataKinds.Organization.MIMETYPE + " LIKE ?"

    const val ORGANIZATION_CONTENT_ITEM_TYPE = CommonDataKinds.Organization.CONTENT_ITEM_TYPE

    @JvmField
    val DATA_WEBSITE_URI: Uri = ContactsContract.Data.CONTENT_URI

    /** 0 URL, 1 type. */
    @JvmField
    val PROJECTION_DATA_WEBSITE = arrayOf(
        CommonDataKinds.Website.URL,
        CommonDataKinds.Website.TYPE,
    )

    const val SELECTION_DATA_WEBSITE =
        CommonDataKinds.Website.CONTACT_ID + " LIKE ? AND " + CommonDataKinds.Website.MIMETYPE + " LIKE ?"

    const val WEBSITE_CONTENT_ITEM_TYPE = CommonDataKinds.Website.CONTENT_ITEM_TYPE
}
