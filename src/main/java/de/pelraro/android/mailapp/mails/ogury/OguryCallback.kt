/*
 * Receives ad lifecycle events, each tagged with the priority of the ad that raised it, so one
 * implementation can handle several ads.
 */
package de.pelraro.android.mailapp.mails.ogury

import com.ogury.core.OguryError
import de.pelraro.android.mailapp.viewmodel.AdViewModel

interface OguryCallback {
    fun onAdLoaded(priority: AdViewModel.Priority)
    fun onAdDisplayed(priority: AdViewModel.Priority)
    fun onAdClicked(priority: AdViewModel.Priority)
    fun onAdClosed(priority: AdViewModel.Priority)
    fun onAdError(priority: AdViewModel.Priority, error: OguryError)
}
