/*
 * Sealed set of main-screen notifications: objects for cases that carry no data, and classes that
 * carry the affected account or a number.
 */
package de.pelraro.android.mailapp.settings

import de.pelraro.android.mailapp.model.Account

/** The app-wide errors and messages that MainActivity shows as dialogs. */
sealed class MainNotification {
    object NoNetworkNotification : MainNotification()
    object InvalidClientNotification : MainNotification()
    class InvalidRefreshTokenNotification(val account: Account) : MainNotification()
    class AccountDisabledNotification(val account: Account) : MainNotification()
    object InvalidApiVersionNotification : MainNotification()
    object MaintenanceNotification : MainNotification()
    class ShowUpdateMessage(val number: Int) : MainNotification()
}
