package de.pelraro.android.mailapp.settings

import de.pelraro.android.mailapp.model.Account

/** What the account list reports to its fragment beyond its view state. */
sealed class AccountListNotification {
    /** Another account is now the selected one: push, address book, channel, ads and theme follow it. */
    class OnAccountChanged(val account: Account) : AccountListNotification()

    /** No account is logged in any more: the login screen follows. */
    object NoAccountLeft : AccountListNotification()
}
