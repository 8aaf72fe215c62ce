/*
 * Function object that writes a mail's header into the mail list cache, keyed by the selected
 * account's `mailMd5`. It does nothing when no account is selected.
 */
package de.pelraro.android.mailapp.maildetails

import de.pelraro.android.mailapp.account.AccountDetails
import de.pelraro.android.mailapp.cache.mail.MailListCache
import de.pelraro.android.mailapp.mail.MailObject

internal object HeaderCacheWriter : (MailObject) -> Unit {

    override fun invoke(item: MailObject) {
        AccountDetails.getSelectedAccount()?.let { account ->
            MailListCache.writeHeaderToCache(item, account.mailMd5)
        }
    }
}
