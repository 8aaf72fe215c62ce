package de.pelraro.android.mailapp.calendar

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.JsonHelper
import de.pelraro.android.mailapp.app.MailApp
import java.text.DateFormatSymbols
import java.util.Locale

/**
 * The human text of a repeat rule in the app's JSON form (FREQ, INTERVAL, BYDAY, BYMONTHDAY, BYMONTH,
 * BYSETPOS), e.g. "Every 2 weeks on Mon, Wed" or "Every month on the last Friday". The end (COUNT,
 * UNTIL) is shown apart by the screens.
 */
object TextMaker {
    private val apiWeekValues = listOf("MO", "TU", "WE", "TH", "FR", "SA", "SU")

    /** [short]: the short weekday and month names (the editor's row); else the full names (details). */
    fun makeOwnButtonText(rrule: JsonObject, short: Boolean): String {
        val interval = JsonHelper.getString(rrule, "INTERVAL")?.trim()?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val plain = rrule.keySet().none { it in listOf("BYDAY", "BYMONTHDAY", "BYMONTH", "BYSETPOS") }
        val base = when (JsonHelper.getString(rrule, "FREQ")) {
            "DAILY" -> if (interval == 1) MailApp.get(R.string.recurrence_daily) else MailApp.get(R.string.recurrence_every_n_days, interval)
            "WEEKLY" -> if (interval == 1) MailApp.get(R.string.recurrence_weekly) else MailApp.get(R.string.recurrence_every_n_weeks, interval)
            "MONTHLY" -> if (interval == 1) MailApp.get(R.string.recurrence_monthly) else MailApp.get(R.string.recurrence_every_n_months, interval)
            "YEARLY" -> if (interval == 1) MailApp.get(R.string.recurrence_yearly) else MailApp.get(R.string.recurrence_every_n_years, interval)
            else -> return MailApp.get(R.string.recurrence_custom)
        }
        if (plain) return base

        val symbols = DateFormatSymbols(Locale.getDefault())
        val weekdays = if (short) symbols.shortWeekdays else symbols.weekdays
        val months = if (short) symbols.shortMonths else symbols.months
        // DateFormatSymbols counts from Sunday = 1; the rule's days run MO..SU
        fun dayName(api: String) = weekdays[(apiWeekValues.indexOf(api) + 1) % 7 + 1]

        val parts = StringBuilder(base)
        if (JsonHelper.has(rrule, "BYMONTH")) {
            val names = JsonHelper.getArray(rrule, "BYMONTH").mapNotNull { it.asString.toIntOrNull() }
                .filter { it in 1..12 }.joinToString(", ") { months[it - 1] }
            parts.append(' ').append(MailApp.get(R.string.recurrence_text_in, names))
        }
        if (JsonHelper.has(rrule, "BYMONTHDAY")) {
            val days = JsonHelper.getArray(rrule, "BYMONTHDAY").joinToString(", ") { it.asString }
            parts.append(' ').append(MailApp.get(R.string.recurrence_text_on_days, days))
        }
        val byDay: JsonElement? = rrule.get("BYDAY")
        if (byDay != null && byDay.isJsonObject) {
            // one weekday at a position: {"0": "2", "DAY": "FR"} = the second Friday
            val position = positionName(JsonHelper.getString(byDay, "0"))
            val day = JsonHelper.getString(byDay, "DAY")?.let { dayName(it) } ?: ""
            parts.append(' ').append(MailApp.get(R.string.recurrence_text_on_the, "$position $day".trim()))
        } else if (byDay != null && byDay.isJsonArray) {
            val days = byDay.asJsonArray.mapNotNull { JsonHelper.getString(it, "DAY") }
            if (JsonHelper.has(rrule, "BYSETPOS")) {
                // a group of days at a position: all days, weekdays (MO..FR) or weekend days (SA, SU)
                val selectionDay = MailApp.getInstance().resources.getStringArray(R.array.selectionDay)
                val group = when (days.size) {
                    7 -> selectionDay[7]
                    5 -> selectionDay[8]
                    2 -> selectionDay[9]
                    else -> days.joinToString(", ") { dayName(it) }
                }
                val position = positionName(JsonHelper.getString(rrule, "BYSETPOS"))
                parts.append(' ').append(MailApp.get(R.string.recurrence_text_on_the, "$position $group"))
            } else {
                parts.append(' ').append(MailApp.get(R.string.recurrence_text_on_days, days.joinToString(", ") { dayName(it) }))
            }
        }
        return parts.toString()
    }

    /** "1".."4" → first..fourth, "-1" → last (R.array.selection). */
    private fun positionName(position: String?): String {
        val selection = MailApp.getInstance().resources.getStringArray(R.array.selection)
        return when (position?.trim()) {
            "1" -> selection[0]
            "2" -> selection[1]
            "3" -> selection[2]
            "4" -> selection[3]
            "-1" -> selection[4]
            else -> ""
        }
    }
}
