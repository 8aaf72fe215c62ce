/*
 * Base dialog fragment whose subclasses share the hosting activity's view models, which onCreate
 * obtains from the activity scope, so these fields are unusable before onCreate runs. Mail folders
 * are refreshed per logged-in account unless a fresh cache entry exists. The account "me" details
 * are requested from the API, optionally with device data, and the parsed result is stored on the
 * account and passed to a listener on the UI thread. Each resume either shows an interstitial or
 * clears the permission flag.
 */
package de.pelraro.android.mailapp.app

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import de.pelraro.android.mailapp.account.AccountDetails
import de.pelraro.android.mailapp.api.ApiRequest
import de.pelraro.android.mailapp.api.ApiResultListener
import de.pelraro.android.mailapp.api.TokenBundle
import de.pelraro.android.mailapp.cache.mail.MailFolderCache
import de.pelraro.android.mailapp.interfaces.OnAccountMeResultListener
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.Me
import de.pelraro.android.mailapp.navigation.NavigationViewModel
import de.pelraro.android.mailapp.viewmodel.AdViewModel
import de.pelraro.android.mailapp.viewmodel.MailListViewModel
import de.pelraro.android.mailapp.viewmodel.MainViewModel

open class MailDeDialogFragment : DialogFragment() {
    lateinit var mvm: MainViewModel
        protected set
    lateinit var nav: NavigationViewModel
        protected set
    protected lateinit var listVm: MailListViewModel
    // the ads (interstitials) of the activity, as the current screens have them
    protected lateinit var adManager: AdViewModel

    open fun readMailFoldersFromApi() {

        for (account in AccountDetails.loggedInAccounts) {
            val ts = MailFolderCache.getTimeStamp(account.mailMd5)
            // Age of the cached folders in seconds; for example, a timestamp 30000 ms old gives
            // 30.
            val benoetigteZeit = (System.currentTimeMillis() - ts) / 1000

            // The cache is kept only if a timestamp exists (-1 means none), it is at most 60
            // seconds old and the account is not selected, so the selected account is always
            // requested again.
            if (ts != -1L && benoetigteZeit <= 60 && !account.selected) {
                // aus dem Cache verwenden

            } else {
                // die Daten per Api anfordern
                mvm.requestMailFolders(requireContext(), account)
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mvm = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        nav = ViewModelProvider(requireActivity()).get(NavigationViewModel::class.java)
        listVm = ViewModelProvider(requireActivity()).get(MailListViewModel::class.java)
        adManager = ViewModelProvider(requireActivity()).get(AdViewModel::class.java)


    }

    open fun updateAccountMe(context: Context, updateObject: Account, countAppStart: Boolean, listener: OnAccountMeResultListener?) {

        val url = Constants.ACCOUNT_ME
        val body: TokenBundle? = updateObject.tokens
        val apiRequest = ApiRequest(url, updateObject, body)
        // Device and app details are attached only when this call counts an app start.
        apiRequest.addParameter("countAppStart", if (countAppStart) "1" else "0")
        if (countAppStart) {
            // Stays "??" when the package lookup throws NameNotFoundException.
            var versionCode = "??"
            try {
                val pInfo = MailApp.getInstance().packageManager.getPackageInfo(MailApp.getInstance().packageName, 0)
                versionCode = pInfo.versionCode.toString()
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            apiRequest.addParameter("deviceBrand", Build.MANUFACTURER)
            apiRequest.addParameter("deviceModel", Build.MODEL)
            apiRequest.addParameter("os", "Android")
            apiRequest.addParameter("osVersion", Build.VERSION.SDK_INT.toString())
            apiRequest.addParameter("appVersion", versionCode)
        }
        apiRequest.executeRequest(requireContext(), object : ApiResultListener {
            override fun onResult(output: JsonElement?) {
                val currentActivity = activity
                // Results arriving after the fragment lost its activity, or while that activity is
                // finishing, are dropped.
                if (currentActivity != null && !currentActivity.isFinishing) {

                    activity?.runOnUiThread {

                        // Parsing, storing the result and notifying the listener all run on the UI
                        // thread, in that order, so the listener sees the account already selected
                        // with its new me.
                        val me = GsonBuilder().create().fromJson(output, Me::class.java)
                        updateObject.me = me
                        AccountDetails.setSelectedAccount(updateObject,"updateAccountMe1")
                        listener?.onAccountMeResult(updateObject)
                    }
                }
            }

            override fun onError(e: Throwable) {
                val currentActivity = activity
                if (currentActivity != null && !currentActivity.isFinishing) {
                    // Errors are only printed; the listener is not called.
                    activity?.runOnUiThread { e.printStackTrace() }
                }
            }
        })
    }

    override fun onResume() {
        Log.d("Debug", javaClass.simpleName + " onResume")
        super.onResume()
        // When no interstitial can be shown now, the permission flag is cleared instead.
        if (adManager.canShowInterstitial()) {
            adManager.showInterstitial()
        } else {
            adManager.setMayShowInterstitial(false)
        }
    }
}
