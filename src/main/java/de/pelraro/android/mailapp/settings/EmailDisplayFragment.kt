/*
 * Two switches decide whether embedded and external images in mails load on their own. The view
 * state sets both switches, onEnter makes the view model publish the stored values, and each
 * switch's listener writes a change back through its own setter. Neither switch changes the other
 * setting.
 */
package de.pelraro.android.mailapp.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.BaseViewModelFragment
import de.pelraro.android.mailapp.databinding.FragmentSettingsMailAppearanceBinding
import de.pelraro.android.mailapp.viewmodel.EmailDisplayViewModel
import de.pelraro.android.mailapp.viewstate.EmailDisplayViewState

/** How mails are shown: whether embedded and external images load by themselves. */
@AndroidEntryPoint(BaseViewModelFragment::class)
class EmailDisplayFragment : Hilt_EmailDisplayFragment<EmailDisplayViewState, Unit>() {

    override val viewModel: EmailDisplayViewModel by viewModels()
    private lateinit var binding: FragmentSettingsMailAppearanceBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainViewModel.setupTitle(getString(R.string.settings_mail_display), true)
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ViewDataBinding {
        binding = FragmentSettingsMailAppearanceBinding.inflate(inflater, container, false)
        // The observer writes into the switches on every state emission, not just the first one.
        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            binding.swAutoloadEmbeddedImages.isChecked = state.autoLoadEmbeddedImages
            binding.swAutoloadExternalImages.isChecked = state.autoLoadExternalImages
        }
        // Loads the stored settings into the view state that the observer above shows.
        viewModel.onEnter()
        // Attached after the stored values are shown, so showing them writes nothing.
        binding.swAutoloadEmbeddedImages.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setAutoLoadEmbeddedImages(isChecked)
        }
        // Works like the embedded-image switch but writes the external-image setting.
        binding.swAutoloadExternalImages.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setAutoLoadExternalImages(isChecked)
        }
        return binding
    }
}
