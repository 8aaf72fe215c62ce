package de.pelraro.android.mailapp.model

import java.io.Serializable

/**
 * A mail folder as the folder picker hands it back (fragment result "mail_folder"). Pending: the
 * mails area writes the full class; this file goes when that is on main.
 */
class FolderObject(var globalName: String = "", var localName: String? = null) : Serializable {
    override fun equals(other: Any?): Boolean = other is FolderObject && other.globalName == globalName

    override fun hashCode(): Int = globalName.hashCode()
}
