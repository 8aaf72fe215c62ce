// Stand-in for the Didomi consent SDK (io.didomi.sdk:android), which the registry here does not serve: it lets the
// project's code compile and run here and is not that SDK. It shows no UI and keeps the choice in memory for the process.
package io.didomi.sdk

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.ReadyEvent
import io.didomi.sdk.exceptions.DidomiNotReadyException
import io.didomi.sdk.functionalinterfaces.DidomiCallable
import io.didomi.sdk.functionalinterfaces.DidomiEventListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The consent SDK's single entry point. initialize makes it ready on the main thread right after the call (there
 * is no notice configuration to fetch), runs the onReady callbacks and sends ReadyEvent. The user's choice
 * (agree to all / disagree to all) lives in memory for the process: consent must be collected until it is set,
 * and each change sends ConsentChangedEvent to the listeners. Nothing here shows UI.
 */
class Didomi private constructor() {
    private val listeners = CopyOnWriteArrayList<DidomiEventListener>()
    private val readyCallbacks = CopyOnWriteArrayList<DidomiCallable>()

    /** The application of the process that initialized the SDK; another one means a new process. */
    @Volatile private var application: Application? = null

    /** null: no choice yet; true: agreed to all; false: disagreed to all. */
    @Volatile private var agreed: Boolean? = null
    @Volatile private var updated = ""

    @Volatile var isInitialized = false
        private set

    @Volatile var isReady = false
        private set

    /**
     * A second call in the same process is ignored: the SDK initializes once. A call with another Application
     * (a new process, e.g. the next Robolectric test in this JVM) starts over with no choice, listener or callback.
     * A blank API key is refused.
     */
    @Throws(Exception::class)
    fun initialize(application: Application, parameters: DidomiInitializeParameters) {
        require(parameters.apiKey.isNotBlank()) { "Didomi API key is missing" }
        if (this.application !== application) {
            this.application = application
            listeners.clear()
            readyCallbacks.clear()
            agreed = null
            updated = ""
            isInitialized = false
            isReady = false
        }
        if (isInitialized) return
        isInitialized = true
        Handler(Looper.getMainLooper()).post {
            isReady = true
            while (readyCallbacks.isNotEmpty()) runCallback(readyCallbacks.removeAt(0))
            listeners.forEach { it.ready(ReadyEvent()) }
        }
    }

    /** Runs the callback once the SDK is ready: at once when it already is. */
    fun onReady(callback: DidomiCallable) {
        if (isReady) runCallback(callback) else readyCallbacks.add(callback)
    }

    /** Initialization cannot fail after initialize returned, so the callback is never run. */
    fun onError(callback: DidomiCallable) {
    }

    fun addEventListener(listener: DidomiEventListener) {
        listeners.addIfAbsent(listener)
    }

    /** True until the user agreed or disagreed in this process. */
    fun shouldConsentBeCollected(): Boolean = agreed == null

    /** Would show the SDK's consent notice; this stand-in has no notice screen (the app shows its own). */
    fun setupUI(activity: FragmentActivity?) {
    }

    /** Would open the SDK's preferences screen; this stand-in has none, so nothing is shown. */
    @Throws(DidomiNotReadyException::class)
    fun showPreferences(activity: FragmentActivity?) {
        requireReady()
    }

    @get:Throws(DidomiNotReadyException::class)
    val userStatus: UserStatus
        get() {
            requireReady()
            val choice = agreed ?: return UserStatus("", "")
            val name = if (choice) "agree-all" else "disagree-all"
            return UserStatus("standin;$name;$updated", updated)
        }

    /** Returns whether the status changed. */
    @Throws(DidomiNotReadyException::class)
    fun setUserAgreeToAll(): Boolean = setChoice(true)

    /** Returns whether the status changed. */
    @Throws(DidomiNotReadyException::class)
    fun setUserDisagreeToAll(): Boolean = setChoice(false)

    private fun setChoice(agree: Boolean): Boolean {
        requireReady()
        if (agreed == agree) return false
        agreed = agree
        updated = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
        listeners.forEach { it.consentChanged(ConsentChangedEvent()) }
        return true
    }

    private fun requireReady() {
        if (!isReady) throw DidomiNotReadyException()
    }

    private fun runCallback(callback: DidomiCallable) {
        try {
            callback.call()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private val instance = Didomi()

        @JvmStatic
        fun getInstance(): Didomi = instance
    }
}
