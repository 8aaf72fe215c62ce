/*
 * Runs ads for one account at a time. initAds checks the account's "me" flags and a resource
 * switch, then starts the consent SDK. Once that SDK reports ready or an error, it creates the ad
 * objects once and either asks for consent or loads ads. loadAds starts the interstitial chain
 * when its refresh interval has passed since the last-shown time kept in preferences, and
 * otherwise the thumbnail chain; onAdError then moves down the chain. A loaded thumbnail goes to
 * the showThumb callback at once, while an interstitial waits until a screen calls
 * setMayShowInterstitial(true).
 */
package de.pelraro.android.mailapp.viewmodel

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import com.ogury.cm.OguryChoiceManagerExternal
import com.ogury.core.OguryError
import com.ogury.ed.OguryInterstitialAd
import com.ogury.ed.OguryThumbnailAd
import com.ogury.sdk.Ogury
import com.ogury.sdk.OguryConfiguration
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.mails.ogury.AdCallbackHelper
import de.pelraro.android.mailapp.mails.ogury.OguryCallback
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.utilities.MyLog
import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Ads of the free accounts: starts the consent and ad SDKs for an account whose "me" allows ads,
 * loads interstitials and thumbnails along the fallback chain HIGH, MEDIUM, LOW, HIGH_THUMB, LOW_THUMB,
 * shows a thumbnail once loaded (through [setShowThumb]) and an interstitial where a screen allows it.
 */
@HiltViewModel
class AdViewModel @Inject constructor(@ApplicationContext private val context: Context) : ViewModel(), OguryCallback {

    /** LOW, MEDIUM and HIGH are interstitial units, HIGH_THUMB and LOW_THUMB thumbnail units. */
    enum class Priority { LOW, MEDIUM, HIGH, HIGH_THUMB, LOW_THUMB }

    /**
     * Holds the last-shown times that loadAds compares with the refresh intervals, so the
     * intervals still count after a restart.
     */
    private val prefs = context.getSharedPreferences("de.mailde.app", Context.MODE_PRIVATE)
    private var showThumb: ((Account, OguryThumbnailAd) -> Unit)? = null
    private var showLockInterstitial: ((Boolean) -> Unit)? = null
    /**
     * Set by the screen and cleared by showInterstitial, so each permission allows at most one
     * interstitial.
     */
    private var mayShowInterstitial = false
    /**
     * True from an interstitial's display until shortly after it closes; while it is set, loadAds
     * loads nothing.
     */
    private var interstitialVisible = false
    private var account: Account? = null
    /**
     * Filled once in startAds. An empty map means the SDKs have not started, which is what
     * onResume checks.
     */
    private val interstitials = mutableMapOf<Priority, OguryInterstitialAd>()
    private val thumbnails = mutableMapOf<Priority, OguryThumbnailAd>()

    fun setShowThumb(show: (Account, OguryThumbnailAd) -> Unit) {
        showThumb = show
    }

    fun setShowLockInterstitial(show: (Boolean) -> Unit) {
        showLockInterstitial = show
    }

    fun setMayShowInterstitial(may: Boolean) {
        mayShowInterstitial = may
        // If no interstitial is loaded yet, the flag stays set, so a later call can still succeed.
        if (may && canShowInterstitial()) {
            showInterstitial()
        }
    }

    /** Starts ads when the account's "me" allows them; consent still to be given opens the consent screen first. */
    fun initAds(account: Account, onShowConsent: () -> Unit) {
        // Stored before the checks, so loadAds and canShowInterstitial see this account even when
        // ads stay off.
        this.account = account
        val me = account.me ?: return
        if (!me.showAds || (!me.showInterstitialAd && !me.showThumbnailAd) || !context.resources.getBoolean(R.bool.can_show_ads)) {
            return
        }
        val startAds = {
            if (interstitials.isEmpty()) {
                Ogury.start(OguryConfiguration.Builder(context, "YOUR_OGURY_ASSET_KEY").build())
                interstitials[Priority.LOW] = OguryInterstitialAd(context, "YOUR_LOW_INTERSTITIAL_AD_UNIT_ID")
                interstitials[Priority.MEDIUM] = OguryInterstitialAd(context, "YOUR_MEDIUM_INTERSTITIAL_AD_UNIT_ID")
                interstitials[Priority.HIGH] = OguryInterstitialAd(context, "YOUR_HIGH_INTERSTITIAL_AD_UNIT_ID")
                thumbnails[Priority.HIGH_THUMB] = OguryThumbnailAd(context, "YOUR_HIGH_THUMBNAIL_AD_UNIT_ID")
                thumbnails[Priority.LOW_THUMB] = OguryThumbnailAd(context, "YOUR_LOW_THUMBNAIL_AD_UNIT_ID")
                // Each ad reports back through this view model's OguryCallback methods, tagged
                // with its priority.
                interstitials.forEach { (priority, ad) -> AdCallbackHelper.setListener(ad, priority, this) }
                thumbnails.forEach { (priority, ad) -> AdCallbackHelper.setListener(ad, priority, this) }
            }
            if (Didomi.getInstance().shouldConsentBeCollected()) {
                onShowConsent()
            } else {
                loadAds("init")
            }
        }
        // Ads start whether the consent SDK becomes ready, reports an error, or throws while it is
        // being initialised.
        try {
            Didomi.getInstance().initialize(
                context.applicationContext as android.app.Application,
                DidomiInitializeParameters("YOUR_DIDOMI_API_KEY", null, null, null, false, null, null, null, false)
            )
            Didomi.getInstance().onReady { startAds() }
            Didomi.getInstance().onError { startAds() }
        } catch (ex: Exception) {
            MyLog.recordException(ex)
            startAds()
        }
    }

    /** Consent still to be collected holds the ads back: the resume after the user's answer loads them. */
    fun onResume(account: Account) {
        this.account = account
        if (interstitials.isNotEmpty() && !Didomi.getInstance().shouldConsentBeCollected()) {
            loadAds("onResume")
        }
    }

    /** Loads the first ad of the chain that is due (interstitial before thumbnail). */
    fun loadAds(reason: String) {
        val me = account?.me ?: return
        if (Didomi.getInstance().isReady && Didomi.getInstance().isInitialized) {
            // Passes the current consent string to the ad SDK before anything loads.
            OguryChoiceManagerExternal.TcfV2.setConsent(Didomi.getInstance().userStatus.consentString, emptyArray())
        }
        val now = System.currentTimeMillis()
        // With an interval of 300 s and a last show at 1,000,000 ms, the interstitial is due only
        // once now exceeds 1,300,000 ms. With no stored time, the comparison starts from 0.
        val interstitialDue = now > prefs.getLong("lastFullscrenAdShown", 0) +
            TimeUnit.SECONDS.toMillis(me.interstitialAdRefreshInterval.toLong())
        val thumbnailDue = now > prefs.getLong("lastThumbnailAdShown", 0) +
            TimeUnit.SECONDS.toMillis(me.thumbnailRefreshInterval.toLong())
        MyLog.d("loadAds($reason) interstitialDue=$interstitialDue thumbnailDue=$thumbnailDue")
        // Only the top of one chain is loaded here; lower priorities are loaded only through
        // onAdError.
        if (!interstitialVisible && me.showAds && me.showInterstitialAd && interstitialDue) {
            load(Priority.HIGH)
        } else if (!interstitialVisible && me.showAds && me.showThumbnailAd && thumbnailDue) {
            load(Priority.HIGH_THUMB)
        }
    }

    private fun load(priority: Priority) {
        // Each priority sits in just one of the two maps, so only one of these calls does
        // anything.
        interstitials[priority]?.load()
        thumbnails[priority]?.load(180, 180)
    }

    /**
     * Interstitial priorities answer from the first map and thumbnail priorities fall through to
     * the second. A priority found in neither map counts as not loaded.
     */
    private fun isLoaded(priority: Priority): Boolean =
        interstitials[priority]?.isLoaded ?: thumbnails[priority]?.isLoaded ?: false

    fun canShowInterstitial(): Boolean {
        val me = account?.me ?: return false
        return mayShowInterstitial && me.showAds && me.showInterstitialAd &&
            (isLoaded(Priority.HIGH) || isLoaded(Priority.MEDIUM) || isLoaded(Priority.LOW))
    }

    /** Shows the highest loaded interstitial behind the lock overlay; the lock goes when it closes. */
    fun showInterstitial() {
        val priority = listOf(Priority.HIGH, Priority.MEDIUM, Priority.LOW).firstOrNull { isLoaded(it) }
        if (priority != null) {
            // The lock overlay goes up and the time is stored before show(), so loadAds counts
            // this interstitial as shown from this moment.
            showLockInterstitial?.invoke(true)
            prefs.edit().putLong("lastFullscrenAdShown", System.currentTimeMillis()).apply()
            interstitials[priority]?.show()
        }
        // Cleared even when nothing was loaded, so a screen must give permission again for a later
        // interstitial.
        mayShowInterstitial = false
    }

    private fun setLastThumbnailTime() {
        prefs.edit().putLong("lastThumbnailAdShown", System.currentTimeMillis()).apply()
    }

    override fun onAdLoaded(priority: Priority) {
        // Only thumbnails act on load. Storing the time at load makes the next thumbnail wait for
        // its full interval.
        val thumb = thumbnails[priority] ?: return
        setLastThumbnailTime()
        account?.let { showThumb?.invoke(it, thumb) }
    }

    override fun onAdDisplayed(priority: Priority) {
        if (priority in interstitials) {
            interstitialVisible = true
        }
    }

    override fun onAdClicked(priority: Priority) {}

    override fun onAdClosed(priority: Priority) {
        if (priority in interstitials) {
            showLockInterstitial?.invoke(false)
            // interstitialVisible stays true for 800 ms after closing, so a loadAds call in that
            // time loads nothing.
            Handler(Looper.getMainLooper()).postDelayed({ interstitialVisible = false }, 800)
        }
        // Every close, including an interstitial's, starts the thumbnail interval again.
        setLastThumbnailTime()
    }

    /** On failure the next ad of the chain is loaded; LOW_THUMB ends it. */
    override fun onAdError(priority: Priority, error: OguryError) {
        MyLog.d("ad error $priority: ${error.errorCode} ${error.message}")
        if (priority in interstitials) {
            // Lowers the lock overlay that showInterstitial may have raised.
            showLockInterstitial?.invoke(false)
        }
        when (priority) {
            Priority.HIGH -> load(Priority.MEDIUM)
            Priority.MEDIUM -> load(Priority.LOW)
            // When every interstitial fails, the chain moves on to the thumbnails, even if loadAds
            // did not find a thumbnail due.
            Priority.LOW -> load(Priority.HIGH_THUMB)
            Priority.HIGH_THUMB -> load(Priority.LOW_THUMB)
            Priority.LOW_THUMB -> {}
        }
    }
}
