/*
 * Backs the login form through data-bound fields. A property callback on both text fields enables
 * the login button only while both hold text. login trims the e-mail, marks loading through its
 * callback and the view state, calls AccountRepository.login and hands the caller either the
 * account or an AppError. getRegistrationDetails fetches the provider's register and
 * forgot-password page addresses into private fields, which onRegisterAction and
 * onForgotPasswordAction later open in a browser. Until that fetch succeeds, both addresses are
 * empty.
 */
package de.pelraro.android.mailapp.viewmodel

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.utilities.MyLog
import de.pelraro.android.mailapp.viewstate.LoginViewState
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The login form (layout_login binds its fields): the login button is enabled while neither the
 * e-mail nor the password is empty; register and forgot-password open the provider's pages.
 */
@HiltViewModel
class LoginViewModel @Inject constructor(
    private val accountRepository: AccountRepository,
    @ApplicationContext private val context: Context,
) : BaseViewModel<LoginViewState, Unit>(LoginViewState()) {

    val registrationButtonVisible = ObservableBoolean(false)
    val loginButtonEnabled = ObservableBoolean(false)
    val loginText = ObservableField("")
    val passwordText = ObservableField("")

    init {
        // One callback serves both fields, so a change to either one re-evaluates the button. For
        // example, login "a@b" with an empty password leaves the button off.
        val callback = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                loginButtonEnabled.set(!loginText.get().isNullOrEmpty() && !passwordText.get().isNullOrEmpty())
            }
        }
        loginText.addOnPropertyChangedCallback(callback)
        passwordText.addOnPropertyChangedCallback(callback)
    }

    fun login(onLoadStatusChanged: (Boolean) -> Unit, onLoadSuccess: (Account) -> Unit, onLoadFailed: (AppError) -> Unit) {
        // Only the e-mail is trimmed; the password goes as typed, spaces included.
        val email = loginText.get().orEmpty().trim()
        val password = passwordText.get().orEmpty()
        onLoadStatusChanged(true)
        updateViewState(LoginViewState(loading = true))
        viewModelScope.launch {
            val result = accountRepository.login(email, password)
            // Loading ends before the result is handed on, on success and failure alike. A failure
            // that is not an AppError becomes an ApiError carrying its text.
            onLoadStatusChanged(false)
            updateViewState(LoginViewState(loading = false))
            result.fold(onLoadSuccess) { onLoadFailed(it as? AppError ?: AppError.ApiError(it.toString())) }
        }
    }

    private var registrationUrl = ""
    private var forgotPasswordUrl = ""

    /** Asks the provider whether signing up is offered (the register button) and for its pages. */
    fun getRegistrationDetails(showError: (AppError) -> Boolean) {
        // Any failure that is not an AppError is reported as NoNetworkError, and on failure the
        // stored addresses and the register button keep their previous values.
        viewModelScope.launch {
            accountRepository.registrationDetails().fold({ details ->
                registrationUrl = details.get("registrationUrl")?.asString.orEmpty()
                forgotPasswordUrl = details.get("forgotPasswordUrl")?.asString.orEmpty()
                registrationButtonVisible.set(details.get("registrationEnabled")?.asBoolean == true && registrationUrl.isNotEmpty())
            }, { showError(it as? AppError ?: AppError.NoNetworkError) })
        }
    }

    fun onRegisterAction(view: View) {
        // Adds app=android and l set to the first configured locale, such as "de_DE". If no
        // details have been loaded, the base address is empty and the URL carries only these
        // parameters.
        open(view, Uri.parse(registrationUrl).buildUpon()
            .appendQueryParameter("app", "android")
            .appendQueryParameter("l", context.resources.configuration.locales[0].toString()).build())
    }

    /** The provider's page for a forgotten password, else the webmail. */
    fun onForgotPasswordAction(view: View) {
        open(view, Uri.parse(forgotPasswordUrl.ifEmpty { context.getString(R.string.webmailer_address) }))
    }

    private fun open(view: View, uri: Uri) {
        try {
            // When no app on the device can open the link, the exception is logged and nothing
            // else happens.
            view.context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            MyLog.recordException(e)
        }
    }
}
