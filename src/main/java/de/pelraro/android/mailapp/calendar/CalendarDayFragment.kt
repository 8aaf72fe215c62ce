/*
 * Shows the events of a single calendar day taken from the navigation arguments, and lets the user
 * open, delete or add events for that day. The day's events are loaded through the activity-scoped
 * calendar view model, and each emission of its event list rebuilds the list adapter, whose
 * callbacks lead to navigation or to the delete dialog. A delete request goes back to that shared
 * view model and, on success, reloads the day via the same loading path. The fragment arguments
 * must be parsed in onCreate before createBinding runs, because both the header date and the event
 * query read them.
 */
package de.pelraro.android.mailapp.calendar

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.app.BaseViewModelFragment
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.databinding.FragmentCalendarDayBinding
import de.pelraro.android.mailapp.model.EventObject
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.viewmodel.CalendarDayViewModel
import de.pelraro.android.mailapp.viewmodel.CalendarViewModel
import de.pelraro.android.mailapp.viewstate.CalendarDayViewState
import hirondelle.date4j.DateTime
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A Hilt-injected fragment whose own view model handles the day's view state, while event data and
 * calendars come from the activity-wide calendar view model.
 */
@AndroidEntryPoint(BaseViewModelFragment::class)
class CalendarDayFragment : Hilt_CalendarDayFragment<CalendarDayViewState, Unit>() {
    /**
     * Scoped to the activity, so the event list and calendars are shared with other screens hosted
     * by the same activity.
     */
    private val vm: CalendarViewModel by activityViewModels()
    override val viewModel: CalendarDayViewModel by viewModels()

    private lateinit var args: CalendarDayFragmentArgs
    private lateinit var binding: FragmentCalendarDayBinding
    /**
     * Assigned only once vm.events has emitted, so every access must check isInitialized first.
     */
    private lateinit var adapter: DayCustomAdapter

    /**
     * Holds only the no-connection dialog, so openDataConnectionDialog can tell whether one is
     * already on screen.
     */
    private var alertDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        args = CalendarDayFragmentArgs.fromBundle(requireArguments())
        mainViewModel.setupTitle(getString(R.string.title_calendar), true)
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops any items already in the menu, so only the calendar_day entries are
        // shown while this fragment is visible.
        menu.clear()
        inflater.inflate(R.menu.calendar_day, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.edit) {
            // The edit item can be tapped before the first event list arrives; the check turns
            // that tap into a no-op instead of an uninitialized-property exception.
            if (::adapter.isInitialized) adapter.toggleEdit()
            return true
        } else if (item.itemId == R.id.menuListAddEvent) {
            addEvent()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ViewDataBinding {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_calendar_day, container, false)
        // The menu callbacks above run only because options-menu participation is enabled here.
        setHasOptionsMenu(true)

        val cal = Calendar.getInstance()
        cal.time = Date(args.selectedDate)
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        val df: DateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault())
        val dayOfWeek = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault())
        // Produces the locale's medium date followed by the full weekday name, separated by " - ".
        binding.tvDate.text = "${df.format(cal.time)} - $dayOfWeek"
        initData()
        return binding
    }

    private fun initData() {
        val cal = Calendar.getInstance()
        cal.time = Date(args.selectedDate)
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        val year = cal[Calendar.YEAR]
        // Calendar months are zero-based, so one is added to get the 1–12 month that DateTime and
        // listEvents receive.
        val month = cal[Calendar.MONTH] + 1
        val day = cal[Calendar.DAY_OF_MONTH]
        // The query list holds exactly one date, set to midnight of the selected day.
        val dateList = listOf(DateTime(year, month, day, 0, 0, 0, 0))
        vm.listEvents(false, month, year, dateList)
        // The adapter is rebuilt on every emission of vm.events. Before the first emission the
        // edit menu item does nothing.
        vm.events.observe(viewLifecycleOwner) { eventList ->
            adapter = DayCustomAdapter(eventList, vm.calendars, { eventObject ->
                // onEventClicked
                navigateTo(PresentationDestination.ShowEventDetails(eventObject))
            }, {
                // onEditModeChanged
            }, { eventObject ->
                // onDeleteEvent
                showDeleteDialog(eventObject)
            })
            binding.eventListView.adapter = adapter
        }
    }

    private fun showDeleteDialog(event: EventObject) {
        // A null or empty recurrenceId means the event is a single occurrence, so a plain yes/no
        // dialog is enough.
        val isNotRecurrenceEvent = event.recurrenceId.isNullOrEmpty()
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(MailApp.get(R.string.calender_delete_dialog_title))
        builder.setMessage(MailApp.get(if (isNotRecurrenceEvent) R.string.calendar_event_delete_text else R.string.calender_event_delete_all_dialog_message))
        // Because the dialog cannot be cancelled, it closes only through one of its buttons.
        builder.setCancelable(false)
        if (isNotRecurrenceEvent) {
            builder.setPositiveButton(MailApp.get(R.string.yes)) { _, _ ->
                deleteEventRequest(event)
            }
            builder.setNegativeButton(MailApp.get(R.string.no)) { dialog, _ ->
                dialog.cancel()
            }
        } else {
            // For a recurring event, "this event" removes only this occurrence and "all events"
            // removes the whole series; the neutral cancel button just closes the dialog.
            builder.setNegativeButton(MailApp.get(R.string.this_event)) { _, _ ->
                deleteOccurrenceEventRequest(event)
            }
            builder.setNeutralButton(MailApp.get(R.string.cancel), null)
            builder.setPositiveButton(MailApp.get(R.string.all_events)) { _, _ ->
                deleteEventRequest(event)
            }
        }
        val alert = builder.create()
        alert.show()
    }

    private fun addEvent() {
        // Without a network connection the user only sees the connection dialog and no editor
        // opens.
        if (!mainViewModel.isNetworkAvailable()) {
            openDataConnectionDialog()
            return
        }
        val account = mainViewModel.getSelectedAccount()!!
        val disabledFeatures = account.me!!.disabledFeatures
        if (disabledFeatures.contains("Calendar")) {
            MailApp.dialogHelper.showDisabledFeaturesDialog(
                "Calendar",
                this,
                fun() {
                    // Passed as a retry, so the feature check runs again when the dialog callback
                    // invokes it.
                    addEvent()
                }
            )
        } else {
            when {
                vm.calendars.isNotEmpty() -> {
                    val selectedDateCalendar = Calendar.getInstance()
                    selectedDateCalendar.timeInMillis = args.selectedDate

                    val startDateCalendar = Calendar.getInstance()
                    // Only year, month and day are copied, so the new event starts at the current
                    // clock time on the selected date.
                    startDateCalendar[Calendar.YEAR] = selectedDateCalendar[Calendar.YEAR]
                    startDateCalendar[Calendar.MONTH] = selectedDateCalendar[Calendar.MONTH]
                    startDateCalendar[Calendar.DAY_OF_MONTH] =
                        selectedDateCalendar[Calendar.DAY_OF_MONTH]

                    val endDateCalendar = Calendar.getInstance()
                    endDateCalendar[Calendar.YEAR] = selectedDateCalendar[Calendar.YEAR]
                    endDateCalendar[Calendar.MONTH] = selectedDateCalendar[Calendar.MONTH]
                    endDateCalendar[Calendar.DAY_OF_MONTH] =
                        selectedDateCalendar[Calendar.DAY_OF_MONTH]
                    // The end time is one hour after the start. If the current time is 23:30, the
                    // end falls at 00:30 on the following day.
                    endDateCalendar.add(Calendar.HOUR_OF_DAY, 1)

                    val defaultTimeCalendar = Calendar.getInstance()
                    defaultTimeCalendar.time = endDateCalendar.time

                    // A null first argument asks the editor for a new event, with the end time
                    // passed again as the default time.
                    navigateTo(
                        PresentationDestination.EditEvent(
                            null,
                            startDateCalendar.timeInMillis,
                            endDateCalendar.timeInMillis,
                            defaultTimeCalendar.timeInMillis
                        )
                    )
                }
                else -> {
                    showNoCalendarAvailableDialog()
                }
            }
        }
    }

    private fun deleteEventRequest(event: EventObject, ) {
        val onSuccess: (EventObject) -> Unit = {
            initData()
        }
        val onFailure: (AppError) -> Unit = {
            if (it == AppError.NoNetworkError) {
                initData()
                openDataConnectionDialog()
            }
        }
        // The false flag sends a delete for the whole event, unlike deleteOccurrenceEventRequest.
        vm.deleteEvent(event, false, onSuccess, onFailure)
    }

    private fun deleteOccurrenceEventRequest(event: EventObject, ) {
        val onSuccess: (EventObject) -> Unit = {
            initData()
        }
        val onFailure: (AppError) -> Unit = {
            if (it == AppError.NoNetworkError) {
                initData()
                openDataConnectionDialog()
            }
        }
        // The true flag limits the delete to this single occurrence of a recurring event.
        vm.deleteEvent(event, true, onSuccess, onFailure)
    }

    private fun openDataConnectionDialog() {
        // This guard keeps a second dialog from opening over one that is still showing, for
        // example when several requests fail in a row.
        if (alertDialog == null || alertDialog?.isShowing == false) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(MailApp.get(R.string.no_internet_dialog_title))
            builder.setMessage(MailApp.get(R.string.calendar_no_internet_message, getString(R.string.app_name)))
            builder.setCancelable(false)
            builder.setPositiveButton(MailApp.get(R.string.ok), null)
            alertDialog = builder.create()
            alertDialog!!.show()
        }
    }

    private fun showNoCalendarAvailableDialog() {
        // Skips the dialog when the fragment is no longer attached, since the builder needs the
        // activity.
        if (activity != null) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(MailApp.get(R.string.no_calendar_available_dialog_title))
            builder.setMessage(MailApp.get(R.string.no_calendar_available_dialog_text))
            builder.setCancelable(false)
            builder.setPositiveButton(MailApp.get(R.string.ok), null)
            val alert = builder.create()
            alert.show()
        }
    }
}
