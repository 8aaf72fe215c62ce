/*
 * Runs a consent-gated ad flow for the selected account. initAds checks the account flags and
 * three boolean resources, initializes the Didomi consent SDK, and starts Ogury through startAds
 * once that SDK reports ready, reports an error or throws; startAds creates five ad slots and
 * registers this object as the listener for each. loadAds passes the consent string to Ogury and
 * picks either the high interstitial or the high thumbnail, based on per-account intervals and
 * timestamps kept in preferences. onAdError then steps through the fallback chain when a load
 * fails. The ad slots, interstitialVisible, mayShowInterstitial and the two timestamps are shared
 * by every path, and showThumb and showLockInterstitial must be assigned before any ad callback or
 * showInterstitial runs.
 */
package de.pelraro.android.mailapp.ogury

import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.fragment.app.FragmentActivity

import com.ogury.cm.OguryChoiceManagerExternal
import com.ogury.core.OguryError
import com.ogury.ed.OguryInterstitialAd
import com.ogury.ed.OguryThumbnailAd
import com.ogury.sdk.Ogury
import com.ogury.sdk.OguryConfiguration

import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.account.AccountDetails
import de.pelraro.android.mailapp.app.MailApp

import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.ErrorEvent
import io.didomi.sdk.events.HideNoticeEvent
import io.didomi.sdk.events.HidePreferencesEvent
import io.didomi.sdk.events.LanguageUpdateFailedEvent
import io.didomi.sdk.events.LanguageUpdatedEvent
import io.didomi.sdk.events.NoticeClickAgreeEvent
import io.didomi.sdk.events.NoticeClickDisagreeEvent
import io.didomi.sdk.events.NoticeClickMoreInfoEvent
import io.didomi.sdk.events.NoticeClickPrivacyPolicyEvent
import io.didomi.sdk.events.NoticeClickViewSPIPurposesEvent
import io.didomi.sdk.events.NoticeClickViewVendorsEvent
import io.didomi.sdk.events.PreferencesClickAgreeToAllEvent
import io.didomi.sdk.events.PreferencesClickAgreeToAllPurposesEvent
import io.didomi.sdk.events.PreferencesClickAgreeToAllVendorsEvent
import io.didomi.sdk.events.PreferencesClickCategoryAgreeEvent
import io.didomi.sdk.events.PreferencesClickCategoryDisagreeEvent
import io.didomi.sdk.events.PreferencesClickDisagreeToAllEvent
import io.didomi.sdk.events.PreferencesClickDisagreeToAllPurposesEvent
import io.didomi.sdk.events.PreferencesClickDisagreeToAllVendorsEvent
import io.didomi.sdk.events.PreferencesClickPurposeAgreeEvent
import io.didomi.sdk.events.PreferencesClickPurposeDisagreeEvent
import io.didomi.sdk.events.PreferencesClickResetAllPurposesEvent
import io.didomi.sdk.events.PreferencesClickSPICategoryAgreeEvent
import io.didomi.sdk.events.PreferencesClickSPICategoryDisagreeEvent
import io.didomi.sdk.events.PreferencesClickSPIPurposeAgreeEvent
import io.didomi.sdk.events.PreferencesClickSPIPurposeDisagreeEvent
import io.didomi.sdk.events.PreferencesClickSPIPurposeSaveChoicesEvent
import io.didomi.sdk.events.PreferencesClickSaveChoicesEvent
import io.didomi.sdk.events.PreferencesClickVendorAgreeEvent
import io.didomi.sdk.events.PreferencesClickVendorDisagreeEvent
import io.didomi.sdk.events.PreferencesClickVendorSaveChoicesEvent
import io.didomi.sdk.events.PreferencesClickViewPurposesEvent
import io.didomi.sdk.events.PreferencesClickViewSPIPurposesEvent
import io.didomi.sdk.events.PreferencesClickViewVendorsEvent
import io.didomi.sdk.events.ReadyEvent
import io.didomi.sdk.events.ShowNoticeEvent
import io.didomi.sdk.events.ShowPreferencesEvent
import io.didomi.sdk.events.SyncDoneEvent
import io.didomi.sdk.events.SyncErrorEvent
import io.didomi.sdk.exceptions.DidomiNotReadyException
import io.didomi.sdk.functionalinterfaces.DidomiEventListener

import java.util.concurrent.TimeUnit

/**
 * One instance serves as both the Ogury ad callback and the Didomi event listener, so ad events
 * and consent events read and change the same fields.
 */
object AdManager: OguryCallback, DidomiEventListener {

    /**
     * Called from onAdLoaded with the thumbnail that just finished loading; as a lateinit, reading
     * it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var showThumb:(OguryThumbnailAd) -> Unit;
    /**
     * Receives true just before an interstitial is shown, and false when an interstitial closes or
     * fails anywhere in the interstitial part of the chain.
     */
    lateinit var showLockInterstitial:(Boolean) -> Unit;

    /**
     * Gate read by canShowInterstitial; within this object it is only ever cleared (in
     * showInterstitial), so the true value must come from a caller.
     */
    var mayShowInterstitial = false
    /**
     * True from onAdDisplayed of any interstitial until 800 ms after it closes; while true,
     * loadAds starts no new load.
     */
    private var interstitialVisible = false
    /**
     * The three interstitial slots and the two thumbnail slots stay null until startAds runs,
     * which is why every use goes through ?. or a null check.
     */
    private var lowInterstitial:OguryInterstitialAd? = null;
    private var mediumInterstitial:OguryInterstitialAd? = null;
    private var highInterstitial:OguryInterstitialAd? = null;
    private var thumbnailAdHighCPM : OguryThumbnailAd? = null
    private var thumbnailAdLowCPM : OguryThumbnailAd? = null

    /**
     * Each ad object is tagged with one of these values through AdCallbackHelper, so a callback
     * knows which slot fired; the declaration order is not the fallback order, and the shown code
     * never uses the ordinals.
     */
    enum class Priority() {
        LOW,
        MEDIUM,
        HIGH,
        HIGH_THUMB,
        LOW_THUMB
    }


    /**
     * Returns without doing anything when there is no selected account or its me is null. For
     * example, isShowAds=true with isShowInterstitialAd=false and isShowThumbnailAd=false makes
     * perDay true, so no SDK is started.
     */
    fun initAds(activity:FragmentActivity) {
        val selectedAccount = AccountDetails.getSelectedAccount()
        val me = selectedAccount?.me ?: return
        // True only when both ad formats are switched off for the account.
        val perDay = (!me.isShowInterstitialAd && !me.isShowThumbnailAd)
        // Any one of the three boolean resources being true turns off the whole ad setup for that
        // build.
        val disable = activity.resources.getBoolean(R.bool.mail_fr)
            || activity.resources.getBoolean(R.bool.mail_co_uk)
            || activity.resources.getBoolean(R.bool.mail_ch)
        if (me.isShowAds && !perDay && !disable) {
            // Local function that captures activity; it is reached from onReady, onError or the
            // catch block, so ads start whether or not consent setup succeeds.
            fun startAds() {
                Ogury.start(OguryConfiguration.Builder(activity /* Your activity or application context */, "YOUR_OGURY_ASSET_KEY").build())

                lowInterstitial = OguryInterstitialAd(MailApp.getInstance(), "YOUR_LOW_INTERSTITIAL_AD_UNIT_ID")
                mediumInterstitial = OguryInterstitialAd(MailApp.getInstance(), "YOUR_MEDIUM_INTERSTITIAL_AD_UNIT_ID")
                highInterstitial = OguryInterstitialAd(MailApp.getInstance(), "YOUR_HIGH_INTERSTITIAL_AD_UNIT_ID")
                thumbnailAdHighCPM = OguryThumbnailAd(MailApp.getInstance(), "YOUR_HIGH_THUMBNAIL_AD_UNIT_ID")
                thumbnailAdLowCPM = OguryThumbnailAd(MailApp.getInstance(), "YOUR_LOW_THUMBNAIL_AD_UNIT_ID")

                // The !! calls cannot fail here because the slots were assigned just above; the
                // listener must be attached before any load, or no callback reaches this object.
                AdCallbackHelper.setListener(lowInterstitial!!, Priority.LOW, this)
                AdCallbackHelper.setListener(mediumInterstitial!!, Priority.MEDIUM, this)
                AdCallbackHelper.setListener(highInterstitial!!, Priority.HIGH, this)
                AdCallbackHelper.setListener(thumbnailAdHighCPM!!, Priority.HIGH_THUMB, this)
                AdCallbackHelper.setListener(thumbnailAdLowCPM!!, Priority.LOW_THUMB, this)

                // The listener is registered before the consent check so that consentChanged can
                // run loadAds after the user answers the notice. When consent must be collected,
                // loading waits for that event; otherwise it starts at once.
                Didomi.getInstance().addEventListener(this)
                if (Didomi.getInstance().shouldConsentBeCollected()) {
                    Didomi.getInstance().setupUI(activity)
                } else {
                    loadAds("init")
                }
            }

            try {
                Didomi.getInstance().initialize(MailApp.getInstance(), DidomiInitializeParameters("YOUR_DIDOMI_API_KEY",
                    null,
                    null,
                    null,
                    false,
                    null,
                    null,
                    null,
                    false))

                // The ready and error callbacks both lead into startAds.
                Didomi.getInstance().onReady {
                    Log.e("AdManager", "onReady")
                    startAds()
                }
                Didomi.getInstance().onError {
                    Log.e("AdManager", "onError")
                    startAds()
                }
            } catch (ex: Exception) {
                Log.e("AdManager", "Error while initializing the Didomi SDK")
                ex.printStackTrace()
                startAds()
            }
        }
    }

    /**
     * The argument is used only in the log line. Returns when no account is selected, but the
     * later me!! calls throw if that account's me is null. Interstitials take precedence, and the
     * thumbnail is tried only when the interstitial branch does not qualify.
     */
    fun loadAds(string: String) {
        val selectedAccount = AccountDetails.getSelectedAccount() ?: return
        // The consent string is passed to Ogury only when the Didomi SDK is both ready and
        // initialized; otherwise the load goes ahead without updating consent.
        if(Didomi.getInstance().isReady && Didomi.getInstance().isInitialized)
            OguryChoiceManagerExternal.TcfV2.setConsent(Didomi.getInstance().userStatus.consentString, emptyArray())
        val prefs = MailApp.getInstance().prefs
        // A missing key reads as 0, so on first use the interval has always passed.
        val lastFullscrenAdShown = prefs.getLong("lastFullscrenAdShown", 0)
        val lastThumbnailAdShown = prefs.getLong("lastThumbnailAdShown", 0)
        // Worked example: with thumbnailRefreshInterval=60 and a last thumbnail at 1,000,000 ms,
        // this is true only once the clock passes 1,060,000 ms. The interstitial check below works
        // the same way with its own key and interval.
        val timeToLoadThumbnal = System.currentTimeMillis() >lastThumbnailAdShown+ TimeUnit.SECONDS.toMillis(selectedAccount.me!!.thumbnailRefreshInterval.toLong())
        val timeToLoadInterstital = System.currentTimeMillis() > lastFullscrenAdShown+ TimeUnit.SECONDS.toMillis(selectedAccount.me!!.interstitialAdRefreshInterval.toLong())
        val meShowAds = selectedAccount.me!!.isShowAds
        val meShowInterstitial = selectedAccount.me!!.isShowInterstitialAd
        Log.e("AdManager", "loadOguryAds($string) meShowAds=$meShowAds meShowInterstitial=$meShowInterstitial timeToLoadInterstital=$timeToLoadInterstital")
        // Only HIGH and HIGH_THUMB are requested here; MEDIUM, LOW and LOW_THUMB are reached only
        // through onAdError.
        if (!isInterstitialVisible() && meShowAds && meShowInterstitial && timeToLoadInterstital) {
            load(Priority.HIGH)
        } else if (!isInterstitialVisible() && selectedAccount.me!!.isShowAds && selectedAccount.me!!.isShowThumbnailAd && timeToLoadThumbnal) {
            load(Priority.HIGH_THUMB)
        }
    }

    /**
     * Returns true only when mayShowInterstitial is set, the account allows both ads and
     * interstitials, and at least one of the three interstitial slots has loaded; it returns false
     * when there is no account or no me. The refresh interval is not checked here.
     */
    fun canShowInterstitial() : Boolean{
        val isHighPriorityAdLoaded = isLoaded(Priority.HIGH)
        val isMediumPriorityAdLoaded = isLoaded(Priority.MEDIUM)
        val isLowPriorityAdLoaded = isLoaded(Priority.LOW)
        val selectedAccount = AccountDetails.getSelectedAccount()
        Log.e("AdManager", "Prio High Loaded=$isHighPriorityAdLoaded Prio Medium Loaded=$isMediumPriorityAdLoaded Prio Low Loaded=$isLowPriorityAdLoaded mayShowInterstitial=$mayShowInterstitial")
        if (mayShowInterstitial && selectedAccount?.me != null && selectedAccount.me!!.isShowAds && selectedAccount.me!!.isShowInterstitialAd &&
            (isHighPriorityAdLoaded || isMediumPriorityAdLoaded || isLowPriorityAdLoaded))  {
                return true;
        }
        return false;
    }

    /**
     * Converts DidomiNotReadyException into an unchecked RuntimeException, so calling this before
     * the SDK is ready crashes the caller unless it catches it.
     */
    fun showConsentSettings(activity: FragmentActivity) {
        try {
            Didomi.getInstance().showPreferences(activity)
        } catch (e: DidomiNotReadyException) {
            throw RuntimeException(e)
        }
    }

    /**
     * Does nothing for a slot that is still null, for example before startAds has run; the result
     * arrives later through onAdLoaded or onAdError.
     */
    private fun load(priority:Priority) {
        when (priority) {
            Priority.LOW -> {
                lowInterstitial?.load();
            }
            Priority.MEDIUM -> {
                mediumInterstitial?.load();
            }
            Priority.HIGH ->{
                highInterstitial?.load();
            }
            Priority.HIGH_THUMB ->{
                // Both thumbnail slots are requested at a fixed 180 by 180 size.
                thumbnailAdHighCPM?.load(180, 180)
            }
            Priority.LOW_THUMB ->{
                thumbnailAdLowCPM?.load(180, 180)
            }
        }
    }
    /**
     * Reports false for a null slot as well as for one that has not finished loading.
     */
    private fun isLoaded(priority: Priority) : Boolean {
        var isLoaded = false;
        when (priority) {
            Priority.LOW -> {
                lowInterstitial?.let {
                    isLoaded = it.isLoaded
                }
            }
            Priority.MEDIUM -> {
                mediumInterstitial?.let {
                    isLoaded = it.isLoaded
                }
            }
            Priority.HIGH ->{
                highInterstitial?.let {
                    isLoaded = it.isLoaded
                }
            }
            Priority.HIGH_THUMB ->{
                thumbnailAdHighCPM?.let {
                    isLoaded = it.isLoaded
                }
            }
            Priority.LOW_THUMB ->{
                thumbnailAdLowCPM?.let {
                    isLoaded = it.isLoaded
                }
            }
        }
        return isLoaded;
    }


    /**
     * Only thumbnails react to loading: the thumbnail timestamp is recorded at load time, before
     * showThumb displays the ad. Loaded interstitials are only logged and wait for
     * showInterstitial.
     */
    override fun onAdLoaded(priority: Priority) {
        Log.e("AdManager", "onAdLoaded Prio = ${priority}")
        if(priority == Priority.HIGH_THUMB){
            setLastThumbnailTime()
            thumbnailAdHighCPM?.let { showThumb(it) }
        }else if(priority == Priority.LOW_THUMB){
            setLastThumbnailTime()
            thumbnailAdLowCPM?.let { showThumb(it) }
        }
    }

    /**
     * Only logs; every branch is empty.
     */
    override fun onAdClicked(priority: Priority) {
        Log.e("AdManager", "onAdClicked $priority")
        when (priority) {
            Priority.LOW -> {
            }
            Priority.MEDIUM -> {
            }
            Priority.HIGH ->{
            }
            Priority.HIGH_THUMB ->{
            }
            Priority.LOW_THUMB ->{
            }
        }
    }

    /**
     * Only the interstitial priorities mark an ad as visible; displayed thumbnails are only
     * logged.
     */
    override fun onAdDisplayed(priority: Priority) {
        Log.e("AdManager", "onAdDisplayed $priority")
        when (priority) {
            Priority.LOW -> {
                interstitialVisible = true
            }
            Priority.MEDIUM -> {
                interstitialVisible = true
            }
            Priority.HIGH ->{
                interstitialVisible = true
            }
            Priority.HIGH_THUMB ->{
            }
            Priority.LOW_THUMB ->{
            }
        }
    }

    /**
     * For interstitials, the lock is released at once but interstitialVisible stays true for
     * another 800 ms on the main looper, so a loadAds call in that window is still blocked.
     * Closing any ad, interstitials included, resets the thumbnail timestamp, which pushes the
     * next thumbnail back by thumbnailRefreshInterval.
     */
    override fun onAdClosed(priority: Priority) {
        Log.e("AdManager", "onAdClosed $priority")
        when (priority) {
            Priority.LOW -> {
                showLockInterstitial(false)
                Handler(Looper.getMainLooper()).postDelayed({
                    interstitialVisible = false
                }, 800)
                setLastThumbnailTime()
            }
            Priority.MEDIUM -> {
                showLockInterstitial(false)
                Handler(Looper.getMainLooper()).postDelayed({
                    interstitialVisible = false
                }, 800)
                setLastThumbnailTime()
            }
            Priority.HIGH ->{
                showLockInterstitial(false)
                Handler(Looper.getMainLooper()).postDelayed({
                    interstitialVisible = false
                }, 800)
                setLastThumbnailTime()
            }
            Priority.HIGH_THUMB ->{
                setLastThumbnailTime()
            }
            Priority.LOW_THUMB ->{
                setLastThumbnailTime()
            }
        }
    }

    /**
     * Interstitial failures also release the lock set by showInterstitial. LOW_THUMB is the end of
     * the chain, so its failure stops loading until loadAds is called again.
     */
    override fun onAdError(priority: Priority, error: OguryError?) {
        Log.e("AdManager", "onAdError Prio = $priority error = ${error?.errorCode} ${error?.message}" )
        // On failure, fall back to the next ad in the chain
        when (priority) {
            Priority.LOW -> {
                showLockInterstitial(false)
                // Once the last interstitial has failed, the chain moves on to thumbnails when the
                // account allows them and their interval has passed. The full order is HIGH,
                // MEDIUM, LOW, HIGH_THUMB, LOW_THUMB.
                val me = AccountDetails.getSelectedAccount()?.me
                // This repeats the thumbnail interval check from loadAds, so the fallback honours
                // the same timestamp and interval.
                if (me != null && me.isShowAds && me.isShowThumbnailAd &&
                    System.currentTimeMillis() > MailApp.getInstance().prefs.getLong("lastThumbnailAdShown", 0) + TimeUnit.SECONDS.toMillis(me.thumbnailRefreshInterval.toLong())) {
                    load(Priority.HIGH_THUMB)
                }
            }
            Priority.MEDIUM -> {
                showLockInterstitial(false)
                load(Priority.LOW)
            }
            Priority.HIGH ->{
                showLockInterstitial(false)
                load(Priority.MEDIUM)
            }
            Priority.HIGH_THUMB ->{
                load(Priority.LOW_THUMB)
            }
            Priority.LOW_THUMB ->{
            }
        }
    }

    /**
     * Shows the highest-priority interstitial that has loaded. The lock and the interstitial
     * timestamp are set before show, so the interval that loadAds checks counts from the moment of
     * showing. mayShowInterstitial is cleared even when no slot had loaded and nothing was shown.
     */
    fun showInterstitial() {
        val isHighPriorityOguryAdLoaded = isLoaded(Priority.HIGH)
        if (isHighPriorityOguryAdLoaded) {
            showLockInterstitial(true)
            setLastInterstitialTime()
            highInterstitial?.show();
        } else if (isLoaded(Priority.MEDIUM)) {
            showLockInterstitial(true)
            setLastInterstitialTime()
            mediumInterstitial?.show();
        } else if (isLoaded(Priority.LOW)) {
            showLockInterstitial(true)
            setLastInterstitialTime()
            lowInterstitial?.show();
        }
        mayShowInterstitial = false
    }

    /**
     * apply writes in the background; the key must match, spelling included, the one read in
     * loadAds.
     */
    private fun setLastInterstitialTime() {
        MailApp.getInstance().prefs.edit()
            .putLong("lastFullscrenAdShown", System.currentTimeMillis())
            .apply()
    }
    /**
     * This key is read by loadAds and by the LOW branch of onAdError, so all three spellings must
     * stay identical.
     */
    private fun setLastThumbnailTime() {
        MailApp.getInstance().prefs.edit()
            .putLong("lastThumbnailAdShown", System.currentTimeMillis())
            .apply()
    }

    fun isInterstitialVisible(): Boolean {
        return interstitialVisible
    }

    /**
     * The only consent event that acts: it runs loadAds, which sends the updated consent string
     * and starts loading. This is the path for the case where initAds deferred loading until the
     * notice was answered.
     */
    override fun consentChanged(event: ConsentChangedEvent) {
        Log.e("AdManager", "MyDidomiEventListener consentChanged $event")
        loadAds("consentChanged")
    }

    /**
     * This handler and every handler below it only log the event and change no state.
     */
    override fun error(event: ErrorEvent) {
        Log.e("AdManager", "MyDidomiEventListener error $event")
    }

    override fun hideNotice(event: HideNoticeEvent) {
        Log.e("AdManager", "MyDidomiEventListener hideNotice $event")
    }

    override fun hidePreferences(event: HidePreferencesEvent) {
        Log.e("AdManager", "MyDidomiEventListener hidePreferences $event")
    }

    override fun languageUpdateFailed(event: LanguageUpdateFailedEvent) {
        Log.e("AdManager", "MyDidomiEventListener languageUpdateFailed $event")
    }

    override fun languageUpdated(event: LanguageUpdatedEvent) {
        Log.e("AdManager", "MyDidomiEventListener languageUpdated $event")
    }

    override fun noticeClickAgree(event: NoticeClickAgreeEvent) {
        Log.e("AdManager", "MyDidomiEventListener noticeClickAgree $event")
    }

    override fun noticeClickDisagree(event: NoticeClickDisagreeEvent) {
        Log.e("AdManager", "MyDidomiEventListener noticeClickDisagree $event")
    }

    override fun noticeClickMoreInfo(event: NoticeClickMoreInfoEvent) {
        Log.e("AdManager", "MyDidomiEventListener noticeClickMoreInfo $event")
    }

    override fun noticeClickPrivacyPolicy(event: NoticeClickPrivacyPolicyEvent) {
        Log.e("AdManager", "MyDidomiEventListener noticeClickPrivacyPolicy $event")
    }

    override fun noticeClickViewSPIPurposes(event: NoticeClickViewSPIPurposesEvent) {
        Log.e("AdManager", "MyDidomiEventListener noticeClickViewSPIPurposes $event")
    }

    override fun noticeClickViewVendors(event: NoticeClickViewVendorsEvent) {
        Log.e("AdManager", "MyDidomiEventListener noticeClickViewVendors $event")
    }

    override fun preferencesClickAgreeToAll(event: PreferencesClickAgreeToAllEvent) {
        Log.e("AdManager", "MyDidomiEventListener preferencesClickAgreeToAll $event")
    }

    override fun preferencesClickAgreeToAllPurposes(event: PreferencesClickAgreeToAllPurposesEvent) {
        Log.e("AdManager", "MyDidomiEventListener preferencesClickAgreeToAllPurposes $event")
    }

    override fun preferencesClickAgreeToAllVendors(event: PreferencesClickAgreeToAllVendorsEvent) {
        Log.e("AdManager", "MyDidomiEventListener preferencesClickAgreeToAllVendors $event")
    }

    override fun preferencesClickCategoryAgree(event: PreferencesClickCategoryAgreeEvent) {
        Log.e("AdManager", "MyDidomiEventListener preferencesClickCategoryAgree $event")
    }

    override fun preferencesClickCategoryDisagree(event: PreferencesClickCategoryDisagreeEvent) {
        Log.e("AdManager", "MyDidomiEventListener preferencesClickCategoryDisagree $event")
    }

    override fun preferencesClickDisagreeToAll(event: PreferencesClickDisagreeToAllEvent) {
        Log.e("AdManager", "MyDidomiEventListener preferencesClickDisagreeToAll $event")
    }

    override fun preferencesClickDisagreeToAllPurposes(event: PreferencesClickDisagreeToAllPurposesEvent) {
        Log.e("AdManager", "MyDidomiEventListener preferencesClickDisagreeToAllPurposes $event")
    }

    override fun preferencesClickDisagreeToAllVendors(event: PreferencesClickDisagreeToAllVendorsEvent) {
        Log.e("AdManager", "MyDidomiEventListener preferencesClickDisagreeToAllVendors $event")
    }

    override fun preferencesClickPurposeAgree(event: PreferencesClickPurposeAgreeEvent) {
        Log.e("AdManager", "MyDidomiEventListener preferencesClickPurposeAgree $event")
    }

    override fun preferencesClickPurposeDisagree(event: PreferencesClickPurposeDisagreeEvent) {
        Log.e("AdManager", "MyDidomiEventListener preferencesClickPurposeDisagree $event")
    }

    override fun preferencesClickResetAllPurposes(event: PreferencesClickResetAllPurposesEvent) {
        Log.e("AdManager", "MyDidomiEventListener preferencesClickResetAllPurposes $event")
    }

    override fun preferencesClickSPICategoryAgree(event: PreferencesClickSPICategoryAgreeEvent) {
        Log.e("AdManager", "MyDidomiEventListener preferencesClickSPICategoryAgree $event")
    }

    override fun preferencesClickSPICategoryDisagree(event: PreferencesClickSPICategoryDisagreeEvent) {
        Log.e("AdManager", "MyDidomiEventListener preferencesClickSPICategoryDisagree $event")
    }

    override fun preferencesClickSPIPurposeAgree(event: PreferencesClickSPIPurposeAgreeEvent) {
        Log.e("AdManager", "MyDidomiEventListener preferencesClickSPIPurposeAgree $event")
    }

    override fun preferencesClickSPIPurposeDisagree(event: PreferencesClickSPIPurposeDisagreeEvent) {
        Log.e("AdManager", "MyDidomiEventListener preferencesClickSPIPurposeDisagree $event")
    }

    override fun preferencesClickSPIPurposeSaveChoices(event: PreferencesClickSPIPurposeSaveChoicesEvent) {
        Log.e("AdManager", "MyDidomiEventListener preferencesClickSPIPurposeSaveChoices $event")
    }

    override fun preferencesClickSaveChoices(event: PreferencesClickSaveChoicesEvent) {
        Log.e("AdManager", "MyDidomiEventListener preferencesClickSaveChoices $event")
    }

    override fun preferencesClickVendorAgree(event: PreferencesClickVendorAgreeEvent) {
        Log.e("AdManager", "MyDidomiEventListener preferencesClickVendorAgree $event")
    }

    override fun preferencesClickVendorDisagree(event: PreferencesClickVendorDisagreeEvent) {
        Log.e("AdManager", "MyDidomiEventListener preferencesClickVendorDisagree $event")
    }

    override fun preferencesClickVendorSaveChoices(event: PreferencesClickVendorSaveChoicesEvent) {
        Log.e("AdManager", "MyDidomiEventListener preferencesClickVendorSaveChoices $event")
    }

    override fun preferencesClickViewPurposes(event: PreferencesClickViewPurposesEvent) {
        Log.e("AdManager", "MyDidomiEventListener preferencesClickViewPurposes $event")
    }

    override fun preferencesClickViewSPIPurposes(event: PreferencesClickViewSPIPurposesEvent) {
        Log.e("AdManager", "MyDidomiEventListener preferencesClickViewSPIPurposes $event")
    }

    override fun preferencesClickViewVendors(event: PreferencesClickViewVendorsEvent) {
        Log.e("AdManager", "MyDidomiEventListener preferencesClickViewVendors $event")
    }

    /**
     * Only logs; readiness is handled by the onReady callback registered in initAds, not here.
     */
    override fun ready(event: ReadyEvent) {
        Log.e("AdManager", "MyDidomiEventListener ready $event")
    }

    override fun showNotice(event: ShowNoticeEvent) {
        Log.e("AdManager", "MyDidomiEventListener showNotice $event")
    }

    override fun showPreferences(event: ShowPreferencesEvent) {
        Log.e("AdManager", "MyDidomiEventListener showPreferences $event")
    }

    /**
     * Logging only, as with syncError below.
     */
    override fun syncDone(event: SyncDoneEvent) {
        Log.e("AdManager", "MyDidomiEventListener syncDone $event")
    }

    override fun syncError(event: SyncErrorEvent) {
        Log.e("AdManager", "MyDidomiEventListener syncError $event")
    }

}
