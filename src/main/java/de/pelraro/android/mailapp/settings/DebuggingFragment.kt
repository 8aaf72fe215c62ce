/*
 * Lets the user turn debug mode off and on, share a cache report, and open the log. The switch
 * starts from the view model's debugging flag, and later changes go back through setDebugging. The
 * report is sent as plain text through the system share sheet, and the log is opened through a
 * destination that the view model emits and this fragment observes.
 */
package de.pelraro.android.mailapp.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.BaseViewModelFragment
import de.pelraro.android.mailapp.databinding.FragmentSettingsDebuggingBinding
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.DebuggingViewModel
import de.pelraro.android.mailapp.viewstate.DebuggingViewState

/** Debug mode (reached after seven taps on the version): turn it off, share a cache report, read the log. */
@AndroidEntryPoint(BaseViewModelFragment::class)
class DebuggingFragment : Hilt_DebuggingFragment<DebuggingViewState, Unit>() {

    override val viewModel: DebuggingViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainViewModel.setupTitle(getString(R.string.settings_debug), true)
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ViewDataBinding {
        val binding = FragmentSettingsDebuggingBinding.inflate(inflater, container, false)
        // Set before the listener is attached, so showing the stored value does not call
        // setDebugging.
        binding.debuggingSwitch.isChecked = viewModel.debugging
        binding.debuggingSwitch.setOnCheckedChangeListener { _, isChecked -> viewModel.setDebugging(isChecked) }
        binding.exportCache.setSafeOnClickListener {
            // The report text is built only when the button is tapped.
            val intent = Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.debugging_export_cache))
                .putExtra(Intent.EXTRA_TEXT, viewModel.cacheReport())
            // A chooser without a title lets the user pick any app that accepts plain text.
            startActivity(Intent.createChooser(intent, null))
        }
        binding.showLog.setSafeOnClickListener { viewModel.onShowLogAction() }
        // onShowLogAction leads here, and navigateTo does the move.
        viewModel.destination.observe(viewLifecycleOwner) { navigateTo(it) }
        return binding
    }
}
