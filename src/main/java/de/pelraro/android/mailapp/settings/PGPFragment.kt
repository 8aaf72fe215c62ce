/*
 * Settings screen that turns PGP on or off with a switch and stores the choice as the boolean
 * "pgp" in the app's shared preferences. Turning it on requires OpenKeychain to be installed. If
 * it is missing, the switch is reverted and the user gets either a store-download dialog or a
 * no-connection dialog. Each resume re-syncs the switch with the installation state and the stored
 * flag. Every saved change also binds the PGP service when the flag is on.
 */
package de.pelraro.android.mailapp.settings

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.app.BaseViewModelFragment
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.databinding.FragmentSettingsPgpBinding
import de.pelraro.android.mailapp.mails.maildetails.PGP
import de.pelraro.android.mailapp.viewmodel.PgpViewModel
import de.pelraro.android.mailapp.viewstate.PgpViewState

@AndroidEntryPoint(BaseViewModelFragment::class)
class PGPFragment : Hilt_PGPFragment<PgpViewState, Unit>() {
    override val viewModel by viewModels<PgpViewModel>()
    private lateinit var binding: FragmentSettingsPgpBinding

    private var mIsPGPOn: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainViewModel.setupTitle(getString(R.string.cryptography), true)
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ViewDataBinding {
        binding = FragmentSettingsPgpBinding.inflate(inflater, container, false)

        binding.swSettingsPgp.setOnCheckedChangeListener { _, isChecked ->
            mIsPGPOn = isChecked
            // Turning the switch on without OpenKeychain is undone at once. Setting isChecked to
            // false here fires this listener again with false, which saves false before the dialog
            // appears.
            if (mIsPGPOn && !MailApp.checkOpenKeychainInstallation()) {
                binding.swSettingsPgp.isChecked = false
                mIsPGPOn = false
                // Without a network the store dialog is skipped and the no-connection dialog is
                // shown instead.
                if (mainViewModel.isNetworkAvailable()) {
                    showDownloadDialog()
                } else {
                    MailApp.dialogHelper.showNoConnectionDialog()
                }
            }
            saveSetting()
        }
        return binding
    }

    override fun onResume() {
        super.onResume()
        // The switch is re-derived on every resume, since OpenKeychain may have been installed or
        // removed meanwhile. It ends up on only when the app is installed and the stored flag is
        // true.
        val isOpenKeychainInstalled = MailApp.checkOpenKeychainInstallation()
        val sharedPrefIsPGPOn = MailApp.instance.prefs.getBoolean("pgp", false)

        if (isOpenKeychainInstalled && sharedPrefIsPGPOn) {
            binding.swSettingsPgp.isChecked = true
        } else {
            binding.swSettingsPgp.isChecked = false
            saveSetting()
        }
    }

    private fun showDownloadDialog() {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(MailApp.get(R.string.pgp_missing_openkeychain_dialog_title))
        builder.setMessage(MailApp.get(R.string.pgp_missing_openkeychain_dialog_message))
        builder.setPositiveButton(
            MailApp.get(R.string.pgp_missing_openkeychain_install_from_playstore)
        ) { dialog, _ ->
            dialog.dismiss()

            /** Send intent to open openkeychain download page */
            val downloadIntent = Intent(Intent.ACTION_VIEW)
            downloadIntent.data = Uri.parse("market://details?id=org.sufficientlysecure.keychain")
            startActivity(downloadIntent)
        }
        val alert = builder.create()
        alert.show()
    }

    /**
     * Binds the PGP service only when the flag is on, then stores it under the same "pgp" key that
     * onResume reads. apply writes asynchronously.
     */
    private fun saveSetting() {
        if (mIsPGPOn) {
            PGP.bindToPGPservice(requireActivity())
        }
        val prefs = MailApp.instance.prefs.edit()
        prefs.putBoolean("pgp", mIsPGPOn)
        prefs.apply()
    }
}
