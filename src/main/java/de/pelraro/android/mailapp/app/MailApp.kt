/*
 * Serves as the Android application object and as a process-wide helper for code that has no
 * Context of its own. onCreate stores the running instance first, and every companion helper
 * reaches resources, the package manager and preferences through it. Per-account settings live in
 * SharedPreferences under keys built from the account's mailMd5 plus a suffix: the theme in
 * "de.mailde.app", and push folders and device tokens in "PushFragment". The companion also keeps
 * a synchronized set of running ApiBasicRequest objects, which addRequest and removeRequest
 * maintain and cancelRequests clears per account.
 */
package de.pelraro.android.mailapp.app

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.StrictMode
import android.text.TextUtils
import android.widget.Toast

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.firebase.FirebaseApp

import dagger.hilt.android.HiltAndroidApp

import de.pelraro.android.mailapp.api.ApiBasicRequest
import de.pelraro.android.mailapp.api.NetworkHelper
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.repository.PinRepository
import de.pelraro.android.mailapp.usecases.CheckHasNetworkUseCase
import de.pelraro.android.mailapp.utilities.DialogHelper
import de.pelraro.android.mailapp.utilities.MyLog

import java.lang.ref.WeakReference
import java.security.MessageDigest
import java.util.Collections

import okhttp3.OkHttpClient

import javax.inject.Inject

import kotlin.jvm.JvmStatic

@HiltAndroidApp(Application::class)
class MailApp : Hilt_MailApp() {
    /**
     * A cached dialog that getProgressDialog hands out again for as long as it is showing.
     */
    private var progressDialog: ProgressDialog? = null
    /**
     * Starts false and is only changed through setPushAllowed; observers get it read-only through
     * isPushAllowed.
     */
    private val pushAllowed = MutableLiveData(false)

    @Inject
    lateinit var accountRepository: AccountRepository

    @Inject
    lateinit var pinRepository: PinRepository

    val prefs: SharedPreferences
        get() = getSharedPreferences("de.mailde.app", Context.MODE_PRIVATE)

    override fun onCreate() {
        // Assigned before anything else, because every companion helper goes through
        // getInstance(); reading the lateinit earlier throws UninitializedPropertyAccessException.
        instance = this
        // Leaked closeable objects are only logged; the app keeps running.
        StrictMode.setVmPolicy(
            StrictMode.VmPolicy.Builder()
                .detectLeakedClosableObjects()
                .penaltyLog()
                .build()
        )

        FirebaseApp.initializeApp(this)

        super.onCreate()

        MyLog.d(null)
    }

    val isSystemDarkMode: Boolean
        get() = applicationContext.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    /**
     * Callers share the dialog that is already showing; otherwise they get a new, non-cancelable
     * one bound to context, which is not shown here.
     */
    fun getProgressDialog(context: Context?): ProgressDialog {
        if (progressDialog == null || !progressDialog!!.isShowing) {
            progressDialog = ProgressDialog(context)
            progressDialog!!.setCancelable(false)
        }
        return progressDialog!!
    }

    val isPushAllowed: LiveData<Boolean>
        get() = pushAllowed

    fun setPushAllowed(pushAllowed: Boolean) {
        // setValue must run on the main thread; background callers would need postValue.
        this.pushAllowed.setValue(pushAllowed)
    }

    fun isDarkTheme(account: Account): Boolean {
        val mailMd5 = account.mailMd5
        // A missing key yields "system", and any value other than "dark" or "light" falls through
        // to the device mode below.
        val design = prefs.getString(mailMd5 + "@design", "system")!!
        val context = getInstance().applicationContext
        if (design == "dark") {
            return true
        } else if (design == "light") {
            return false
        }
        // "system": follow the device's night mode
        return (context.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES)
    }


    companion object {

        /**
         * The setter is private, so only onCreate assigns it.
         */
        @get:JvmName("instance")
        lateinit var instance: MailApp
            private set

        @get:JvmName("maintainanceDialog")
        @set:JvmName("maintainanceDialog")
        var maintainanceDialog: AlertDialog? = null

        fun getMaintainanceDialog(): AlertDialog? = maintainanceDialog

        fun setMaintainanceDialog(dialog: AlertDialog?) {
            maintainanceDialog = dialog
        }

        var checked = false

        /**
         * Must be set through setDialogHelper before getDialogHelper is called, or the lateinit
         * read throws.
         */
        @get:JvmName("dialogHelper")
        @set:JvmName("dialogHelper")
        lateinit var dialogHelper: DialogHelper

        @JvmStatic
        fun getDialogHelper(): DialogHelper = dialogHelper

        @JvmStatic
        fun setDialogHelper(helper: DialogHelper) {
            dialogHelper = helper
        }

        @JvmStatic
        fun getInstance(): MailApp {
            return instance
        }

        fun checkOpenKeychainInstallation(): Boolean {
            val intent = Intent("org.sufficientlysecure.keychain.action.ENCRYPT_TEXT")
            // True when at least one installed activity accepts this action as an implicit intent,
            // since MATCH_DEFAULT_ONLY requires the DEFAULT category.
            return !getInstance().packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()
        }

        fun showToast(stringRessourceId: Int, length: Int = Toast.LENGTH_SHORT) {
            Toast.makeText(getInstance().applicationContext, getInstance().getString(stringRessourceId), length).show()
        }

        @JvmStatic
        fun showToast(stringRessourceId: Int, vararg params: Any) {
            // Formats the string resource with params; the length is always short here.
            Toast.makeText(getInstance().applicationContext, getInstance().getString(stringRessourceId, *params), Toast.LENGTH_SHORT).show()
        }

        fun get(stringResourceId: Int): String {
            return getInstance().resources.getString(stringResourceId)
        }

        @JvmStatic
        fun get(stringResourceId: Int, vararg params: Any?): String {
            // Formats like String.format, e.g. a resource "%1$s new" with "3" gives "3 new".
            return getInstance().resources.getString(stringResourceId, *params)
        }

        val versionCode: String
            get() {
                // Stays "??" when the package lookup fails, so the getter never returns null.
                var versionCode: String? = "??"
                try {
                    versionCode = getInstance().packageManager
                            .getPackageInfo(getInstance().packageName, 0).versionCode.toString()
                } catch (e1: PackageManager.NameNotFoundException) {
                    e1.printStackTrace()
                }
                return versionCode!!
            }

        @JvmStatic
        fun isPushEnabled(account: Account): Boolean {
            // Push counts as enabled only when a non-empty destination folder is stored; the ""
            // default means disabled.
            return !TextUtils.isEmpty(getFolder(account))
        }

        private val gcmPreferences: SharedPreferences
            get() = getInstance().getSharedPreferences("PushFragment", Context.MODE_PRIVATE)

        fun storeFolder(account: Account, folder: String?) {
            val accName = account.mailMd5
            // commit() writes synchronously; passing null for folder removes the key, which turns
            // push off for that account.
            gcmPreferences.edit().putString(accName + "@destinationFolder", folder).commit()
        }

        fun getFolder(account: Account): String {
            return gcmPreferences.getString(account.mailMd5 + "@destinationFolder", "")!!
        }

        @JvmStatic
        fun md5(s: String): String {
            try {
                if (TextUtils.isEmpty(s)) {
                    return ""
                }
                val md = MessageDigest.getInstance("MD5")
                val digest = md.digest(s.toByteArray())
                val sb = StringBuilder()
                for (b in digest) {
                    // Masking with 255 reads each byte as unsigned, e.g. byte -1 becomes 255 and
                    // appends "ff".
                    sb.append(Integer.toHexString(b.toInt() and 255))
                }
                return sb.toString()
            } catch (ignored: Exception) {
            }
            return ""
        }

        @get:JvmName("deviceToken")
        val deviceToken: String?
            get() = gcmPreferences.getString("firebase_device_token", null)

        fun getDeviceToken(): String? = deviceToken

        fun setDeviceToken(token: String?) {
            // The current appVersion is saved next to the token in a separate commit.
            gcmPreferences.edit().putString("firebase_device_token", token).commit()
            gcmPreferences.edit().putInt("appVersion", appVersion).commit()
        }

        val oldDeviceToken: String?
            get() = gcmPreferences.getString("firebase_device_oldtoken", null)

        fun setOldDeviceToken(token: String?) {
            // Null deletes the stored old token instead of writing a null value.
            if (token == null) gcmPreferences.edit().remove("firebase_device_oldtoken").commit() else gcmPreferences.edit().putString("firebase_device_oldtoken", token).commit()
        }

        val versionString: String
            get() {
                var versionName: String? = null
                try {
                    versionName = getInstance().packageManager
                            .getPackageInfo(getInstance().packageName, 0).versionName
                } catch (e1: PackageManager.NameNotFoundException) {
                    e1.printStackTrace()
                }
                // E.g. versionName "2.3" and code 45 give "2.3(45)".
                return versionName + "(" + appVersion + ")"
            }

        private val appVersion: Int
            get() {
                // Unlike versionCode and versionString, this lookup fails loudly with a
                // RuntimeException rather than returning a fallback.
                try {
                    val packageInfo = getInstance().applicationContext
                            .packageManager.getPackageInfo(getInstance().applicationContext.packageName, 0)
                    return packageInfo.versionCode
                } catch (e: PackageManager.NameNotFoundException) {
                    // Should never happen
                    throw RuntimeException("Could not get package name: $e")
                }
            }

        /** The no-connection dialog of the older screens, over [activity] (the current ones call dialogHelper). */
        @JvmStatic
        fun showNoConnectionDialog(activity: Activity?) {
            // A new DialogHelper is built on each call, and it holds the activity only weakly.
            DialogHelper(WeakReference(activity)).showNoConnectionDialog()
        }

        /** True when the device has a network that reaches the internet (the current check, CheckHasNetworkUseCase). */
        @JvmStatic
        fun isNetworkAvailable(context: Context?): Boolean =
            CheckHasNetworkUseCase((context ?: getInstance()).applicationContext)()

        /**
         * With a null context the check falls back to the application instance.
         */
        @JvmStatic
        fun isNetworkAvailable(): Boolean = isNetworkAvailable(null)

        // The running requests of the older request layer (api.ApiBasicRequest), so that an account
        // switch or logout can cancel those of the account left.
        private val requests: MutableSet<ApiBasicRequest> = Collections.synchronizedSet(HashSet())

        /** E-mails of the accounts whose tokens an ApiBasicRequest is refreshing; their requests wait meanwhile. */
        @JvmField
        val refreshingMailList: MutableSet<String> = Collections.synchronizedSet(HashSet())

        @JvmStatic
        fun addRequest(request: ApiBasicRequest) {
            requests.add(request)
        }

        @JvmStatic
        fun removeRequest(request: ApiBasicRequest) {
            requests.remove(request)
        }

        /** Cancels the running older-layer requests of the account [email]. */
        @JvmStatic
        fun cancelRequests(email: String) {
            // Copies the matching requests under the set's own lock, because iterating a
            // synchronizedSet needs manual synchronization; requests whose bundle is null never
            // match.
            val ofAccount = synchronized(requests) { requests.filter { it.bundle?.email == email } }
            // Cancelling and removing happen on the copy, outside the lock, so the set is not
            // modified while it is being iterated.
            ofAccount.forEach {
                it.cancel()
                requests.remove(it)
            }
        }

        /** The HTTP client of the older request layer. */
        @JvmStatic
        fun getClient(): OkHttpClient = NetworkHelper.client

        fun openSmsApp(context: Context, message: String, number: String) {
            // The "smsto:" scheme addresses the number, and the "sms_body" extra pre-fills the
            // text shown in the chooser's target app.
            val uri = Uri.parse(String.format("smsto:%s", number))
            val intent = Intent(Intent.ACTION_SENDTO, uri)
            intent.putExtra("sms_body", message)
            context.startActivity(Intent.createChooser(intent, "Sample Title"))
        }
    }
}
