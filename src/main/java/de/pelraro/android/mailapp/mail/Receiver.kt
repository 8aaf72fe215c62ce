/*
 * Parcelable pair of a mail address and a display name.
 */
package de.pelraro.android.mailapp.mail

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Receiver(
    var mail: String,
    var name: String,
) : Parcelable
