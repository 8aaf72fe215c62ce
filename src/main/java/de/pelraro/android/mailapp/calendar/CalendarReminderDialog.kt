/*
 * Builds a recurrence editor screen in which a spinner switches between daily, weekly, monthly and
 * yearly panels, each with an interval field and grids or spinners for choosing days, weekdays or
 * months. onCreate restores the reference date and an optional JSON rule (keys FREQ, INTERVAL,
 * BYDAY, BYSETPOS, BYMONTHDAY, BYMONTH) from saved state, and onSaveInstanceState writes both
 * back. onCreateView clears the three selection lists and then runs setDialogView. setDialogView
 * builds every panel, seeding each grid's selection from the rule or, failing that, from mDate. It
 * then applies FREQ to pick the visible panel and fill its fields. The selection lists are the
 * same instances handed to OwnReminderGridAdapter, so taps on a grid change the state that adapter
 * was built with.
 */
package de.pelraro.android.mailapp.calendar

import android.annotation.SuppressLint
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
import androidx.fragment.app.Fragment
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.JsonHelper
import de.pelraro.android.mailapp.databinding.CalendarDialogBinding
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale

class CalendarReminderDialog : Fragment() {

    /**
     * Assigned in onCreateView before setDialogView runs; any access before that throws because
     * the property is lateinit.
     */
    private lateinit var binding: CalendarDialogBinding
    /**
     * setWeeklyView, setMonthlyView and setYearlyView dereference mDate whenever editObject does
     * not supply the values, so it must be non-null before the view is created: today, until a
     * saved state gives the stored one.
     */
    private var mDate: Calendar? = Calendar.getInstance()
    /**
     * Recurrence rule being edited, restored in onCreate; when it is null, every panel takes its
     * defaults from mDate.
     */
    private var editObject: JsonElement? = null

    /**
     * Position 0..6 is Monday..Sunday, the same order as the weekly grid labels; indexOf turns a
     * rule's two-letter DAY code into a grid or spinner position.
     */
    val apiWeekValues: MutableList<String> = mutableListOf("MO","TU","WE","TH","FR","SA","SU")
    /**
     * Each list holds zero-based grid positions: weekly 0 = Monday, monthly 0 = day 1, yearly 0 =
     * January.
     */
    val selectedWeekdays: MutableList<Int> = ArrayList()
    val selectedMonthly : MutableList<Int> = ArrayList()
    val selectedYearly : MutableList<Int> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if(savedInstanceState  != null) {
            // onSaveInstanceState always writes this key, so a restored state replaces today's
            // date with the stored one.
            mDate = savedInstanceState.getSerializable("mDate") as Calendar?
            if (savedInstanceState.containsKey("editObject"))
                // A Bundle cannot hold a JsonElement, so the rule travels as JSON text and is
                // parsed back here.
                editObject = JsonParser().parse(savedInstanceState.getString("editObject"))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = CalendarDialogBinding.inflate(inflater, container, false)
        // The fragment's fields outlive its view, so onCreateView can run again on the same
        // instance; without clearing, the defaults would be appended a second time.
        selectedWeekdays.clear()
        selectedMonthly.clear()
        selectedYearly.clear()
        setDialogView()
        return binding.root
    }

    override fun onSaveInstanceState(outState: Bundle)
    {
        super.onSaveInstanceState(outState)
        outState.putSerializable("mDate", mDate)
        if (editObject != null)
            // toString yields the JSON text that onCreate parses back.
            outState.putString("editObject", editObject.toString())

    }

    @SuppressLint("SetTextI18n")
    private fun setDialogView() {
        // Spinner positions 0..3 are the daily, weekly, monthly and yearly panels, matching both
        // setSelection and the FREQ cases below.
        val stepAdapter = ArrayAdapter.createFromResource(
            requireActivity(), R.array.ownSteps, android.R.layout.simple_spinner_item
        )
        stepAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerOwnStep.adapter = stepAdapter

        // The spinner reports its initial selection and every later setSelection here, so panel
        // visibility always follows the spinner.
        binding.spinnerOwnStep.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
                setSelection(position)
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {

            }

        }
        // These run before the FREQ block so that the selection lists, grid adapters and spinner
        // adapters exist when setValues selects spinner entries. The monthly default of
        // cbMonthlyEvery is also set before setValues can switch it to cbMonthlyAt.
        setDailyView()
        setWeeklyView()
        setMonthlyView()
        setYearlyView()


        binding.btnCancel.setSafeOnClickListener {
        }
        binding.btnSave.setSafeOnClickListener {
        }
        // When there is no rule or FREQ matches no case, nothing is selected here and the spinner
        // keeps its first position.
        if (editObject != null && JsonHelper.has(editObject,"FREQ")) {
            val interval = JsonHelper.getString(editObject, "INTERVAL")
            // Example: {"FREQ":"MONTHLY","INTERVAL":"2"} selects position 2, shows the monthly
            // panel and writes "2" into its interval field.
            when (JsonHelper.getString(editObject, "FREQ")) {
                "DAILY" -> {
                    binding.spinnerOwnStep.setSelection(0)
                    binding.edtOwnDailyValue.setText(interval)
                }
                "WEEKLY" -> {
                    binding.spinnerOwnStep.setSelection(1)
                    binding.edtOwnWeeklyValue.setText(interval)
                }
                "MONTHLY" -> {
                    binding.spinnerOwnStep.setSelection(2)
                    binding.edtOwnMonthlyValue.setText(interval)
                    setValues(binding.cbMonthlyAt, binding.spinnerOwnMonthlySelection, binding.spinnerOwnMonthlyDay)
                }
                "YEARLY" -> {
                    binding.spinnerOwnStep.setSelection(3)
                    binding.edtOwnWeeklyValue.setText(interval)
                    setValues(binding.rbYearlyAt, binding.spinnerOwnYearlySelection, binding.spinnerOwnYearlyDay)
                }
            }
        }
    }

    /**
     * Acts only when the rule has BYDAY, which is how the "on the Nth day" form is stored. BYDAY
     * comes in two shapes. An array encodes a group of days by its length, mapped to day-spinner
     * positions 7, 8 and 9 after the seven single days; other lengths leave the day spinner alone.
     * An object carries the position under key "0" and the weekday code under "DAY". Example:
     * {"0":"-1","DAY":"FR"} gives position 4 and day 4.
     */
    private fun setValues(radioButtonAt:CompoundButton, spSelection: Spinner, spDay: Spinner) {
        if (JsonHelper.has(editObject, "BYDAY")) {
            // Checking fires that button's listener, which enables the position and day spinners,
            // and in the monthly case also unchecks cbMonthlyEvery and disables the grid.
            radioButtonAt.isChecked = true
            val byDay = editObject!!.asJsonObject["BYDAY"]
            if (byDay.isJsonArray) {
                val array = byDay.asJsonArray
                val byPos = JsonHelper.getString(editObject, "BYSETPOS")
                spSelection.setSelection(getByPosIndex(byPos!!))

                if (array.size() == 7) //every day
                  spDay.setSelection(7)
                else if (array.size() == 5)  // week day
                    spDay.setSelection(8)
                else if (array.size() == 2)  // weekend day
                    spDay.setSelection(9)
            }
            else if (byDay.isJsonObject) {
                val day = byDay.asJsonObject
                val byPos = day["0"].asString
                spSelection.setSelection(getByPosIndex(byPos))
                spDay.setSelection(apiWeekValues.indexOf(day["DAY"].asString))
            }
        }
    }

    /**
     * Turns a BYSETPOS value into a position-spinner index: "1".."4" map to 0..3 and "-1" to 4.
     * Any other string throws, so callers must pass one of these five values.
     */
    private fun getByPosIndex(bySetPos:String) : Int {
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
     * At most one layout is visible; a position outside 0..3 hides all four.
     */
    private fun setSelection(selection:Int) {
        binding.layoutOwnDaily.visibility = if (selection == 0) View.VISIBLE else View.GONE
        binding.layoutOwnWeekly.visibility = if (selection == 1) View.VISIBLE else View.GONE
        binding.layoutOwnMonthly.visibility = if (selection == 2) View.VISIBLE else View.GONE
        binding.layoutOwnYearly.visibility = if (selection == 3) View.VISIBLE else View.GONE
    }

    private fun setDailyView() {
        setIntervalListener(binding.edtOwnDailyValue)

    }

    /**
     * Weekday selection comes from the rule's BYDAY objects only when FREQ is WEEKLY; otherwise it
     * is the weekday of mDate.
     */
    private fun setWeeklyView() {
        setIntervalListener(binding.edtOwnWeeklyValue)

        if (editObject != null) {
            if (JsonHelper.getString(editObject, "FREQ") == "WEEKLY" && JsonHelper.has(editObject, "BYDAY")) {
                val days = JsonHelper.getArray(editObject, "BYDAY")
                for (i in 0 until days.size()) {
                    // Each BYDAY entry is an object whose DAY code is mapped through
                    // apiWeekValues.
                    val day  = JsonHelper.getString(days[i], "DAY")
                    selectedWeekdays.add(apiWeekValues.indexOf(day))
                }
            }
            else {
                // Monday is index 0, Sunday is index 6
                val day = if (mDate!![Calendar.DAY_OF_WEEK] ==  Calendar.SUNDAY) 6 else mDate!![Calendar.DAY_OF_WEEK] - 2
                selectedWeekdays.add(day)
            }
        } else {
            // Calendar numbers Sunday as 1 through Saturday as 7, so subtracting 2 gives Monday 0;
            // Wednesday (4) gives 2. Sunday would give -1, so it is mapped to 6 instead.
            val day = if (mDate!![Calendar.DAY_OF_WEEK] ==  Calendar.SUNDAY) 6 else mDate!![Calendar.DAY_OF_WEEK] - 2
            selectedWeekdays.add(day)
        }
        // shortWeekdays is indexed by the Calendar day constants, 1 = Sunday to 7 = Saturday.
        // Taking 2..7 and then 1 starts the grid on Monday, matching apiWeekValues.
        val shortWeekdays = DateFormatSymbols(Locale.getDefault()).shortWeekdays
        val values = arrayOf(shortWeekdays[2], shortWeekdays[3], shortWeekdays[4], shortWeekdays[5], shortWeekdays[6], shortWeekdays[7], shortWeekdays[1])
        val adapter = OwnReminderGridAdapter(getActivity(), values, selectedWeekdays)
        binding.gridViewWeekly.adapter = adapter

        // A tap toggles the tapped position and recolours only the tapped cell. Tapping the last
        // remaining selected cell changes nothing, so at least one day stays selected. remove here
        // is Kotlin's remove-by-element, so it drops the position value rather than the entry at
        // that index.
        binding.gridViewWeekly.setOnItemClickListener { _: AdapterView<*>?, view: View, position: Int, _: Long ->
            val selectedItem:TextView = view.findViewById(R.id.grid_item_label)
            if (!selectedWeekdays.contains(position)) {
                selectedItem.setBackgroundColor(ContextCompat.getColor(requireActivity(),R.color.caldroid_sky_blue))
                selectedWeekdays.add(position) // Add to list
            } else if (selectedWeekdays.size != 1) { // avoid no selection
                selectedItem.setBackgroundColor(ContextCompat.getColor(requireActivity(),android.R.color.white))
                selectedWeekdays.remove(position) // Remove from list
            }
        }
    }

    /**
     * BYMONTHDAY holds day numbers from 1, stored as positions from 0: [1,15] becomes [0,14]. The
     * default is today's day of month minus 1, so the 31st selects the last cell, 30.
     */
    private fun setMonthlyView() {
        setIntervalListener(binding.edtOwnMonthlyValue)

        if (editObject != null) {
            if (JsonHelper.getString(editObject, "FREQ") == "MONTHLY" && JsonHelper.has(editObject,"BYMONTHDAY") ) {
                val array = JsonHelper.getArray(editObject, "BYMONTHDAY")
                for (i in 0 until  array.size()) {
                    val day = array[i].asInt
                    selectedMonthly.add(day - 1)
                }
            } else {
                val month = mDate!![Calendar.DAY_OF_MONTH] - 1
                selectedMonthly.add(month)
            }
        } else {
            val month = mDate!![Calendar.DAY_OF_MONTH] - 1
            selectedMonthly.add(month)
        }
        // The 31 labels give grid positions 0..30, the range the day numbers above are shifted
        // into.
        val values = arrayOf("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13",
                "14", "15","16","17", "18", "19","20","21","22","23","24","25","26","27","28","29","30",
                "31")
        val adapter = OwnReminderGridAdapter(getActivity(), values, selectedMonthly)
        binding.gridViewMonthly.adapter = adapter
        binding.gridViewMonthly.setOnItemClickListener {_:AdapterView<*>?, view:View, index: Int, _: Long ->
            val selectedItem:TextView = view.findViewById(R.id.grid_item_label)
            if (!selectedMonthly.contains(index)) {
                selectedItem.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.caldroid_sky_blue))
                selectedMonthly.add(index) // Add to list
            } else if (selectedMonthly.size != 1) { // avoid no selection
                selectedItem.setBackgroundColor(ContextCompat.getColor(requireActivity(),android.R.color.white))
                selectedMonthly.remove(index) // Remove from list
            }
        }

        // Position entries must line up with getByPosIndex, which yields indexes 0..4.
        val spinnerSelection = ArrayAdapter.createFromResource(
                requireActivity(), R.array.selection, android.R.layout.simple_spinner_item
        )
        spinnerSelection.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerOwnMonthlySelection.adapter = spinnerSelection

        val spinnerDay = ArrayAdapter.createFromResource(
                requireActivity(), R.array.selectionDay, android.R.layout.simple_spinner_item
        )
        spinnerDay.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerOwnMonthlyDay.adapter = spinnerDay

        // The two checkboxes act as a pair: checking one unchecks the other and swaps which
        // controls are enabled. Each listener reacts only to becoming checked.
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

        // Set after the listeners are attached so the listener runs, enabling the day grid and
        // disabling both spinners as the default monthly mode.
        binding.cbMonthlyEvery.isChecked = true
    }

    /**
     * BYMONTH holds months numbered from 1, stored shifted down by one. The default uses
     * Calendar.MONTH, which already counts January as 0, so May gives 4 with no subtraction.
     */
    private fun setYearlyView() {
        setIntervalListener(binding.edtOwnWeeklyValue)

        if (editObject != null) {
            if(JsonHelper.getString(editObject, "FREQ") == "YEARLY" && JsonHelper.has(editObject, "BYMONTH")) {
                val array = JsonHelper.getArray(editObject, "BYMONTH")
                for (i in 0 until array.size()) {
                    val month = array[i].asInt
                    selectedYearly.add(month - 1)
                }
            } else {
                val month = mDate!![Calendar.MONTH]
                selectedYearly.add(month)
            }
        } else {
            val month = mDate!![Calendar.MONTH]
            selectedYearly.add(month)
        }

        // shortMonths can have a thirteenth entry for calendars with a thirteenth month, so only
        // the first twelve are taken.
        val shortMonths = DateFormatSymbols(Locale.getDefault()).shortMonths
        val values = arrayOf(shortMonths[0], shortMonths[1], shortMonths[2], shortMonths[3],
                shortMonths[4], shortMonths[5], shortMonths[6], shortMonths[7],
                shortMonths[8], shortMonths[9], shortMonths[10], shortMonths[11])

        val adapter = OwnReminderGridAdapter(getActivity(), values, selectedYearly)
        binding.gridViewYearly.adapter = adapter
        binding.gridViewYearly.setOnItemClickListener { _: AdapterView<*>?, view: View, index: Int, _: Long ->
            val selectedItem:TextView = view.findViewById<View>(R.id.grid_item_label) as TextView
            if (!selectedYearly.contains(index)) {
                selectedItem.setBackgroundColor(ContextCompat.getColor(requireActivity(),R.color.caldroid_sky_blue))
                selectedYearly.add(index) // Add to list
            } else if (selectedYearly.size != 1) {  // Avoid total deselection
                selectedItem.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.white))
                selectedYearly.remove(index) // Remove from list
            }
        }

        val spinnerSelection = ArrayAdapter.createFromResource(
                requireActivity(), R.array.selection, android.R.layout.simple_spinner_item
        )
        spinnerSelection.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerOwnYearlySelection.adapter = spinnerSelection

        val spinnerDay = ArrayAdapter.createFromResource(
                requireActivity(), R.array.selectionDay, android.R.layout.simple_spinner_item
        )
        spinnerDay.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerOwnYearlyDay.adapter = spinnerDay

        // Unlike the monthly pair, this listener handles both states: checked enables the position
        // and day spinners, unchecked disables them.
        binding.rbYearlyAt.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.spinnerOwnYearlyDay.isEnabled = true
                binding.spinnerOwnYearlySelection.isEnabled = true
            }
            else {
                binding.spinnerOwnYearlyDay.isEnabled = false
                binding.spinnerOwnYearlySelection.isEnabled = false
            }
        }

        // The listener only fires on a change, so this applies the button's current state to the
        // spinners when the panel is built.
        if (binding.rbYearlyAt.isChecked) {
            binding.spinnerOwnYearlyDay.isEnabled = true
            binding.spinnerOwnYearlySelection.isEnabled = true
        }
        else {
            binding.spinnerOwnYearlyDay.isEnabled = false
            binding.spinnerOwnYearlySelection.isEnabled = false
        }
    }

    /**
     * The watcher receives the field it is attached to, and each call adds one more watcher to
     * that field.
     */
    private fun setIntervalListener(edtInterval: EditText) {
        edtInterval.addTextChangedListener(IntervalTextWatcher(edtInterval))
    }
}
