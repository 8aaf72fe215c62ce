/*
 * Shows the details of one calendar event and lets the user edit or delete it. onCreate reads the
 * navigation arguments and hands the event to the view model. createBinding inflates the layout
 * and listens for an edited event coming back under "calendar_event_edit_result", which
 * re-initialises the view model. It also observes the view state, navigation destinations and
 * errors. Each view-state emission re-renders every field through setEvent, which needs binding to
 * be set first. The edit menu item and the delete button only forward to the view model, behind a
 * connectivity check or a confirmation dialog.
 */
package de.pelraro.android.mailapp.calendar

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import com.google.gson.JsonParser
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.BaseViewModelFragment
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.databinding.FragmentEventDetailBinding
import de.pelraro.android.mailapp.model.CalendarObject
import de.pelraro.android.mailapp.model.EventObject
import de.pelraro.android.mailapp.model.RelatedTrigger
import de.pelraro.android.mailapp.model.TimeStampTrigger
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.CalendarEventDetailViewModel
import de.pelraro.android.mailapp.viewstate.CalendarEventDetailViewState
import java.text.DateFormat
import java.util.Calendar
import java.util.Locale

@AndroidEntryPoint(BaseViewModelFragment::class)
class CalendarEventDetailFragment :
    Hilt_CalendarEventDetailFragment<CalendarEventDetailViewState, AppError>() {

    /**
     * Scoped to this fragment by viewModels(), so the event set through initEvent lives only as
     * long as this fragment.
     */
    override val viewModel: CalendarEventDetailViewModel by viewModels()

    private lateinit var binding: FragmentEventDetailBinding
    private lateinit var args: CalendarEventDetailFragmentArgs
    /**
     * Kept so that repeated offline checks can see whether a dialog is already on screen and not
     * stack a second one.
     */
    private var noDataConnectionDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        args = CalendarEventDetailFragmentArgs.fromBundle(requireArguments())
        // The event from the arguments goes to the view model once per fragment creation; later
        // changes arrive only through the fragment result listener.
        viewModel.initEvent(args.editObject)
        mainViewModel.setupTitle(getString(de.pelraro.android.mailapp.R.string.title_calendar), true)
    }

    @Suppress("DEPRECATION")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first removes items other menu contributors may have added, so only the entries
        // of calendar_editieren remain.
        menu.clear()
        inflater.inflate(R.menu.calendar_editieren, menu)
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ViewDataBinding {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_event_detail, container, false)
        // Without this call onCreateOptionsMenu and onOptionsItemSelected would not be invoked for
        // this fragment.
        setHasOptionsMenu(true)

        // The edit screen returns the changed event under the key "event"; getParcelable returns
        // null if the key is absent, and that value is passed on unchanged.
        setFragmentResultListener("calendar_event_edit_result") { _, bundle ->
            val result = bundle.getParcelable<EventObject>("event")
            viewModel.initEvent(result)
        }

        // Each emission carries the event plus all known calendars, and the whole screen is
        // redrawn from them.
        viewModel.viewState.observe(viewLifecycleOwner) {state ->
            setEvent(state.event, state.calendars)
        }

        viewModel.destination.observe(viewLifecycleOwner) { dest ->
            navigateTo(dest)
        }

        viewModel.notification.observe(viewLifecycleOwner) { error ->
            mainViewModel.showError(error)
        }

        return binding
    }

    @Suppress("DEPRECATION")
    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The check runs before the item id is looked at, so while offline every menu selection is
        // consumed and only the dialog appears.
        if(!mainViewModel.isNetworkAvailable()) {
            openNoDataConnectionDialog()
            return true
        }
        return when (item.itemId) {
            R.id.btn_edit -> {
                viewModel.onEditEventAction()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun openNoDataConnectionDialog() {
        // setEvent calls this on every state update while offline, so this early return keeps to
        // one visible dialog.
        if (noDataConnectionDialog?.isShowing == true) return
        val builder = AlertDialog.Builder(activity)
        builder.run {
            setTitle(MailApp.get(de.pelraro.android.mailapp.R.string.no_internet_dialog_title))
            setMessage(MailApp.get(de.pelraro.android.mailapp.R.string.calendar_no_internet_message, getString(de.pelraro.android.mailapp.R.string.app_name)))
            // Not cancelable, so only the OK button closes it; its null listener just dismisses.
            setCancelable(false)
            setPositiveButton(
                    MailApp.get(de.pelraro.android.mailapp.R.string.ok),
                    null
            )
        }

        // Create the AlertDialog object and show it
        noDataConnectionDialog = builder.create().also { it.show() }

    }

    private fun setEvent(event: EventObject, calendars: List<CalendarObject>) {
        // Re-registered on every render so the click captures the latest event, not the one shown
        // first.
        binding.deleteEvent.setSafeOnClickListener {
            showDeleteDialog(event)
        }
        binding.eventName.setText(event.summary)

        var endDateString = ""

        // The view model turns the event's start and end into epoch milliseconds, which Calendar
        // then carries into the formatters.
        val startCal = Calendar.getInstance().apply {
            timeInMillis = viewModel.getStartDateCalendar(event)
        }
        val endCal = Calendar.getInstance().apply {
            timeInMillis = viewModel.getEndDateCalendar(event)
        }

        // All-day events show only a MEDIUM date; timed events add a SHORT time in the default
        // locale.
        if(event.allDay_2) {
            binding.eventStart.setText(MailApp.get(de.pelraro.android.mailapp.R.string.all_day_from, DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format (startCal.time)))
        } else {
            binding.eventStart.setText(MailApp.get(de.pelraro.android.mailapp.R.string.from_param, DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault()).format(startCal.time)))
        }

        if(event.allDay_2) {
            endDateString =  DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format (endCal.time)
        } else {
            endDateString = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault()).format(endCal.time)
        }
        binding.eventEnde.setText(MailApp.get(de.pelraro.android.mailapp.R.string.date_until_param, endDateString))

        // transparency_2 false means the slot is shown as busy, true as available.
        binding.eventShowAs.setText(MailApp.get(if(!event.transparency_2) {de.pelraro.android.mailapp.R.string.busy} else {de.pelraro.android.mailapp.R.string.available}))

        var calendarName = ""

        // There is no break, so if several calendars share the URI the last one wins; if none
        // matches, eventKalender keeps whatever text it had before.
        for (c in calendars) {
            if (c.calendar_uri == event.calendarUri) {
                calendarName = c.displayName
                binding.eventKalender.setText(calendarName)
            }
        }

        // Units are read by position: index 0 goes with minutes, 1 with hours and 2 with days.
        val arrUnits = MailApp.instance.resources.getStringArray(R.array.einheit)
        val remindersText = event.alarms.mapIndexed{i, alarm ->
            val alarmType = if(alarm.mailAddresses.any{it.contains("@sms")}) {"Sms"} else {"Mail"}
            var timeDifference = ""
            val rowCount = i+1
            val trigger = alarm.trigger

            // Trigger types other than these two leave timeDifference empty, so the row is just
            // the number and the type.
            when (trigger) {
                is RelatedTrigger -> {
                    // Only the first non-empty field is shown. With min "15" and hour "1", the
                    // first alarm renders as "1. Mail 15" followed by unit 0, and the hour is
                    // dropped.
                    timeDifference = when {
                        !trigger.min.isNullOrEmpty() -> " ${trigger.min} ${arrUnits[0]}"
                        !trigger.hour.isNullOrEmpty() -> " ${trigger.hour} ${arrUnits[1]}"
                        !trigger.day.isNullOrEmpty() -> " ${trigger.day} ${arrUnits[2]}"
                        else -> ""
                    }
                }
                is TimeStampTrigger -> {
                    // A zero timestamp means no time suffix. Other values are seconds, so
                    // 1700000000 becomes 1700000000000 ms for Calendar.
                    timeDifference = if(trigger.timestamp != 0L){
                        val date = Calendar.getInstance().apply {
                            timeInMillis = trigger.timestamp * 1000
                        }

                        " ${MailApp.get(de.pelraro.android.mailapp.R.string.date__at)} ${DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault()).format(date.time)}"
                    } else ""
                }
            }

            "$rowCount. $alarmType$timeDifference"
        }.filter { it.isNotEmpty() }.joinToString("\n")


        // The title, the text and the separator line all share one rule: they are hidden together
        // when no alarms produced text.
        binding.eventReminderTitle.visibility = if(remindersText.isEmpty()) {
            GONE
        } else {
            VISIBLE
        }

        binding.eventErinnerung.visibility = if(remindersText.isEmpty()) {
            GONE
        } else {
            VISIBLE
        }

        binding.reminderLine.visibility = if(remindersText.isEmpty()) {
            GONE
        } else {
            VISIBLE
        }

        binding.eventErinnerung.setText(remindersText)

        val notes = event.description
        // Both the notes field and its title are hidden when the description is empty, so an empty
        // note never shows a blank section.
        if(notes.isEmpty()) {
            binding.eventNotiz.visibility = GONE
            binding.notesTitle.visibility = GONE
        } else {
            binding.eventNotiz.visibility = VISIBLE
            binding.notesTitle.visibility = VISIBLE
            binding.eventNotiz.setText(if(notes.isEmpty()){ "-" } else notes)
        }

        var repeatText = ""
        var endRepeatString = ""
        val rrule = event.rrule
        if(!rrule.isNullOrEmpty()) {
            // The recurrence rule is stored as a JSON string. COUNT is read as an int, and UNTIL
            // as an object whose day, month and year fields are numeric strings.
            val rruleJson = JsonParser().parse(event.rrule).asJsonObject
            repeatText = TextMaker.makeOwnButtonText(rruleJson, false)
            binding.eventRepeat.setText(repeatText)
            if(rruleJson.has("COUNT")){
                val rruleCount = rruleJson.asJsonObject.get("COUNT").asInt
                endRepeatString = MailApp.get(de.pelraro.android.mailapp.R.string.end_of_repeat_param, rruleCount)
            }
            // An end date takes precedence over a repeat count
            if (rruleJson.has("UNTIL")) {
                val rruleUntil = rruleJson.get("UNTIL").asJsonObject
                val day = rruleUntil.get("day").asString.toInt()
                val month = rruleUntil.get("month").asString.toInt()
                val year = rruleUntil.get("year").asString.toInt()

                // Calendar months are zero-based, so a stored month "3" becomes index 2. The time
                // fields are zeroed, and only the date part is formatted below.
                val repeatEndDate = Calendar.getInstance().apply {
                    set(year, month - 1, day, 0, 0, 0)
                }
                endRepeatString = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(repeatEndDate.time)
            }

        } else {
            binding.eventRepeat.setText("")
            binding.eventEndeWiederholung.visibility = GONE
        }

        // Visibility is decided here only by endRepeatString. A rule with neither COUNT nor UNTIL
        // therefore hides the row even though it repeats.
        binding.eventEndeWiederholung.visibility = if(endRepeatString.isEmpty()) {
            GONE
        } else {
            VISIBLE
        }
        binding.eventEndeWiederholung.setText(endRepeatString)

        // Checked on every render, so going offline while viewing shows the dialog on the next
        // state update.
        if(!mainViewModel.isNetworkAvailable()) {
            openNoDataConnectionDialog()
        }

    }


    private fun showDeleteDialog(event: EventObject) {
        val rrule = event.rrule

        // Any non-empty rrule is treated as recurring, which switches the dialog to the
        // three-button form.
        val isSingleEvent = rrule.isNullOrEmpty()

        val builder = AlertDialog.Builder(activity)
        builder.run {
            setTitle(MailApp.get(de.pelraro.android.mailapp.R.string.calender_delete_dialog_title))
            setMessage(MailApp.get(if (isSingleEvent) de.pelraro.android.mailapp.R.string.calendar_event_delete_text
            else de.pelraro.android.mailapp.R.string.calender_event_delete_all_dialog_message))
            // Back and outside taps do not close the dialog; one of the buttons must be chosen.
            setCancelable(false)
            if (isSingleEvent) {
                // Single events always have positive + negative button
                setPositiveButton(
                    MailApp.get(de.pelraro.android.mailapp.R.string.yes),
                    { _, _ ->
                        // Delete single event
                        viewModel.onDeleteEventAction(event)
                    }
                )

                // cancel() closes the dialog without calling the view model.
                setNegativeButton(
                    MailApp.get(de.pelraro.android.mailapp.R.string.no),
                    { dialogInterface, _ -> dialogInterface.cancel() }
                )
            } else {
                // Recurring ("all") events have positive + negative button + neutral button
                setNegativeButton(
                    MailApp.get(de.pelraro.android.mailapp.R.string.this_event),
                    { _, _ ->
                        // Delete just this occurrence event
                        viewModel.onDeleteOccurrenceEventAction(event)
                    }
                )

                // A null listener still dismisses the dialog on click, so this button simply backs
                // out. For recurring events, "this event" calls onDeleteOccurrenceEventAction and
                // "all events" calls onDeleteEventAction.
                setNeutralButton(MailApp.get(de.pelraro.android.mailapp.R.string.cancel), null)

                setPositiveButton(
                    MailApp.get(de.pelraro.android.mailapp.R.string.all_events),
                    { _, _ ->
                        // Delete all events
                        viewModel.onDeleteEventAction(event)
                    }
                )
            }

        }

        // Create the AlertDialog object and show it
        builder.create().show()
    }

}
