package de.pelraro.android.mailapp.addressbook

import de.pelraro.android.mailapp.model.Contact
import java.text.Collator
import java.util.Locale

/** Orders contacts by the name the lists show, ignoring case and accents (German collation). */
class ContactNameComparator : Comparator<Contact> {
    private val collator = Collator.getInstance(Locale.GERMAN).apply { strength = Collator.SECONDARY }

    override fun compare(a: Contact, b: Contact): Int {
        val byName = collator.compare(listName(a), listName(b))
        return if (byName != 0) byName else a.mId.compareTo(b.mId)
    }

    companion object {
        /** The display name, else first and last name, else the first mail address. */
        fun listName(contact: Contact): String =
            contact.mDisplayName.trim().ifEmpty {
                listOfNotNull(contact.mFirstname, contact.mSurname).joinToString(" ").trim().ifEmpty {
                    contact.mMailAddresses.firstOrNull()?.mMailAddress ?: ""
                }
            }
    }
}
