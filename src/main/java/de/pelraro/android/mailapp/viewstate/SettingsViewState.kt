package de.pelraro.android.mailapp.viewstate

import de.pelraro.android.mailapp.model.Account

/** The settings screen: whether an account switch is running, and the logged-in accounts with their unseen inbox mails. */
data class SettingsViewState(
    val loading: Boolean = false,
    val accounts: List<Pair<Account, Int>> = emptyList(),
)
