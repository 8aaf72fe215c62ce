package de.pelraro.android.mailapp.utilities

import android.app.TimePickerDialog
import android.content.Context
import android.widget.TimePicker

/** A time picker dialog that does not go below a minimum time of day ([setMin]). */
class CustomTimePicker(
    context: Context?,
    listener: OnTimeSetListener,
    hourOfDay: Int,
    minute: Int,
    is24HourView: Boolean,
) : TimePickerDialog(context, listener, hourOfDay, minute, is24HourView) {

    private var minHour = -1
    private var minMinute = -1

    /** The earliest time that can be picked; a later minute past 59 carries into the next hour. */
    fun setMin(hour: Int, minute: Int) {
        minHour = (hour + minute / 60).coerceAtMost(23)
        minMinute = if (hour + minute / 60 > 23) 59 else minute % 60
    }

    override fun onTimeChanged(view: TimePicker, hourOfDay: Int, minute: Int) {
        super.onTimeChanged(view, hourOfDay, minute)
        if (minHour >= 0 && (hourOfDay < minHour || (hourOfDay == minHour && minute < minMinute))) {
            updateTime(minHour, minMinute)
        }
    }
}
