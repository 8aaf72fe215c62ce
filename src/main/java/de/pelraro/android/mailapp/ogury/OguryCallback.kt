/*
 * Receives ad lifecycle events, each tagged with the priority its ad was registered under; the
 * error in onAdError may be null.
 */
package de.pelraro.android.mailapp.ogury

import com.ogury.core.OguryError

interface OguryCallback {
    fun onAdLoaded(priority: AdManager.Priority)
    fun onAdDisplayed(priority: AdManager.Priority)
    fun onAdClicked(priority: AdManager.Priority)
    fun onAdClosed(priority: AdManager.Priority)
    fun onAdError(priority: AdManager.Priority, error: OguryError?)
}
