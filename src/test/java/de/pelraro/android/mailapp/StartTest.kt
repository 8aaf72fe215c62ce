/*
 * Drives the app from launch through login against the test server and checks what follows. The
 * cases are the ad consent for a free account, reopening straight to the folders, an ended
 * session, token renewal, the account's dark design, the compose menu and the bottom navigation.
 * Most tests log in with launchAndLogIn from the base class, change the account on the server
 * (tokens, hidden features, premium), and then ask the view model to reload the account with
 * updateMe. Results are read from the navigation destination, the shown dialogs and the app's file
 * log, whose matching lines are counted before and after an action.
 */
package de.pelraro.android.mailapp

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.test.core.app.ActivityScenario
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.utilities.MyLog
import io.didomi.sdk.Didomi
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J1, J4, J5, J6, J8, J9 from the program's start, logged in against the stand-in. */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppTestBase() {

    @Test
    fun aFreeAccountIsAskedForTheAdConsentOnceAndThenSeesItsFolders() {
        // Walks through onboarding and login by hand instead of using launchAndLogIn, so the test
        // can stop on the consent screen before agreeing.
        launch()
        click(R.id.btn_onboarding_start)
        idleUntil { currentDestination() == R.id.nav_fragment_login }
        type(R.id.edt_login_email, EMAIL)
        type(R.id.edt_login_pwd, PASSWORD)
        click(R.id.btn_login)
        idleUntil { currentDestination() == R.id.consentFragment }
        // Counts the "loadAds(" lines in the file log. It is a lambda so that each assertion
        // rereads the log at that moment.
        val adLoads = { MyLog.readFileLog().count { it.contains("loadAds(") } }
        // No ads are loaded while consent is still pending.
        assertEquals(0, adLoads())
        click(R.id.btn_consent_agree)
        idleUntil { currentDestination() == R.id.nav_fragment_mail_folders }
        assertFalse(Didomi.getInstance().shouldConsentBeCollected())
        // Agreeing leads to exactly one ad load, and the bottom navigation then shows.
        assertEquals(1, adLoads())
        assertEquals(View.VISIBLE, activity().binding.navView.visibility)
    }

    @Test
    fun aLoggedInAccountStartsOnItsMailFolders() {
        launchAndLogIn()
        // Closing and relaunching keeps the stored login, so the second start reaches the folders
        // without any login steps.
        scenario.close()
        scenario = ActivityScenario.launch(MainActivity::class.java)
        idleUntil { currentDestination() == R.id.nav_fragment_mail_folders }
    }

    @Test
    fun anEndedSessionShowsTheSessionDialogAndLeadsToTheLogin() {
        launchAndLogIn()
        // With both refresh and access tokens dead, the session cannot be renewed, so the next
        // account update has to fail.
        server.revokeRefreshTokens(EMAIL)
        server.expireAccessTokens(EMAIL)
        // Reloading the account meets the expired token; the failed renewal is what brings up the
        // session dialog.
        activity().vm.updateMe(false, null)
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)
        assertEquals(activity().getString(R.string.session_expired_dialog_text, EMAIL), message.text.toString())
        // button1 is the dialog's positive button; pressing it leads to the login form.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        idleUntil { currentDestination() == R.id.nav_fragment_login }
    }

    /** Two calls that find the token ended at the same time renew it once (the second takes the new token), and both go through. */
    @Test
    fun twoCallsWithAnEndedTokenRenewItOnce() {
        launchAndLogIn()
        server.expireAccessTokens(EMAIL)
        // Log lines containing "token refreshed" count renewals. The count before the calls serves
        // as the baseline.
        val refreshes = { MyLog.readFileLog().count { it.contains("token refreshed") } }
        val before = refreshes()
        var updated = 0
        // Both updates are started before the looper runs, so both meet the expired token
        // together; each callback increments updated.
        repeat(2) { activity().vm.updateMe(false) { updated++ } }
        idleUntil { updated == 2 }
        // Exactly one renewal for the two calls: if the log held 1 refresh before, it holds 2
        // afterwards, not 3.
        assertEquals(before + 1, refreshes())
    }

    @Test
    fun theAccountsDarkDesignSwitchesTheAppToNightMode() {
        launchAndLogIn()
        // The preference key is the account's mailMd5 followed by "@design". Writing "dark" there
        // and idling lets the app react to the change.
        val md5 = activity().vm.selectedAccount!!.mailMd5
        MailApp.getInstance().prefs.edit().putString("$md5@design", "dark").commit()
        idle()
        // The base class resets the night mode to unspecified before each test, so MODE_NIGHT_YES
        // here can only come from this preference.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    /** J4: the compose menu offers mail, fax, SMS and postcard, and leaves out what "me" hides. */
    @Test
    fun theComposeMenuLeavesOutHiddenFeatures() {
        launchAndLogIn()
        click(R.id.fab_menu)
        // Reads a button's visibility inside the latest dialog, which is the menu that the fab
        // opens.
        val shown = { id: Int -> ShadowDialog.getLatestDialog().findViewById<View>(id).visibility }
        listOf(R.id.btn_new_mail, R.id.btn_new_fax, R.id.btn_new_sms, R.id.btn_new_postcard).forEach { assertEquals(View.VISIBLE, shown(it)) }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_new_sms).performClick()
        idleUntil { currentDestination() == R.id.newSmsFragment }
        // Going back from the SMS screen returns to the folders, so the fab is on screen again.
        activity().onBackPressedDispatcher.onBackPressed()
        idleUntil { currentDestination() == R.id.nav_fragment_mail_folders }

        // Hiding SMS and Postcard on the server has no effect in the app until the account is
        // reloaded.
        server.setHiddenFeatures(EMAIL, "SMS", "Postcard")
        activity().vm.updateMe(false, null)
        // Waits until the view model has read the new feature list before opening the menu again.
        idleUntil { activity().vm.isSmsHiddenFeature }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the button's double-tap guard
        click(R.id.fab_menu)
        assertEquals(View.GONE, shown(R.id.btn_new_sms))
        assertEquals(View.GONE, shown(R.id.btn_new_postcard))
        // Fax is not among the hidden features, so it stays visible.
        assertEquals(View.VISIBLE, shown(R.id.btn_new_fax))
    }

    /** J5: each tab of the bottom navigation opens its area, the mail tab leads back to the folders. */
    @Test
    fun theBottomNavigationOpensEachArea() {
        // Set before login, so the account the app loads is premium from the start.
        server.setPremium(EMAIL, true)
        launchAndLogIn()
        for (tab in listOf(R.id.nav_fragment_addressbook, R.id.nav_fragment_calendar, R.id.nav_fragment_storage,
                R.id.nav_fragment_settings, R.id.nav_fragment_mail_folders)) {
            // Selecting the item acts like a tap on the tab. The folders tab comes last to check
            // the way back.
            activity().binding.navView.selectedItemId = tab
            idleUntil { currentDestination() == tab }
        }
    }
}
