/*
 * Helpers for calendar tests. openCalendar sets the account's premium flag on the test server and
 * marks the device online. It then launches MainActivity with the widget calendar action, passes
 * the screens that may come first, and waits until the month view and, for premium accounts, the
 * calendar list are ready. The other helpers give timestamps in seconds, seed events on the
 * server, tap a day cell in the month view, and read the stored events. Tests call openCalendar
 * before tapDay, menu or calendarFragment, because these rely on the calendar being the current
 * fragment.
 */
package de.pelraro.android.mailapp.calendar

import android.content.Intent
import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.google.gson.JsonObject
import de.pelraro.android.mailapp.AppTestBase
import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.nav.DestinationMapper
import de.pelraro.android.mailapp.viewmodel.CalendarViewModel
import hirondelle.date4j.DateTime
import org.robolectric.fakes.RoboMenuItem
import java.util.Calendar
import java.util.TimeZone

/**
 * The calendar from the program's start: the home-screen widget's calendar button (MainActivity with
 * its intent), the login form, then the month view; the account is made premium first unless a test
 * says otherwise.
 */
abstract class CalendarTestBase : AppTestBase() {

    protected fun openCalendar(premium: Boolean = true) {
        // Set before launch, so the flag is already in place when the login runs.
        server.setPremium(EMAIL, premium)
        val intent = Intent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), MainActivity::class.java)
            .setAction(DestinationMapper.ACTION_WIDGET_CALENDAR)
        val cm = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.content.Context>()
            .getSystemService(android.net.ConnectivityManager::class.java)
        val caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance()
        org.robolectric.Shadows.shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Gives the active network internet capability, so the app sees itself as online.
        org.robolectric.Shadows.shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        scenario = ActivityScenario.launch(intent)
        idle()
        // The onboarding screen shows only sometimes, so it is tapped through only when present.
        if (currentDestination() == R.id.onboardingFragment) {
            click(R.id.btn_onboarding_start)
        }
        idleUntil { currentDestination() == R.id.nav_fragment_login }
        type(R.id.edt_login_email, EMAIL)
        type(R.id.edt_login_pwd, PASSWORD)
        click(R.id.btn_login)
        // Login leads either straight to the calendar or first to the consent screen.
        idleUntil { currentDestination() == R.id.nav_fragment_calendar || currentDestination() == R.id.consentFragment }
        if (currentDestination() == R.id.consentFragment) {
            // a free account (ads on) is asked for its consent first
            click(R.id.btn_consent_agree)
        }
        // A wait that times out is rethrown naming the resource entry of the screen it stopped on.
        try {
            idleUntil { currentDestination() == R.id.nav_fragment_calendar }
        } catch (e: IllegalStateException) {
            throw AssertionError("at ${currentDestination()?.let { activity().resources.getResourceEntryName(it) }}", e)
        }
        // tapDay reads the date pager, so the test waits until it exists.
        idleUntil { calendarFragment().caldroidFragment.dateViewPager != null }
        if (premium) idleUntil { ViewModelProvider(activity())[CalendarViewModel::class.java].calendars.isNotEmpty() } // "add event" needs them
    }

    protected fun calendarFragment() = currentFragment() as CalendarFragment

    /** An option of the screen's menu, as the action bar hands it over. */
    protected fun menu(id: Int) {
        // The menu item carries only the id, and is passed straight to the fragment's handler.
        currentFragment()!!.onOptionsItemSelected(RoboMenuItem(id) as MenuItem)
        idle()
    }

    /** Today at [hour]:00 (seconds). */
    protected fun todayAt(hour: Int, days: Int = 0): Long = Calendar.getInstance().apply {
        add(Calendar.DATE, days)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis / 1000

    /**
     * Stores the event on the test server and returns the string it answers with, which the tests
     * use as the uid. With no rrule given, the property is added as JSON null.
     */
    protected fun event(summary: String, start: Long, end: Long, calendar: Int = 0, rrule: String? = null): String =
        server.addEvent(EMAIL, JsonObject().apply {
            addProperty("summary", summary)
            addProperty("calendarUri", server.calendarUri(EMAIL, calendar))
            addProperty("startTimestamp", start)
            addProperty("endTimestamp", end)
            addProperty("rrule", rrule)
        })

    /** Taps [date]'s cell in the month view. */
    protected fun tapDay(date: DateTime) {
        val caldroid = calendarFragment().caldroidFragment
        // The position is the date's index among the dates the month pager shows.
        val position = caldroid.dateViewPager.datesInMonth.indexOf(date)
        // If the date is not shown, check throws IllegalStateException with this message.
        check(position >= 0) { "$date not shown" }
        // The click listener is called directly with a null parent, as if the cell at that
        // position were tapped.
        caldroid.dateItemClickListener.onItemClick(null, caldroid.requireView(), position, position.toLong())
        idle()
    }

    /**
     * Today at the start of the day in the device's default time zone, the form passed to tapDay
     * and used as a key of the cell-background map.
     */
    protected fun today(): DateTime = DateTime.today(TimeZone.getDefault()).startOfDay

    protected fun events() = server.events(EMAIL)
}
