package de.pelraro.android.mailapp.viewstate

/** The purchase screen: whether a purchase is being verified with the provider. */
data class PurchaseViewState(val verifying: Boolean = false)
