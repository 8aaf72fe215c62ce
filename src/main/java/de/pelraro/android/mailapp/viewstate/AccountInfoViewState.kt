package de.pelraro.android.mailapp.viewstate

/** Account info: whether the account data is being reloaded. */
data class AccountInfoViewState(val loading: Boolean = false)
