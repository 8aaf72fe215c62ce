package de.pelraro.android.mailapp.viewstate

/** A legal page in the web view: whether it is loading. */
data class InfoDetailViewState(val loading: Boolean = false)
