/*
 * Shows a settings screen where the user picks a dark, light or system design for the selected
 * account, stored in the app's shared preferences under a key made of the account's mailMd5
 * followed by "@design". On creation it sets the screen title through mainViewModel. When the
 * binding is built, it reads the stored value, checks the matching radio button, and writes the
 * new value back whenever the radio group's selection changes.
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
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.databinding.FragmentSettingsAppearanceBinding
import de.pelraro.android.mailapp.viewmodel.AppearanceViewModel
import de.pelraro.android.mailapp.viewstate.AppearanceViewState

@AndroidEntryPoint(BaseViewModelFragment::class)
class AppearanceFragment : Hilt_AppearanceFragment<AppearanceViewState, Unit>() {

    override val viewModel by viewModels<AppearanceViewModel>()

    private lateinit var binding: FragmentSettingsAppearanceBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainViewModel.setupTitle(getString(R.string.settings_appearance), true)
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ViewDataBinding {
        binding = FragmentSettingsAppearanceBinding.inflate(inflater, container, false)

        // selectedAccount must already be set when the view is created, because the !! throws
        // otherwise.
        val mailMd5 = mainViewModel.selectedAccount!!.mailMd5
        // A missing key and a null value both fall back to "system", so a fresh account shows the
        // system option checked.
        val design= MailApp.getInstance().prefs.getString("$mailMd5@design", "system") ?: "system"
        binding.designDark.isChecked = if (design == "dark") {true} else {false}
        binding.designLight.isChecked = if (design == "light") {true} else {false}
        binding.designSystem.isChecked = if (design == "system") {true} else {false}
        // The listener is attached after the initial checks, so showing the stored value does not
        // trigger a write; apply() saves asynchronously.
        binding.rgDesign.setOnCheckedChangeListener { _, _ ->
            val editor = MailApp.getInstance().prefs.edit()
            if (binding.designDark.isChecked) {
                editor.putString("$mailMd5@design", "dark").apply()
            } else if (binding.designLight.isChecked) {
                editor.putString("$mailMd5@design", "light").apply()
            } else if (binding.designSystem.isChecked) {
                editor.putString("$mailMd5@design", "system").apply()
            }
        }
        return binding
    }

}
