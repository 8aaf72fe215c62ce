/*
 * No-op account handler: the account passed in is never used.
 */
package de.pelraro.android.mailapp.compose

import de.pelraro.android.mailapp.model.Account

internal object DownloadIgnoreAccount : ((Account) -> Unit) {
    override fun invoke(it: Account) {}
}
