/*
 * Shows an edit screen for a new or existing calendar event and sends each user change to
 * CalendarEventEditViewModel, which holds the event being edited and publishes it as LiveData.
 * Every published state goes through updateUi, which redraws all fields and reminder rows and
 * rebinds the click handlers, so each handler works on the latest event. Sub-screens for
 * recurrence, recurrence end, calendar, transparency and reminders are opened through navigateTo,
 * and their answers come back as fragment results under string keys that are routed to view model
 * actions. Saving goes through the edit view model and deleting through the activity-scoped
 * CalendarViewModel; both report to the caller under "calendar_event_edit_result". The arguments
 * must be read in onCreate before onCreateView passes them to initEvent.
 */
package de.pelraro.android.mailapp.calendar

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import com.google.gson.JsonParser
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.api.CalendarError
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.databinding.FragmentCalendarEditEventBinding
import de.pelraro.android.mailapp.databinding.ItemReminderBinding
import de.pelraro.android.mailapp.model.CalendarObject
import de.pelraro.android.mailapp.model.EventAlarm
import de.pelraro.android.mailapp.model.EventObject
import de.pelraro.android.mailapp.model.RelatedTrigger
import de.pelraro.android.mailapp.model.TimeStampTrigger
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.DateTimePickerFragment
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.CalendarEventEditViewModel
import de.pelraro.android.mailapp.viewmodel.CalendarViewModel
import de.pelraro.android.mailapp.viewstate.CalendarEventEditViewState
import java.text.DateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Fragment class that manages the event editing view.
 */
@AndroidEntryPoint(MailDeFragment::class)
class CalendarEventEditFragment:
    Hilt_CalendarEventEditFragment<CalendarEventEditViewState, EventEditNotifications>() {

    /**
     * Scoped to the activity, so its calendar list, selected calendar and date helpers are shared
     * with other screens of that activity; the event being edited lives in the fragment-scoped
     * viewModel below.
     */
    private val calendarViewModel: CalendarViewModel by activityViewModels()
    override val viewModel: CalendarEventEditViewModel by viewModels()

    /**
     * Assigned in onCreateView; every other method reads it, so none of them may run before the
     * view exists.
     */
    private lateinit var binding: FragmentCalendarEditEventBinding
    /**
     * Assigned in onCreate, which runs before onCreateView, where initEvent reads it.
     */
    private lateinit var args: CalendarEventEditFragmentArgs
    /**
     * Holds the save progress dialog between the show and hide notifications, so that the hide
     * call can cancel it.
     */
    private var pd: ProgressDialog? = null

    /**
     * Reads the passed arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the arguments here so that they are ready when onCreateView builds the initial
        // event from them.
        args = CalendarEventEditFragmentArgs.fromBundle(requireArguments())
    }

    /**
     * Inflates the view with data-binding and initializes the screen as well as the internal action based on the parameters.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        if (dialog == null) {
            binding = FragmentCalendarEditEventBinding.inflate(layoutInflater,null, false)

            //give the root view to the dialog
            dialog?.setContentView(binding.root)
        } else {
            // inflate the binding from the inflater
            binding = FragmentCalendarEditEventBinding.inflate(inflater, container, false)
        }

        binding.vm = viewModel

        // Builds the starting event from the navigation arguments, falling back to the selected or
        // first calendar from the shared view model; this happens before the observer below, so
        // the first state it receives is already initialised.
        viewModel.initEvent(args.editObject, args.startDate, args.endDate, args.lastRepeatDate, calendarViewModel.selectedOrFirstCalendar)

        setHasOptionsMenu(true)

        val dropDownAdapter: ArrayAdapter<*>
        val dropDownAdapter3: ArrayAdapter<*>
        val dropDownAdapter2: ArrayAdapter<*>
        val dropDownAdapter4: ArrayAdapter<*>

        dropDownAdapter = ArrayAdapter.createFromResource(requireActivity(), R.array.wiederholen, android.R.layout.simple_spinner_item)
        dropDownAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        dropDownAdapter3 = ArrayAdapter.createFromResource(requireActivity(), R.array.ende_der_wiederholungen, android.R.layout.simple_spinner_item)
        dropDownAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        dropDownAdapter2 = ArrayAdapter.createFromResource(requireActivity(), R.array.anzeigen, android.R.layout.simple_spinner_item)
        dropDownAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        dropDownAdapter4 = ArrayAdapter.createFromResource(requireActivity(), R.array.erinnerung, android.R.layout.simple_spinner_item)
        dropDownAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed even
        // though the fragment may live on.
        viewModel.event.observe(viewLifecycleOwner) { newState ->
            updateUi(newState)
        }

        // Each edit sends the whole current text to the view model; the resulting state comes back
        // through updateUi, whose equality check keeps this watcher from looping.
        binding.edtName.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                viewModel.onEventTitleChangedAction(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        binding.edtOrt.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                viewModel.onEventLocationChangedAction(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        binding.edtNotizen.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                viewModel.onNoteChangedAction(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Progress, save result and errors arrive as one-off notifications, separate from the
        // event state.
        viewModel.notification.observe(viewLifecycleOwner, androidx.lifecycle.Observer { notification ->
            when(notification) {
                is EventEditNotifications.ShowSaveProgress -> {
                     showProgressDialog(notification.show)
                }

                is EventEditNotifications.EventSaved -> {
                    // Publishes the saved event to whoever opened this screen; the delete paths
                    // use the same key with a null event, which lets the receiver tell a save from
                    // a delete.
                    setFragmentResult("calendar_event_edit_result", bundleOf("event" to notification.event))
                }

                is EventEditNotifications.ShowError -> showEventError(notification.error)
            }
        })

        viewModel.destination.observe(viewLifecycleOwner, androidx.lifecycle.Observer{ destination ->
            navigateTo(destination)
        })

        return binding.root
    }

    /**
     * Opens the picker for the start date.
     * When the user uses the key board and not the given button, the keyboard will be
     * closed when the dialog is opened.
     */
    private fun onStartDateClicked(eventItem: EventObject) {
        // The keyboard is hidden first so that it does not stay open over the picker dialog.
        val inputManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(binding.edtStartDate.windowToken, 0)

        val newFragment = DateTimePickerFragment()
        // The start pickers pass 0 as the third argument, while the end pickers pass the start
        // calendar instead.
        newFragment.setData(calendarViewModel.getStartDateCalendar(eventItem), { dayOfMonth, month, year -> viewModel.onStartDateChangedAction(dayOfMonth, month, year) }, 0)

        newFragment.show(requireActivity().fragmentManager,"datePicker")
    }

    /**
     * Opens the picker for the start time.
     * When the user uses the key board and not the given button, the keyboard will be
     * closed when the dialog is opened.
     */
    private fun onStartTimeClicked(eventItem: EventObject) {
        val inputManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(binding.edtStartTime.windowToken, 0)

        val newFragment = DateTimePickerFragment()
        // The same picker class is used for time; the two-argument lambda receives hour and minute
        // instead of a date.
        newFragment.setData(calendarViewModel.getStartDateCalendar(eventItem), {hourOfDay, minute -> viewModel.onStartTimeChangedAction(hourOfDay, minute)}, 0)

        newFragment.show(requireActivity().fragmentManager,"datePicker")
    }

    /**
     * Opens the picker for the end date.
     * When the user uses the key board and not the given button, the keyboard will be
     * closed when the dialog is opened.
     */
    private fun onEndDateClicked(eventItem: EventObject) {
        val inputManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(binding.edtEndDate.windowToken, 0)

        val newFragment = DateTimePickerFragment()
        // The end picker starts at the event's current end and also receives the start calendar as
        // its third argument.
        newFragment.setData(calendarViewModel.getEndDateCalendar(eventItem), { dayOfMonth, month, year -> viewModel.onEndDateChangedAction(dayOfMonth, month, year) }, calendarViewModel.getStartDateCalendar(eventItem))

        newFragment.show(requireActivity().fragmentManager,"datePicker")
    }

    /**
     * Opens the picker for the end time.
     * When the user uses the key board and not the given button, the keyboard will be
     * closed when the dialog is opened.
     */
    private fun onEndTimeClicked(eventItem: EventObject) {
        val inputManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(binding.edtEndTime.windowToken, 0)

        val newFragment = DateTimePickerFragment()
        newFragment.setData(calendarViewModel.getEndDateCalendar(eventItem), {hourOfDay, minute -> viewModel.onEndTimeChangedAction(hourOfDay, minute)}, calendarViewModel.getStartDateCalendar(eventItem))

        newFragment.show(requireActivity().fragmentManager,"datePicker")
    }

    /**
     * Updates the ui with the event data.
     */
    private fun updateUi(eventItem: EventObject) {
        // Only an event that already has a uid, one that was saved before, can be deleted; a new
        // event hides the button.
        binding.deleteEvent.visibility = if (eventItem.uid.isNullOrEmpty()) View.GONE else View.VISIBLE

        // setText fires the TextWatchers added in onCreateView and puts the cursor at the start, so
        // a text is set only when it differs: the one being typed, reported back, stays as it is.
        if (binding.edtName.text.toString() != eventItem.summary) binding.edtName.setText(eventItem.summary)
        // An empty or missing location is shown as an empty field, so the comparison on the next
        // line does not reset the text while nothing has changed.
        val location = if (TextUtils.isEmpty(eventItem.location)) "" else eventItem.location
        if (binding.edtOrt.text.toString() != location) binding.edtOrt.setText(location)

        //update the all day slider
        binding.cbGanzenTag.isChecked = eventItem.allDay
        if (binding.edtNotizen.text.toString() != eventItem.description) binding.edtNotizen.setText(eventItem.description)

        // initialize the start and end time visibility
        binding.edtStartTime.visibility = if (eventItem.allDay) View.GONE else View.VISIBLE
        binding.edtEndTime.visibility = if (eventItem.allDay) View.GONE else View.VISIBLE

        // A calendar picked for a move, but not saved yet, takes precedence over the event's own
        // calendar, so the row shows where the event will end up.
        val calendarUri = viewModel.moveToCalendar?.calendar_uri ?: eventItem.calendarUri
        // The event's calendar must be in the shared calendar list; if none matches, the !! throws
        // and this update fails.
        val calendarItem = calendarViewModel.calendars.find { it.calendar_uri == calendarUri }!!
        val calendarOwner = calendarItem.displayName

        binding.tvCalendar.text = calendarOwner
        // Transparency true is shown as available and false as busy.
        binding.tvAnzeigenAls.text = getString(if (eventItem.transparency) R.string.available else R.string.busy)


        //update the start and end date and time
        binding.edtStartDate.text = calendarViewModel.getStartDateAsString(eventItem)
        binding.edtStartTime.text = calendarViewModel.getStartTimeAsString(eventItem)
        binding.edtEndDate.text = calendarViewModel.getEndDateAsString(eventItem)
        binding.edtEndTime.text = calendarViewModel.getEndTimeAsString(eventItem)

        binding.edtStartTime.visibility = if(eventItem.allDay) View.GONE else View.VISIBLE
        binding.edtEndTime.visibility = if(!eventItem.allDay) View.VISIBLE else View.GONE

        // The reminder rows are rebuilt from scratch on every update; without this, each new state
        // would add another copy of every row.
        binding.reminderParent.removeAllViews()
        for (alarm in eventItem.alarms) {
            val inflater2: LayoutInflater = LayoutInflater.from(requireContext())
            val insertPoint1: ViewGroup = binding.reminderParent

            val itemBinding = ItemReminderBinding.inflate(inflater2, insertPoint1, false)

            itemBinding.tvReminderLabel.text = getAlarmString(alarm)
            // Each row captures its own alarm, so a click edits exactly that reminder within the
            // current event.
            itemBinding.root.setSafeOnClickListener {
                onReminderClicked(eventItem, alarm)
            }

            binding.reminderParent.addView(itemBinding.root)
        }

        // The recurrence rule is kept as a JSON string and rendered by setRepeatText.
        setRepeatText(eventItem.rrule)

        // The handlers are set again on every update because they capture eventItem; a later set
        // replaces the earlier listener, so clicks always act on the newest state.
        binding.edtStartDate.setSafeOnClickListener {
            onStartDateClicked(eventItem)
        }

        binding.edtStartTime.setSafeOnClickListener {
            onStartTimeClicked(eventItem)
        }

        binding.edtEndDate.setSafeOnClickListener {
            onEndDateClicked(eventItem)
        }

        binding.edtEndTime.setSafeOnClickListener {
            onEndTimeClicked(eventItem)
        }

        binding.cancel.setSafeOnClickListener {
            showSaveWarningDialog()
        }

        binding.cbGanzenTag.setOnCheckedChangeListener { _, isChecked ->
            viewModel.onAllDayChangedAction(isChecked)
        }

        binding.llRepeat.setSafeOnClickListener {
            onRepeatClicked(eventItem)
        }

        binding.llRepeatEnd.setSafeOnClickListener {
            onRepeatEndClicked(eventItem)
        }

        binding.llCalendar.setSafeOnClickListener {
            onCalendarClicked(eventItem)
        }

        binding.llTransparency.setSafeOnClickListener {
            onTransparencyClicked(eventItem)
        }

        binding.addReminder.setSafeOnClickListener {
            onAddReminderClicked()
        }

        binding.deleteEvent.setSafeOnClickListener {
            showDeleteDialog(eventItem)
        }

        binding.btnSave.setSafeOnClickListener {
            save(eventItem)
        }
    }

    private fun onRepeatClicked(eventItem: EventObject) {
        // The answer of the recurrence screen comes back under this key; getString lets a missing
        // or null rule reach the view model as null.
        setFragmentResultListener("selected_recurrence_result") { _, bundle ->
            viewModel.onRepeatChangedAction(bundle.getString("rule"))
        }

        navigateTo(PresentationDestination.EditEventRecurrence(eventItem))
    }

    private fun onRepeatEndClicked(eventItem: EventObject) {
        // Unlike the repeat handler, this cast needs a non-null String under "rule" and throws if
        // the value is missing.
        setFragmentResultListener("recurrence_end") { _, bundle ->
            viewModel.onRepeatEndChangedAction(bundle["rule"] as String)
        }

        navigateTo(PresentationDestination.EditEventRecurrenceEnd(eventItem))
    }

    private fun onCalendarClicked(eventItem: EventObject) {
        // The chosen calendar is handed over as a CalendarObject and stored by the view model as
        // the move target that updateUi and the discard check read.
        setFragmentResultListener("selected_calendar_result") { _, bundle ->
            viewModel.onCalendarChangedAction(bundle["calendar"] as CalendarObject)
        }

        // Opens the selection with the pending move target preselected if there is one, otherwise
        // with the event's own calendar.
        val calendarUri = viewModel.moveToCalendar?.calendar_uri ?: eventItem.calendarUri
        navigateTo(PresentationDestination.SelectCalendar(calendarUri))
    }

    private fun onTransparencyClicked(eventItem: EventObject) {
        // The result carries a Boolean under "transparency"; true is shown as available, as in
        // updateUi.
        setFragmentResultListener("calendar_transparency_result") { _, bundle ->
            viewModel.onTransparencyChangedAction(bundle["transparency"] as Boolean)
        }

        navigateTo(PresentationDestination.EditEventTransparency(eventItem.transparency))
    }

    private fun onAddReminderClicked() {
        // Adding and editing a reminder share one result key; setting a listener for a key
        // replaces the previous one, so whichever of the two was opened last decides whether the
        // result is added or replaces an alarm.
        setFragmentResultListener("calendar_reminder_result") { _, bundle ->
            viewModel.onReminderAddedAction(bundle["reminder"] as EventAlarm)
        }

        navigateTo(PresentationDestination.EditEventReminder())
    }

    private fun onReminderClicked(eventItem: EventObject, eventAlarm: EventAlarm) {
        // Passes both the current event and the original alarm, so that the view model can replace
        // exactly that alarm with the returned one.
        setFragmentResultListener("calendar_reminder_result") { _, bundle ->
            viewModel.onReminderUpdated(eventItem, eventAlarm, bundle["reminder"] as EventAlarm)
        }

        navigateTo(PresentationDestination.EditEventReminder(eventAlarm))
    }

    private fun getAlarmString(alarm: EventAlarm): String {
        val str = MailApp.getInstance().resources.getStringArray(R.array.einheit)
        val sb = StringBuilder()
        val mailAddresses = alarm.mailAddresses
        for (address in mailAddresses) {
            if (address.contains("@sms")) {
                sb.append("SMS:")
            } else {
                sb.append("E-Mail:")
            }
        }

        // A relative trigger shows the first non-empty one of min, hour and day with the matching
        // unit from the einheit array (index 0, 1 or 2); for example, min "15" gives " 15 "
        // followed by the first unit.
        when (val trigger = alarm.trigger) {
            is RelatedTrigger -> {
                if (!TextUtils.isEmpty(trigger.min)) {
                    sb.append(" ").append(trigger.min).append(" ").append(str[0])
                } else if (!TextUtils.isEmpty(trigger.hour)) {
                    sb.append(" ").append(trigger.hour).append(" ").append(str[1])
                } else if (!TextUtils.isEmpty(trigger.day)) {
                    sb.append(" ").append(trigger.day).append(" ").append(str[2])
                }
            }
            else -> {
                // Any trigger that is not a RelatedTrigger is cast to TimeStampTrigger; another
                // trigger type would throw here.
                val timeStampTrigger = trigger as TimeStampTrigger
                // A timestamp of 0 adds no time at all, so the label keeps only its prefixes.
                if (timeStampTrigger.timestamp != 0L) {
                    val calendar: Calendar = Calendar.getInstance()
                    // The timestamp is in seconds and Calendar needs milliseconds; for example,
                    // 1,700,000 becomes 1,700,000,000.
                    calendar.timeInMillis = timeStampTrigger.timestamp * 1000
                    sb.append(" ").append(MailApp.get(R.string.date__at)).append(" ")
                        .append(
                            DateFormat.getDateTimeInstance(
                                DateFormat.MEDIUM,
                                DateFormat.SHORT,
                                Locale.getDefault()
                            ).format(calendar.time)
                        )
                }
            }
        }

        return sb.toString()
    }

    /**
     * Sets the repeat text to the ui elements.
     * @param rruleString rrule as string to be parsed and displayed
     */
    private fun setRepeatText(rruleString: String?) {
        // The end row stays hidden unless a non-empty rule is parsed below.
        binding.llRepeatEnd.visibility = View.GONE
        if (TextUtils.isEmpty(rruleString)) {
            binding.tvWiederholen.text = getString(R.string.none)
            binding.tvWiederholenEnde.text = getString(R.string.end_never)
        } else {
            // The rule must be a JSON object; invalid JSON or another JSON type makes the parser
            // throw.
            val rruleJsonObject = JsonParser().parse(rruleString).asJsonObject
            var endText = getString(R.string.end_never)
            binding.tvWiederholen.text = TextMaker.makeOwnButtonText(rruleJsonObject, true)
            // COUNT gives the "end after" text; if UNTIL is also present, it is checked afterwards
            // and its date replaces this text.
            if (rruleJsonObject.has("COUNT")) {
                val count = rruleJsonObject.asJsonObject["COUNT"].asInt
                endText = getString(R.string.end_after, count)
            }
            if (rruleJsonObject.has("UNTIL")) {
                val untilJsonObject = rruleJsonObject["UNTIL"].asJsonObject
                val day = untilJsonObject["day"].asString
                val d = day.toInt()
                val month = untilJsonObject["month"].asString
                // UNTIL stores day, month and year as strings holding 1-based numbers; a
                // non-numeric value makes toInt throw.
                val m = month.toInt()
                val year = untilJsonObject["year"].asString
                val y = year.toInt()
                val calendar = Calendar.getInstance()
                // Calls Calendar.set(year, month, day, hour, minute, second); month is 0-based
                // there, so a stored month "3" becomes index 2, and the time is set to midnight.
                calendar[y, m - 1, d, 0, 0] = 0
                endText = DateFormat.getDateInstance(
                    DateFormat.MEDIUM,
                    Locale.getDefault()
                ).format(calendar.time)
            }
            binding.tvWiederholenEnde.text = endText
            binding.llRepeatEnd.visibility = View.VISIBLE
        }
    }

    /**
     * Shows a dialog which asks to discard the changes if any changes were made,
     * otherwise navigates back.
     */
    private fun showSaveWarningDialog() {
        // A pending calendar move counts as a change even when the changed flag is not set.
        if (viewModel.changed || viewModel.moveToCalendar != null) {
            val alertDialog = AlertDialog.Builder(activity)
            alertDialog.setMessage(MailApp.get(R.string.calendar_event_discard_chances_title))
            alertDialog.setPositiveButton(MailApp.get(R.string.calendar_event_discard_chances_yes)) { windowsDialog, which ->
                navigateTo(PresentationDestination.Back)
            }
            alertDialog.setNegativeButton(MailApp.get(R.string.cancel), null)
            // Not cancelable, so a back press or an outside tap cannot dismiss it; the user must
            // choose one of the two buttons.
            alertDialog.setCancelable(false)
            alertDialog.create().show()
        } else {
            navigateTo(PresentationDestination.Back)
        }
    }

    /**
     * Shows a warning dialog which asks the user to confirm the deletion of the event.
     * If the event is a repeating event the user gets asked if just the selected occurrence should be deleted or the entire event.
     */
    private fun showDeleteDialog(event: EventObject) {
        // A non-empty recurrenceId marks the event as an occurrence of a series; here, unlike in
        // save, the literal string "null" also counts as repeating.
        val isRepeating: Boolean = !event.recurrenceId.isNullOrEmpty()
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(activity)
        alertDialog.setTitle(MailApp.get(R.string.calender_delete_dialog_title))
        alertDialog.setMessage(MailApp.get(if (isRepeating) R.string.calender_event_delete_all_dialog_message else R.string.calendar_event_delete_text))

        alertDialog.setCancelable(false)

        if (!isRepeating) {
            alertDialog.setPositiveButton(MailApp.get(R.string.yes)) { dialog, which ->
                deleteEventRequest(event)
            }
            alertDialog.setNegativeButton(MailApp.get(R.string.no)) { dialog, which ->
                dialog.cancel()
            }

        } else {
            // In the series case, the negative button deletes only this occurrence and the
            // positive one deletes the whole series; the neutral button only dismisses the dialog.
            alertDialog.setNegativeButton(MailApp.get(R.string.this_event)) { dialog, which ->
                deleteOccurrenceEventRequest(event)
            }
            alertDialog.setNeutralButton(MailApp.get(R.string.cancel), null)
            alertDialog.setPositiveButton(MailApp.get(R.string.all_events)) { dialog, which ->
                deleteEventRequest(event)
            }
        }

        alertDialog.create().show()
    }

    /** Both calendar-not-found cases get specific toasts; all other errors go to the main view model. */
    private fun showEventError(error: AppError) {
        when (error) {
            CalendarError.CalendarNotFoundError ->
                MailApp.showToast(R.string.calendar_could_not_be_found)

            CalendarError.EventNotFoundError ->
                MailApp.showToast(R.string.event_could_not_be_found)

            else ->
                mainViewModel.showError(error)
        }
    }

    /**
     * Requests the deletion of the entire event.
     */
    private fun deleteEventRequest(event: EventObject) {
        // false requests deletion of the whole event; the occurrence variant below passes true.
        calendarViewModel.deleteEvent(event, false, {
            setFragmentResult("calendar_event_edit_result", bundleOf("event" to null))

            // The callback may arrive after the fragment has left its activity, so it only
            // navigates back while it is still attached.
            if(activity != null) {
                navigateTo(PresentationDestination.Back)
            }
        }, ::showEventError)
    }

    /**
     * Requests the deletion of a singe occurrence event.
     */
    private fun deleteOccurrenceEventRequest(event: EventObject) {
        calendarViewModel.deleteEvent(event, true, {
            setFragmentResult("calendar_event_edit_result", bundleOf("event" to null))

            if(activity != null) {
                navigateTo(PresentationDestination.Back)
            }
        }, ::showEventError)
    }

    /**
     * Handles a save event.
     */
    private fun save(eventItem: EventObject) {
        // A missing uid means the event was never saved, so it is added instead of edited.
        if (eventItem.uid != null) {
            // The recurrence id can hold the literal string "null", which is treated like no
            // recurrence.
            if (!eventItem.recurrenceId.isNullOrEmpty() && eventItem.recurrenceId != "null") {
                showEditRecurrenceDialog{ isOnly ->
                    viewModel.editCalendarEvent(mainViewModel.selectedAccount!!, eventItem, isOnly)
                }
            } else {
                viewModel.editCalendarEvent(mainViewModel.selectedAccount!!, eventItem, false)
            }
        } else {
            viewModel.addEvent(mainViewModel.selectedAccount!!, eventItem)
        }
    }

    /**
     * Shows the dialog which asks the user to decides if a single occurrence or an entire event should be saved.
     */
    private fun showEditRecurrenceDialog(action: (Boolean) -> Unit) {
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(activity)
        alertDialog.setTitle(MailApp.get(R.string.calendar_save_repeating_event_title))
        alertDialog.setMessage(MailApp.get(R.string.calendar_save_repeating_event_message))

        alertDialog.setCancelable(false)

        // "All events" passes false and "only this event" passes true; the neutral cancel button
        // calls nothing, so nothing is saved.
        alertDialog.setPositiveButton(MailApp.get(R.string.all_events)) { dialog, which ->
            action(false)
        }
        alertDialog.setNeutralButton(MailApp.get(R.string.cancel), null)
        alertDialog.setNegativeButton(MailApp.get(R.string.only_this_event)) { dialog, which ->
            action(true)
        }
        alertDialog.create().show()
    }

    /**
     * Shows a progress dialog if requested.
     * @param show if true shows the dialog else hides it
     */
    private fun showProgressDialog(show: Boolean) {
        if(show) {
            // Each show request creates a new dialog and stores it in pd, and a hide request
            // cancels whatever pd holds at that time.
            pd = MailApp.getInstance().getProgressDialog(activity)
            pd!!.setMessage(MailApp.get(R.string.save))
            pd!!.setCancelable(false)
            pd!!.setCanceledOnTouchOutside(false)
            pd!!.show()
        } else {
            // If no dialog was shown, pd is null and a hide request does nothing.
            pd?.cancel()
        }
    }
}
