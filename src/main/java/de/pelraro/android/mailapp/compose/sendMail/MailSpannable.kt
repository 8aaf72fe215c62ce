package de.pelraro.android.mailapp.compose.sendMail

import android.text.style.BackgroundColorSpan

/**
 * Transparent marker span for mail text in the content field of the [NewMailFragment]
 */
class MailSpannable() : BackgroundColorSpan(0) {
}
