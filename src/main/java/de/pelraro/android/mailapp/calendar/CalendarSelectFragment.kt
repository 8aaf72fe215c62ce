/*
 * Shows the calendars held by the activity-scoped view model as a pick list and reports the user's
 * choice back to the opening screen. onCreate must run before onCreateView because each row
 * compares its URI with the argument parsed there. Each row shows the calendar's name and a tinted
 * colour swatch, and the current calendar gets a check mark. Tapping a row publishes that calendar
 * as a fragment result and navigates back. Cancel navigates back without setting any result.
 */
package de.pelraro.android.mailapp.calendar

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.databinding.FragmentCalendarSelectBinding
import de.pelraro.android.mailapp.databinding.ItemCalendarBinding
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.CalendarViewModel
import de.pelraro.android.mailapp.viewstate.CalendarViewState

@AndroidEntryPoint(MailDeFragment::class)
class CalendarSelectFragment : Hilt_CalendarSelectFragment<CalendarViewState, AppError>() {

    private lateinit var binding: FragmentCalendarSelectBinding
    private lateinit var args: CalendarSelectFragmentArgs
    /**
     * Scoped to the activity, so the calendars listed here are the ones other screens of the same
     * activity already loaded into this shared view model.
     */
    override val viewModel: CalendarViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // fromBundle throws if "current_uri" is absent, so this screen must always be opened with
        // that argument, even when its value is null.
        args = CalendarSelectFragmentArgs.fromBundle(requireArguments())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        if (dialog == null) {
            binding = FragmentCalendarSelectBinding.inflate(layoutInflater, null, false)
            dialog?.setContentView(binding.root)
        } else {
            binding = FragmentCalendarSelectBinding.inflate(inflater, container, false)
        }

        binding.apply {
            cancel.setSafeOnClickListener { navigateTo(PresentationDestination.Back) }

            // Clears the container so it holds only the rows added below, one per calendar in list
            // order.
            calendarList.removeAllViews()
            viewModel.calendars.forEach { calendar ->
                val calendarItem = ItemCalendarBinding.inflate(
                    layoutInflater,
                    calendarList,
                    false
                )
                calendarItem.calendarItem.text = calendar.displayName

                // The first entry in the list has no divider above it
                if (calendarList.childCount == 0) {
                    calendarItem.divider.visibility = View.GONE
                }

                // Keeps only the first seven characters, for example "#3366ffcc" becomes
                // "#3366ff". A shorter string throws in substring, and parseColor throws on a
                // format it does not recognise.
                val color = Color.parseColor(calendar.color.substring(0, 7))
                calendarItem.color.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)

                // INVISIBLE rather than GONE keeps the check mark's space, so names stay aligned.
                // A null currentUri only matches a calendar whose URI is also null.
                calendarItem.checked.visibility =
                    if (calendar.calendar_uri == args.currentUri) View.VISIBLE else View.INVISIBLE

                calendarItem.root.setSafeOnClickListener {
                    // The caller receives the result by listening on this key. bundleOf accepts
                    // the calendar only if it is a type a Bundle can hold, such as Parcelable or
                    // Serializable.
                    setFragmentResult(
                        "selected_calendar_result",
                        bundleOf(
                            "calendar" to calendar
                        )
                    )
                    navigateTo(PresentationDestination.Back)
                }

                calendarList.addView(calendarItem.root)
            }
        }

        return binding.root
    }
}
