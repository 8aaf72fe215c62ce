package de.pelraro.android.mailapp.settings

import android.app.NotificationManager
import android.content.Context
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ActivityScenario
import com.google.firebase.messaging.RemoteMessage
import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J35: push for an account is registered with the stand-in and turned off on the push screen; a push
 * message becomes a notification whose tap opens that mail on top of its folder's list.
 */
@RunWith(RobolectricTestRunner::class)
class PushTest : SettingsTestBase() {

    private fun service() = Robolectric.buildService(MyFirebaseMessagingService::class.java).get()

    @Test
    fun pushIsRegisteredANotificationOpensTheMailAndPushGoesOff() {
        loginAndOpenSettings()
        // Firebase hands the app its device token.
        service().onNewToken("device-1")
        assertEquals("device-1", MailApp.getDeviceToken())

        // Push on needs Google Play services, which this host lacks: the screen keeps "no push" and
        // offers Google's own dialog. The push folder is stored as the screen stores it, and the app
        // registers the account as it does after a login or an account switch.
        click(R.id.btn_push)
        assertEquals(R.id.pushFragment, currentDestination())
        click(R.id.settings_push_inbox)
        assertFalse(MailApp.isPushEnabled(account()))
        MailApp.storeFolder(account(), "INBOX")
        activity().activatePush(account())
        idleUntil { server.pushRegistrations().size == 1 }
        val registration = server.pushRegistrations()[0]
        assertEquals("device-1", registration.get("deviceId").asString)
        assertEquals("INBOX", registration.get("folder").asString)

        // A mail arrives; the server's push message reaches the messaging service.
        server.deliverMail(EMAIL, "Carla", "carla@example.org", "Garden party", "Saturday?")
        val push = server.pushMessages().single()
        val message = RemoteMessage.Builder("app").apply {
            for (key in listOf("finalRecipient", "fromDisplayName", "subject", "folder", "uniqueId")) {
                addData(key, push.get(key).asString)
            }
        }.build()
        service().onMessageReceived(message)
        val manager = activity().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("Carla", shadowOf(notification).contentTitle.toString())
        assertEquals("Garden party", shadowOf(notification).contentText.toString())

        // The tap opens the app with the account at the mail, over its folder's list.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(PushHelper.ACTION_OPEN_MAIL, intent.action)
        assertEquals("SU5CT1g=|" + push.get("uniqueId").asString, intent.getStringExtra(PushHelper.EXTRA_GLOBAL_UID))
        scenario.close()
        scenario = ActivityScenario.launch<MainActivity>(intent)
        idle()
        val navController = (activity().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        idleUntil { currentDestination() == R.id.mailDetailFragment }
        assertEquals(R.id.mailListFragment, navController.previousBackStackEntry?.destination?.id)
        // Back leads through the list to the folders, where the mail does not open again.
        repeat(2) { activity().onBackPressedDispatcher.onBackPressed(); idle() }
        assertEquals(R.id.nav_fragment_mail_folders, currentDestination())

        // Push off on the push screen: the stand-in drops the registration.
        openSettings()
        click(R.id.btn_push)
        click(R.id.settings_push_none)
        idleUntil { server.pushRegistrations().isEmpty() }
        assertFalse(MailApp.isPushEnabled(account()))
        assertTrue(server.pushRegistrations().isEmpty())
    }

    @Test
    fun aPushMessageForAnAccountWithoutPushShowsNothing() {
        loginAndOpenSettings()
        service().onNewToken("device-1")
        val message = RemoteMessage.Builder("app")
            .addData("finalRecipient", EMAIL).addData("fromDisplayName", "Carla").addData("subject", "Hi")
            .addData("folder", "INBOX").addData("uniqueId", "7").build()
        service().onMessageReceived(message)
        val manager = activity().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }
}
