package de.pelraro.android.mailapp.calendar

import android.graphics.drawable.ColorDrawable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.pelraro.android.mailapp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CalendarTest : CalendarTestBase() {

    /** J23 + J24: the month view marks the event's day in its calendar's colour; the day lists it; its details show. */
    @Test
    fun monthViewMarksTheDayTheDayViewListsItsEventsAndTheDetailShows() {
        event("Zahnarzt", todayAt(10), todayAt(11), calendar = 1)
        openCalendar()
        val caldroid = calendarFragment().caldroidFragment
        idleUntil { caldroid.backgroundForDateTimeMap.containsKey(today()) }
        assertEquals(0xffe0663d.toInt(), (caldroid.backgroundForDateTimeMap[today()] as ColorDrawable).color)
        assertNull(caldroid.backgroundForDateTimeMap[today().plusDays(1)])

        tapDay(today())
        idleUntil { currentDestination() == R.id.calendarDayFragment }
        val list = view(R.id.event_list_view) as RecyclerView
        idleUntil { (list.adapter?.itemCount ?: 0) == 1 }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val row = list.getChildAt(0)
        assertEquals("Zahnarzt", row.findViewById<TextView>(R.id.tv_name).text.toString())

        row.performClick()
        idleUntil { currentDestination() == R.id.calendarEventDetailFragment }
        idleUntil { (view(R.id.event_kalender) as TextView).text.isNotEmpty() }
        assertEquals("Zahnarzt", (view(R.id.event_name) as TextView).text.toString())
        assertEquals("Arbeit", (view(R.id.event_kalender) as TextView).text.toString())
        assertEquals(activity().getString(R.string.busy), (view(R.id.event_show_as) as TextView).text.toString())
        assertNotNull(view(R.id.event_start))
    }
}
