/*
 * Sets the account's access token as a cookie for the API location in the WebView cookie store,
 * then runs the callback. onPreExecute builds the cookie value and clears session cookies on the
 * main thread, doInBackground only waits 100 ms, and onPostExecute stores and syncs the cookie.
 */
package de.pelraro.android.mailapp.settings

import android.content.Context
import android.os.AsyncTask
import android.os.SystemClock
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.model.Account
import java.lang.ref.WeakReference

class CookieTask(private val context: WeakReference<Context>, private val account: Account, val callback: () -> Unit) : AsyncTask<Void, Void, Boolean>() {

    private var sessionCookie = ""
    private lateinit var cookieManager: CookieManager

    @Deprecated("Deprecated in Java")
    override fun onPreExecute() {
        // The value has the form access_token=<token> and is read once, before the background
        // step.
        sessionCookie = "access_token=${account.accessToken}"

        cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.removeSessionCookie()
        super.onPreExecute()
    }

    @Deprecated("Deprecated in Java")
    override fun doInBackground(vararg param: Void): Boolean {
        SystemClock.sleep(100)
        return false
    }

    @Deprecated("Deprecated in Java")
    override fun onPostExecute(result: Boolean?) {
        val context = context.get()
        // If the context has been collected, neither the cookie nor the callback is applied.
        if (context != null) {
            CookieSyncManager.createInstance(context)
            cookieManager.setCookie(MailApp.get(R.string.api_location), sessionCookie)
            CookieSyncManager.getInstance().sync()

            cookieManager.getCookie(MailApp.get(R.string.api_location))
            callback()
        }
    }
}
