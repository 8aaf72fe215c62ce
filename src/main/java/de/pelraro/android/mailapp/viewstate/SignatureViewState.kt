package de.pelraro.android.mailapp.viewstate

/** The signature settings: the choice ("none", "all", "main") and the text. */
data class SignatureViewState(val choice: String = "none", val text: String = "")
