package de.pelraro.android.mailapp.viewstate

/** Push settings: whether the (de)registration call runs. */
data class PushViewState(val loading: Boolean = false)
