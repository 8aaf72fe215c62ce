/*
 * Shows the user's credit balance and the free SMS, fax and postcard messages, and opens the
 * top-up page. On each resume the view model is entered with a money formatter and an error
 * callback. Its view state triggers a redraw of the balance, and the free-message rows are read
 * from the view model's me. The top-up button checks three things in turn: that there is a top-up
 * URL, that the network is up, and that a browser can open the page.
 */
package de.pelraro.android.mailapp.settings

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.databinding.FragmentCreditBinding
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.CreditViewModel
import de.pelraro.android.mailapp.viewstate.CreditViewState
import java.util.Locale

/**
 * Credit: the balance that SMS, faxes and postcards are paid from, the free messages left, and the way
 * to top it up (the provider's payments page, opened in the browser). Reached from the compose screens'
 * balance row.
 */
@AndroidEntryPoint(MailDeFragment::class)
class CreditFragment : Hilt_CreditFragment<CreditViewState, Unit>() {

    /**
     * Scoped to this fragment; its state is observed from onViewCreated.
     */
    override val viewModel: CreditViewModel by viewModels()
    private lateinit var binding: FragmentCreditBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCreditBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cancel only navigates back and does not change the view model.
        binding.cancel.setSafeOnClickListener { navigateTo(PresentationDestination.Back) }
        binding.btnCreditTopUp.setSafeOnClickListener { openTopUp() }
        // Every state emission redraws both the balance and the free messages, which are read from
        // viewModel.me and not from the state.
        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            binding.creditBalance.text = MailApp.get(R.string.balance, state.balance)
            showFreeMessages()
        }
    }

    /**
     * The view model formats amounts with formatMoney and reports errors through the main view
     * model.
     */
    override fun onResume() {
        super.onResume()
        // also after coming back from the payments page
        viewModel.onEnter(::formatMoney, mainViewModel::showError)
    }

    private fun showFreeMessages() {
        // Until the view model has loaded me, the rows keep whatever text they already show.
        val me = viewModel.me ?: return
        binding.creditSmsAvailable.text = MailApp.get(R.string.sms_available, me.sms.available)
        binding.creditFaxAvailable.text = MailApp.get(R.string.fax_available, me.fax.available)
        binding.creditPostcardsAvailable.text =
            MailApp.get(R.string.postcards_available, me.postcard.availNational + me.postcard.availInternational)
    }

    /**
     * The format string comes from resources, and the device's default locale decides details such
     * as the decimal separator.
     */
    private fun formatMoney(amount: Double): String =
        String.format(Locale.getDefault(), MailApp.get(R.string.currency_format), amount)

    private fun openTopUp() {
        val url = viewModel.topUpUrl()
        // A missing URL and a missing browser both end in the same toast.
        if (url == null) {
            MailApp.showToast(R.string.credit_top_up_unavailable)
            return
        }
        // Offline, the no-connection dialog is shown and no browser is started.
        if (!mainViewModel.isNetworkAvailable) {
            MailApp.getDialogHelper().showNoConnectionDialog()
            return
        }
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            MailApp.showToast(R.string.credit_top_up_unavailable)
        }
    }
}
