/*
 * Shows a month grid in a Caldroid child fragment, lets the user filter it by calendar through a
 * spinner in the action bar, and colors every day that an event touches. Calendars and events come
 * from a view model scoped to the activity. The spinner is only filled once two things have
 * happened, the menu being inflated and the calendar list request succeeding, so whichever
 * finishes last calls initSpinner. The grid is rebuilt from scratch on configuration changes and
 * after an event edit reports back.
 */
package de.pelraro.android.mailapp.calendar

import android.app.AlertDialog
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import com.roomorama.caldroid.CaldroidFragment
import com.roomorama.caldroid.CaldroidListener
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.app.BaseViewModelFragment
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.calendar.libExtends.CaldroidFragmentExtends
import de.pelraro.android.mailapp.databinding.FragmentCalendarBinding
import de.pelraro.android.mailapp.model.CalendarObject
import de.pelraro.android.mailapp.model.EventObject
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.viewmodel.CalendarViewModel
import de.pelraro.android.mailapp.viewstate.CalendarViewState
import hirondelle.date4j.DateTime
import java.util.Calendar
import java.util.Date

@AndroidEntryPoint(BaseViewModelFragment::class)
class CalendarFragment : Hilt_CalendarFragment<CalendarViewState, AppError>() {

	/**
	 * Scoped to the activity, so the month held in viewModel.calendar survives when this fragment
	 * is recreated and becomes the starting month of each rebuilt grid.
	 */
	override val viewModel: CalendarViewModel by activityViewModels()


	/**
	 * Replaced by a new instance on every initCalendarView call, so any saved reference to an
	 * older grid goes stale.
	 */
	internal lateinit var caldroidFragment: CaldroidFragmentExtends

	private lateinit var binding: FragmentCalendarBinding

	/**
	 * Kept so openDataConnectionDialog can tell whether its dialog is still open and avoid
	 * stacking a second one.
	 */
	private var alertDialog: AlertDialog? = null

	/**
	 * Set only by the success callback of doCalendarListRequest, and read together with
	 * menuInflated as the gate in initSpinner.
	 */
	private var calendarRequestSuccess = false
	private var menuInflated = false

	private lateinit var spinner: Spinner

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		mainViewModel.setupTitle(getString(R.string.title_calendar), false)
	}


	/**
	 * Inflates the binding first, then builds the grid, then starts the calendar list request,
	 * whose success half-opens the spinner gate.
	 */
	override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ViewDataBinding {
		mainViewModel.setMainViewState(true, true, false)

		binding = FragmentCalendarBinding.inflate(inflater, container, false)

		setHasOptionsMenu(true)

		initCalendarView()
		doCalendarListRequest()

		// After an event edit returns a result, events are reloaded and the whole grid is rebuilt.
		setFragmentResultListener("calendar_event_edit_result") { _, _ ->
			viewModel.refreshEvents()
			onEventChanged()
		}

		viewModel.notification.observe(viewLifecycleOwner, mainViewModel::showError)

		return binding
	}

	override fun onNavigateUp() {
		navigateTo(PresentationDestination.BackToMailFolders())
	}

	// Hier wird Spinner eingefügt
	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		super.onCreateOptionsMenu(menu, inflater)

		// Clears any items already in the menu so that inflating calendar_list doesn't add them a
		// second time.
		menu.clear()
		inflater.inflate(R.menu.calendar_list, menu)

		// Throws ClassCastException if the menu item's action view isn't a Spinner.
		spinner = menu.findItem(R.id.calander_select).actionView as Spinner

		menuInflated = true
		initSpinner()
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			R.id.menuListAddEvent -> // Event hinzufügen
			{
				addEvent()
				return true
			}
		}

		return super.onOptionsItemSelected(item)
	}

	/**
	 * Refreshes the current grid at once, then rebuilds it 10 ms later; an IllegalStateException
	 * from that rebuild is only printed.
	 */
	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)

		caldroidFragment.refreshView()
		Handler(Looper.getMainLooper()).postDelayed(
			{
				try {
					initCalendarView()
				} catch (e: IllegalStateException) {
					e.printStackTrace()
				}
			}, 10)
	}


	/**
	 * Does nothing until both flags are true. The listener is removed before the adapter and
	 * selection are set, and attached again 500 ms later, so the selection set in code doesn't
	 * load events again. Position 0 is CalendarObject.all, so a position equals the index in
	 * viewModel.calendars plus one.
	 */
	private fun initSpinner() {
		if (menuInflated && calendarRequestSuccess) {
			spinner.onItemSelectedListener = null

			ArrayList<CalendarObject>().apply {
				add(CalendarObject.all)
				addAll(viewModel.calendars)
			}.let { calendars ->

				val adapter = ArrayAdapter(requireActivity(), R.layout.spinner_actionbar_item, calendars)
				adapter.setDropDownViewResource(R.layout.spinner_actionbar_drop_down_item)
				spinner.adapter = adapter
				spinner.setSelection(viewModel.selectedCalendarIndex)
			}

			spinner.postDelayed({
				spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
					override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
						viewModel.setSelectedCalendar(position)

						// Month and year come from the grid's saved state; if no grid adapter is
						// returned, events load with an empty date list.
						val year = caldroidFragment.savedStates.getInt("year")
						val month = caldroidFragment.savedStates.getInt("month")
						val caldroidAdapter = caldroidFragment.getNewDatesGridAdapter(month, year)

						loadEvents(month, year, caldroidAdapter?.datetimeList ?: ArrayList())
					}

					override fun onNothingSelected(parent: AdapterView<*>?) {}
				}
			}, 500) // UI Laden abwarten für Spinner Callback
		}
	}

	/**
	 * Each call builds and attaches a new grid with the theme, month, Monday start and swipe
	 * settings taken from the view model and resources.
	 */
	private fun initCalendarView() {

		// CaldroidFragment in Daten erzeugen
		caldroidFragment = CaldroidFragmentExtends()

		val args = Bundle()

		// Farben für Dark Mode
		if (resources.getBoolean(R.bool.darkmode)) {
			args.putInt("themeResource", com.caldroid.R.style.CaldroidDefaultDark)
		}

		// Datum in Fragment Daten erzeugen
		args.putInt("month", viewModel.calendar.get(Calendar.MONTH) + 1)
		args.putInt("year", viewModel.calendar.get(Calendar.YEAR))
		args.putInt("startDayOfWeek", CaldroidFragment.MONDAY)

		// Swipen im Kalender freigeben
		args.putBoolean("enableSwipe", true)
		args.putBoolean("sixWeeksInCalendar", false)

		// Fragment Daten im CaldroidFragment setzen
		caldroidFragment.setArguments(args)

		// CaldroidFragment mit vorbereiteten Daten in Fragment setzen
		childFragmentManager.beginTransaction().replace(R.id.calendar, caldroidFragment, caldroidFragment.javaClass.name).commit()

		caldroidFragment.setCaldroidListener(object : CaldroidListener() {
			override fun onSelectDate(date: Date, view: View) {
				onDateSelected(date)
			}

			override fun onCaldroidViewCreated() {
				super.onCaldroidViewCreated()

				// Layout der Wochentagszeile anpassen
				if (caldroidFragment.weekdayGridView != null) {
					val params = LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT
					)
					params.setMargins(0, 10, 0, 0)

					caldroidFragment.weekdayGridView.setPadding(0, 0, 0, 0)
					caldroidFragment.weekdayGridView.layoutParams = params
				}
			}

			override fun onChangeMonth(month: Int, year: Int) {
				// Reverses the shift made in initCalendarView: Caldroid month 3 (March) is stored
				// as Calendar.MONTH 2.
				viewModel.calendar.set(Calendar.MONTH, month - 1)
				viewModel.calendar.set(Calendar.YEAR, year)
				super.onChangeMonth(month, year)

				val caldroidAdapter = caldroidFragment.getNewDatesGridAdapter(month, year)

				// Events only load when the library returns a grid adapter for the new month.
				caldroidAdapter?.let {
					loadEvents(month, year, it.datetimeList)
				}

				caldroidFragment.refreshView()
			}
		})

		// Events are observed here, so each rebuild registers setEventInCalendar against the
		// current view lifecycle.
		viewModel.readCalendarsFromCache()
		viewModel.events.observe(viewLifecycleOwner, this::setEventInCalendar)
	}


	private fun onDateSelected(date: Date) {
		// If the account has the Calendar feature disabled, the dialog's callback calls this
		// method again with the same date.
		if (mainViewModel.selectedAccount!!.me!!.disabledFeatures.contains("Calendar"))
		{
			MailApp.dialogHelper.showDisabledFeaturesDialog("Calendar", this) {
				onDateSelected(date)
			}
		}
		else {
			Calendar.getInstance().apply { time = date }
			navigateTo(PresentationDestination.ShowCalendarDay(date))
		}
	}

	private fun doCalendarListRequest() {
		// On success the spinner is filled if the menu already exists; on failure the error is
		// shown through the main view model.
		viewModel.listCalendars(mainViewModel.selectedAccount!!, {
			calendarRequestSuccess = true
			initSpinner()
		}, mainViewModel::showError)
	}

	internal fun loadEvents(month: Int, year: Int, dates: ArrayList<DateTime>) {
		viewModel.listEvents(true, month, year, dates)
	}

	/**
	 * A selected calendar with a null calendar_uri (the "all" entry) keeps every event; otherwise
	 * only events from that calendar are marked. Timestamps are in seconds and are multiplied by
	 * 1000.
	 */
	private fun setEventInCalendar(events: List<EventObject>) {

		val eventDates = mutableMapOf<Date, Drawable>()

		val calendarUri = viewModel.selectedCalendar.calendar_uri

		for (event in events) {

			if (calendarUri != null && calendarUri != event.calendarUri) {
				continue
			}

			val account: CalendarObject? = viewModel.calendars.firstOrNull { it.calendar_uri == event.calendarUri }
			// Only the first seven characters are used, so "#RRGGBBAA" becomes "#RRGGBB"; the
			// selected calendar's color is used when the event's calendar isn't found.
			val color = account?.color?.substring(0, 7) ?: viewModel.selectedCalendar.color.substring(0, 7)

			val eventColor = Color.parseColor(color)

			val startCal = Calendar.getInstance()
			startCal.timeInMillis = event.startTimestamp * 1000
			startCal.set(Calendar.MILLISECOND, 0)
			startCal.set(Calendar.SECOND, 0)

			val endCal = Calendar.getInstance()
			endCal.timeInMillis = event.endTimestamp * 1000
			endCal.set(Calendar.MILLISECOND, 0)
			endCal.set(Calendar.SECOND, 0)

			// Anzahl berührter Kalendertage (86400000 ms pro Tag), Ende um Mitternacht zählt nicht mit
			val startDay = (startCal.clone() as Calendar).apply {
				set(Calendar.HOUR_OF_DAY, 0)
				set(Calendar.MINUTE, 0)
			}
			// Subtracting one minute moves an end at exactly 00:00 back onto the previous day.
			// Example: 10:00 on day 1 to 00:00 on day 2 gives endDay = day 1, a difference of 0,
			// and so duration 1.
			val endDay = (endCal.clone() as Calendar).apply {
				add(Calendar.MINUTE, -1)
				set(Calendar.HOUR_OF_DAY, 0)
				set(Calendar.MINUTE, 0)
			}
			// Rounding absorbs days that are 23 or 25 hours long: 23 h / 24 h ≈ 0.96 rounds to 1.
			val duration = Math.round((endDay.timeInMillis - startDay.timeInMillis).toDouble() / 86400000).toInt() + 1

			// Each event marks at least its start day, even when it ends at or before its start.
			// Every calendar day the event touches is marked: 10:00 to 09:00 the next day marks
			// 2 days; 10:00 to 10:30 two days later marks 3 days.
			for (counter in 0 until duration.coerceAtLeast(1)) {
				// The key keeps the event's start hour and minute while moving forward one day per
				// pass. If two events produce the same key, the later one's color replaces the
				// earlier.
				eventDates[startCal.time] = ColorDrawable(eventColor)
				startCal.add(Calendar.DAY_OF_MONTH, 1)
			}
		}

		// The whole map is handed to the grid on each events update, then the grid is redrawn.
		caldroidFragment.setBackgroundDrawableForDates(eventDates)
		caldroidFragment.refreshView()
	}


	/**
	 * Checks run in this order: network, then disabled feature, then whether any calendar exists.
	 * A new event starts now and ends one hour later, and its reminder time equals the end.
	 */
	private fun addEvent() {
		if (!mainViewModel.isNetworkAvailable)  {
			openDataConnectionDialog()
		} else if (mainViewModel.selectedAccount!!.me!!.disabledFeatures.contains("Calendar"))
		{
			MailApp.dialogHelper.showDisabledFeaturesDialog("Calendar", this) {
				addEvent()
			}
		}
		else if(viewModel.calendars.isNotEmpty()) {
			val startCal = Calendar.getInstance()
			val endCal = Calendar.getInstance().apply {
				time = startCal.time
				add(Calendar.HOUR_OF_DAY, 1)
			}
			val remindCal = Calendar.getInstance().apply { time = endCal.time }
			navigateTo(PresentationDestination.EditEvent(
					null,
					startCal.timeInMillis,
					endCal.timeInMillis,
					remindCal.timeInMillis
			))
		} else {
			showNoCalendarAvailableDialog()
		}
	}

	private fun showNoCalendarAvailableDialog() {
		// Skipped when the fragment isn't attached to an activity.
		if (activity != null) {
			val dialogBuilder = AlertDialog.Builder(activity).apply {
				setTitle(MailApp.get(R.string.no_calendar_available_dialog_title))
				setMessage(MailApp.get(R.string.no_calendar_available_dialog_text))
				setCancelable(false)
				setPositiveButton(MailApp.get(R.string.ok), null)
			}

			dialogBuilder.create().show()
		}
	}

	private fun openDataConnectionDialog() {
		// Builds a new dialog only when none is showing; a dismissed dialog is replaced on the
		// next call.
		if (alertDialog?.isShowing != true) {
			AlertDialog.Builder(activity).apply {
				setTitle(MailApp.get(R.string.no_internet_dialog_title))
				setMessage(MailApp.get(R.string.calendar_no_internet_message, getString(R.string.app_name)))
				setCancelable(false)
				setPositiveButton(MailApp.get(R.string.ok), null)
			}.let { dialogBuilder ->
				alertDialog = dialogBuilder.create()
				alertDialog?.show()
			}
		}
	}

	/**
	 * Rebuilds the grid after an edit; an IllegalStateException is only printed.
	 */
	private fun onEventChanged() {
		try {
			initCalendarView()
		} catch (e: IllegalStateException) {
			e.printStackTrace()
		}
	}
}
