package de.pelraro.android.mailapp.viewstate

/** The Debugging settings screen keeps its values in the preferences; its state says only whether a call runs. */
data class DebuggingViewState(val loading: Boolean = false)
