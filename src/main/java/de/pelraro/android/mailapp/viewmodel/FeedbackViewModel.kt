/*
 * Builds one text block from the app version, the Android release and SDK level, the device maker
 * and model, and the account's e-mail, and uses it in two ways. writeFeedback navigates to a new
 * mail to the feedback address from resources, with the block placed below two blank lines so the
 * user types above it. reportError sends the block and the log file through FeedbackRepository as
 * an "error" report. While that report is in flight, a sending flag in the view state turns any
 * further call into a no-op.
 */
package de.pelraro.android.mailapp.viewmodel

import android.content.Context
import android.os.Build
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.model.ComposeData
import de.pelraro.android.mailapp.model.EmailNamePair
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.repository.FeedbackRepository
import de.pelraro.android.mailapp.utilities.MyLog
import de.pelraro.android.mailapp.viewstate.FeedbackViewState
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Feedback: "write feedback" opens a new mail to the provider's feedback address with the app and
 * device data; "report an error" sends those data and the app's log file to the provider.
 */
@HiltViewModel
class FeedbackViewModel @Inject constructor(
    private val accountRepository: AccountRepository,
    private val feedbackRepository: FeedbackRepository,
    @ApplicationContext private val context: Context,
) : BaseViewModel<FeedbackViewState, Unit>(FeedbackViewState()) {

    fun writeFeedback(onError: (AppError) -> Boolean) {
        val account = accountRepository.getSelectedAccount() ?: return
        navigate(
            PresentationDestination.NewMail(
                ComposeData(
                    to = listOf(EmailNamePair(context.getString(R.string.feedback_address), "")),
                    subject = context.getString(R.string.feedback_subject, context.getString(R.string.app_name)),
                    body = "\n\n" + deviceInfo(account.email),
                )
            )
        )
    }

    fun reportError(onError: (AppError) -> Boolean) {
        val account = accountRepository.getSelectedAccount() ?: return
        // The flag is set before the coroutine starts, so a second call made before the result
        // arrives stops here.
        if (viewState.value?.sending == true) return
        updateViewState(FeedbackViewState(sending = true))
        MyLog.d("error report")
        viewModelScope.launch {
            val result = feedbackRepository.send(account, "error", deviceInfo(account.email), MyLog.logFile())
            updateViewState(FeedbackViewState(sending = false))
            // On success a toast confirms the report and the screen goes back. On failure, a
            // failure that is not an AppError is wrapped as an ApiError with its text, and the
            // fallback toast shows only when onError returns false, meaning the caller did not
            // handle it.
            result.fold({
                MailApp.showToast(R.string.feedback_report_sent)
                navigate(PresentationDestination.Back)
            }, { error ->
                val appError = error as? AppError ?: AppError.ApiError(error.toString())
                if (!onError(appError)) MailApp.showToast(R.string.feedback_report_failed)
            })
        }
    }

    private fun deviceInfo(email: String): String =
        "App: ${MailApp.versionString}\nAndroid: ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})\n" +
            "Device: ${Build.MANUFACTURER} ${Build.MODEL}\nAccount: $email"
}
