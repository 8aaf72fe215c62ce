/*
 * Lists one day's events in a RecyclerView, each row showing a summary, a description and either
 * start and end times or an all-day label. Each row's icon is tinted with the color of the
 * calendar whose URI matches the event. Edit mode, switched by toggleEdit, reveals a delete icon
 * that needs a confirming second tap before onDelete runs.
 */
package de.pelraro.android.mailapp.calendar

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.databinding.ItemEventBinding
import de.pelraro.android.mailapp.model.CalendarObject
import de.pelraro.android.mailapp.model.EventObject
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DayCustomAdapter(
    events: List<EventObject>?,
    calenders: List<CalendarObject>?,
    var onclick: (EventObject) -> Unit,
    var onEdit: (Boolean) -> Unit,
    var onDelete: (EventObject) -> Unit,
) :
    RecyclerView.Adapter<DayCustomAdapter.ViewHolder>() {

    /**
     * Fixed at construction, since setCalenders is private and only the init block calls it.
     */
    private var calenders = emptyList<CalendarObject>()
    private var events = emptyList<EventObject>()
    private var editing = false

    override fun getItemCount(): Int {
        return events.size
    }

    fun getItem(position: Int): EventObject {
        return events[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemBinding = ItemEventBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(itemBinding)
    }

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = getItem(position)
        holder.binding.tvName.text = data.summary
        // Fallback color when no calendar URI matches.
        var color = Color.parseColor("#3798cc")
        // The loop never breaks, so if several calendars match, the last one wins.
        for (event in calenders) {
            if (data.calendarUri.equals(event.calendar_uri)) {
                // Keeps the first seven characters, so "#3798ccff" becomes "#3798cc". Shorter
                // strings make substring throw, and invalid colors make parseColor throw.
                val c = event.color.substring(0, 7)
                color = Color.parseColor(c)
            }
        }
        // The array holds the start, top, end and bottom drawables, with null where none is set.
        // SRC_IN recolors each present shape.
        for (drawable in holder.binding.tvName.compoundDrawablesRelative) {
            if (drawable != null) {
                drawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        }
        // Listeners are rebound on every bind so that they capture this position's event, not a
        // recycled row's.
        holder.binding.root.setSafeOnClickListener {
            onclick(data)
        }
        holder.binding.deleteIcon.setSafeOnClickListener {
            holder.binding.realyDelete.visibility = View.VISIBLE
            holder.binding.deleteIcon.visibility = View.GONE
        }
        holder.binding.realyDelete.setSafeOnClickListener {
            holder.binding.deleteIcon.visibility = View.VISIBLE
            holder.binding.realyDelete.visibility = View.GONE
            onDelete(data)
        }

        // Reset on every bind so a recycled row never keeps a pending confirm view.
        holder.binding.deleteIcon.visibility = if (editing) View.VISIBLE else View.GONE
        holder.binding.realyDelete.visibility = View.GONE
        // TextUtils.isEmpty treats null and "" alike, so both show a dash.
        holder.binding.tvDesc.text = if (TextUtils.isEmpty(data.description)) "-" else data.description

        // Seconds are scaled to milliseconds, e.g. 1700000000 becomes 1700000000000.
        val startTime = Date((data.startTimestamp * DateUtils.SECOND_IN_MILLIS))
        val endTime = Calendar.getInstance()
        endTime.timeInMillis = data.endTimestamp * DateUtils.SECOND_IN_MILLIS
        if (data.allDay_2) {
            endTime.add(Calendar.DATE, -1)
        }
        if (!data.allDay_2) {
            holder.binding.tvStart.text = DateFormat.getTimeInstance(
                DateFormat.SHORT,
                Locale.getDefault()
            ).format(startTime)
            holder.binding.tvStop.text = DateFormat.getTimeInstance(
                DateFormat.SHORT,
                Locale.getDefault()
            ).format(endTime.time)
            // Re-shown because a recycled row may come from an all-day event that hid it.
            holder.binding.tvStop.visibility = View.VISIBLE
        } else {
            holder.binding.tvStart.text = MailApp.get(R.string.all_day)
            holder.binding.tvStop.visibility = View.GONE
        }
    }

    /**
     * Does not notify the adapter, so the new list appears only after a later notify call.
     */
    fun setEvents(events: List<EventObject>?) {
        this.events = events ?: ArrayList()
    }

    private fun setCalenders(calenders: List<CalendarObject>?) {
        this.calenders = calenders ?: ArrayList()
    }

    /**
     * Reports the new state through onEdit, then rebinds every row so the delete icons follow it.
     */
    fun toggleEdit() {
        editing = !editing
        onEdit(editing)
        notifyDataSetChanged()
    }

    class ViewHolder(var binding: ItemEventBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Kotlin runs initializers in the order they are declared. This block comes after the property
     * defaults, so the constructor lists replace those defaults instead of being overwritten by
     * them.
     */
    init {
        setEvents(events)
        setCalenders(calenders)
    }
}
