package de.pelraro.android.mailapp.compose.sendMail

import android.text.style.BackgroundColorSpan

/**
 * Transparent marker span for the signature in the content field of the [NewMailFragment]
 */
class SignatureSpannable() : BackgroundColorSpan(0) {
}
