/*
 * Builds the settings screen for the selected account: it shows the stored preference values,
 * links each settings row to a navigation destination, and lists the other accounts so the user
 * can switch to one. createBinding does all the wiring. It inflates the view, reads the
 * preferences, and sets the click listeners. It then observes the view model's notification,
 * destination and view state, and only after that calls onEnter. The view state drives the
 * progress dialog and the account list. An account-change notification runs initNewAccount, which
 * resets mail, push, the address book, notifications, ads and the theme for the new account.
 */
package de.pelraro.android.mailapp.settings

import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.app.BaseViewModelFragment
import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.databinding.FragmentSettingsBinding
import de.pelraro.android.mailapp.databinding.ItemAccountFastselectBinding
import de.pelraro.android.mailapp.loadAddressBook
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.ContactCategory
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.SettingsViewModel
import de.pelraro.android.mailapp.viewstate.SettingsViewState
import io.didomi.sdk.Didomi

@AndroidEntryPoint(BaseViewModelFragment::class)
class SettingsFragment : Hilt_SettingsFragment<SettingsViewState, SettingsNotification>() {
    private lateinit var binding: FragmentSettingsBinding
    override val viewModel: SettingsViewModel by viewModels()
    /**
     * Holds at most one dialog at a time; showProgressDialog replaces it, and it is dismissed when
     * loading ends and in onDestroyView.
     */
    private var progressDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainViewModel.setupTitle(getString(R.string.title_settings), false)
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ViewDataBinding {
        mainViewModel.setMainViewState(true, true, false)
        binding = FragmentSettingsBinding.inflate(inflater, container, false)

        // There must be a selected account here, because the !! throws otherwise.
        val account = mainViewModel.selectedAccount!!
        val mailMd5 = account.mailMd5
        val advancedAppearance = mailViewModel.isAdvancedAppearance

        binding.tvListAppearanceValue.setText(if (advancedAppearance) R.string.advanced else R.string.compact)

        val prefs = MailApp.instance.prefs
        // Keys are prefixed with the account's mailMd5, so each account keeps its own value, and
        // the default is one line; a stored value outside 1..3 leaves the text as inflated from
        // the layout.
        val maxLines = prefs.getInt("$mailMd5@email_preview_max_lines", 1)
        when (maxLines) {
            1 -> binding.tvEmailMaxLinesValue.setText(R.string.one_line)
            2 -> binding.tvEmailMaxLinesValue.setText(R.string.two_lines)
            3 -> binding.tvEmailMaxLinesValue.setText(R.string.three_lines)
        }

        // A missing or null design falls back to "system"; any other unknown string leaves the
        // text unchanged.
        when (prefs.getString("$mailMd5@design", "system") ?: "system") {
            "light" -> binding.tvDesignValue.setText(R.string.design_light)
            "dark" -> binding.tvDesignValue.setText(R.string.design_dark)
            "system" -> binding.tvDesignValue.setText(R.string.design_system)
        }

        // Unlike the values above, the debugging flag uses a global key, so it applies to all
        // accounts.
        val debugging = prefs.getBoolean("debugging", false)
        val appName = getString(R.string.app_name)
        binding.premium.text = getString(R.string.mail_de_premium, appName)

        // This must run after binding is assigned, because setupConditionalOptions writes to
        // binding's views.
        setupConditionalOptions()

        binding.debugDivider.visibility = if (debugging) View.VISIBLE else View.GONE
        binding.btnDebug.visibility = if (debugging) View.VISIBLE else View.GONE

        binding.btnAccount.setSafeOnClickListener {
            navigateTo(PresentationDestination.AccountSettings())
        }
        binding.btnMailDisplay.setSafeOnClickListener {
            navigateTo(PresentationDestination.EmailDisplaySettings())
        }
        binding.btnAppearance.setSafeOnClickListener {
            navigateTo(PresentationDestination.AppearanceSettings())
        }
        binding.btnSignature.setSafeOnClickListener {
            navigateTo(PresentationDestination.SignatureSettings())
        }
        binding.btnPush.setSafeOnClickListener {
            navigateTo(PresentationDestination.PushSettings())
        }
        binding.btnAccountInfo.setSafeOnClickListener {
            navigateTo(PresentationDestination.AccountInfoSettings())
        }
        binding.btnPremium.setSafeOnClickListener {
            // Refresh the ad/premium options once a purchase has completed
            this.setFragmentResultListener("billingResult") { _, bundle ->
                if (bundle.getBoolean("billingResult")) {
                    setupConditionalOptions()
                }
            }
            // The result listener is registered before navigating, so a successful purchase
            // reported under "billingResult" re-evaluates which premium and ad rows are visible;
            // each click registers again under the same key.
            navigateTo(PresentationDestination.PurchaseSettings())
        }
        binding.btnListAppearance.setSafeOnClickListener {
            navigateTo(PresentationDestination.ListSettings())
        }
        binding.btnMailPreview.setSafeOnClickListener {
            navigateTo(PresentationDestination.EmailPreviewSettings())
        }
        binding.btnPinProtection.setSafeOnClickListener {
            navigateTo(PresentationDestination.PinProtectSettings())
        }
        binding.btnCrypto.setSafeOnClickListener {
            navigateTo(PresentationDestination.PgpSettings())
        }
        binding.btnFeedback.setSafeOnClickListener {
            navigateTo(PresentationDestination.Feedback())
        }
        binding.btnInfo.setSafeOnClickListener {
            navigateTo(PresentationDestination.Info())
        }
        binding.btnPrivacy.setSafeOnClickListener {
            // If the Didomi SDK is not initialized, tapping privacy does nothing.
            if (Didomi.getInstance().isInitialized) {
                Didomi.getInstance().showPreferences(requireActivity())
            }
        }
        binding.btnDebug.setSafeOnClickListener {
            navigateTo(PresentationDestination.Debug())
        }

        // These observers are tied to viewLifecycleOwner, so they stop when the view is destroyed
        // and are attached again each time the view is created.
        viewModel.notification.observe(viewLifecycleOwner) { notification ->
            when (notification) {
                is SettingsNotification.OnAccountChanged -> {
                    initNewAccount(notification.account)
                }
            }
        }

        // A null destination would throw here.
        viewModel.destination.observe(viewLifecycleOwner) { navigateTo(it!!) }
        viewModel.viewState.observe(viewLifecycleOwner) { viewState ->
            if (viewState.loading) {
                showProgressDialog()
            } else {
                // Any exception from dismiss is printed and swallowed, so the observer still goes
                // on to update the active email and the account list.
                try {
                    progressDialog?.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Each pair is an account and its unseen-mail count; if no account is marked selected,
            // the active email text becomes null.
            val activeAccount = viewState.accounts.firstOrNull { it.first.selected }
            binding.activeAccountEmail.text = activeAccount?.first?.email

            fillAccountList(viewState.accounts)
        }
        // onEnter is called only after every observer is attached.
        viewModel.onEnter()

        return binding
    }

    private fun fillAccountList(accounts: List<Pair<Account, Int>>) {
        // The list is cleared before rebuilding, so repeated view states do not duplicate rows;
        // for example, three accounts with one selected produce two rows.
        binding.accountList.removeAllViews()
        accounts.filter { !it.first.selected }.forEach { pair ->
            val (account, unseenMails) = pair

            val itemBinding = ItemAccountFastselectBinding.inflate(
                layoutInflater,
                binding.accountList,
                false
            )
            itemBinding.tvAccountName.text = account.email
            itemBinding.tvUnseenMails.text = unseenMails.toString()
            itemBinding.root.setSafeOnClickListener {
                // Tapping a row only asks the view model to switch to that account; this fragment
                // does no switching itself.
                viewModel.switchToAccount(account)
            }

            binding.accountList.addView(itemBinding.root)
        }
    }

    private fun showProgressDialog() {
        // Dismissing any earlier dialog keeps repeated loading states from stacking several
        // dialogs.
        progressDialog?.dismiss()
        val dialogBuilder = AlertDialog.Builder(requireContext(), R.style.WrapContentDialog)
        val inflater = LayoutInflater.from(requireContext())
        val dialogView = inflater.inflate(R.layout.dialog_small_progress, null)
        dialogBuilder.setView(dialogView)

        // The dialog is not cancelable, so the user cannot close it while loading; only a
        // non-loading state or onDestroyView removes it.
        dialogBuilder.setCancelable(false)
        val dialog = dialogBuilder.create()

        dialog.window?.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.show()
        progressDialog = dialog
    }

    /**
     * Called on OnAccountChanged: it drops the current mail, starts push and loads the address
     * book (both contact categories) for the new account, then cancels all of the app's shown
     * notifications before creating the new account's notification channel and setting up ads.
     */
    private fun initNewAccount(account: Account) {
        mailViewModel.clearCurrentMail()
        val activity = requireActivity() as MainActivity
        activity.activatePush(account)
        activity.loadAddressBook(account, ContactCategory.BOTH)

        val notificationManager =
            requireActivity().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()
        NotificationSettings.createChannel(MailApp.instance.applicationContext, account)
        activity.initAds(account)

        // Posting to the main looper runs the theme check as a later message, after the current
        // work has finished.
        Handler(Looper.getMainLooper()).post {
            activity.checkTheme("AccountListFragment::switchToAccount")
        }
    }

    /**
     * Runs at creation and again after a successful purchase; it needs a selected account whose me
     * is non-null.
     */
    private fun setupConditionalOptions() {
        val account = mainViewModel.selectedAccount!!
        val me = account.me!!

        val canShowAds = MailApp.instance.resources.getBoolean(R.bool.can_show_ads)
        val showAds = me.showAds
        val showInterstitialAd = me.showInterstitialAd
        val showThumbnailAd = me.showThumbnailAd
        val freeMail = me.isFreeMail

        // Example: with canShowAds true, showAds false and showThumbnailAd true, the privacy
        // button is hidden but its divider stays visible, because the divider does not check
        // showAds.
        binding.btnPrivacy.visibility =
            if (canShowAds && showAds && (showInterstitialAd || showThumbnailAd))
                View.VISIBLE else View.GONE
        binding.privacyDivider.visibility =
            if (canShowAds && (showInterstitialAd || showThumbnailAd))
                View.VISIBLE else View.GONE

        // The premium row and its divider appear only for free-mail accounts.
        binding.btnPremium.visibility = if (freeMail) View.VISIBLE else View.GONE
        binding.premiumDivider.visibility =
            if (freeMail) View.VISIBLE else View.GONE
    }

    override fun onNavigateUp() {
        // Going up from this screen always leads back to the mail folders.
        navigateTo(PresentationDestination.BackToMailFolders())
    }

    override fun onDestroyView() {
        // The dialog is dismissed and the reference cleared before the view goes away, so no
        // dialog stays open or referenced after the view is destroyed.
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroyView()
    }
}
