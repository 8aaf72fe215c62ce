/*
 * Lets the user build a custom recurrence rule as a JSON object and hands it back to the calling
 * screen as a serialized string. In onCreateView the event's existing rule, if any, is parsed into
 * editObject, and the daily, weekly, monthly and yearly panels are built from it. Their choices
 * are kept in three index lists: weekdays 0..6 from Monday, month days 0..30 and months 0..11. The
 * repeat spinner shows exactly one panel. On save, repeatRule reads whichever panel is visible and
 * converts the indexes back to the rule's one-based values and weekday codes.
 */
package de.pelraro.android.mailapp.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.JsonHelper
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.databinding.FragmentCalendarCustomRecurrenceBinding
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.CalendarCustomRecurrenceViewModel
import de.pelraro.android.mailapp.viewstate.CalendarCustomRecurrenceViewState
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

@AndroidEntryPoint(MailDeFragment::class)
class CalendarCustomRecurrenceFragment :
    Hilt_CalendarCustomRecurrenceFragment<CalendarCustomRecurrenceViewState, Unit>() {

    /**
     * Inflated in onCreateView; every panel builder and response builder reads from it, so none of
     * them may run before onCreateView assigns it.
     */
    private lateinit var binding: FragmentCalendarCustomRecurrenceBinding

    override val viewModel: CalendarCustomRecurrenceViewModel by viewModels()

    /**
     * The rule being edited, read by the panel builders and by setValues to preselect controls; an
     * empty object when the event has no rule, so every FREQ check falls through to the defaults.
     */
    private lateinit var editObject: JsonObject
    /**
     * Weekday codes in Monday-first order; a weekday grid index or a day-spinner position below 7
     * is used directly as an index here, so 0 maps to "MO" and 6 to "SU".
     */
    private val apiWeekValues = listOf("MO", "TU", "WE", "TH", "FR", "SA", "SU")
    /**
     * Selected grid positions for each panel; the same list instances are passed to the grid
     * adapters and mutated by the click handlers, so they must be cleared rather than reassigned.
     */
    private val selectedWeekdays = ArrayList<Int>()
    private val selectedMonthly = ArrayList<Int>()
    private val selectedYearly = ArrayList<Int>()
    /**
     * Captured once when the fragment is created and used as "today", both for the default
     * selection and for deciding whether a single selected day or month needs to be written at
     * all.
     */
    private val mDate: Calendar = Calendar.getInstance()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        if (dialog == null) {
            binding = FragmentCalendarCustomRecurrenceBinding.inflate(layoutInflater, null, false)
            dialog?.setContentView(binding.root)
        } else {
            binding =
                FragmentCalendarCustomRecurrenceBinding.inflate(inflater, container, false)
        }
        // A null rrule becomes an empty object; otherwise the string must parse as a JSON object,
        // or asJsonObject throws.
        val repeatEvent = CalendarCustomRecurrenceFragmentArgs.fromBundle(requireArguments()).event
        editObject = if (repeatEvent.rrule == null) JsonObject()
        else JsonParser.parseString(repeatEvent.rrule).asJsonObject

        // The lists are fields of the fragment and can outlive its view, so they are emptied
        // before the panel builders append their defaults; without this a recreated view would add
        // today's entry a second time.
        selectedWeekdays.clear()
        selectedMonthly.clear()
        selectedYearly.clear()
        binding.cancel.setSafeOnClickListener {
            navigateTo(PresentationDestination.Back)
        }
        // Builds the rule from the visible panel, flags the event through
        // CalenderEventHelper.setEventHasCustomRepeat, and publishes the JSON text under
        // "selected_recurrence_result"/"rule" before navigating back.
        binding.btnSave.setSafeOnClickListener {
            // Throws IllegalStateException if no panel is visible, which depends on the spinner
            // listener having shown one.
            val selectedRule = repeatRule
            val json = Gson().toJson(selectedRule)
            CalenderEventHelper.setEventHasCustomRepeat(repeatEvent, true)
            setFragmentResult(
                "selected_recurrence_result",
                bundleOf("rule" to json)
            )
            navigateTo(PresentationDestination.Back)
            navigateTo(PresentationDestination.Back)
        }
        ArrayAdapter.createFromResource(
            requireContext(),
            R.array.ownSteps,
            android.R.layout.simple_spinner_item
        ).also { adapter ->
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding.spinnerRepeat.adapter = adapter
        }
        // Switching the frequency only toggles which panel is visible; repeatRule later uses that
        // visibility to decide which response builder runs.
        binding.spinnerRepeat.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                setSelection(position)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        val dfs = DateFormatSymbols(Locale.getDefault())
        val weekdays = dfs.shortWeekdays
        // shortWeekdays is indexed by Calendar day constants, with Sunday at 1 and Saturday at 7,
        // so taking 2..7 and then 1 yields a Monday-first row that lines up with apiWeekValues.
        val gridDays =
            arrayOf(weekdays[2], weekdays[3], weekdays[4], weekdays[5], weekdays[6], weekdays[7], weekdays[1]
            )
        val gridAdapter =
            OwnReminderGridAdapter(activity, gridDays, selectedWeekdays)
        binding.gridViewWeekly.adapter = gridAdapter
        // Tapping an unselected cell highlights and adds it; tapping a selected one clears it only
        // while more than one is selected, so at least one day always stays chosen.
        binding.gridViewWeekly.onItemClickListener =
            AdapterView.OnItemClickListener { _, view, position, _ ->
                val textView = view.findViewById<TextView>(R.id.grid_item_label)
                if (!selectedWeekdays.contains(position)) {
                    textView.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.caldroid_sky_blue
                        )
                    )
                    selectedWeekdays.add(position)
                } else if (selectedWeekdays.size != 1) {
                    textView.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            android.R.color.white
                        )
                    )
                    selectedWeekdays.remove(position)
                }
            }

        // The panels must be built before the saved rule is applied below, because setValues
        // relies on the checked-change listeners and spinner adapters that these builders install.
        setDailyView()
        setWeeklyView()
        setMonthlyView()
        setYearlyView()
        // Restores the saved frequency by selecting the matching spinner entry, 0 to 3, which
        // shows its panel through the spinner listener, and fills that panel's interval field.
        if (JsonHelper.has(editObject, "FREQ")) {
            val interval = JsonHelper.getString(editObject, "INTERVAL")
            when (JsonHelper.getString(editObject, "FREQ")) {
                "DAILY" -> {
                    binding.spinnerRepeat.setSelection(0)
                    binding.edtOwnDailyValue.setText(interval)
                }

                "WEEKLY" -> {
                    binding.spinnerRepeat.setSelection(1)
                    binding.edtOwnWeeklyValue.setText(interval)
                }

                "MONTHLY" -> {
                    binding.spinnerRepeat.setSelection(2)
                    binding.edtOwnMonthlyValue.setText(interval)
                    // For a monthly "at" rule this checks cbMonthlyAt, whose listener unchecks
                    // cbMonthlyEvery and enables the two spinners.
                    setValues(
                        binding.cbMonthlyAt,
                        binding.spinnerOwnMonthlySelection,
                        binding.spinnerOwnMonthlyDay
                    )
                }

                "YEARLY" -> {
                    binding.spinnerRepeat.setSelection(3)
                    binding.edtOwnWeeklyValue.setText(interval)
                    setValues(
                        binding.rbYearlyAt,
                        binding.spinnerOwnYearlySelection,
                        binding.spinnerOwnYearlyDay
                    )
                }
            }
        }

        return binding.root
    }

    /**
     * Preselects the ordinal and day spinners from BYDAY, reversing what getByDay and the response
     * builders write: an array means a day group with a separate BYSETPOS, and an object carries
     * its position under "0" and a single DAY code.
     */
    private fun setValues(
        radioButtonAt: CompoundButton,
        spSelection: Spinner,
        spDay: Spinner,
    ) {
        if (JsonHelper.has(editObject, "BYDAY")) {
            radioButtonAt.isChecked = true
            val byDay = editObject.asJsonObject["BYDAY"]
            when {
                // Array sizes map back to the group entries of the day spinner: 7 days gives 7, 5
                // days gives 8 (MO..FR) and 2 days gives 9 (SA, SU); any other size leaves the day
                // spinner unchanged.
                byDay.isJsonArray -> {
                    val bydayArray = byDay.asJsonArray
                    // A group-form BYDAY is expected to come with BYSETPOS, because the response
                    // builders write both together; the !! makes a missing BYSETPOS throw.
                    val bySetPos = JsonHelper.getString(editObject, "BYSETPOS")!!
                    spSelection.setSelection(getByPosIndex(bySetPos))
                    if (bydayArray.size() == 7) {
                        spDay.setSelection(7)
                    } else if (bydayArray.size() == 5) {
                        spDay.setSelection(8)
                    } else if (bydayArray.size() == 2) {
                        spDay.setSelection(9)
                    }
                }

                byDay.isJsonObject -> {
                    val asJsonObject = byDay.asJsonObject
                    val bySetPos = asJsonObject["0"].asString
                    spSelection.setSelection(getByPosIndex(bySetPos))
                    // For example {"0":"-1","DAY":"FR"} selects ordinal index 4 and day index 4.
                    spDay.setSelection(apiWeekValues.indexOf(asJsonObject["DAY"].asString))
                }
            }

        }
    }

    /**
     * Inverse of the ordinal encoding used by the response builders: spinner positions 0..3 are
     * written as "1".."4" and position 4 as "-1", so "-1" comes back as 4. Any other value throws.
     */
    private fun getByPosIndex(bySetPos: String): Int {
        return when (bySetPos) {
            "1" -> 0
            "2" -> 1
            "3" -> 2
            "4" -> 3
            "-1" -> 4
            else -> throw IllegalArgumentException("invalid index")
        }
    }

    /**
     * Positions 0..3 are daily, weekly, monthly and yearly; exactly one panel is visible for any
     * of these positions.
     */
    private fun setSelection(position: Int) {
        binding.layoutOwnDaily.visibility =
            if (position == 0) View.VISIBLE else View.GONE
        binding.layoutOwnWeekly.visibility =
            if (position == 1) View.VISIBLE else View.GONE
        binding.layoutOwnMonthly.visibility =
            if (position == 2) View.VISIBLE else View.GONE
        binding.layoutOwnYearly.visibility =
            if (position == 3) View.VISIBLE else View.GONE
    }

    private fun setDailyView() {
        setIntervalListener(binding.edtOwnDailyValue)
    }

    private fun setWeeklyView() {
        setIntervalListener(binding.edtOwnWeeklyValue)
        // When editing a weekly rule, each BYDAY entry's DAY code is turned back into its grid
        // index, for example "WE" becomes 2.
        if (JsonHelper.getString(editObject, "FREQ") == "WEEKLY") {
            if (JsonHelper.has(editObject, "BYDAY")) {
                val byday = JsonHelper.getArray(editObject, "BYDAY")
                for (i in 0 until byday.size()) {
                    val asJsonObject = byday[i]
                    val bydayValue = JsonHelper.getString(asJsonObject, "DAY")
                    selectedWeekdays.add(apiWeekValues.indexOf(bydayValue))
                }
            } else {
                // grid index starts with Monday (0) and ends with Sunday (6)
                selectedWeekdays.add((mDate.get(Calendar.DAY_OF_WEEK) + 5) % 7)
            }
        } else {
            // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7; adding 5 modulo 7 shifts
            // it to the Monday-first grid, so Monday (2) becomes 0 and Sunday (1) becomes 6.
            selectedWeekdays.add((mDate.get(Calendar.DAY_OF_WEEK) + 5) % 7)
        }
        val dfs = DateFormatSymbols(Locale.getDefault())
        val weekdays = dfs.shortWeekdays
        val grid =
            arrayOf(weekdays[2], weekdays[3], weekdays[4], weekdays[5], weekdays[6], weekdays[7], weekdays[1]
            )

        val adapter =
            OwnReminderGridAdapter(activity, grid, selectedWeekdays)
        binding.gridViewWeekly.adapter = adapter

        // Replaces the click listener set in onCreateView with one of identical behaviour, keeping
        // at least one weekday selected.
        binding.gridViewWeekly.onItemClickListener =
            AdapterView.OnItemClickListener { _, view, position, _ ->
                val textView = view.findViewById<TextView>(R.id.grid_item_label)
                if (!selectedWeekdays.contains(position)) {
                    textView.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.caldroid_sky_blue
                        )
                    )
                    selectedWeekdays.add(position)
                } else if (selectedWeekdays.size != 1) {
                    textView.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            android.R.color.white
                        )
                    )
                    selectedWeekdays.remove(position)
                }
            }
    }

    private fun setMonthlyView() {
        setIntervalListener(binding.edtOwnMonthlyValue)
        if (JsonHelper.getString(editObject, "FREQ") == "MONTHLY") {
            // Saved BYMONTHDAY values are one-based days of the month and are stored as grid
            // positions, so "5" becomes 4.
            if (JsonHelper.has(editObject, "BYMONTHDAY")) {
                val byVals = JsonHelper.getArray(editObject, "BYMONTHDAY")
                for (i in 0 until byVals.size()) {
                    val byValue = byVals[i].asInt
                    selectedMonthly.add(byValue - 1)
                }
            } else {
                val day = mDate.get(Calendar.DAY_OF_MONTH) - 1
                selectedMonthly.add(day)
            }
        } else {
            // With no saved monthly rule, today's day of the month is preselected; on the 15th,
            // for example, this is position 14.
            val day = mDate.get(Calendar.DAY_OF_MONTH) - 1
            selectedMonthly.add(day)
        }

        // Positions 0..30 stand for days 1..31, which is why values are shifted by one on load and
        // on save.
        val gridDays = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31")
        val gridAdapter =
            OwnReminderGridAdapter(activity, gridDays, selectedMonthly)
        binding.gridViewMonthly.adapter = gridAdapter

        // Same toggle rule as the weekly grid: the last selected day cannot be cleared.
        binding.gridViewMonthly.onItemClickListener =
            AdapterView.OnItemClickListener { _, view, position, _ ->
                val textView = view.findViewById<TextView>(R.id.grid_item_label)
                if (!selectedMonthly.contains(position)) {
                    textView.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.caldroid_sky_blue
                        )
                    )
                    selectedMonthly.add(position)
                } else if (selectedMonthly.size != 1) {
                    textView.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            android.R.color.white
                        )
                    )
                    selectedMonthly.remove(position)
                }
            }

        ArrayAdapter.createFromResource(
            requireContext(), R.array.selection,
            android.R.layout.simple_spinner_item
        ).also { adapter ->
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding.spinnerOwnMonthlySelection.adapter = adapter
        }

        ArrayAdapter.createFromResource(
            requireContext(), R.array.selectionDay,
            android.R.layout.simple_spinner_item
        ).also { adapter ->
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding.spinnerOwnMonthlyDay.adapter = adapter
        }

        // The two checkboxes act as a radio pair, and each also enables its own inputs: "every"
        // uses the day grid, "at" uses the ordinal and day spinners.
        binding.cbMonthlyEvery.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.cbMonthlyAt.isChecked = false
                binding.spinnerOwnMonthlyDay.isEnabled = false
                binding.spinnerOwnMonthlySelection.isEnabled = false
                binding.gridViewMonthly.isEnabled = true
            }
        }
        binding.cbMonthlyAt.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.cbMonthlyEvery.isChecked = false
                binding.gridViewMonthly.isEnabled = false
                binding.spinnerOwnMonthlyDay.isEnabled = true
                binding.spinnerOwnMonthlySelection.isEnabled = true
            }
        }
        // Setting this after the listeners are attached makes "every" the default and disables the
        // spinners; setValues may switch to "at" afterwards.
        binding.cbMonthlyEvery.isChecked = true
    }

    private fun setYearlyView() {
        setIntervalListener(binding.edtOwnWeeklyValue)
        if (JsonHelper.getString(editObject, "FREQ") == "YEARLY") {
            // Saved BYMONTH values are one-based months, while Calendar.MONTH and the grid
            // positions are zero-based, so "3" becomes position 2.
            if (JsonHelper.has(editObject, "BYMONTH")) {
                val byMonths = JsonHelper.getArray(editObject, "BYMONTH")
                for (i in 0 until byMonths.size()) {
                    val byValue = byMonths[i].asInt
                    selectedYearly.add(byValue - 1)
                }
            } else {
                val monthOfYear = mDate.get(Calendar.MONTH)
                selectedYearly.add(monthOfYear)
            }
        } else {
            val monthOfYear = mDate.get(Calendar.MONTH)
            selectedYearly.add(monthOfYear)
        }
        val dfs = DateFormatSymbols(Locale.getDefault())
        val months = dfs.shortMonths
        // shortMonths is zero-based, which matches Calendar.MONTH, so grid position n is month n +
        // 1 in the rule.
        val grid = arrayOf(months[0], months[1], months[2], months[3], months[4], months[5], months[6], months[7], months[8], months[9], months[10], months[11]
        )
        val gridAdapter =
            OwnReminderGridAdapter(activity, grid, selectedYearly)
        binding.gridViewYearly.adapter = gridAdapter
        binding.gridViewYearly.onItemClickListener =
            AdapterView.OnItemClickListener { _, view, position, _ ->
                val textView = view.findViewById<TextView>(R.id.grid_item_label)
                if (!selectedYearly.contains(position)) {
                    textView.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.caldroid_sky_blue
                        )
                    )
                    selectedYearly.add(position)
                } else if (selectedYearly.size != 1) {
                    textView.setBackgroundColor(
                        ContextCompat.getColor(
                            requireContext(),
                            android.R.color.white
                        )
                    )
                    selectedYearly.remove(position)
                }
            }
        ArrayAdapter.createFromResource(
            requireContext(), R.array.selection,
            android.R.layout.simple_spinner_item
        ).also { adapter ->
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding.spinnerOwnYearlySelection.adapter = adapter
        }
        ArrayAdapter.createFromResource(
            requireContext(), R.array.selectionDay,
            android.R.layout.simple_spinner_item
        ).also { adapter ->
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding.spinnerOwnYearlyDay.adapter = adapter
        }
        // The listener keeps the spinners enabled only while "at" is checked.
        binding.rbYearlyAt.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.spinnerOwnYearlyDay.isEnabled = true
                binding.spinnerOwnYearlySelection.isEnabled = true
            } else {
                binding.spinnerOwnYearlyDay.isEnabled = false
                binding.spinnerOwnYearlySelection.isEnabled = false
            }
        }
        // The listener fires only on later changes, so the current checked state is applied once
        // here.
        if (binding.rbYearlyAt.isChecked) {
            binding.spinnerOwnYearlyDay.isEnabled = true
            binding.spinnerOwnYearlySelection.isEnabled = true
        } else {
            binding.spinnerOwnYearlyDay.isEnabled = false
            binding.spinnerOwnYearlySelection.isEnabled = false
        }
    }

    private fun setIntervalListener(txtInterval: EditText) {
        txtInterval.addTextChangedListener(IntervalTextWatcher(txtInterval))
    }

    /**
     * Chooses a builder by which panel is visible, not by the spinner's value, so it is only valid
     * after onCreateView has shown a panel.
     */
    val repeatRule: JsonElement
        get() = when {
            binding.layoutOwnDaily.visibility == View.VISIBLE -> getDailyResponse()
            binding.layoutOwnWeekly.visibility == View.VISIBLE -> getWeeklyResponse()
            binding.layoutOwnMonthly.visibility == View.VISIBLE -> getMonthlyResponse()
            binding.layoutOwnYearly.visibility == View.VISIBLE -> getYearlyResponse()
            else -> {
                throw IllegalStateException("failed to build rrule")
            }
        }

    /**
     * The interval is written as the raw text of the field, as a string, with no number parsing
     * here.
     */
    private fun getDailyResponse(): JsonObject {
        val interval = binding.edtOwnDailyValue.text.toString()
        val responseDaily = JsonObject()
        responseDaily.addProperty("FREQ", "DAILY")
        responseDaily.addProperty("INTERVAL", interval)
        return responseDaily
    }

    /**
     * Emits FREQ, INTERVAL and a BYDAY array of {"DAY": code} objects in Monday-first order; BYDAY
     * is only attached inside the loop, so an empty selection would produce no BYDAY at all.
     */
    private fun getWeeklyResponse(): JsonElement {
        val responseWeekly = JsonObject()
        val byDay = JsonArray()
        responseWeekly.addProperty("FREQ", "WEEKLY")
        responseWeekly.addProperty("INTERVAL", binding.edtOwnWeeklyValue.text.toString())
        // Sorting puts the codes in weekday order regardless of tap order, for example taps on
        // Friday then Monday give "MO", "FR".
        selectedWeekdays.sort()
        for (dayOfWeek in selectedWeekdays) {
            val weekObject = JsonObject()
            weekObject.addProperty("DAY", apiWeekValues[dayOfWeek])
            byDay.add(weekObject)
            // Re-adding the same array each pass just replaces the property with the array as it
            // grows.
            responseWeekly.add("BYDAY", byDay)
        }
        return responseWeekly
    }

    private fun getMonthlyResponse(): JsonElement {
        val responseMonthly = JsonObject()
        val interval = binding.edtOwnMonthlyValue.text.toString()
        responseMonthly.addProperty("FREQ", "MONTHLY")
        responseMonthly.addProperty("INTERVAL", interval)
        // In "every" mode, month days go to BYMONTHDAY. A single selected day equal to today's is
        // left out, so the rule falls back to its start date; on the 15th, choosing only 15 writes
        // nothing, while choosing only 5 writes ["5"].
        if (binding.cbMonthlyEvery.isChecked) {
            if (selectedMonthly.size == 1) {
                val today = mDate.get(Calendar.DAY_OF_MONTH) - 1
                val day = selectedMonthly[0]
                if (day != today) {
                    val bydayValue = JsonArray()
                    bydayValue.add("" + (day + 1))
                    responseMonthly.add("BYMONTHDAY", bydayValue)
                }
            } else if (selectedMonthly.size > 1) {
                val byMonthDay = JsonArray()
                // Several days are sorted and written one-based, for example positions 0 and 14
                // become ["1", "15"].
                selectedMonthly.sort()
                for (dayEvery in selectedMonthly) {
                    byMonthDay.add("" + (dayEvery + 1))
                }
                responseMonthly.add("BYMONTHDAY", byMonthDay)
            }

        } else if (binding.cbMonthlyAt.isChecked) {
            // In "at" mode, the ordinal spinner (0..4) and the day spinner (0..9) are combined by
            // getByDay; BYSETPOS is added only for the day groups at 7 and above, because a single
            // day carries its position inside the BYDAY object.
            val spinnerOwnMonthlySelection =
                binding.spinnerOwnMonthlySelection.selectedItemPosition
            val spinnerOwnMonthlyDay = binding.spinnerOwnMonthlyDay.selectedItemPosition
            responseMonthly.add("BYDAY", getByDay(spinnerOwnMonthlySelection, spinnerOwnMonthlyDay))

            if (spinnerOwnMonthlyDay >= 7) {
                responseMonthly.addProperty(
                    "BYSETPOS",
                    if (spinnerOwnMonthlySelection == 4) {
                        "-1" // last first,second ,third are index based
                    } else {
                        "" + (spinnerOwnMonthlySelection + 1)
                    }
                )
            }
        }
        return responseMonthly
    }

    /**
     * Same month selection rule as the monthly day grid: one month equal to the current month
     * writes no BYMONTH, otherwise the sorted months are written one-based, for example positions
     * 2 and 11 become ["3", "12"].
     */
    private fun getYearlyResponse(): JsonElement {
        val responseYearly = JsonObject()
        val interval = binding.edtOwnWeeklyValue.text.toString()
        responseYearly.addProperty("FREQ", "YEARLY")
        responseYearly.addProperty("INTERVAL", interval)
        if (selectedYearly.size == 1) {
            val today = mDate.get(Calendar.MONTH)
            val day = selectedYearly[0]
            if (day != today) {
                val byMonth = JsonArray()
                byMonth.add("" + (day + 1))
                responseYearly.add("BYMONTH", byMonth)
            }
        } else if (selectedYearly.size > 1) {
            selectedYearly.sort()
            val byMonth = JsonArray()
            for (dayEvery in selectedYearly) {
                byMonth.add("" + (dayEvery + 1))
            }
            responseYearly.add("BYMONTH", byMonth)
        }
        // Unlike the monthly panel, the yearly "at" choice is added alongside BYMONTH rather than
        // replacing it.
        if (binding.rbYearlyAt.isChecked) {
            val spinnerOwnYearlySelection =
                binding.spinnerOwnYearlySelection.selectedItemPosition
            val spinnerOwnYearlyDay = binding.spinnerOwnYearlyDay.selectedItemPosition
            responseYearly.add("BYDAY", getByDay(spinnerOwnYearlySelection, spinnerOwnYearlyDay))

            // Same BYSETPOS encoding as the monthly builder, and only for day groups, matching
            // what setValues expects when it reads a BYDAY array.
            if (spinnerOwnYearlyDay >= 7) {
                responseYearly.addProperty(
                    "BYSETPOS",
                    if (spinnerOwnYearlySelection == 4) {
                        "-1" // last first,second ,third are index based
                    } else {
                        "" + (spinnerOwnYearlySelection + 1)
                    }
                )
            }
        }
        return responseYearly
    }

    /**
     * Returns one of two shapes that setValues tells apart. For a single weekday (selectionDay
     * 0..6) it returns an object holding the ordinal under "0" and the DAY code. For a group (7, 8
     * or 9) it returns an array of DAY objects and leaves the ordinal to the caller's BYSETPOS.
     * For example, selection 4 with day 4 gives {"0":"-1","DAY":"FR"}.
     */
    private fun getByDay(selection: Int, selectionDay: Int): JsonElement {
        return if (selectionDay < 7) {
            val bydayValue = JsonObject()
            val pos = if (selection == 4) {
                "-1" // last first,second ,third are index based
            } else {
                "" + (selection + 1)
            }
            bydayValue.addProperty("0", pos)
            bydayValue.addProperty("DAY", apiWeekValues[selectionDay])
            bydayValue
        } else {
            val bydayValue = JsonArray()
            // 7 expands to all seven codes, 8 to MO..FR and 9 to SA and SU; any other value at or
            // above 7 yields an empty array.
            when (selectionDay) {
                7 -> {
                    for (i in 0..6) {
                        val obj = JsonObject()
                        obj.addProperty("DAY", apiWeekValues[i])
                        bydayValue.add(obj)
                    }
                }

                8 -> {
                    for (i in 0..4) {
                        val obj = JsonObject()
                        obj.addProperty("DAY", apiWeekValues[i])
                        bydayValue.add(obj)
                    }
                }

                9 -> {
                    val obj1 = JsonObject()
                    val obj2 = JsonObject()
                    obj1.addProperty("DAY", apiWeekValues[5])
                    obj2.addProperty("DAY", apiWeekValues[6])
                    bydayValue.add(obj1)
                    bydayValue.add(obj2)
                }
            }
            bydayValue
        }
    }
}
