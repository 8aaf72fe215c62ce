/*
 * Shows recurrence presets for the calendar event passed in the navigation arguments, checks the
 * one that matches the event's current rule, and reports the user's choice to whoever listens on
 * the fragment result key "selected_recurrence_result". The stored rrule text is normalized
 * through Gson and compared with four interval-1 presets, unless CalenderEventHelper flags the
 * event as custom. "None" and each preset clear that flag, publish a rule (null for none) and
 * navigate back. "Custom" instead opens the custom recurrence editor with the same event and
 * publishes nothing here.
 */
package de.pelraro.android.mailapp.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.databinding.FragmentCalendarRecurrenceBinding
import de.pelraro.android.mailapp.nav.PresentationDestination.Back
import de.pelraro.android.mailapp.nav.PresentationDestination.EditEventCustomRecurrence
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.CalendarRecurrenceViewModel
import de.pelraro.android.mailapp.viewstate.CalendarRecurrenceViewState

/**
 * Hilt generates Hilt_CalendarRecurrenceFragment as a subclass of MailDeFragment, typed with this
 * screen's view state and Unit.
 */
@AndroidEntryPoint(MailDeFragment::class)
@Suppress("DEPRECATION")
class CalendarRecurrenceFragment :
    Hilt_CalendarRecurrenceFragment<CalendarRecurrenceViewState, Unit>() {

    private lateinit var binding: FragmentCalendarRecurrenceBinding
    override val viewModel: CalendarRecurrenceViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        if (dialog != null) {
            binding = FragmentCalendarRecurrenceBinding.inflate(inflater, container, false)
        } else {
            binding = FragmentCalendarRecurrenceBinding.inflate(layoutInflater)
            dialog?.setContentView(binding.root)
        }

        binding.cancel.setSafeOnClickListener {
            navigateTo(Back)
        }
        // requireArguments throws if the fragment was opened without arguments, so callers must
        // always supply the event.
        val event = CalendarRecurrenceFragmentArgs.fromBundle(requireArguments()).event
        val rrule = event.rrule
        binding.none.isChecked = rrule == null
        var cust: Boolean = false
        if (rrule != null) {
            // Re-serializing drops whitespace, so { "FREQ" : "DAILY", "INTERVAL" : "1" } becomes
            // the compact text compared below. Key order and a string-valued INTERVAL still
            // matter: {"INTERVAL":"1","FREQ":"DAILY"} or "INTERVAL":1 falls through to custom. The
            // rule must be a JSON object, otherwise asJsonObject throws.
            val result = JsonParser().parse(rrule).asJsonObject.toString()
            // While the custom flag is set, all four presets evaluate false, so even a plain daily
            // rule is shown as custom.
            val daily = !CalenderEventHelper.hasCustomRepeat(event) && result == "{\"FREQ\":\"DAILY\",\"INTERVAL\":\"1\"}"
            val weekly =
                !CalenderEventHelper.hasCustomRepeat(event) && result == "{\"FREQ\":\"WEEKLY\",\"INTERVAL\":\"1\"}"
            val monthly =
                !CalenderEventHelper.hasCustomRepeat(event) && result == "{\"FREQ\":\"MONTHLY\",\"INTERVAL\":\"1\"}"
            val yearly =
                !CalenderEventHelper.hasCustomRepeat(event) && result == "{\"FREQ\":\"YEARLY\",\"INTERVAL\":\"1\"}"
            // Any rule that is not one of the plain interval-1 presets counts as custom
            cust = !(daily || weekly || monthly || yearly)
            binding.daily.isChecked = daily
            binding.weekly.isChecked = weekly
            binding.monthly.isChecked = monthly
            binding.anual.isChecked = yearly
            binding.custom.isChecked = cust
        }
        // The check mark is visible only when an existing rule is classed as custom.
        binding.checkbutton.visibility =
            if ((rrule == null) || !cust) View.GONE else View.VISIBLE
        binding.none.setSafeOnClickListener {
            // A null "rule" tells the listener that the event no longer repeats.
            setFragmentResult(
                "selected_recurrence_result",
                bundleOf("rule" to null),
            )
            CalenderEventHelper.setEventHasCustomRepeat(event, false)
            navigateTo(Back)
        }
        binding.daily.setSafeOnClickListener {
            // This builds FREQ before INTERVAL, with the interval as the string "1", so the saved
            // rule later reproduces the exact text the preset comparison above expects.
            val result = JsonObject()
            result.addProperty("FREQ", "DAILY")
            result.addProperty("INTERVAL", "1")
            // Clearing the flag lets this preset be recognized when the picker is reopened for the
            // same event.
            CalenderEventHelper.setEventHasCustomRepeat(event, false)
            setFragmentResult(
                "selected_recurrence_result",
                bundleOf("rule" to Gson().toJson(result)),
            )
            navigateTo(Back)
        }
        binding.weekly.setSafeOnClickListener {
            val result = JsonObject()
            result.addProperty("FREQ", "WEEKLY")
            result.addProperty("INTERVAL", "1")
            CalenderEventHelper.setEventHasCustomRepeat(event, false)
            setFragmentResult(
                "selected_recurrence_result",
                bundleOf("rule" to Gson().toJson(result)),
            )
            navigateTo(Back)
        }
        binding.monthly.setSafeOnClickListener {
            val result = JsonObject()
            result.addProperty("FREQ", "MONTHLY")
            result.addProperty("INTERVAL", "1")
            CalenderEventHelper.setEventHasCustomRepeat(event, false)
            setFragmentResult(
                "selected_recurrence_result",
                bundleOf("rule" to Gson().toJson(result)),
            )
            navigateTo(Back)
        }
        binding.anual.setSafeOnClickListener {
            val result = JsonObject()
            result.addProperty("FREQ", "YEARLY")
            result.addProperty("INTERVAL", "1")
            CalenderEventHelper.setEventHasCustomRepeat(event, false)
            setFragmentResult(
                "selected_recurrence_result",
                bundleOf("rule" to Gson().toJson(result)),
            )
            navigateTo(Back)
        }
        binding.custom.setSafeOnClickListener {
            // The event goes to the editor unchanged, and its custom flag is left as it is.
            navigateTo(EditEventCustomRecurrence(event))
        }
        return binding.root
    }
}
