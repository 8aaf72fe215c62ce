/*
 * Adapts the ad SDK's per-ad listeners to one shared OguryCallback, tagging every event with the
 * AdManager.Priority the ad was given. Both overloads install an anonymous listener that forwards
 * each of the five SDK events unchanged apart from that added priority. This lets one callback
 * object serve several ads at once and still tell their events apart.
 */
package de.pelraro.android.mailapp.ogury

import com.ogury.core.OguryError
import com.ogury.ed.OguryInterstitialAd
import com.ogury.ed.OguryInterstitialAdListener
import com.ogury.ed.OguryThumbnailAd
import com.ogury.ed.OguryThumbnailAdListener

object AdCallbackHelper {

    fun setListener(interstitial: OguryInterstitialAd, priority: AdManager.Priority, callback: OguryCallback) {
        interstitial.setListener(object : OguryInterstitialAdListener {
            override fun onAdLoaded() {
                callback.onAdLoaded(priority)
            }

            override fun onAdDisplayed() {
                callback.onAdDisplayed(priority)
            }

            override fun onAdClicked() {
                callback.onAdClicked(priority)
            }

            override fun onAdClosed() {
                callback.onAdClosed(priority)
            }

            // The SDK error is nullable and is passed through as is, so callback implementations
            // must accept null.
            override fun onAdError(error: OguryError?) {
                callback.onAdError(priority, error)
            }
        })
    }

    /**
     * Same forwarding as the interstitial overload, applied to a thumbnail ad.
     */
    fun setListener(thumb: OguryThumbnailAd, priority: AdManager.Priority, callback: OguryCallback) {
        thumb.setListener(object : OguryThumbnailAdListener {
            override fun onAdLoaded() {
                callback.onAdLoaded(priority)
            }

            override fun onAdDisplayed() {
                callback.onAdDisplayed(priority)
            }

            override fun onAdClicked() {
                callback.onAdClicked(priority)
            }

            override fun onAdClosed() {
                callback.onAdClosed(priority)
            }

            override fun onAdError(error: OguryError?) {
                callback.onAdError(priority, error)
            }
        })
    }
}
