/*
 * Builds lookup maps of contact bubbles, keyed by phone number or email address, from two sources:
 * the app's own Contact list and the device contacts provider. fillPhoneBubbleMap sorts numbers
 * into mobile and fax maps and posts them to smsContacts and faxContacts, while fillMailBubbleMap
 * posts addresses to mailContacts. Each call builds fresh maps and replaces the whole previous
 * LiveData value instead of merging into it. Because it uses postValue, either method can run off
 * the main thread.
 */
package de.pelraro.android.mailapp.addressbook

import android.app.Application
import android.database.Cursor
import android.provider.ContactsContract
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.compose.ContactBubble

class ContactsViewModel(application: Application) : AndroidViewModel(application) {
    var addressbook = Addressbook()
    var CONTACTS_GOOGLE: List<Contact> = ArrayList()
    private val _mailContacts = MutableLiveData<Map<String, ContactBubble>>() //Speichere Adressen als E-Mail Kontakte
    private val _smsContacts = MutableLiveData<Map<String, ContactBubble>>()
    private val _faxContacts = MutableLiveData<Map<String, ContactBubble>>()

    val mailContacts: LiveData<Map<String, ContactBubble>>
        get() = _mailContacts
    val smsContacts: LiveData<Map<String, ContactBubble>>
        get() = _smsContacts
    val faxContacts: LiveData<Map<String, ContactBubble>>
        get() = _faxContacts

    /**
     * App contacts are added first and provider rows after them. A later put on the same key
     * overwrites the earlier one, so a number found in both sources keeps the provider's bubble.
     * Despite its name, newMailmap holds mobile numbers and is posted to smsContacts.
     */
    fun fillPhoneBubbleMap(contacts : List<Contact>) {
        val newMailmap: MutableMap<String, ContactBubble> = HashMap()
        val newFaxmap: MutableMap<String, ContactBubble> = HashMap()
        var cursor: Cursor? = null

        for (cskContact in contacts) {
            val display_name: String? = cskContact.mDisplayName
            val mobil = cskContact.mMobilePhones
            if (mobil != null) {
                for (list in mobil) {
                    val number: String? = list.mNumber
                    val mailBubble: ContactBubble = ContactBubble.mobileWithName(display_name, number)
                    newMailmap[number!!] = mailBubble
                }
            }
            val faxes = cskContact.mFaxes
            if (faxes != null) {
                for (list in faxes) {
                    val number: String? = list.mNumber
                    val faxBubble: ContactBubble = ContactBubble.faxWithName(display_name, number)
                    newFaxmap[number!!] = faxBubble
                }
            }
        }
        // Only the three columns read in the loop are requested. Rows come sorted by name in
        // ascending order, so when two rows share a number, the bubble from the row whose name
        // sorts last is the one kept.
        val projection = arrayOf(
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE
        )
        val sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC"

        try {
            cursor = MailApp.getInstance().contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, sortOrder
            )
            // If the query returns a null cursor, the safe call yields null rather than true, so
            // the loop body never runs and the maps keep only the app contacts.
            while (cursor?.moveToNext() == true) {
                val type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE))
                val display_name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                val number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                if (type == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME ||
                    type == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK ||
                    type == ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX) {
                    val faxbubble: ContactBubble = ContactBubble.faxWithName(display_name, number)
                    newFaxmap[number!!] = faxbubble
                } else if (type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE ||
                    type == ContactsContract.CommonDataKinds.Phone.TYPE_MMS ||
                    type == ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE
                ) {
                    val chipSMS: ContactBubble = ContactBubble.mobileWithName(display_name, number)
                    newMailmap[number!!] = chipSMS
                }
            }
        } catch (e: Exception) {
            // numbers read so far are still posted
        } finally {
            cursor?.close()
        }
        // Both maps are posted even when the query failed, so observers always receive a fresh
        // value after each call.
        _smsContacts.postValue(newMailmap)
        _faxContacts.postValue(newFaxmap)
    }
    /**
     * The order here is the reverse of fillPhoneBubbleMap: provider rows go in first and app
     * contacts last. An address present in both sources therefore keeps the app contact's bubble.
     * Keys are the raw address strings, so the same address written with different letter case
     * becomes two separate entries.
     */
    fun fillMailBubbleMap(contacts : List<Contact>) {
        val newMailmap: MutableMap<String, ContactBubble> = HashMap()
        var cursor: Cursor? = null

        val projection = arrayOf(
            ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Email.ADDRESS)
        try {
            cursor = MailApp.getInstance().contentResolver.query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                projection, null, null, null)
            while (cursor?.moveToNext() == true) {
                val display_name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME))
                val address = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS))
                val chipmail = ContactBubble(display_name, address, false, false)
                newMailmap[address!!] = chipmail
            }
        } catch (e: Exception) {
            // addresses read so far are kept and the app contacts are still added
        } finally {
            cursor?.close()
        }

        // This loop runs after the try block, so app contacts are added even if the provider query
        // threw.
        for (cskContact in contacts) {
            val display_name = cskContact.mDisplayName
            val mails = cskContact.mMailAddresses
            if (mails != null) {
                for (mail in mails) {
                    val address = mail.mMailAddress
                    val chipmail = ContactBubble(display_name, address, false, false)
                    newMailmap[address!!] = chipmail
                }
            }
        }
        _mailContacts.postValue(newMailmap)
    }
}
