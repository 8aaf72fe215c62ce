package de.pelraro.android.mailapp.viewstate

/** The ListSettings settings screen keeps its values in the preferences; its state says only whether a call runs. */
data class ListSettingsViewState(val loading: Boolean = false)
