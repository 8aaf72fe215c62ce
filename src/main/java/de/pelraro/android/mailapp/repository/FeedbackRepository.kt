/*
 * Sends a feedback text of the given type, with the log file as a third part when one exists. The
 * call runs through AccountRepository.authorized, which supplies the bearer value for the account.
 * The answer body is dropped, so the caller only learns success or failure.
 */
package de.pelraro.android.mailapp.repository

import de.pelraro.android.mailapp.api.definition.AccountApi
import de.pelraro.android.mailapp.model.Account
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/** Sends feedback and error reports (with the app's log file) to the provider. */
@Singleton
class FeedbackRepository @Inject constructor(
    private val accountRepository: AccountRepository,
    private val api: AccountApi,
) {
    suspend fun send(account: Account, type: String, text: String, log: File?): Result<Unit> {
        val plain = "text/plain".toMediaType()
        // A null or missing log file sends no log part. Text, type and log all go as text/plain.
        val logPart = log?.takeIf { it.exists() }?.let {
            MultipartBody.Part.createFormData("log", it.name, it.asRequestBody(plain))
        }
        return accountRepository.authorized(account) { auth ->
            api.feedback(auth, text.toRequestBody(plain), type.toRequestBody(plain), logPart)
        }.map { }
    }
}
