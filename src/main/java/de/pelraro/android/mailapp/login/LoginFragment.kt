/*
 * Hosts the login screen: it inflates the form, binds it to LoginViewModel and wires the login,
 * register and forgot-password buttons. A login click hands the view model three callbacks, which
 * toggle a progress dialog, finish setup on success or map the error to a dialog. On success the
 * activity gets the account for push, address book loading, notification channel, ads and theme
 * checks before navigating to the start destination. The fragment arguments are read in onCreate
 * and are needed later by loginSuccess.
 */
package de.pelraro.android.mailapp.login

import android.app.AlertDialog
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.api.TokenError
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.databinding.FragmentLoginBinding
import de.pelraro.android.mailapp.loadAddressBook
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.ContactCategory
import de.pelraro.android.mailapp.settings.NotificationSettings
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.LoginViewModel
import de.pelraro.android.mailapp.viewstate.LoginViewState

/**
 * Login with user credentials or open / create account dialog.
 */
@AndroidEntryPoint(MailDeFragment::class)
class LoginFragment : Hilt_LoginFragment<LoginViewState, Unit>() {

    /**
     * Scoped to this fragment, so form state lives as long as the fragment, not the activity.
     */
    override val viewModel: LoginViewModel by viewModels()

    /**
     * Read in onCreate; loginSuccess depends on its intent, so it must be set before any login can
     * finish.
     */
    private lateinit var args: LoginFragmentArgs

    /**
     * Holds the most recent progress dialog so a later showLoginProgressDialog(false) can close
     * it; stays null until the first login starts.
     */
    private var loginProgress: ProgressDialog? = null
    private lateinit var binding: FragmentLoginBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        args = LoginFragmentArgs.fromBundle(requireArguments())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The splash is released and the main UI state is reset before the login layout is shown.
        mainViewModel.shouldKeepSplashOnScreen = false
        mainViewModel.setMainViewState(false, false, false)
        hideKeyboard()
        binding = FragmentLoginBinding.inflate(
            inflater,
            container,
            false
        )
        binding.layoutLogin.btnLogin.setSafeOnClickListener { onButtonLoginClicked() }
        // The layout binds to the view model's login and password fields, which loginSuccess later
        // clears through this same reference.
        binding.layoutLogin.vm = viewModel
        setNotificationBarColors()
        // Registration details load when the view is created; failures go to the shared error
        // handler.
        viewModel.getRegistrationDetails(mainViewModel::showError)
        binding.layoutLogin.btnRegisterStart.setSafeOnClickListener { viewModel.onRegisterAction(it) }
        binding.layoutLogin.btnForgotPassword.setSafeOnClickListener { viewModel.onForgotPasswordAction(it) }
        (requireActivity() as MainActivity).setTheme("system")

        return binding.root
    }

    private fun setNotificationBarColors() {
        val decorView = requireActivity().window.decorView
        // In dark mode only the light-status-bar flag is cleared and other flags stay; in light
        // mode systemUiVisibility is set to that single flag alone.
        if (MailApp.getInstance().isSystemDarkMode) {
            decorView.systemUiVisibility =
                decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        } else {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        requireActivity().window.apply {
            statusBarColor = ContextCompat.getColor(requireContext(), R.color.background_dark)
        }
    }

    /**
     * Called when the login button is clicked.
     */
    private fun onButtonLoginClicked() {
        hideKeyboard()

        // The view model drives the flow through these callbacks: progress on/off, then either
        // loginSuccess with the account or showLoginError.
        viewModel.login(
            ::showLoginProgressDialog,
            ::loginSuccess,
            ::showLoginError
        )
    }

    private fun showLoginProgressDialog(loading: Boolean) {
        if (loading) {
            // Each loading=true builds a new dialog and replaces the stored reference.
            loginProgress = MailApp.getInstance().getProgressDialog(activity)
            loginProgress!!.setMessage(getString(R.string.login_progress_message))
            loginProgress!!.show()
        } else {
            // The safe call covers a false arriving before any dialog exists; cancel runs only
            // while the dialog is showing.
            loginProgress?.apply {
                if (isShowing) {
                    cancel()
                }
            }
        }
    }

    /**
     * Checks run in order and the first equal match wins; for example InvalidGrantError shows the
     * wrong-credentials text with no webmail button, while OnlyPremiumError adds one.
     */
    private fun showLoginError(error: AppError) {
        if (error == AppError.NoNetworkError) {
            MailApp.getDialogHelper().showNoConnectionDialog()
        } else if (error == TokenError.LoginTooShortError) {
            showMessage(R.string.login_too_short, R.string.login_invalid)
        } else if (error == TokenError.PasswordTooShortError) {
            showMessage(R.string.password_too_short_message, R.string.password_too_short_title)
        } else if (error == TokenError.ClosedError) {
            showAlertDialog(R.string.login_error_closed, false)
        } else if (error == TokenError.ClosedHackOrSpamError) {
            showAlertDialog(R.string.login_error_closed_hackorspam, true)
        } else if (error == TokenError.InvalidClientError) {
            showAlertDialog(R.string.login_invalid_client_creditals, false)
        } else if (error == TokenError.InvalidGrantError) {
            showAlertDialog(R.string.login_invalid_username_or_password, false)
        } else if (error == TokenError.OnlyPremiumError) {
            showAlertDialog(R.string.login_only_premium, true)
        } else if (error == TokenError.UnPaidError) {
            showAlertDialog(R.string.login_error_unpaid, true)
        } else if (error == TokenError.UndecidedError) {
            showAlertDialog(R.string.login_error_undecided, true)
        } else if (!mainViewModel.showError(error)) {
            showAlertDialog(R.string.login_error, false)
        }
    }

    /**
     * Unlike showAlertDialog, this shows a titled dialog with a single OK button and no webmail
     * choice.
     */
    private fun showMessage(messageResourceId: Int, titleResourceId: Int) {
        AlertDialog.Builder(requireContext())
            .setTitle(titleResourceId)
            .setMessage(messageResourceId)
            .setPositiveButton(R.string.ok, null)
            .create()
            .show()
    }

    private fun loginSuccess(token: Account) {
        val loginActivity = (requireActivity() as MainActivity)
        loginActivity.activatePush(token)

        mailViewModel.clearCurrentMail()
        // Clearing the bound fields keeps the credentials out of the form after the login
        // succeeds.
        binding.layoutLogin.vm?.loginText?.set("")
        binding.layoutLogin.vm?.passwordText?.set("")
        binding.layoutLogin.edtLoginEmail.onFocusChangeListener = null
        // get contacts
        loginActivity.loadAddressBook(token, ContactCategory.BOTH)

        // dismiss all notifications
        val notificationManager = loginActivity.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        // Runs before the channel is created for the new account, so notifications already on
        // screen are removed first.
        notificationManager.cancelAll()
        NotificationSettings.createChannel(MailApp.getInstance().applicationContext, token)
        loginActivity.initAds(token)
        loginActivity.checkTheme("LoginFragment::loginSuccess")

        // This precondition holds: args.intent must not be null, or the !! throws here after all
        // setup above has run.
        loginActivity.destinationMapper.navigateStartUp(
            token,
            args.intent!!,
            mailViewModel,
            mainViewModel::showError
        )
    }

    /**
     * goWebMailer adds a second button that opens the webmail address from resources in a browser
     * via ACTION_VIEW.
     */
    private fun showAlertDialog(messageResourceId: Int, goWebMailer: Boolean) {
        try {
            val builder = androidx.appcompat.app.AlertDialog.Builder(requireActivity())
            builder.setMessage(MailApp.get(messageResourceId))
            builder.setPositiveButton(
                MailApp.get(R.string.ok)
            ) { dialog, _ -> dialog.cancel() }

            if (goWebMailer) {
                builder.setNegativeButton(
                    getString(R.string.webmailer)
                ) { _, _ ->
                    // open browser with webmail url
                    val webmailAddress = requireActivity().resources
                        .getString(R.string.webmailer_address)
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(webmailAddress)
                    requireActivity().startActivity(intent)
                }
            }
            builder.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
