/*
 * Runs the account login form, used both to add an account and to log in again, and reports the
 * result through dialogs. The login button hands the work to LoginViewModel.login, whose three
 * callbacks drive a progress dialog, the setup after a successful login, or an error dialog chosen
 * per AppError. PIN protection in the activity-scoped InputPinViewModel is paused in onViewCreated
 * and resumed in onDestroyView, so those two calls must stay paired. After a successful login the
 * fragment activates push, reloads contacts, resets notifications and channels, sets up ads,
 * rechecks the theme and navigates to the new account's inbox.
 */
package de.pelraro.android.mailapp.settings

import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import dagger.hilt.android.AndroidEntryPoint

import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.api.TokenError
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.databinding.FragmentSettingsAccountAddBinding
import de.pelraro.android.mailapp.loadAddressBook
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.ContactCategory
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.InputPinViewModel
import de.pelraro.android.mailapp.viewmodel.LoginViewModel
import de.pelraro.android.mailapp.viewstate.LoginViewState

@AndroidEntryPoint(MailDeFragment::class)
class AccountAddFragment : Hilt_AccountAddFragment<LoginViewState, Unit>() {
    /**
     * Holds the dialog between the loading true and loading false callbacks, so the false call
     * cancels the same dialog the true call showed; each true call replaces it.
     */
    private var loginProgress: ProgressDialog? = null
    private lateinit var binding: FragmentSettingsAccountAddBinding
    private var accountToLogin: Account? = null
    /**
     * The login view model is scoped to this fragment, while the PIN view model is shared with the
     * activity so that the pause flag reaches the activity's PIN lock.
     */
    override val viewModel: LoginViewModel by viewModels()
    private val inputPinViewModel by activityViewModels<InputPinViewModel>()
    /**
     * Set in onCreate and read by initComponents, which relies on the lifecycle running onCreate
     * before onViewCreated.
     */
    private lateinit var args: AccountAddFragmentArgs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        args = AccountAddFragmentArgs.fromBundle(requireArguments())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Both branches assign the lateinit binding, which every later method reads, so none of
        // them may run before the view is created.
        return if (dialog == null) {
            // we inflate the view manually
            binding = FragmentSettingsAccountAddBinding.inflate(layoutInflater, null, false)
            dialog?.setContentView(binding.root)
            binding.root
        } else {
            // we let data binding inflate the view
            // -> layout params on our root view are automatically set
            binding = FragmentSettingsAccountAddBinding.inflate(inflater, container, false)
            binding.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The options menu is enabled only so that onCreateOptionsMenu can clear every entry,
        // leaving this screen without menu actions.
        setHasOptionsMenu(true)
        initComponents()
        binding.layoutLogin.btnLogin.setSafeOnClickListener { onButtonLoginClicked() }
        // The second argument is a text tag naming the caller; the matching resume call is in
        // onDestroyView.
        inputPinViewModel.setPinProtectionPaused(true, "onViewCreated")
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        inputPinViewModel.setPinProtectionPaused(false, "AccountAddFragment onDestroyView")
        // Hides the keyboard using the focused view's window token; if no view has focus, nothing
        // is hidden.
        val imm = requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        val currentFocusedView = requireActivity().currentFocus
        currentFocusedView?.let {
            imm.hideSoftInputFromWindow(
                currentFocusedView.windowToken, InputMethodManager.RESULT_UNCHANGED_SHOWN
            )
        }
    }

    private fun initComponents() {
        // first init the data binding object
        binding.layoutLogin.vm = viewModel

        // now all views can be initialized when the data binding object is available.
        binding.layoutLogin.btnLogin.text =
            if (args.add) getString(R.string.add) else getString(R.string.login)
        binding.layoutLogin.btnRegisterStart.visibility = View.GONE

        accountToLogin?.let {
            binding.layoutLogin.edtLoginEmail.postDelayed({
                binding.layoutLogin.edtLoginEmail.apply {
                    requestFocus()
                    activity?.apply {
                        val imm = requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.showSoftInput(binding.layoutLogin.edtLoginEmail, 0)
                    }
                }
            }, 500)
        }

        binding.cancel.setSafeOnClickListener {
            // Cancel only navigates back; the PIN pause is undone in onDestroyView when the view
            // goes away.
            navigateTo(PresentationDestination.Back)
        }

        binding.layoutLogin.btnForgotPassword.setSafeOnClickListener {
            viewModel.onForgotPasswordAction(it)
        }
    }

    private fun onButtonLoginClicked() {
        hideKeyboard()
        // The callbacks map loading state to the progress dialog, a logged-in Account to
        // loginSuccess and an AppError to showLoginError.
        viewModel.login(
            onLoadStatusChanged = { loading ->
                showLoginProgressDialog(loading)
            },
            onLoadSuccess = {
                loginSuccess(it)
            },
            onLoadFailed = {
                showLoginError(it)
            }
        )
    }

    private fun showLoginProgressDialog(loading: Boolean) {
        // A false call with no earlier true call does nothing, because loginProgress is still null
        // and the isShowing check is not true.
        if (loading) {
            loginProgress = MailApp.instance.getProgressDialog(activity)
            loginProgress!!.setMessage(getString(R.string.login_progress_message))
            loginProgress!!.show()
        } else {
            if (loginProgress?.isShowing == true) {
                loginProgress?.cancel()
            }
        }
    }

    private fun loginSuccess(account: Account) {

        // The host must be MainActivity; any other activity makes this cast throw
        // ClassCastException.
        val activity = requireActivity() as MainActivity
        activity.activatePush(account)
        // Clears the typed login and password in the view model's observable fields, so the
        // credentials do not stay in the form.
        binding.layoutLogin.vm?.loginText?.set("")
        binding.layoutLogin.vm?.passwordText?.set("")
        binding.layoutLogin.edtLoginEmail.onFocusChangeListener = null

        // reload the address book
        activity.loadAddressBook(account, ContactCategory.BOTH)
        val notificationManager =
            requireActivity()
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Removes every notification this app has posted before creating the notification channel
        // for the new account.
        notificationManager.cancelAll()
        NotificationSettings.createChannel(MailApp.instance.applicationContext, account)

        activity.initAds(account)
        (requireActivity() as MainActivity).checkTheme("AccountListFragment::switchToAccount")

        // Clearing the current mail keeps a message from the previous account from showing; the
        // localized inbox name is passed for display and "INBOX" as the folder identifier.
        mailViewModel.clearCurrentMail()
        val folderName = getString(R.string.inbox)
        navigateTo(PresentationDestination.AccountChange(folderName, "INBOX"))
    }

    private fun showLoginError(error: AppError) {
        // Input too short gets a titled message; server refusals get an alert, and for example
        // OnlyPremiumError also offers a webmailer button while InvalidGrantError has only OK.
        // Unknown errors first go to mainViewModel.showError, and the generic login error appears
        // only when that returns false.
        when (error) {
            TokenError.LoginTooShortError -> showMessage(
                R.string.login_too_short,
                R.string.login_invalid
            )

            TokenError.PasswordTooShortError -> showMessage(
                R.string.password_too_short_message,
                R.string.password_too_short_title
            )

            TokenError.ClosedError -> showAlertDialog(R.string.login_error_closed, false)
            TokenError.ClosedHackOrSpamError -> showAlertDialog(
                R.string.login_error_closed_hackorspam,
                true
            )

            TokenError.InvalidClientError -> showAlertDialog(
                R.string.login_invalid_client_creditals,
                false
            )

            TokenError.InvalidGrantError -> showAlertDialog(
                R.string.login_invalid_username_or_password,
                false
            )

            TokenError.OnlyPremiumError -> showAlertDialog(R.string.login_only_premium, true)
            TokenError.UnPaidError -> showAlertDialog(R.string.login_error_unpaid, true)
            TokenError.UndecidedError -> showAlertDialog(R.string.login_error_undecided, true)
            AppError.NoNetworkError -> MailApp.dialogHelper.showNoConnectionDialog()
            else -> if (!mainViewModel.showError(error)) {
                showAlertDialog(R.string.login_error, false)
            }
        }
    }

    private fun showMessage(messageResourceId: Int, titleResourceId: Int) {
        // The OK button has no listener; tapping it just dismisses the dialog.
        AlertDialog.Builder(requireContext())
            .setTitle(titleResourceId)
            .setMessage(messageResourceId)
            .setPositiveButton(R.string.ok, null)
            .create()
            .show()
    }

    /**
     * With goWebMailer true, a second button opens the webmailer address from resources in a
     * browser through ACTION_VIEW.
     */
    private fun showAlertDialog(messageResourceId: Int, goWebMailer: Boolean) {
        try {
            val builder =
                androidx.appcompat.app.AlertDialog.Builder(requireActivity())
            builder.setMessage(MailApp.get(messageResourceId))
            builder.setPositiveButton(
                MailApp.get(R.string.ok),
                DialogInterface.OnClickListener { dialog, _ -> dialog.cancel() }
            )

            if (goWebMailer) {
                builder.setNegativeButton(getString(R.string.webmailer), DialogInterface.OnClickListener { _, _ ->
                    val startURL =
                        requireActivity().resources.getString(R.string.webmailer_address)
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(startURL)
                    requireActivity().startActivity(intent)
                })
            }
            builder.show()
        } catch (e: Exception) {
            // Any exception while building or showing the dialog is printed and swallowed, so a
            // failed dialog does not crash the login flow.
            e.printStackTrace()
        }
    }
}
