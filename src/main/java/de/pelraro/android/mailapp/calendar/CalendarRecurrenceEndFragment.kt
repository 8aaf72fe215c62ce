/*
 * Lets the user choose how a calendar event's recurrence ends (never, after a number of
 * occurrences, or on a date) and hands the edited rule back to the screen that opened it.
 * onCreateView reads the event from the navigation arguments and parses its rule JSON, or starts
 * from an empty object. It then seeds the toggles from that rule in initData and wires three
 * mutually exclusive toggles, a number-picker dialog and a date picker. Every change goes through
 * updateRrulArray, which rewrites only the COUNT or UNTIL entry of the shared rrule object. The
 * back button, system back and navigate-up all serialize rrule with Gson and post it as fragment
 * result "recurrence_end" under key "rule".
 */
package de.pelraro.android.mailapp.calendar

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.databinding.DialogNumberPickerBinding
import de.pelraro.android.mailapp.databinding.FragmentCalendarRecurrenceEndBinding
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.DateTimePickerFragment
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.CalendarRecurrenceEndViewModel
import de.pelraro.android.mailapp.viewstate.CalendarRecurrenceEndViewState
import java.text.DateFormat
import java.util.Calendar
import java.util.Locale

@AndroidEntryPoint(MailDeFragment::class)
class CalendarRecurrenceEndFragment :
    Hilt_CalendarRecurrenceEndFragment<CalendarRecurrenceEndViewState, Unit>() {

    override val viewModel: CalendarRecurrenceEndViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = if (dialog == null) {
            FragmentCalendarRecurrenceEndBinding.inflate(layoutInflater, null, false).apply {
                dialog?.setContentView(root)
            }
        } else {
            FragmentCalendarRecurrenceEndBinding.inflate(inflater, container, false)
        }
        binding.back.setSafeOnClickListener {
            // The caller receives the whole rule as a JSON string, including any keys this screen
            // never touches.
            setFragmentResult(
                "recurrence_end",
                bundleOf("rule" to Gson().toJson(rrule)),
            )
            navigateTo(PresentationDestination.Back)
        }
        // System back only publishes the current rule to the caller.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    setFragmentResult(
                        "recurrence_end",
                        bundleOf("rule" to Gson().toJson(rrule)),
                    )
                    navigateTo(PresentationDestination.Back)
                }
            },
        )
        // rrule must be parsed before initData and setText, because both read it and it is
        // lateinit.
        val args = CalendarRecurrenceEndFragmentArgs.fromBundle(requireArguments())
        val event = args.event
        // endTimestamp is multiplied by 1000, so it is treated as seconds, while Calendar works in
        // milliseconds.
        lastRepeatDate.timeInMillis = event.endTimestamp * 1000
        rrule = if (event.rrule != null) {
            JsonParser.parseString(event.rrule).asJsonObject
        } else {
            JsonObject()
        }
        initData()
        setText()
        binding.after.setSafeOnClickListener {
            val builder = AlertDialog.Builder(requireContext())
            val bin = DialogNumberPickerBinding.inflate(
                layoutInflater,
                null,
                false,
            )
            // Opens the picker on the stored count, or on 1 when the rule has no COUNT.
            val count = if (rrule.has("COUNT")) {
                rrule["COUNT"].asInt
            } else {
                1
            }
            bin.numberPicker1.wrapSelectorWheel = false
            bin.numberPicker1.minValue = 1
            bin.numberPicker1.maxValue = 999
            bin.numberPicker1.value = count
            builder.setView(bin.root)
            builder.setNegativeButton(android.R.string.cancel, null)
            builder.setPositiveButton(android.R.string.ok) { _, _ ->
                after = bin.numberPicker1.value
                setText()
                // Checking the toggle only fires its listener when the state changes. The explicit
                // update on the next line keeps COUNT current when "after" was already checked.
                binding.after.isChecked = true
                updateRrulArray()
            }
            val dlg = builder.create()
            dlg.show()
        }
        // The three listeners act only when their toggle becomes checked, so the unchecks they
        // cause do not call updateRrulArray again.
        binding.never.setOnCheckedChangeListener { _, always ->
            if (always) {
                binding.after.isChecked = false
                binding.date.isChecked = false
                updateRrulArray()
            }
        }
        binding.after.setOnCheckedChangeListener { _, always ->
            if (always) {
                binding.never.isChecked = false
                binding.date.isChecked = false
                updateRrulArray()
            }
        }
        binding.date.setOnCheckedChangeListener { _, always ->
            if (always) {
                binding.after.isChecked = false
                binding.never.isChecked = false
                updateRrulArray()
            }
        }
        binding.tv.setSafeOnClickListener {
            // Checking "date" first writes an UNTIL from the current lastRepeatDate before the
            // picker even returns.
            this.binding.date.isChecked = true
            val newFragment = DateTimePickerFragment()
            newFragment.setData(
                lastRepeatDate.timeInMillis,
                { year: Int, month: Int, day: Int ->
                    val finalDate = Calendar.getInstance()
                    finalDate[Calendar.YEAR] = year
                    finalDate[Calendar.MONTH] = month
                    finalDate[Calendar.DAY_OF_MONTH] = day
                    // Clamps the chosen day to the event's end. For example, picking a day before
                    // the end yields the end timestamp itself.
                    if (finalDate.timeInMillis < event.endTimestamp * 1000) {
                        finalDate.timeInMillis = event.endTimestamp * 1000
                    }
                    lastRepeatDate = finalDate
                    setText()
                    updateRrulArray()
                },
                1000 * event.endTimestamp,
            )
            newFragment.show(requireActivity().fragmentManager, "datePicker")
        }
        return binding.root
    }

    private lateinit var binding: FragmentCalendarRecurrenceEndBinding

    /** Back (system, dialog or embedded) hands the rule back too, as the back button does. */
    override fun onNavigateUp() {
        setFragmentResult("recurrence_end", bundleOf("rule" to Gson().toJson(rrule)))
        super.onNavigateUp()
    }

    /**
     * The recurrence rule as a JSON object. This screen edits only its COUNT and UNTIL keys.
     */
    lateinit var rrule: JsonObject

    private fun initData() {
        // COUNT wins if both keys exist. With neither key, the rule is shown as "never".
        if (rrule.has("COUNT")) {
            binding.after.isChecked = true
            after = rrule["COUNT"].asInt
        } else if (rrule.has("UNTIL")) {
            binding.date.isChecked = true
            val jObj = rrule["UNTIL"].asJsonObject
            val day = jObj["day"].asString.toInt()
            val month = jObj["month"].asString.toInt()
            val year = jObj["year"].asString.toInt()
            // Stored months are 1-based and Calendar months are 0-based, so month "3" becomes
            // index 2 (March). Hour, minute and second are set to 0.
            lastRepeatDate[year, month - 1, day, 0, 0] = 0
        } else {
            binding.never.isChecked = true
        }
    }

    /**
     * Occurrence count shown and written as COUNT. It is 1 until a rule or the picker supplies
     * one.
     */
    var after = 1

    /**
     * Starts at the event's end. It is replaced by the parsed UNTIL or by the picker's date.
     */
    var lastRepeatDate: Calendar = Calendar.getInstance()

    private fun setText() {
        // Both labels are refreshed on every call, whichever option is checked.
        binding.after.text = getString(R.string.end_after, after)
        binding.tv.text = DateFormat.getDateInstance(
            DateFormat.MEDIUM,
            Locale.getDefault(),
        ).format(lastRepeatDate.time)
    }

    private fun updateRrulArray() {
        // Clearing both keys first leaves at most one end condition. For example, COUNT=5 followed
        // by picking a date leaves only UNTIL.
        rrule.remove("COUNT")
        rrule.remove("UNTIL")
        if (binding.never.isChecked) {
            return
        }
        if (binding.after.isChecked) {
            rrule.addProperty("COUNT", after)
        } else if (binding.date.isChecked) {
            // UNTIL is stored as a date at midnight in zone "Z".
            val jObj = JsonObject()
            jObj.addProperty("day", "" + lastRepeatDate[Calendar.DAY_OF_MONTH])
            // Converts back to a 1-based month, so Calendar.MONTH 11 is stored as "12". All parts
            // are stored as strings.
            jObj.addProperty("month", "" + (lastRepeatDate[Calendar.MONTH] + 1))
            jObj.addProperty("year", "" + lastRepeatDate[Calendar.YEAR])
            jObj.addProperty("min", "0")
            jObj.addProperty("tz", "Z")
            jObj.addProperty("hour", "0")
            jObj.addProperty("sec", "0")
            rrule.add("UNTIL", jObj)
        }
    }
}
