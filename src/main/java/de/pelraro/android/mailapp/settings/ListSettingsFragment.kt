/*
 * Lets the user choose between an advanced and a compact list appearance, stored in
 * mailViewModel.isAdvancedAppearance. Each listener writes the flag only when its view becomes
 * checked, so the other view being unchecked never overwrites the choice. The screen title is set
 * once in onCreate, while the binding and its listeners are rebuilt each time the view is created.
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
import de.pelraro.android.mailapp.databinding.FragmentSettingsListBinding
import de.pelraro.android.mailapp.viewmodel.ListSettingsViewModel
import de.pelraro.android.mailapp.viewstate.ListSettingsViewState

@AndroidEntryPoint(BaseViewModelFragment::class)
class ListSettingsFragment : Hilt_ListSettingsFragment<ListSettingsViewState, Unit>() {
    override val viewModel: ListSettingsViewModel by viewModels()
    private lateinit var binding: FragmentSettingsListBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainViewModel.setupTitle(getString(R.string.settings_presentation), true)
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ViewDataBinding {
        binding = FragmentSettingsListBinding.inflate(inflater, container, false)

        binding.advanced.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                mailViewModel.isAdvancedAppearance = true
            }
        }
        binding.compact.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                mailViewModel.isAdvancedAppearance = false
            }
        }
        // The listeners are already attached, so checking a view here fires its listener and
        // writes back the value just read, leaving the stored flag unchanged.
        val isAdvanced = mailViewModel.isAdvancedAppearance
        binding.advanced.isChecked = isAdvanced
        binding.compact.isChecked = !isAdvanced

        return binding
    }
}
