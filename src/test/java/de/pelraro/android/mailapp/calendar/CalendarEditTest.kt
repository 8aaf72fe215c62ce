/*
 * Robolectric tests of the calendar event editor and the screens it opens: repeat, repeat end,
 * reminder, show-as, calendar choice and custom rules. Each test builds or seeds an event and
 * works the screens through inherited helpers, then checks the event JSON that the test server
 * stored. Other tests cover deleting an event or one of its occurrences, events removed on the
 * server while open in the editor, typing letter by letter, an end time past midnight, and a date
 * picker surviving recreation of the screen. openDetails is the shared path from the month view,
 * through the day list, to an event's detail screen.
 */
package de.pelraro.android.mailapp.calendar

import android.app.AlertDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.NumberPicker
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import de.pelraro.android.mailapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CalendarEditTest : CalendarTestBase() {

    /**
     * Presses a button of the most recent AlertDialog, then lets the main looper run the resulting
     * work.
     */
    private fun dialogButton(which: Int) {
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(which).performClick()
        idle()
    }

    private fun text(id: Int) = (view(id) as TextView).text.toString()

    /** J25: a new event with a preset repeat, its end, a reminder, "free" and the second calendar. */
    @Test
    fun newEventWithRepeatEndReminderTransparencyAndCalendarIsStored() {
        openCalendar()
        menu(R.id.menuListAddEvent)
        idleUntil { currentDestination() == R.id.calendarEventEditFragment }
        type(R.id.edt_name, "Team")

        // Each setting row opens its own screen, and picking an option returns to the editor.
        click(R.id.ll_repeat)
        idleUntil { currentDestination() == R.id.calendarRecurrenceFragment }
        click(R.id.weekly)
        idleUntil { currentDestination() == R.id.calendarEventEditFragment }
        assertEquals(activity().getString(R.string.recurrence_weekly), text(R.id.tv_wiederholen))

        click(R.id.ll_repeat_end)
        idleUntil { currentDestination() == R.id.calendarRecurrenceEndFragment }
        click(R.id.after)
        // Choosing "after" opens a dialog with a number picker. Its value of 3 appears both in the
        // end text and as COUNT in the stored rule.
        val picker = ShadowAlertDialog.getLatestAlertDialog().findViewById<NumberPicker>(R.id.number_picker1)
        picker.value = 3
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        click(R.id.back)
        idleUntil { currentDestination() == R.id.calendarEventEditFragment }
        assertEquals(activity().getString(R.string.end_after, 3), text(R.id.tv_wiederholen_ende))

        click(R.id.add_reminder)
        idleUntil { currentDestination() == R.id.calendarEventReminderFragment }
        (view(R.id.spinner_time) as Spinner).setSelection(1)
        idle()
        (view(R.id.spinner_time_value) as Spinner).setSelection(1)
        idle()
        click(R.id.add)
        idleUntil { currentDestination() == R.id.calendarEventEditFragment }

        click(R.id.ll_transparency)
        idleUntil { currentDestination() == R.id.calendarTransparencyFragment }
        click(R.id.free)
        idleUntil { currentDestination() == R.id.calendarEventEditFragment }
        assertEquals(activity().getString(R.string.available), text(R.id.tv_anzeigen_als))

        click(R.id.ll_calendar)
        idleUntil { currentDestination() == R.id.calendarSelectFragment }
        (view(R.id.calendar_list) as ViewGroup).getChildAt(1).performClick()
        idleUntil { currentDestination() == R.id.calendarEventEditFragment }
        assertEquals("Arbeit", text(R.id.tv_calendar))

        click(R.id.btn_save)
        idleUntil { currentDestination() == R.id.nav_fragment_calendar }
        val stored = events().single()
        assertEquals("Team", stored.get("summary").asString)
        assertEquals(server.calendarUri(EMAIL, 1), stored.get("calendarUri").asString)
        // Choosing "free" is stored as transparency true.
        assertTrue(stored.get("transparency").asBoolean)
        // The repeat rule is stored as a JSON string inside the event, so it is parsed a second
        // time.
        val rule = JsonParser.parseString(stored.get("rrule").asString).asJsonObject
        assertEquals("WEEKLY", rule.get("FREQ").asString)
        assertEquals(3, rule.get("COUNT").asInt)
        // The reminder's mail address is the logged-in account.
        val alarm = stored.getAsJsonArray("alarms")[0].asJsonObject
        assertEquals(EMAIL, alarm.getAsJsonArray("mailAddresses")[0].asString)
        assertEquals("2", alarm.getAsJsonObject("trigger").get("hour").asString)
    }

    /** J25: a custom rule (weekly on Monday and Friday, every 2 weeks) goes into the event. */
    @Test
    fun customRuleIsStored() {
        openCalendar()
        menu(R.id.menuListAddEvent)
        idleUntil { currentDestination() == R.id.calendarEventEditFragment }
        type(R.id.edt_name, "Laufen")
        click(R.id.ll_repeat)
        idleUntil { currentDestination() == R.id.calendarRecurrenceFragment }
        click(R.id.custom)
        idleUntil { currentDestination() == R.id.calendarCustomRecurrenceFragment }
        // the weekly step, as the spinner reports a chosen row
        val steps = view(R.id.spinner_repeat) as Spinner
        steps.onItemSelectedListener!!.onItemSelected(steps, steps, 1, 1)
        idle()
        // The interval typed here is stored as the string "2".
        type(R.id.edt_own_weekly_value, "2")
        val grid = view(R.id.grid_view_weekly) as GridView
        // Monday and Friday on, whatever day today is (today's weekday starts selected)
        val today = (java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7
        // Taps toggle a day. Today's cell starts selected, so tapping it again would switch it
        // off.
        for (day in listOf(0, 4)) if (day != today) grid.performItemClick(grid.getChildAt(day), day, day.toLong())
        // If today is neither Monday nor Friday, its preselected cell is tapped off, leaving
        // exactly Monday and Friday. Example: on Wednesday, cells 0 and 4 are tapped on, then cell
        // 2 is tapped off.
        if (today != 0 && today != 4) grid.performItemClick(grid.getChildAt(today), today, today.toLong())
        idle()
        // The first save closes the custom-rule screen, and the second saves the event.
        click(R.id.btn_save)
        idleUntil { currentDestination() == R.id.calendarEventEditFragment }
        click(R.id.btn_save)
        idleUntil { currentDestination() == R.id.nav_fragment_calendar }
        val rule = JsonParser.parseString(events().single().get("rrule").asString).asJsonObject
        assertEquals("WEEKLY", rule.get("FREQ").asString)
        assertEquals("2", rule.get("INTERVAL").asString)
        assertEquals(listOf("MO", "FR"), rule.getAsJsonArray("BYDAY").map { it.asJsonObject.get("DAY").asString })
    }

    /** J25: an event is changed from its details, then deleted. */
    @Test
    fun eventIsEditedFromItsDetailsThenDeleted() {
        // event returns the stored event's uid, which is compared after the edit.
        val uid = event("Zahnarzt", todayAt(10), todayAt(11))
        openCalendar()
        openDetails("Zahnarzt")
        menu(R.id.btn_edit)
        idleUntil { currentDestination() == R.id.calendarEventEditFragment }
        type(R.id.edt_ort, "Praxis")
        type(R.id.edt_name, "Zahnarzt Kontrolle")
        click(R.id.btn_save)
        idleUntil { currentDestination() == R.id.calendarEventDetailFragment }
        idleUntil { text(R.id.event_name) == "Zahnarzt Kontrolle" }
        val stored = events().single()
        // The uid is unchanged, so saving updated the event rather than adding a new one.
        assertEquals(uid, stored.get("uid").asString)
        assertEquals("Praxis", stored.get("location").asString)

        click(R.id.delete_event)
        // The positive button deletes the whole event and leads back to the day view.
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        idleUntil { events().isEmpty() && currentDestination() == R.id.calendarDayFragment }
    }

    /** J25: deleting one occurrence of a weekly event keeps the series. */
    @Test
    fun oneOccurrenceOfARepeatingEventIsDeleted() {
        event("Sport", todayAt(18), todayAt(19), rrule = "{\"FREQ\":\"WEEKLY\",\"INTERVAL\":\"1\"}")
        openCalendar()
        openDetails("Sport")
        click(R.id.delete_event)
        // For a repeating event, the negative button removes only this occurrence. The series
        // remains and gains one exception date.
        dialogButton(DialogInterface.BUTTON_NEGATIVE)
        idleUntil { events().single().getAsJsonArray("exdates").size() == 1 }
        // The exception date is the occurrence's start, today at 18:00 in seconds.
        assertEquals(todayAt(18), events().single().getAsJsonArray("exdates")[0].asLong)
    }

    /** The editor's own message: the event was deleted elsewhere while it was being edited. */
    @Test
    fun savingAnEventDeletedElsewhereSaysItCouldNotBeFound() {
        val uid = event("Zahnarzt", todayAt(10), todayAt(11))
        openCalendar()
        openDetails("Zahnarzt")
        menu(R.id.btn_edit)
        idleUntil { currentDestination() == R.id.calendarEventEditFragment }
        type(R.id.edt_name, "Zahnarzt 2")
        // The event disappears on the server after the editor has loaded it.
        server.removeEvent(EMAIL, uid)
        click(R.id.btn_save)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity().getString(R.string.event_could_not_be_found), ShadowToast.getTextOfLatestToast())
        // On failure, the editor stays open with a toast.
        assertEquals(R.id.calendarEventEditFragment, currentDestination())
    }

    /** Deleting from the editor an event that was deleted elsewhere says so, as saving does. */
    @Test
    fun deletingFromTheEditorAnEventDeletedElsewhereSaysItCouldNotBeFound() {
        val uid = event("Zahnarzt", todayAt(10), todayAt(11))
        openCalendar()
        openDetails("Zahnarzt")
        menu(R.id.btn_edit)
        idleUntil { currentDestination() == R.id.calendarEventEditFragment }
        server.removeEvent(EMAIL, uid)
        click(R.id.delete_event)
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity().getString(R.string.event_could_not_be_found), ShadowToast.getTextOfLatestToast())
    }

    /** Typed letter by letter, as a keyboard does, the title keeps its order. */
    @Test
    fun aTitleTypedLetterByLetterKeepsItsOrder() {
        openCalendar()
        menu(R.id.menuListAddEvent)
        idleUntil { currentDestination() == R.id.calendarEventEditFragment }
        val name = view(R.id.edt_name) as EditText
        "Team".forEach { name.text.insert(name.selectionStart, it.toString()); idle() }
        assertEquals("Team", name.text.toString())
    }

    /** The end time of an event that ends the next day may lie before the start's time of day. */
    @Test
    fun anEventOverMidnightTakesAnEndTimeBeforeItsStartTime() {
        // The event runs from 22:00 today to 01:00 tomorrow.
        event("Nachtschicht", todayAt(22), todayAt(1, days = 1))
        openCalendar()
        openDetails("Nachtschicht")
        menu(R.id.btn_edit)
        idleUntil { currentDestination() == R.id.calendarEventEditFragment }
        click(R.id.edt_end_time)
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        // 02:00 is earlier in the day than the 22:00 start, yet it must be accepted as the next
        // day's time.
        picker.updateTime(2, 0)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        click(R.id.btn_save)
        // The test waits until the stored end moves off 01:00 tomorrow; the end date stays
        // tomorrow.
        idleUntil { events().single().get("endTimestamp").asLong != todayAt(1, days = 1) }
        assertEquals(todayAt(2, days = 1), events().single().get("endTimestamp").asLong)
    }

    /** The date picker, recreated with the screen (say, on rotation), closes instead of crashing the app. */
    @Test
    fun aDatePickerRecreatedWithTheScreenCloses() {
        openCalendar()
        menu(R.id.menuListAddEvent)
        idleUntil { currentDestination() == R.id.calendarEventEditFragment }
        click(R.id.edt_start_date)
        // The picker is looked up by tag in the platform fragment manager.
        assertTrue(activity().fragmentManager.findFragmentByTag("datePicker") != null)
        scenario.recreate()
        idleUntil { currentDestination() == R.id.calendarEventEditFragment && currentFragment()?.view != null }
        // After recreation, no picker with that tag is left.
        assertEquals(null, activity().fragmentManager.findFragmentByTag("datePicker"))
    }

    /**
     * Opens the detail screen of today's event titled [summary]. The wait ends only once the
     * detail screen shows that title.
     */
    private fun openDetails(summary: String) {
        tapDay(today())
        idleUntil { currentDestination() == R.id.calendarDayFragment }
        val list = view(R.id.event_list_view) as RecyclerView
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        // Measuring and laying out the RecyclerView makes it create its row views, so getChildAt
        // finds rows.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // first throws if no row's title matches [summary].
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_name).text.toString() == summary }
        row.performClick()
        idleUntil { currentDestination() == R.id.calendarEventDetailFragment }
        idleUntil { text(R.id.event_name) == summary }
    }
}
