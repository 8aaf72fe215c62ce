/*
 * PIN protection settings screen. It sets the title and empties the options menu on creation, and
 * exposes the view model to the layout through data binding. A tap on the switch opens the set-PIN
 * destination instead of changing any state here. The view model's onEnter runs on every resume.
 */
package de.pelraro.android.mailapp.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.app.BaseViewModelFragment
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.databinding.FragmentSettingsPinBinding
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.PinProtectionViewModel
import de.pelraro.android.mailapp.viewstate.PinProtectionViewState

@AndroidEntryPoint(BaseViewModelFragment::class)
class PinProtectionFragment : Hilt_PinProtectionFragment<PinProtectionViewState, Unit>() {
    override val viewModel by viewModels<PinProtectionViewModel>()

    private lateinit var binding: FragmentSettingsPinBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainViewModel.setupTitle(getString(R.string.pin_protection), true)
        setHasOptionsMenu(true)
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing after super removes any items already added, so this screen shows no options.
        // The callback only runs because onCreate calls setHasOptionsMenu(true).
        menu.clear()
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ViewDataBinding {
        binding = FragmentSettingsPinBinding.inflate(inflater, container, false)
        // Lets the layout's binding expressions read from the view model.
        binding.viewModel = viewModel
        binding.pinSwitch.setSafeOnClickListener {
            navigateTo(PresentationDestination.SetPin())
        }
        return binding
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, including the return from the set-PIN screen that the switch
        // opens.
        viewModel.onEnter()
    }
}
