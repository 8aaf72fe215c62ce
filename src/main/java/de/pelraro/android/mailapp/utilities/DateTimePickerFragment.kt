package de.pelraro.android.mailapp.utilities

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.DialogFragment
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.widget.DatePicker
import android.widget.TimePicker
import java.util.Calendar

/**
 * Dialog for picking either a date or a time. One of the setData overloads must run before the
 * dialog is created, because onCreateDialog reads the lateinit calendar and the callbacks call the
 * matching lateinit listener. Recreated by the system without them, the picker closes.
 */
class DateTimePickerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    enum class PickAction {
        TIME, DATE
    }
    private var whatToPick: PickAction? = null

    private lateinit var calendar: Calendar
    private lateinit var mDateChangeListener: ((x: Int, y: Int, z: Int) -> Unit)
    private lateinit var mTimeChangeListener: ((x: Int, y: Int) -> Unit)
    private var minimumDate: Long = 0

    @Deprecated("Deprecated in Java")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!::calendar.isInitialized) {
            showsDialog = false
            dismiss()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val date = calendar.get(Calendar.DAY_OF_MONTH)
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        // Any value other than DATE, including an unset null, shows the time picker.
        return if (whatToPick == PickAction.DATE) {
            val dialog = DatePickerDialog(
                activity,
                this,
                year,
                month,
                date)
            // A minimumDate of 0 means no lower bound.
            if (minimumDate != 0L) {
                dialog.datePicker.minDate = minimumDate
            }
            dialog
        } else {
            val dialog = CustomTimePicker(
                activity,
                this,
                hour,
                minute,
                DateFormat.is24HourFormat(activity))
            if (minimumDate != 0L) {
                val minCal = Calendar.getInstance()
                minCal.timeInMillis = minimumDate
                // The earliest selectable time is one minute after the minimum's time of day. For
                // example, a minimum at 14:30 allows 14:31 onward. It holds only on the minimum's
                // own day: a later day may take any time.
                if (minCal[Calendar.YEAR] == calendar[Calendar.YEAR] && minCal[Calendar.DAY_OF_YEAR] == calendar[Calendar.DAY_OF_YEAR])
                    dialog.setMin(minCal.get(Calendar.HOUR_OF_DAY), minCal.get(Calendar.MINUTE) + 1)
            }
            dialog
        }
    }

    override fun onDateSet(datePicker: DatePicker, year: Int, month: Int, day: Int) {
        // The month is zero-based, as in Calendar.MONTH, and is passed to the listener unchanged.
        calendar[Calendar.DAY_OF_MONTH] = day
        calendar[Calendar.MONTH] = month
        calendar[Calendar.YEAR] = year
        mDateChangeListener.invoke(year, month, day)
    }

    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        calendar[Calendar.HOUR_OF_DAY] = hourOfDay
        calendar[Calendar.MINUTE] = minute
        mTimeChangeListener.invoke(hourOfDay, minute)
    }

    /**
     * This overload and the next differ only by the listener's arity. Each call replaces the
     * calendar with a fresh one.
     */
    fun setData(timeInMillis: Long, dateChangeListener: (x: Int, y: Int, z: Int) -> Unit, minimumDate: Long) {
        calendar = Calendar.getInstance()
        calendar.timeInMillis = timeInMillis
        this.minimumDate = minimumDate
        whatToPick = PickAction.DATE
        mDateChangeListener = dateChangeListener
    }

    fun setData(timeInMillis: Long, timeChangeListener: (x: Int, y: Int) -> Unit, minimumDate: Long) {
        calendar = Calendar.getInstance()
        calendar.timeInMillis = timeInMillis
        this.minimumDate = minimumDate
        whatToPick = PickAction.TIME
        mTimeChangeListener = timeChangeListener
    }
}
