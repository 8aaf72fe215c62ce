/*
 * Stores two per-account switches for loading mail images on their own in the app preferences.
 * Each key is the selected account's mailMd5, then "@", then a MailViewModel parameter name.
 * onEnter reads both switches into the view state. Each setter writes one switch through store,
 * which then calls onEnter again so the view state shows what was stored. With no selected account
 * every method returns without a change.
 */
package de.pelraro.android.mailapp.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.viewstate.EmailDisplayViewState
import javax.inject.Inject

/**
 * Whether mails load embedded images (default on) and external images (default off) by themselves,
 * per account; MailViewModel.globalAutoLoadEmbeddedImages/ExternalImages read the same preferences.
 */
@HiltViewModel
class EmailDisplayViewModel @Inject constructor(
    private val accountRepository: AccountRepository,
) : BaseViewModel<EmailDisplayViewState, Unit>() {

    /**
     * A key that was never stored reads as true for embedded images and false for external images.
     */
    fun onEnter() {
        val md5 = accountRepository.getSelectedAccount()?.mailMd5 ?: return
        val prefs = MailApp.getInstance().prefs
        updateViewState(
            EmailDisplayViewState(
                prefs.getBoolean(md5 + "@" + MailViewModel.PARAM_AUTO_LOAD_EMBEDDED_IMAGES, true),
                prefs.getBoolean(md5 + "@" + MailViewModel.PARAM_AUTO_LOAD_EXTERNAL_IMAGES, false),
            )
        )
    }

    fun setAutoLoadEmbeddedImages(load: Boolean) = store("@" + MailViewModel.PARAM_AUTO_LOAD_EMBEDDED_IMAGES, load)

    fun setAutoLoadExternalImages(load: Boolean) = store("@" + MailViewModel.PARAM_AUTO_LOAD_EXTERNAL_IMAGES, load)

    /**
     * The key passed in already starts with "@", so mailMd5 + key gives the same key that onEnter
     * reads.
     */
    private fun store(key: String, value: Boolean) {
        val md5 = accountRepository.getSelectedAccount()?.mailMd5 ?: return
        MailApp.getInstance().prefs.edit().putBoolean(md5 + key, value).apply()
        onEnter()
    }
}
