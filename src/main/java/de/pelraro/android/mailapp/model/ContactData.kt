package de.pelraro.android.mailapp.model

/** One row of a contact's details: what kind of entry it is, its label and its text. */
class ContactData private constructor(
    val type: Type,
    val title: String?,
    val data: String,
    private val mIsPrivate: Boolean,
) {
    enum class Type { mail, mobile, phone, fax, messenger, address, url, date, other }

    /** An entry (address, number, link) that is either private or business. */
    constructor(type: Type, data: String?, isPrivate: Boolean) : this(type, null, data ?: "", isPrivate)

    /** A labelled entry (a date and its kind, a named field). */
    constructor(type: Type, title: String?, data: String) : this(type, title, data, false)

    fun isPrivate(): Boolean = mIsPrivate
}
