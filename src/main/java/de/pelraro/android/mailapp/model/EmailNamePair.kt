package de.pelraro.android.mailapp.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One address of a mail header (to, cc, bcc, reply-to) or of a mail to write. */
data class EmailNamePair(@SerializedName(value = "mail", alternate = ["email"]) val email: String, val name: String) : Serializable
