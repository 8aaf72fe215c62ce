package de.pelraro.android.mailapp.viewstate

import de.pelraro.android.mailapp.model.Account

/**
 * The share screen: the accounts to choose from, the one the share goes out with, and which targets
 * (mail, SMS, fax, postcard, online storage) fit what is shared (visible) and can be used with that
 * account (enabled).
 */
data class ShareViewState(
    val accounts: List<Account> = emptyList(),
    val selectedAccount: Account? = null,
    val mailVisible: Boolean = false,
    val smsVisible: Boolean = false,
    val faxVisible: Boolean = false,
    val postcardVisible: Boolean = false,
    val onlineStorageVisible: Boolean = false,
    val mailEnabled: Boolean = false,
    val smsEnabled: Boolean = false,
    val faxEnabled: Boolean = false,
    val postcardEnabled: Boolean = false,
    val onlineStorageEnabled: Boolean = false,
)
