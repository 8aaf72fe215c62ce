package de.pelraro.android.mailapp.viewstate

/** The Pgp settings screen keeps its values in the preferences; its state says only whether a call runs. */
data class PgpViewState(val loading: Boolean = false)
