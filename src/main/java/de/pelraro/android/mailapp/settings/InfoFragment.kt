/*
 * Shows an app info screen in which each button either opens a detail page by a numeric id, or
 * opens a cancellation web page in another app, and tapping either version label counts toward
 * turning on a debug flag stored in the app preferences. createBinding inflates the layout, reads
 * the stored flag, resets the tap counter and wires all listeners. developerEasterEgg and
 * cancelContract run only from those listeners. The tap counter and a lazily created Snackbar are
 * the state shared across taps.
 */
package de.pelraro.android.mailapp.settings

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import com.google.android.material.snackbar.Snackbar
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.app.BaseViewModelFragment
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.databinding.FragmentAppInfoBinding
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.InfoViewModel
import de.pelraro.android.mailapp.viewstate.InfoViewState
import java.util.Locale

@AndroidEntryPoint(BaseViewModelFragment::class)
class InfoFragment : Hilt_InfoFragment<InfoViewState, Unit>() {

    override val viewModel: InfoViewModel by viewModels()
    private lateinit var binding: FragmentAppInfoBinding

    private var debugMode: Boolean = false
    /**
     * Reset to 0 in every createBinding call, so taps only count within one created view.
     */
    var developerCount = 0
    private var snackbar: Snackbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainViewModel.setupTitle(getString(R.string.title_info), true)
    }

    @SuppressLint("SetTextI18n")
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ViewDataBinding {
        binding = FragmentAppInfoBinding.inflate(inflater, container, false)
        setHasOptionsMenu(true)
        // Reads the persisted flag under the key "debugging", false when it was never written;
        // developerEasterEgg writes the same key.
        debugMode = (MailApp.instance.prefs.getBoolean("debugging", false))
        developerCount = 0
        binding.btnAgb.setSafeOnClickListener {
            navigateTo(PresentationDestination.InfoDetails(1, false))
        }
        binding.btnDataProtection.setSafeOnClickListener {
            navigateTo(PresentationDestination.InfoDetails(2, false))
        }
        binding.btnCancellation.setSafeOnClickListener {
            navigateTo(PresentationDestination.InfoDetails(3, false))
        }
        binding.btnCancelContract.setSafeOnClickListener {
            cancelContract()
        }
        binding.btnImpressum.setSafeOnClickListener {
            navigateTo(PresentationDestination.InfoDetails(5, false))
        }
        binding.btnProductDescription.setSafeOnClickListener {
            // Detail ids are passed as they stand: the product description uses 4 and the
            // impressum uses 5, each with false.
            navigateTo(PresentationDestination.InfoDetails(4, false))
        }
        binding.appInfoVersionnumber.text = MailApp.versionString
        binding.appInfoVersionnumber.setOnClickListener {
            developerEasterEgg()
        }
        binding.appInfoVersion.setOnClickListener {
            developerEasterEgg()
        }
        return binding
    }

    /**
     * Taps 1 and 2 only count. Taps 3 to 6 show how many taps remain, so tap 3 reads four more,
     * matching taps 4, 5, 6 and 7. Tap 7 enables and stores debug mode. From tap 8 on the counter
     * still grows but no branch matches, so nothing happens.
     */
    private fun developerEasterEgg() {
        if (snackbar == null) {
            // One Snackbar is created on the first tap and reused, so later taps change its text
            // instead of stacking new bars; 2000 is a duration in milliseconds.
            snackbar = Snackbar.make(binding.root, "Debug", 2000)
        }
        developerCount++

        when (developerCount) {
            3 -> {
                snackbar!!.setText("Noch 4 Schritte zum Debug Modus")
                // A bar that is already visible gets its text updated in place rather than being
                // shown again.
                if (!snackbar!!.isShown)
                    snackbar!!.show()
            }

            4 -> {
                snackbar!!.setText("Noch 3 Schritte zum Debug Modus")
                if (!snackbar!!.isShown)
                    snackbar!!.show()
            }

            5 -> {
                snackbar!!.setText("Noch 2 Schritte zum Debug Modus")
                if (!snackbar!!.isShown)
                    snackbar!!.show()
            }
            6 -> {
                snackbar!!.setText("Noch 1 Schritt zum Debug Modus")
                if (!snackbar!!.isShown)
                    snackbar!!.show()
            }

            7 -> {
                snackbar!!.setText("Debug Modus aktiviert")
                snackbar!!.duration = 1000
                if (!snackbar!!.isShown) {
                    snackbar!!.show()
                }
                debugMode = true
                // apply() writes the flag asynchronously, and the next createBinding reads it back
                // as true.
                MailApp.instance.prefs.edit().putBoolean("debugging", debugMode).apply()
            }
        }
    }

    @Suppress("MagicNumber")
    private fun cancelContract() {

        // The URL is webmailer_address + "/" + language + "/cancelation". For a French locale it
        // ends in "/fr/cancelation"; any language other than de, en or fr falls back to the
        // default_language resource.
        val locale: Locale = getCurrentLocale()
        val currentLanguage: String = locale.language

        val defaultLanguage = requireActivity().resources.getString(R.string.default_language)

        val isGerman: Boolean = currentLanguage == "de"
        val isFrench: Boolean = currentLanguage == "fr"
        val isEnglish: Boolean = currentLanguage == "en"

        var cancelContractURL: String =
            requireActivity().resources.getString(R.string.webmailer_address)

        if (isGerman || isEnglish || isFrench) {
            cancelContractURL += "/" + currentLanguage + "/" + "cancelation"
        } else {
            cancelContractURL += "/" + defaultLanguage + "/" + "cancelation";
        }

        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(cancelContractURL)
        // If no installed app handles the view intent, the exception is swallowed and the tap has
        // no visible effect.
        try {
            requireActivity().startActivity(i)
        } catch (e: ActivityNotFoundException) {
            // Sollte nicht Vorkommen
        }
    }

    private fun getCurrentLocale(): Locale {
        // Uses the first, highest-priority entry of the configuration's locale list.
        return requireActivity().resources.configuration.locales[0]
    }

}
