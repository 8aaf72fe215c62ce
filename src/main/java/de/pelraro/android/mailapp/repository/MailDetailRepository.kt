package de.pelraro.android.mailapp.repository

import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.api.SaveAttachmentOnlineError
import de.pelraro.android.mailapp.api.definition.MailDetailApi
import de.pelraro.android.mailapp.model.Account
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.HttpException

/**
 * The attachment calls of an open mail: download one, save one in the online storage. Every call
 * runs through [AccountRepository.authorized], so tokens are refreshed and errors arrive as
 * [AppError]s.
 */
class MailDetailRepository(
    private val api: MailDetailApi,
    private val accountRepository: AccountRepository,
) {

    /** Downloads an attachment into [target] (its folder is created). */
    suspend fun downloadAttachment(account: Account, folder: String, uid: String, section: String, target: File): Result<File> =
        accountRepository.authorized(account) { auth ->
            api.attachment(auth, folder, uid, section).unwrapped().recoverErrorBody(account)
        }.mapCatching { body ->
            withContext(Dispatchers.IO) {
                target.parentFile?.mkdirs()
                body.use { response -> target.outputStream().use { response.byteStream().copyTo(it) } }
                target
            }
        }.recoverCatching { throw if (it is IOException) AppError.NoNetworkError else it }

    /** Saves an attachment into the online storage folder [targetFolder]; answers the stored file's path. */
    suspend fun saveAttachmentOnline(account: Account, folder: String, uid: String, section: String, targetFolder: String): Result<String> =
        accountRepository.authorized(account) { auth -> api.saveAttachmentOnline(auth, folder, uid, section, targetFolder) }
            .map { it.filePath ?: it.filename ?: "" }
            .recoverCatching { error ->
                throw when ((error as? AppError.ApiError)?.error) {
                    "online_storage_quota" -> SaveAttachmentOnlineError.ExceededOnlineStorageQuotaError
                    "mail_not_found" -> SaveAttachmentOnlineError.MailNotFoundError
                    "attachment_not_found" -> SaveAttachmentOnlineError.AttachmentNotFoundError
                    else -> error
                }
            }

    /**
     * Raw downloads answer errors with a non-2xx status and the JSON error body: that body becomes
     * the [AppError] of its code (invalid_token included, so the token is refreshed and the call repeated).
     */
    private fun Result<ResponseBody>.recoverErrorBody(account: Account): Result<ResponseBody> =
        (exceptionOrNull() as? HttpException)?.let { Result.failure(it.toAppError(account)) } ?: this
}
