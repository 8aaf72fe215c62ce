package de.pelraro.android.mailapp.viewstate

/** The login screen's state: whether a login request is running. */
data class LoginViewState(val loading: Boolean = false)
