package de.pelraro.android.mailapp.model

import java.io.Serializable

/** One address of a mail header (to, cc, bcc, reply-to) or of a mail to write. */
data class EmailNamePair(val email: String, val name: String) : Serializable
