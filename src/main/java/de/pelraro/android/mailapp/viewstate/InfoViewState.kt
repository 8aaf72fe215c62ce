package de.pelraro.android.mailapp.viewstate

/** The info screen (legal pages, version): no state of its own beyond this flag. */
data class InfoViewState(val loading: Boolean = false)
