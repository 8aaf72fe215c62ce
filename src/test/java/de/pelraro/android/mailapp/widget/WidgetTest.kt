/*
 * Drives the home-screen widget under Robolectric. Each test logs an account in through its
 * repository, places a widget by running WidgetConfigActivity for it, then checks three things:
 * the widget's applied views, the rows WidgetService's list factory builds, and the intents its
 * buttons start. Repository and factory calls run on a separate executor thread through
 * onBinderThread, while idleUntil pumps the main looper until their results appear. Rows are
 * applied as collection children, so they carry fill-in intents with the tapped mail's uid and
 * account. One test merges such a fill-in into an open-mail intent to launch MainActivity.
 */
package de.pelraro.android.mailapp.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.widget.Spinner
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import dagger.hilt.android.EntryPointAccessors
import de.pelraro.android.mailapp.AppTestBase
import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.di.WidgetEntryPoint
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.nav.DestinationMapper
import de.pelraro.android.mailapp.viewmodel.MailViewModel
import de.pelraro.android.mailapp.viewmodel.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** J42: the home-screen widget, configured for an account, lists that account's inbox from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class WidgetTest : AppTestBase() {

    /**
     * A getter, so it returns the application current at each access rather than one captured when
     * the test object is built.
     */
    private val context: Context
        get() = MailApp.getInstance()

    private val entryPoint
        get() = EntryPointAccessors.fromApplication(context, WidgetEntryPoint::class.java)

    private val widgetManager
        get() = AppWidgetManager.getInstance(context)

    /**
     * Each call builds fresh capabilities for the active network: online adds only the internet
     * capability, offline leaves them empty.
     */
    private fun setOnline(online: Boolean) {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        if (online) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Logs the account in through its repository, as the login screen does. */
    private fun logIn(email: String = EMAIL, password: String = PASSWORD): Account {
        var result: Result<Account>? = null
        // Login is a suspend call, so it runs on Dispatchers.IO; the test thread only sees its
        // outcome through result.
        CoroutineScope(Dispatchers.IO).launch { result = entryPoint.accountRepository().login(email, password) }
        idleUntil { result != null }
        // getOrThrow rethrows a failed login, so a test stops here instead of placing a widget for
        // an account that is not there.
        return result!!.getOrThrow()
    }

    /** A widget placed on the home screen and configured for [email] through WidgetConfigActivity. */
    private fun placeWidget(email: String): Int {
        // The shadow manager returns a new widget id, and the configuration activity learns that
        // id through EXTRA_APPWIDGET_ID.
        val id = shadowOf(widgetManager).createWidget(WidgetProvider::class.java, R.layout.layout_widget)
        val intent = Intent(context, WidgetConfigActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        ActivityScenario.launchActivityForResult<WidgetConfigActivity>(intent).use { config ->
            config.onActivity { activity ->
                val spinner = activity.findViewById<Spinner>(R.id.accounts)
                // The spinner's entries are compared by their toString, so [email] must match one
                // of them exactly.
                val accounts = (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() }
                spinner.setSelection(accounts.indexOf(email))
                activity.findViewById<View>(R.id.button_save).performClick()
            }
            // The save click finishes on the looper; only after idle is the activity result set.
            idle()
            assertEquals(Activity.RESULT_OK, config.result.resultCode)
        }
        return id
    }

    private fun widgetView(id: Int): View = shadowOf(widgetManager).getViewFor(id)

    private fun text(root: View, viewId: Int) = root.findViewById<TextView>(viewId).text.toString()

    /** The intent a tap on a button of the widget starts. */
    private fun tap(id: Int, buttonId: Int): Intent {
        // The button is clicked on the last view the widget manager applied for this id.
        widgetView(id).findViewById<View>(buttonId).performClick()
        idle()
        // Robolectric removes the intent it hands out here, so each tap reads only the activity
        // that tap started.
        return shadowOf(MailApp.getInstance()).nextStartedActivity
    }

    /** Runs [block] off the main thread, as the widget host runs the list factory (Room refuses the main thread). */
    private fun <T> onBinderThread(block: () -> T): T = Executors.newSingleThreadExecutor().run {
        // get blocks until block finishes and rethrows its failure wrapped in an
        // ExecutionException; shutdown in finally ends the executor's thread either way.
        try { submit(block).get() } finally { shutdown() }
    }

    /**
     * The service goes through its creation lifecycle first; the intent carries the account's
     * mailMd5 and email under the keys "MailMd5" and "EMail".
     */
    private fun factory(account: Account) = Robolectric.setupService(WidgetService::class.java).onGetViewFactory(
        Intent(context, WidgetService::class.java).putExtra("MailMd5", account.mailMd5).putExtra("EMail", account.email)
    )

    @Test
    fun aWidgetConfiguredForAnAccountListsItsInboxAndItsButtonsOpenTheApp() {
        setOnline(true)
        server.deliverMail(EMAIL, "Bob Sender", "bob@example.test", "Widget news", "Hello")
        val account = logIn()
        val id = placeWidget(EMAIL)

        // Saving the configuration stored the account's email in the "prefs" file under
        // "keyButtonText" followed by the widget id.
        assertEquals(EMAIL, context.getSharedPreferences("prefs", 0).getString("keyButtonText$id", null))
        // Waits until the inbox is synced into the widget repository; before that the factory
        // would have no rows.
        idleUntil { onBinderThread { entryPoint.widgetRepository().getMailsForWidget(account.mailMd5) }.isNotEmpty() }
        assertEquals(EMAIL, text(widgetView(id), R.id.account))

        val list = factory(account)
        onBinderThread { list.onDataSetChanged() }
        // Each row is a RemoteViews; applying it inflates a real view under a throwaway
        // FrameLayout so its subject text can be read.
        val subjects = (0 until list.count).map { text(list.getViewAt(it).apply(context, FrameLayout(context)), R.id.widget_item_subject) }
        // Rows must come in the same order as the server lists the inbox.
        assertEquals(server.mails(EMAIL, "INBOX").map { it.get("subject").asString }, subjects)
        assertTrue(subjects.contains("Widget news"))
        // A list row as the widget host applies it: as a collection child, which keeps its fill-in intent.
        val rowViews = list.getViewAt(subjects.indexOf("Widget news"))
        // addFlags is hidden from the public API, so it is called by reflection with flag value 2
        // from the companion.
        RemoteViews::class.java.getMethod("addFlags", Int::class.javaPrimitiveType).invoke(rowViews, FLAG_WIDGET_IS_COLLECTION_CHILD)
        val row = rowViews.apply(context, FrameLayout(context))
        assertEquals("Bob Sender", text(row, R.id.widget_item_from))
        // The fill-in tag's id is resolved from system resources at run time; the tag holds a
        // response object whose private mFillIntent field is then read by reflection.
        val fillInId = Resources.getSystem().getIdentifier("fillInIntent", "id", "android")
        val response = row.findViewById<View>(R.id.widget_item).getTag(fillInId)
        val fillIn = response.javaClass.getDeclaredField("mFillIntent").apply { isAccessible = true }.get(response) as Intent
        val uid = server.mails(EMAIL, "INBOX").first { it.get("subject").asString == "Widget news" }.get("uid").asString
        assertEquals(uid, fillIn.getStringExtra("uid"))
        assertEquals(EMAIL, fillIn.getStringExtra(MainViewModel.WIDGET_SWITCH_ACCOUNT))

        // Two pairs of button ids lead to the same actions: inbox and new mail each appear twice.
        val buttons = mapOf(
            R.id.widget_button1 to DestinationMapper.ACTION_WIDGET_INBOX,
            R.id.widget_button_new_mail1 to DestinationMapper.ACTION_WIDGET_NEW_MAIL,
            R.id.widget_button to DestinationMapper.ACTION_WIDGET_INBOX,
            R.id.widget_button_new_mail to DestinationMapper.ACTION_WIDGET_NEW_MAIL,
            R.id.widget_button_calendar to DestinationMapper.ACTION_WIDGET_CALENDAR,
            R.id.widget_button_online_storage to DestinationMapper.ACTION_WIDGET_ONLINE_STORAGE,
        )
        for ((button, action) in buttons) {
            val started = tap(id, button)
            assertEquals(action, started.action)
            assertEquals("de.pelraro.android.mailapp.MainActivity", started.component!!.className)
            assertEquals(EMAIL, started.getStringExtra(MainViewModel.WIDGET_SWITCH_ACCOUNT))
        }
    }

    /**
     * Holds the last activity opened from the widget, so the next opens call closes it before
     * launching another.
     */
    private var opened: ActivityScenario<MainActivity>? = null

    /** MainActivity started by [intent] (a tap on the widget) shows [destination]. */
    private fun opens(intent: Intent, destination: Int) {
        opened?.close()
        // Assigned to the inherited scenario and then kept in opened, so the next call can close
        // it.
        scenario = ActivityScenario.launch(intent)
        opened = scenario
        idleUntil { currentDestination() == destination }
    }

    @Test
    fun theWidgetsTapsOpenTheMailTheInboxANewMailTheCalendarAndTheStorage() {
        setOnline(true)
        server.setPremium(EMAIL, true)
        server.deliverMail(EMAIL, "Bob Sender", "bob@example.test", "Open me", "Hello")
        // Marks onboarding as shown beforehand, so each launch is expected to land straight on the
        // tapped destination.
        context.getSharedPreferences("de.mailde.app", 0).edit().putBoolean(MainViewModel.KEY_ONBOARDING_SHOWN, true).commit()
        val account = logIn()
        val id = placeWidget(EMAIL)
        idleUntil { onBinderThread { entryPoint.widgetRepository().getMailsForWidget(account.mailMd5) }.isNotEmpty() }

        opens(tap(id, R.id.widget_button1), R.id.mailListFragment)
        opens(tap(id, R.id.widget_button_new_mail1), R.id.newMailFragment)
        opens(tap(id, R.id.widget_button_calendar), R.id.nav_fragment_calendar)
        opens(tap(id, R.id.widget_button_online_storage), R.id.nav_fragment_storage)

        val list = factory(account)
        onBinderThread { list.onDataSetChanged() }
        // Only the first row is used; the wait at the end expects it to be the "Open me" mail.
        val row = list.getViewAt(0)
        RemoteViews::class.java.getMethod("addFlags", Int::class.javaPrimitiveType).invoke(row, FLAG_WIDGET_IS_COLLECTION_CHILD)
        val response = row.apply(context, FrameLayout(context)).findViewById<View>(R.id.widget_item)
            .getTag(Resources.getSystem().getIdentifier("fillInIntent", "id", "android"))
        val fillIn = response.javaClass.getDeclaredField("mFillIntent").apply { isAccessible = true }.get(response) as Intent
        val openMail = Intent(context, MainActivity::class.java).setAction(DestinationMapper.ACTION_WIDGET_OPEN_MAIL)
        // fillIn with flags 0 always merges the extras, but it keeps this intent's action because
        // that action is already set.
        openMail.fillIn(fillIn, 0)
        // The inbox list opens the tapped mail over it: it becomes the mail view model's current mail.
        opens(openMail, R.id.mailDetailFragment)
        val globalUid = server.mails(EMAIL, "INBOX").first { it.get("subject").asString == "Open me" }.get("globalUid").asString
        // Reaching the detail screen is not enough: it must show the mail whose globalUid the
        // server gave "Open me".
        idleUntil { ViewModelProvider(activity())[MailViewModel::class.java].currentMail.value?.globalUid == globalUid }
    }

    @Test
    fun aLoggedOutAccountShowsTheNotLoggedInTextAndAnEmptyList() {
        setOnline(true)
        val account = logIn()
        // The logged-out state is saved through the repository before the widget is placed, so
        // configuration already sees it.
        account.loggedIn = false
        entryPoint.accountRepository().update(account)
        val id = placeWidget(EMAIL)

        val view = widgetView(id)
        assertEquals(context.getString(R.string.widget_not_logged_in), text(view, R.id.widget_error))
        // The error text must also be visible, not just set.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.widget_error).visibility)
        val list = factory(account)
        onBinderThread { list.onDataSetChanged() }
        // A logged-out account gets no rows from the factory.
        assertEquals(0, list.count)
    }

    @Test
    fun offlineTheConfiguredWidgetStillShowsItsAccount() {
        // With no network, configuration still completes and the account name is shown.
        setOnline(false)
        logIn()
        val id = placeWidget(EMAIL)
        assertEquals(EMAIL, text(widgetView(id), R.id.account))
    }

    @Test
    fun aPinLockHidesTheInboxBehindTheLockedText() {
        setOnline(true)
        server.deliverMail(EMAIL, "Bob Sender", "bob@example.test", "Secret", "Hello")
        val account = logIn()
        // The PIN is set before placement, so the widget's first render already shows the locked
        // text.
        entryPoint.pinRepository().setPin("2468")
        val id = placeWidget(EMAIL)
        assertEquals(context.getString(R.string.widget_locked), text(widgetView(id), R.id.widget_error))
        val list = factory(account)
        onBinderThread { list.onDataSetChanged() }
        // While locked, the factory yields no rows even though mail was delivered.
        assertEquals(0, list.count)
    }

    @Test
    fun anUnconfiguredWidgetAsksToBeSetUpAgain() {
        // The configuration activity is never run, so nothing is stored for this id.
        val id = shadowOf(widgetManager).createWidget(WidgetProvider::class.java, R.layout.layout_widget)
        assertEquals(context.getString(R.string.please_reconfigure_widget), text(widgetView(id), R.id.widget_error))
    }

    /**
     * Holds the flag value passed to the hidden addFlags call.
     */
    private companion object {
        /** RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD (hidden). */
        const val FLAG_WIDGET_IS_COLLECTION_CHILD = 2
    }
}
