package de.pelraro.android.mailapp.viewstate

/** The EmailPreview settings screen keeps its values in the preferences; its state says only whether a call runs. */
data class EmailPreviewViewState(val loading: Boolean = false)
