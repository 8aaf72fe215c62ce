package de.pelraro.android.mailapp.repository

import android.util.Base64
import com.google.gson.JsonParser
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.api.SaveAttachmentOnlineError
import de.pelraro.android.mailapp.api.definition.MailDetailApi
import de.pelraro.android.mailapp.api.response.MailMoveResponse
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.MailDetailData
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.HttpException

/**
 * The calls of an open mail: its body, flags, moving and deleting it, its attachments. Every call
 * runs through [AccountRepository.authorized], so tokens are refreshed and errors arrive as
 * [AppError]s.
 */
class MailDetailRepository(
    private val api: MailDetailApi,
    private val accountRepository: AccountRepository,
) {

    /** mail/view with the header; the mail is \Seen at the server afterwards. */
    suspend fun view(account: Account, folder: String, uid: String): Result<MailDetailData> =
        accountRepository.authorized(account) { auth -> api.view(auth, folder, uid, "1") }.map { answer ->
            val header = answer.mailheader?.let { it.copy(mailMd5 = account.mailMd5) }
            // An empty body still shows as a page: the client puts a line break there.
            val body = answer.body?.takeIf { it.isNotEmpty() } ?: "<br>"
            MailDetailData(globalUid(folder, uid), header, body, answer.forceLoadImages == 1, answer.removedExternalResources)
        }

    /** Sets or clears an IMAP flag ("\\Seen", "\\Flagged", ...) on the mails; answers the changed ids. */
    suspend fun setFlag(account: Account, globalUids: Collection<String>, flag: String, set: Boolean): Result<List<String>> =
        accountRepository.authorized(account) { auth -> api.flag(auth, globalUids.joinToString(","), flag, if (set) "1" else "0") }
            .map { it.updatedIds ?: emptyList() }

    /** Moves the mails; answers old global uid -> new global uid. */
    suspend fun move(account: Account, globalUids: Collection<String>, targetFolder: String): Result<Map<String, String>> =
        accountRepository.authorized(account) { auth -> api.move(auth, globalUids.joinToString(","), targetFolder) }
            .map { it.movedIds ?: emptyMap() }

    /** Deletes the mails: in Trash, Spam and Drafts for good, elsewhere the server moves them to Trash. */
    suspend fun delete(account: Account, globalUids: Collection<String>): Result<MailMoveResponse> =
        accountRepository.authorized(account) { auth -> api.delete(auth, globalUids.joinToString(",")) }

    /** Downloads an attachment into [target] (its folder is created). */
    suspend fun downloadAttachment(account: Account, folder: String, uid: String, section: String, target: File): Result<File> =
        accountRepository.authorized(account) { auth ->
            api.attachment(auth, folder, uid, section).recoverErrorBody(account)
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
    private fun Result<ResponseBody>.recoverErrorBody(account: Account): Result<ResponseBody> {
        val failure = exceptionOrNull() as? HttpException ?: return this
        val json = try {
            failure.response()?.errorBody()?.string()?.let { JsonParser.parseString(it).asJsonObject }
        } catch (e: Exception) {
            null
        }
        val code = json?.get("error")?.asString ?: return Result.failure(AppError.ApiError("http_${failure.code()}"))
        return Result.failure(AppError.fromCode(code, json.get("error_description")?.asString, account))
    }

    companion object {
        /** Base64(folder, UTF-8, no wrap) + "|" + uid, e.g. INBOX/42 -> "SU5CT1g=|42". */
        fun globalUid(folder: String, uid: String): String =
            Base64.encodeToString(folder.toByteArray(Charsets.UTF_8), Base64.NO_WRAP) + "|" + uid

        /** The folder and uid of a global uid. */
        fun splitGlobalUid(globalUid: String): Pair<String, String> {
            val folder = String(Base64.decode(globalUid.substringBefore('|'), Base64.NO_WRAP), Charsets.UTF_8)
            return folder to globalUid.substringAfter('|')
        }
    }
}
