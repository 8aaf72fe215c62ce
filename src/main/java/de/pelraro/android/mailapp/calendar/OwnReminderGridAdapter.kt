package de.pelraro.android.mailapp.calendar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import de.pelraro.android.mailapp.R

/**
 * Cells of the custom repeat's grids (weekdays, days of the month, months): [labels] in grid order; the
 * positions in [selected] show selected. The screen toggles the cells' colours itself on a tap.
 */
class OwnReminderGridAdapter(
    private val context: Context?,
    private val labels: Array<String>,
    private val selected: MutableList<Int>,
) : BaseAdapter() {

    override fun getCount(): Int = labels.size

    override fun getItem(position: Int): Any = labels[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context ?: parent.context)
            .inflate(R.layout.custom_calendar_grid, parent, false)
        val label = view.findViewById<TextView>(R.id.grid_item_label)
        label.text = labels[position]
        label.setBackgroundColor(
            ContextCompat.getColor(
                parent.context,
                if (selected.contains(position)) R.color.caldroid_sky_blue else android.R.color.white
            )
        )
        return view
    }
}
