/*
 * Lets the user choose how many lines an email preview shows, from one to three, through a radio
 * group. On creation it sets the screen title through mainViewModel. When the view is built, it
 * checks the button that matches mailViewModel.previewMaxLines, then writes each new choice back
 * through setPreviewMaxLines.
 */
package de.pelraro.android.mailapp.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.app.BaseViewModelFragment
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.databinding.FragmentSettingsEmailPreviewBinding
import de.pelraro.android.mailapp.viewmodel.EmailPreviewViewModel
import de.pelraro.android.mailapp.viewstate.EmailPreviewViewState

@AndroidEntryPoint(BaseViewModelFragment::class)
class EmailPreviewFragment : Hilt_EmailPreviewFragment<EmailPreviewViewState, Unit>() {

    private lateinit var binding: FragmentSettingsEmailPreviewBinding

    override val viewModel: EmailPreviewViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val title = getString(R.string.settings_email_preview)
        mainViewModel.setupTitle(title, true)
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ViewDataBinding {
        binding = FragmentSettingsEmailPreviewBinding.inflate(inflater, container, false)

        // This runs before the listener is attached, so these initial checks never write the value
        // back. Any value other than 1, 2 or 3 leaves every button unchecked.
        mailViewModel.previewMaxLines.let {
            binding.oneLine.isChecked = (it == 1)
            binding.twoLines.isChecked = (it == 2)
            binding.threeLines.isChecked = (it == 3)
        }

        // The listener ignores its parameters and reads the buttons' checked states instead.
        // Checking twoLines, for example, stores 2, and nothing is stored while no button is
        // checked.
        binding.rgMaxLines.setOnCheckedChangeListener{
                radioGroup: RadioGroup?, i:Int ->
            if (binding.oneLine.isChecked) {
                mailViewModel.setPreviewMaxLines(1)
            }

            else if (binding.twoLines.isChecked) {
                mailViewModel.setPreviewMaxLines(2)
            }

            else if (binding.threeLines.isChecked) {
                mailViewModel.setPreviewMaxLines(3)
            }
        }

        return binding
    }
}
