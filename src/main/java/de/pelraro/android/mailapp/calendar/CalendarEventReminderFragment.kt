/*
 * Builds a screen for adding or editing one calendar event reminder and hands it back to the
 * caller as an EventAlarm through a fragment result. onCreateView fills spinners for the delivery
 * kind, the recipient, the time unit and the amount, and wires listeners that show or hide rows to
 * match. When the navigation arguments carry a reminder to edit, its recipient and trigger are
 * loaded back into those spinners; otherwise mail delivery is preselected. reminderDate is shared
 * state: the date and time pickers change it, displayDates shows it, and getAlarm turns it into a
 * TimeStampTrigger in seconds when the fourth unit is chosen.
 */
package de.pelraro.android.mailapp.calendar

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.databinding.FragmentCalendarEventReminderBinding
import de.pelraro.android.mailapp.model.EventAlarm
import de.pelraro.android.mailapp.model.RelatedTrigger
import de.pelraro.android.mailapp.model.TimeStampTrigger
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.DateTimePickerFragment
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.CalendarEventReminderViewModel
import de.pelraro.android.mailapp.viewstate.CalendarEventReminderViewState
import java.text.DateFormat
import java.util.Calendar
import java.util.Locale

@AndroidEntryPoint(MailDeFragment::class)
class CalendarEventReminderFragment :
    Hilt_CalendarEventReminderFragment<CalendarEventReminderViewState, Unit>() {
    override val viewModel: CalendarEventReminderViewModel by viewModels()
    private lateinit var binding: FragmentCalendarEventReminderBinding
    /**
     * Set in onCreate and read in onCreateView for editReminder, so it depends on the lifecycle
     * running onCreate first.
     */
    private lateinit var args: CalendarEventReminderFragmentArgs

    /**
     * Created once per view and reused, because the unit listener compares the current adapter by
     * identity (!==) before replacing it.
     */
    private lateinit var minuteAdapter: ArrayAdapter<String>
    private lateinit var hourAdapter: ArrayAdapter<String>
    private lateinit var dayAdapter: ArrayAdapter<String>

    /**
     * Starts at the current time and is overwritten by an edited TimeStampTrigger or by the
     * pickers; getAlarm reads it only when the unit spinner is at position 3.
     */
    private var reminderDate: Calendar = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        args = CalendarEventReminderFragmentArgs.fromBundle(requireArguments())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val dialog = dialog
        if (dialog == null) {
            binding = FragmentCalendarEventReminderBinding.inflate(layoutInflater, null, false)
            this.dialog?.setContentView(binding.root)
        } else {
            binding = FragmentCalendarEventReminderBinding.inflate(inflater, container, false)
        }

        // Each value list starts at 1, so position p holds the value p + 1; the edit code relies
        // on this by subtracting 1 before setSelection.
        minuteAdapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item,
            (1..59).map { it.toString() }.toMutableList()
        )
        hourAdapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item,
            (1..23).map { it.toString() }.toMutableList()
        )
        dayAdapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item,
            (1..31).map { it.toString() }.toMutableList()
        )
        minuteAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item_kalendar)
        hourAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item_kalendar)
        dayAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item_kalendar)


        // Positions of this spinner drive the whole form: 0 closes the screen, 1 shows the mail
        // rows, 2 shows the SMS number rows.
        ArrayAdapter.createFromResource(
            requireActivity(),
            R.array.erinnerung, android.R.layout.simple_spinner_item
        ).also { adapter ->
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding.spinnerReminder.adapter = adapter
        }
        binding.spinnerReminder.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    when (position) {
                        // Choosing position 0 leaves at once without setting a fragment result.
                        0 -> navigateTo(PresentationDestination.Back)
                        1 -> {
                            binding.spinnerMail.visibility = View.VISIBLE
                            binding.dividerMail.visibility = View.VISIBLE
                            binding.reminderTitleMail.visibility = View.VISIBLE

                            binding.spinnerNumber.visibility = View.GONE
                            binding.dividerNumber.visibility = View.GONE
                            binding.reminderTitleNumber.visibility = View.GONE

                        }
                        2 -> {
                            binding.spinnerMail.visibility = View.GONE
                            binding.dividerMail.visibility = View.GONE
                            binding.reminderTitleMail.visibility = View.GONE

                            binding.spinnerNumber.visibility = View.VISIBLE
                            binding.dividerNumber.visibility = View.VISIBLE
                            binding.reminderTitleNumber.visibility = View.VISIBLE
                        }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }


        // fill mail/number spinner
        val list3 = mainViewModel.selectedAccount!!.me!!.allActiveEmailAddresses.mails()
        // Each !! here requires a selected account with a non-null me; otherwise view creation
        // throws.
        val aa3 = ArrayAdapter(requireActivity(), android.R.layout.simple_spinner_item, list3)
        aa3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerMail.adapter = aa3
        // The number spinner gets an adapter only when at least one valid number exists; without
        // it selectedItem stays null, which add() checks before sending an SMS reminder.
        if (mainViewModel.selectedAccount!!.me!!.validSmsNumbers!!.isNotEmpty()) {
            val list4 = java.util.ArrayList<String>()
            mainViewModel.selectedAccount!!.me!!.validSmsNumbers!!.forEach {
                list4.add(it.number)
            }
            val aa4 = ArrayAdapter(requireActivity(), android.R.layout.simple_spinner_item, list4)
            aa4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding.spinnerNumber.adapter = aa4
        }

        // Unit positions 0, 1 and 2 select the minute, hour and day adapters and triggers;
        // position 3 switches to an absolute date and time.
        ArrayAdapter.createFromResource(
            requireActivity(),
            R.array.einheit, android.R.layout.simple_spinner_item
        ).also { adapter ->
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            binding.spinnerTime.adapter = adapter
        }
        binding.spinnerTime.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Position 3 hides the amount spinner and the two lines after the when show
                    // the date and time buttons instead.
                    binding.spinnerTimeValue.visibility =
                        if (position == 3) View.GONE else View.VISIBLE
                    when (position) {
                        // setAdapter resets the selection, so an adapter already in place (set with an
                        // edited reminder's value) is kept.
                        0 -> if (binding.spinnerTimeValue.adapter !== minuteAdapter) binding.spinnerTimeValue.adapter = minuteAdapter
                        1 -> if (binding.spinnerTimeValue.adapter !== hourAdapter) binding.spinnerTimeValue.adapter = hourAdapter
                        2 -> if (binding.spinnerTimeValue.adapter !== dayAdapter) binding.spinnerTimeValue.adapter = dayAdapter
                    }

                    binding.date.visibility = if (position == 3) View.VISIBLE else View.GONE
                    binding.time.visibility = if (position == 3) View.VISIBLE else View.GONE
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }

        binding.back.setSafeOnClickListener { navigateTo(PresentationDestination.Back) }
        binding.add.setSafeOnClickListener { add() }
        binding.date.setSafeOnClickListener { pickDate() }
        binding.time.setSafeOnClickListener { pickTime() }
        // Fills the date and time buttons from reminderDate before the user picks anything.
        displayDates()

        args.editReminder?.let { reminder ->
            var mail = reminder.mailAddresses[0]
            val appName = MailApp.get(R.string.app_name)
            // decided on the stored address, before the SMS suffix is stripped
            val isSms = mail.contains("@sms")
            if (isSms) {
                mail = mail.replace("@sms.provider.example", "")
            }
            // Selecting 1 or 2 lets the reminder listener show the matching recipient rows when it
            // fires.
            binding.spinnerReminder.setSelection(if (isSms) 2 else 1)
            val spinner =
                if (isSms) binding.spinnerNumber else binding.spinnerMail
            // Linear search by display text; if no entry matches, the spinner keeps its default
            // selection.
            for (i in 0 until spinner.count) {
                val item: String = spinner.getItemAtPosition(i).toString()
                if (mail == item) {
                    spinner.setSelection(i)
                    break
                }
            }
            // For a RelatedTrigger the first non-empty field wins, checked in the order minutes,
            // hours, days.
            when (val trigger = reminder.trigger) {
                is RelatedTrigger -> {
                    when {
                        !TextUtils.isEmpty(trigger.min) -> {
                            binding.spinnerTime.setSelection(0)
                            // The adapter is set before the selection so that the index refers to
                            // the right list; when the unit listener fires later it finds the same
                            // adapter and keeps the selection.
                            binding.spinnerTimeValue.adapter = minuteAdapter
                            // For example, min "15" selects position 14, which holds "15".
                            binding.spinnerTimeValue.setSelection(trigger.min!!.toInt() - 1)
                        }
                        !TextUtils.isEmpty(trigger.hour) -> {
                            binding.spinnerTime.setSelection(1)
                            binding.spinnerTimeValue.adapter = hourAdapter
                            binding.spinnerTimeValue.setSelection(trigger.hour!!.toInt() - 1)
                        }
                        !TextUtils.isEmpty(trigger.day) -> {
                            binding.spinnerTime.setSelection(2)
                            binding.spinnerTimeValue.adapter = dayAdapter
                            binding.spinnerTimeValue.setSelection(trigger.day!!.toInt() - 1)
                        }
                    }
                }
                else -> {
                    // Any trigger that is neither related nor a timestamp throws a
                    // ClassCastException here. A zero timestamp leaves reminderDate at the current
                    // time and the unit spinner at its default.
                    trigger as TimeStampTrigger
                    if (trigger.timestamp != 0L) {
                        // The trigger holds seconds and Calendar wants milliseconds: 90 becomes
                        // 90000.
                        reminderDate =
                            Calendar.getInstance().apply { timeInMillis = trigger.timestamp * 1000 }
                        binding.spinnerTime.setSelection(3)
                    }
                }
            }
        } ?: apply {
            // Runs only when there is no reminder to edit; it preselects mail delivery and hides
            // the number and date rows up front.
            binding.spinnerReminder.setSelection(1)
            binding.spinnerNumber.visibility = View.GONE
            binding.reminderTitleNumber.visibility = View.GONE
            binding.dividerNumber.visibility = View.GONE

            binding.spinnerTimeValue.visibility = View.VISIBLE
            binding.date.visibility = View.GONE
            binding.time.visibility = View.GONE
        }




        return binding.root
    }


    /**
     * The picked values go straight into the Calendar fields, so the callback's month must already
     * be zero-based as Calendar.MONTH expects. Hour, minute and seconds are left as they were.
     */
    private fun pickDate() {
        val datePicker = DateTimePickerFragment()
        datePicker.setData(
            reminderDate.timeInMillis,
            ({ year, month, day ->
                reminderDate[Calendar.YEAR] = year.toInt()
                reminderDate[Calendar.MONTH] = month.toInt()
                reminderDate[Calendar.DATE] = day.toInt()
                displayDates()
            }),
            0L
        )
        datePicker.show(requireActivity().fragmentManager, "datePicker")
    }

    /**
     * HOUR_OF_DAY takes the 24-hour value. The date and the seconds of reminderDate are unchanged.
     */
    private fun pickTime() {
        val timePicker = DateTimePickerFragment()
        timePicker.setData(
            reminderDate.timeInMillis,
            ({ hour, minute ->
                reminderDate[Calendar.HOUR_OF_DAY] = hour.toInt()
                reminderDate[Calendar.MINUTE] = minute.toInt()
                displayDates()
            }),
            0L
        )
        timePicker.show(requireActivity().fragmentManager, "datePicker")
    }

    /**
     * Uses the default locale's medium date and short time styles, so it must be called again
     * after each change to reminderDate.
     */
    private fun displayDates() {
        val d = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
        binding.date.text = d.format(reminderDate.time)
        val t = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault())
        binding.time.text = t.format(reminderDate.time)
    }

    private fun add() {
        // An SMS reminder with no selectable number returns silently, leaving the screen open and
        // sending no result.
        if (binding.spinnerReminder.selectedItemPosition == 2 && binding.spinnerNumber.selectedItem == null) return
        // The caller receives the EventAlarm under the key "reminder" in the
        // "calendar_reminder_result" result.
        setFragmentResult("calendar_reminder_result", bundleOf("reminder" to getAlarm()))
        navigateTo(PresentationDestination.Back)
    }

    private fun getAlarm(): EventAlarm {
        // Both delivery kinds use the EMAIL action. The SMS kind is told apart only by the address
        // suffix, which the edit code looks for and strips again.
        val alarm = EventAlarm()
        if (binding.spinnerReminder.selectedItemPosition == 1) {
            alarm.action = "EMAIL"
            alarm.mailAddresses = listOf(binding.spinnerMail.selectedItem.toString())
        } else if (binding.spinnerReminder.selectedItemPosition == 2) {
            alarm.action = "EMAIL"
            alarm.mailAddresses =
                listOf(binding.spinnerNumber.selectedItem.toString() + "@sms.provider.example")
        }
        // The amount is passed on as the spinner's text, such as "15", not as its position.
        when (binding.spinnerTime.selectedItemPosition) {
            0 -> alarm.trigger = RelatedTrigger.minTrigger(binding.spinnerTimeValue.selectedItem.toString())
            1 -> alarm.trigger = RelatedTrigger.hourTrigger(binding.spinnerTimeValue.selectedItem.toString())
            2 -> alarm.trigger = RelatedTrigger.dayTrigger(binding.spinnerTimeValue.selectedItem.toString())
            // Integer division drops the milliseconds: 90500 ms becomes 90 seconds, matching the
            // *1000 used when loading an edited reminder.
            3 -> alarm.trigger = TimeStampTrigger(reminderDate.timeInMillis / 1000)
        }
        return alarm
    }

}
