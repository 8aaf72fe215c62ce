/*
 * Serves contact rows from a shared list of DeviceContact objects that tests fill before launch
 * and the base class empties afterwards. query builds a MatrixCursor with exactly the columns the
 * caller asks for and fills each one from a map, leaving any column not supplied as null. The
 * first selection argument picks a contact id, and the second picks a mimetype for Data queries.
 * Only delete changes the list; insert and update leave it as it is.
 */
package de.pelraro.android.mailapp.addressbook

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds

/**
 * The device's contacts for the tests: Robolectric has no contacts provider, so this one answers the
 * queries the app makes (contacts list, mail, name, phone, postal, organization, website rows) from
 * [contacts], filtered by the contact id (and mimetype) that the selection arguments name; a delete
 * of a contact's URI removes it.
 */
class FakeContactsProvider : ContentProvider() {

    /**
     * displayName is the form the list sorts and shows, such as "Adler, Zoe". The mail and phone
     * lists hold pairs of value and type constant.
     */
    class DeviceContact(val id: String, val displayName: String, val first: String, val last: String) {
        val mails = ArrayList<Pair<String, Int>>()
        val phones = ArrayList<Pair<String, Int>>()
        val websites = ArrayList<String>()
    }

    /**
     * Nothing to set up, since all state lives in the companion list.
     */
    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sortOrder: String?): Cursor {
        // A null projection gives a cursor with no columns, so the rows carry no values.
        val columns = projection ?: emptyArray()
        val cursor = MatrixCursor(columns)
        // Each row follows the projection's column order; columns missing from the map get null.
        fun add(values: Map<String, Any?>) = cursor.addRow(columns.map { values[it] })
        // Without selection arguments, id is null and every contact is selected.
        val id = args?.getOrNull(0)
        val mimetype = args?.getOrNull(1)
        val selected = contacts.filter { id == null || it.id == id }
        when (uri) {
            // The contact list ignores the selection and sorts by lowercased display name, so
            // "adler, zoe" comes before "ober, ulf".
            ContactsContract.Contacts.CONTENT_URI -> contacts.sortedBy { it.displayName.lowercase() }.forEach {
                add(mapOf(ContactsContract.Contacts._ID to it.id, ContactsContract.Contacts.DISPLAY_NAME_ALTERNATIVE to it.displayName))
            }
            CommonDataKinds.Email.CONTENT_URI -> selected.forEach { c ->
                c.mails.forEach { (mail, type) ->
                    add(mapOf(CommonDataKinds.Email.CONTACT_ID to c.id, CommonDataKinds.Email.ADDRESS to mail, CommonDataKinds.Email.TYPE to type))
                }
            }
            // Phone rows carry only the number and its type, with no contact id column.
            CommonDataKinds.Phone.CONTENT_URI -> selected.forEach { c ->
                c.phones.forEach { (number, type) ->
                    add(mapOf(CommonDataKinds.Phone.NUMBER to number, CommonDataKinds.Phone.TYPE to type))
                }
            }
            // Postal queries always return an empty cursor.
            CommonDataKinds.StructuredPostal.CONTENT_URI -> {}
            // Data queries answer by mimetype: one name row, or one row per website. Any other
            // mimetype, including a missing one, returns no rows.
            ContactsContract.Data.CONTENT_URI -> selected.forEach { c ->
                when (mimetype) {
                    CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE -> add(
                        mapOf(CommonDataKinds.StructuredName.GIVEN_NAME to c.first, CommonDataKinds.StructuredName.FAMILY_NAME to c.last)
                    )
                    CommonDataKinds.Website.CONTENT_ITEM_TYPE -> c.websites.forEach {
                        add(mapOf(CommonDataKinds.Website.URL to it, CommonDataKinds.Website.TYPE to CommonDataKinds.Website.TYPE_WORK))
                    }
                }
            }
        }
        return cursor
    }

    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    /**
     * A delete matches only a contact's full URI, the contacts content URI with its id appended.
     * It ignores the selection and returns 1 or 0 as the deleted count.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) =
        if (contacts.removeIf { Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, it.id) == uri }) 1 else 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    companion object {
        /**
         * Shared by every provider instance and by the tests; AddressbookTestBase clears it after
         * each test.
         */
        val contacts = ArrayList<DeviceContact>()
    }
}
