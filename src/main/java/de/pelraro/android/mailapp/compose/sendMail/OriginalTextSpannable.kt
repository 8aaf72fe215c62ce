package de.pelraro.android.mailapp.compose.sendMail

import android.text.style.BackgroundColorSpan

/**
 * Transparent marker span for original text in the content field of the [NewMailFragment]
 */
class OriginalTextSpannable() : BackgroundColorSpan(0) {
}
