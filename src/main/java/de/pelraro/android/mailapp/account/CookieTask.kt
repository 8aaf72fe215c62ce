/*
 * Puts the selected account's access token into the WebView cookie store as an "access_token"
 * cookie for the API location, then runs the callback on the main thread. Before the task starts,
 * it removes session cookies and builds the cookie string. The background step only waits 100 ms,
 * and the cookie is written and synced after it. An account must be selected, or the !! throws.
 */
package de.pelraro.android.mailapp.account

import android.content.Context
import android.os.AsyncTask
import android.os.SystemClock
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import de.pelraro.android.mailapp.app.Constants

class CookieTask(val context: Context, val callback: () -> Unit) : AsyncTask<Void?, Void?, Boolean?>() {

    lateinit var cookieManager: CookieManager
    var sessionCookie: String = ""

    override fun onPreExecute() {
        val account = AccountDetails.getSelectedAccount()!!
        // A null token gives the cookie "access_token=" with an empty value.
        sessionCookie = account.tokens?.accessToken.let { "access_token=" + it.orEmpty() }
        cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        cookieManager.removeSessionCookie()
        super.onPreExecute()
    }

    override fun doInBackground(vararg param: Void?): Boolean? {
        SystemClock.sleep(100)
        return false
    }

    override fun onPostExecute(result: Boolean?) {
        CookieSyncManager.createInstance(context)
        cookieManager.setCookie(Constants.API_LOCATION, sessionCookie)
        CookieSyncManager.getInstance().sync()
        cookieManager.getCookie(Constants.API_LOCATION)
        callback()
    }
}
