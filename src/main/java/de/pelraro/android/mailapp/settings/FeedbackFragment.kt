/*
 * Builds the feedback settings screen, which has one button for writing feedback and one for
 * reporting an error. Each tap goes to the fragment's view model, which gets the main view model's
 * error display as its failure callback. The view model's destination stream then drives
 * navigation. The shared title is set once in onCreate.
 */
package de.pelraro.android.mailapp.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.app.BaseViewModelFragment
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.databinding.FragmentSettingsFeedbackBinding
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.FeedbackViewModel
import de.pelraro.android.mailapp.viewstate.FeedbackViewState

/**
 * With this annotation form, Hilt generates Hilt_FeedbackFragment as a subclass of
 * BaseViewModelFragment, and this class extends that generated class.
 */
@AndroidEntryPoint(BaseViewModelFragment::class)
class FeedbackFragment : Hilt_FeedbackFragment<FeedbackViewState, Unit>() {

    override val viewModel: FeedbackViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val title = getString(R.string.settings_feedback)
        mainViewModel.setupTitle(title, true)
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ViewDataBinding {
        // The view is inflated with attachToParent set to false because the fragment framework
        // attaches the returned root itself.
        val binding = FragmentSettingsFeedbackBinding.inflate(inflater, container, false)
        binding.btnFeedback.setSafeOnClickListener {
            // Failures in the view model are shown through the main view model rather than handled
            // here.
            viewModel.writeFeedback(mainViewModel::showError)
        }
        binding.btnReportError.setSafeOnClickListener {
            viewModel.reportError(mainViewModel::showError)
        }

        // Observing with viewLifecycleOwner ties the navigation observer to this view's lifetime,
        // so a recreated view registers a fresh observer.
        viewModel.destination.observe(viewLifecycleOwner) { navigateTo(it) }

        return binding
    }
}
