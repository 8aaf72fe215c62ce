package de.pelraro.android.mailapp.settings

import de.pelraro.android.mailapp.model.Account

/** What the settings screen reports to its fragment beyond its view state. */
sealed class SettingsNotification {
    /** Another account is now the selected one: push, address book, channel, ads and theme follow it. */
    class OnAccountChanged(val account: Account) : SettingsNotification()
}
