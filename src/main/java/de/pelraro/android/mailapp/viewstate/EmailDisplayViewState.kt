package de.pelraro.android.mailapp.viewstate

/** How mails are shown: whether embedded and external images load by themselves. */
data class EmailDisplayViewState(val autoLoadEmbeddedImages: Boolean = true, val autoLoadExternalImages: Boolean = false)
