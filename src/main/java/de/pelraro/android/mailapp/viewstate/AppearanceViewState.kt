package de.pelraro.android.mailapp.viewstate

/** The Appearance settings screen keeps its values in the preferences; its state says only whether a call runs. */
data class AppearanceViewState(val loading: Boolean = false)
