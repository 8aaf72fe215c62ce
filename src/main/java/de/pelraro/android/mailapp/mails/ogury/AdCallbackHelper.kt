/*
 * Wires an interstitial or a thumbnail ad so that each of its SDK events goes on to one shared
 * OguryCallback, tagged with the priority given at setup. That lets a single callback serve
 * several ads and tell which one fired. Both overloads build the same five forwarding methods and
 * differ only in the SDK listener type they implement.
 */
package de.pelraro.android.mailapp.mails.ogury

import com.ogury.core.OguryError
import com.ogury.ed.OguryInterstitialAd
import com.ogury.ed.OguryInterstitialAdListener
import com.ogury.ed.OguryThumbnailAd
import com.ogury.ed.OguryThumbnailAdListener
import de.pelraro.android.mailapp.viewmodel.AdViewModel

object AdCallbackHelper {

    /**
     * The priority is captured when the listener is set, and every later event repeats it
     * unchanged. Errors also hand on the SDK's OguryError object.
     */
    fun setListener(interstitial: OguryInterstitialAd, priority: AdViewModel.Priority, callback: OguryCallback) {
        interstitial.setListener(object : OguryInterstitialAdListener {
            override fun onAdLoaded() = callback.onAdLoaded(priority)
            override fun onAdDisplayed() = callback.onAdDisplayed(priority)
            override fun onAdClicked() = callback.onAdClicked(priority)
            override fun onAdClosed() = callback.onAdClosed(priority)
            override fun onAdError(error: OguryError) = callback.onAdError(priority, error)
        })
    }

    fun setListener(thumb: OguryThumbnailAd, priority: AdViewModel.Priority, callback: OguryCallback) {
        thumb.setListener(object : OguryThumbnailAdListener {
            override fun onAdLoaded() = callback.onAdLoaded(priority)
            override fun onAdDisplayed() = callback.onAdDisplayed(priority)
            override fun onAdClicked() = callback.onAdClicked(priority)
            override fun onAdClosed() = callback.onAdClosed(priority)
            override fun onAdError(error: OguryError) = callback.onAdError(priority, error)
        })
    }
}
