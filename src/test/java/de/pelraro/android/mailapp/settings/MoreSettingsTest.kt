/*
 * Covers the settings screens behind crypto, info, feedback and debugging. The PGP switch is tried
 * with and without a provider activity registered in Robolectric's package manager. The info links
 * are checked by the last URL the shadow WebView loaded, and the error report is read back from
 * the server as JSON. The last test turns on debugging with seven taps on the version, writes a
 * marker to MyLog and follows it through the log screen's filters and its clear action, then
 * switches debugging off again.
 */
package de.pelraro.android.mailapp.settings

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.TextView
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.utilities.MyLog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J36 PGP, J37 info and legal pages, J38 feedback, J39 log and debugging. */
@RunWith(RobolectricTestRunner::class)
class MoreSettingsTest : SettingsTestBase() {

    @Test
    fun pgpWithoutTheProviderAppOffersItAndStaysOff() {
        loginAndOpenSettings()
        click(R.id.btn_crypto)
        assertEquals(R.id.pgpFragment, currentDestination())
        (view(R.id.sw_settings_pgp) as CompoundButton).performClick()
        // Without a matching activity the switch shows this dialog instead of turning on.
        assertEquals(activity().getString(R.string.pgp_missing_openkeychain_dialog_message), dialogMessage())
        assertFalse((view(R.id.sw_settings_pgp) as CompoundButton).isChecked)
        // With a default of true, false comes back only when the key is stored as false, so the
        // switch must have written it.
        assertFalse(prefs.getBoolean("pgp", true))
    }

    @Test
    fun pgpWithTheProviderAppIsStoredOn() {
        loginAndOpenSettings()
        // The OpenPGP provider app is installed on this device.
        val pm = shadowOf(activity().packageManager)
        // An activity plus an intent filter for the encrypt-text action with the default category
        // lets an implicit intent resolve to it.
        val provider = ComponentName("org.sufficientlysecure.keychain", "org.sufficientlysecure.keychain.EncryptActivity")
        pm.addActivityIfNotPresent(provider)
        pm.addIntentFilterForActivity(provider, IntentFilter("org.sufficientlysecure.keychain.action.ENCRYPT_TEXT").apply {
            addCategory(Intent.CATEGORY_DEFAULT)
        })
        click(R.id.btn_crypto)
        (view(R.id.sw_settings_pgp) as CompoundButton).performClick()
        idle()
        assertTrue((view(R.id.sw_settings_pgp) as CompoundButton).isChecked)
        // Default false here: only a stored true passes.
        assertTrue(prefs.getBoolean("pgp", false))
    }

    @Test
    fun infoShowsTheVersionAndTheLegalPagesInTheWebView() {
        loginAndOpenSettings()
        click(R.id.btn_info)
        assertEquals("1.0(1)", (view(R.id.app_info_versionnumber) as TextView).text.toString())
        click(R.id.btn_agb)
        assertEquals(R.id.infoWebViewFragment, currentDestination())
        val url = shadowOf(view(R.id.info_webview) as WebView).lastLoadedUrl
        // The terms page opens in the app's own WebView, with language and platform in the URL.
        assertEquals("https://mailapp.example/en/tos/?app=android", url)
        activity().onBackPressedDispatcher.onBackPressed()
        idleUntil { currentDestination() == R.id.infoFragment }
        click(R.id.btn_product_description)
        // This link is compared against a string resource rather than a literal.
        assertEquals(activity().getString(R.string.products_url), shadowOf(view(R.id.info_webview) as WebView).lastLoadedUrl)
    }

    @Test
    fun anErrorReportReachesTheServerWithTheLog() {
        loginAndOpenSettings()
        click(R.id.btn_feedback)
        assertEquals(R.id.feedbackFragment, currentDestination())
        click(R.id.btn_report_error)
        // The report is sent in the background, so the test waits until the server holds one.
        idleUntil { server.feedback().isNotEmpty() }
        val report = server.feedback().single()
        assertEquals("error", report.get("type").asString)
        assertEquals(EMAIL, report.get("email").asString)
        assertEquals("app.log", report.get("logName").asString)
        // The attached log must not be empty; logName and logSize describe it.
        assertTrue(report.get("logSize").asInt > 0)
        assertTrue(report.get("text").asString.contains(MailApp.versionString))
        // After sending, the app returns to the settings tab.
        idleUntil { currentDestination() == R.id.nav_fragment_settings }
    }

    @Test
    fun anErrorReportDuringMaintenanceShowsTheMaintenanceDialog() {
        loginAndOpenSettings()
        click(R.id.btn_feedback)
        // Maintenance is switched on only after the feedback screen opened, so it affects the
        // report request itself.
        server.setMaintenance(true)
        click(R.id.btn_report_error)
        assertEquals(activity().getString(R.string.maintenance_dialog_text, activity().getString(R.string.app_name)), dialogMessage())
        // Nothing is recorded by the server while maintenance is on.
        assertTrue(server.feedback().isEmpty())
    }

    @Test
    fun sevenTapsOnTheVersionOpenDebuggingAndTheLog() {
        loginAndOpenSettings()
        click(R.id.btn_info)
        // Idling after each tap makes seven separate clicks; after the seventh, debugging is
        // stored as true.
        repeat(7) { view(R.id.app_info_versionnumber).performClick(); idle() }
        assertTrue(prefs.getBoolean("debugging", false))
        openSettings()
        click(R.id.btn_debug)
        assertEquals(R.id.debuggingFragment, currentDestination())
        // The debugging switch reflects the stored flag.
        assertTrue((view(R.id.debugging_switch) as CompoundButton).isChecked)
        MyLog.d("marker for the log screen")
        // a screen's lifecycle lines name the screen (not the Bundle that carries them)
        val logged = MyLog.logFile()!!.readText()
        // Matches the class name, an @ with a hash, then ::onCreate; on failure the log text is
        // the assert message.
        assertTrue(logged, logged.contains(Regex("DebuggingFragment@\\w+::onCreate")))
        // Lifecycle and Navigation unchecked in the log screen's menu (the state it keeps)
        prefs.edit().putBoolean("log_filter_Lifecycle_checked", false).putBoolean("log_filter_Navigation_checked", false).commit()
        click(R.id.show_log)
        assertEquals(R.id.logFragment, currentDestination())
        // The options menu is rebuilt after the filter prefs were written.
        activity().invalidateOptionsMenu()
        idleUntil { (view(R.id.log) as TextView).text.contains("marker for the log screen") }
        val shown = (view(R.id.log) as TextView).text
        // Neither lifecycle nor navigation lines show while their filters are off.
        assertFalse(shown.contains("::onCreate") || shown.contains("Destination="))
        type(R.id.filter, "no such text anywhere")
        // A filter that matches nothing leaves the view empty.
        assertEquals("", (view(R.id.log) as TextView).text.toString())
        click(R.id.clear_log)
        type(R.id.filter, "")
        // With the filter emptied, the cleared log no longer holds the marker.
        assertFalse((view(R.id.log) as TextView).text.contains("marker for the log screen"))
        activity().onBackPressedDispatcher.onBackPressed()
        idleUntil { currentDestination() == R.id.debuggingFragment }
        (view(R.id.debugging_switch) as CompoundButton).performClick()
        // Default true: only a stored false passes, so the switch must have written the flag off.
        assertFalse(prefs.getBoolean("debugging", true))
    }
}
