package de.pelraro.android.mailapp.viewstate

/** The feedback screen: whether an error report is being sent. */
data class FeedbackViewState(val sending: Boolean = false)
