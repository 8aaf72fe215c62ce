/*
 * Shows a two-choice picker for whether a calendar event counts as free or not, preselected from
 * the value passed in its navigation arguments. onCreate parses the arguments and onCreateView
 * then reads them to check the matching option and wire the buttons. Picking an option posts a
 * Boolean under the result key "calendar_transparency_result" and navigates back. Cancel navigates
 * back without posting, so the caller keeps its old value.
 */
package de.pelraro.android.mailapp.calendar

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.databinding.FragmentCalendarTransparencyBinding
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.CalendarTransparencyViewModel
import de.pelraro.android.mailapp.viewstate.CalendarTransparencyViewState

@AndroidEntryPoint(MailDeFragment::class)
class CalendarTransparencyFragment : Hilt_CalendarTransparencyFragment<CalendarTransparencyViewState, Unit>() {

    /**
     * Assigned in onCreateView, so reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentCalendarTransparencyBinding
    /**
     * Must be set in onCreate before onCreateView reads args.transparency.
     */
    private lateinit var args: CalendarTransparencyFragmentArgs

    override val viewModel: CalendarTransparencyViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireArguments throws IllegalStateException if the fragment was opened without
        // arguments.
        args = CalendarTransparencyFragmentArgs.fromBundle(requireArguments())
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (dialog == null) {
            binding = FragmentCalendarTransparencyBinding.inflate(layoutInflater, null, false)
            dialog?.setContentView(binding.root)
        } else {
            binding = FragmentCalendarTransparencyBinding.inflate(inflater, container, false)
        }

        binding.cancel.setSafeOnClickListener {
            navigateTo(PresentationDestination.Back)
        }

        // populate with old values
        binding.free.isChecked = args.transparency
        binding.notFree.isChecked = !args.transparency

        // pass the chosen transparency back and close
        binding.free.setSafeOnClickListener {
            // True here and false below are the only values sent under "transparency". The result
            // is posted before navigating back, so it is already stored when the calling screen's
            // listener becomes active.
            setFragmentResult("calendar_transparency_result", bundleOf("transparency" to true))
            navigateTo(PresentationDestination.Back)
        }
        binding.notFree.setSafeOnClickListener {
            setFragmentResult("calendar_transparency_result", bundleOf("transparency" to false))
            navigateTo(PresentationDestination.Back)
        }

        return binding.root
    }

}
