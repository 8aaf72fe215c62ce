package de.pelraro.android.mailapp.viewstate

/** How many digits of the PIN are entered, and whether the second (repeat) entry is asked for. */
data class InputPinViewState(val digits: Int = 0, val repeat: Boolean = false)
