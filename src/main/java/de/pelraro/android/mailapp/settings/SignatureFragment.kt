/*
 * Screen for the signature setting and its text. onEnter loads the view model first; then the
 * three choice buttons are checked from its none, forAll and forMain fields. After that the
 * binding gets the view model, so the layout's data binding takes over further changes. On pause
 * the keyboard is hidden.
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
import de.pelraro.android.mailapp.databinding.FragmentSignatureBinding
import de.pelraro.android.mailapp.viewmodel.SignatureViewModel
import de.pelraro.android.mailapp.viewstate.SignatureViewState

/** The signature that compose adds: none, for every sender address, or for the main address only, and its text. */
@AndroidEntryPoint(BaseViewModelFragment::class)
class SignatureFragment : Hilt_SignatureFragment<SignatureViewState, Unit>() {

    override val viewModel: SignatureViewModel by viewModels()
    private lateinit var binding: FragmentSignatureBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainViewModel.setupTitle(getString(R.string.settings_signature), true)
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ViewDataBinding {
        binding = FragmentSignatureBinding.inflate(inflater, container, false)
        // Must run before the three get() calls so the buttons start from the loaded values, not
        // from the defaults.
        viewModel.onEnter()
        binding.settingsSignatureNone.isChecked = viewModel.none.get()
        binding.settingsSignatureForAll.isChecked = viewModel.forAll.get()
        binding.settingsSignatureForMain.isChecked = viewModel.forMain.get()
        // Assigned after the initial checks, so from here on the layout reads and writes the view
        // model's fields itself.
        binding.vm = viewModel
        return binding
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard that the signature text field may have opened, so it does not stay up
        // on the next screen.
        hideKeyboard()
    }
}
