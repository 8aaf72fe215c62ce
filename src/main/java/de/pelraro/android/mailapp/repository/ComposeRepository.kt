/*
 * Builds the server requests for mail, drafts, SMS, faxes, postcards and online-storage files, and
 * maps the server's error codes onto ComposeError. ComposeRepository joins its lists into the
 * separators the server reads: commas for mail ids and semicolons for phone numbers. It then hands
 * them to RemoteComposeDataSource, which sends fields as UTF-8 text parts and files as multipart
 * file parts. Storage downloads and previews are written or read on Dispatchers.IO. Callers apply
 * composeErrors to a failed result. It first turns known codes into ComposeErrors, then wraps
 * whatever is still not an AppError.
 */
package de.pelraro.android.mailapp.repository

import com.google.gson.JsonObject
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.api.ComposeError
import de.pelraro.android.mailapp.api.definition.ComposeApi
import de.pelraro.android.mailapp.utilities.FileHelper
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.HttpException

/**
 * Sending mail, SMS, faxes and postcards, and drafts (stubs/API.md). The calls take the
 * "Bearer <token>" header value, so that view models run them through AccountRepository.authorized;
 * [composeErrors] then turns the codes that the compose screens handle into [ComposeError]s.
 */
class ComposeRepository(private val remoteDataSource: RemoteComposeDataSource) {

    /**
     * Sending and saving a draft build the same multipart request. Only the draft flag differs,
     * and it picks api.sendMail or api.saveDraft.
     */
    suspend fun sendMail(auth: String, mail: OutgoingMail): Result<JsonObject> = remoteDataSource.sendMail(auth, mail, false)

    suspend fun saveDraft(auth: String, mail: OutgoingMail): Result<JsonObject> = remoteDataSource.sendMail(auth, mail, true)

    /** [globalMailIds]: "<Base64 folder>|<uid>" each. */
    suspend fun deleteMails(auth: String, globalMailIds: Collection<String>): Result<JsonObject> =
        remoteDataSource.deleteMails(auth, globalMailIds.joinToString(","))

    /** [from]: index into me.validSmsNumbers, "-1" = without sender; [receivers]: cleared numbers. */
    suspend fun sendSms(auth: String, from: String, receivers: List<String>, text: String): Result<JsonObject> =
        remoteDataSource.sendSms(auth, from, receivers.joinToString(";"), text)

    /**
     * The numbers are joined with ";", so ["0301", "0302"] is sent as "0301;0302". If both a file
     * and a storage id are given, the data source sends only the file.
     */
    suspend fun sendFax(auth: String, receivers: List<String>, text: String, file: File?, storageFileId: String?): Result<JsonObject> =
        remoteDataSource.sendFax(auth, receivers.joinToString(";"), text, file, storageFileId)

    /** [receiver]: "name\nstreet\ncity"; [country] as in R.array.countries_array. */
    suspend fun sendPostcard(auth: String, receiver: String, country: String, text: String, image: File?, storageFileId: String?): Result<JsonObject> =
        remoteDataSource.sendPostcard(auth, receiver, country, text, image, storageFileId)

    /** Writes the online-storage file [id] to [target]. */
    suspend fun downloadStorageFile(auth: String, id: String, target: File): Result<File> = withContext(Dispatchers.IO) {
        // mapCatching turns a failure while writing target into a failed Result instead of a
        // thrown exception. body.use closes the response in either case.
        remoteDataSource.downloadStorageFile(auth, id).mapCatching { body ->
            body.use { b -> target.outputStream().use { out -> b.byteStream().copyTo(out) } }
            // Answers the same File that was passed in, now holding the downloaded bytes.
            target
        }
    }

    /** The preview image of the online-storage image [id], as bytes. */
    suspend fun storageFilePreview(auth: String, id: String): Result<ByteArray> =
        withContext(Dispatchers.IO) { remoteDataSource.storageFilePreview(auth, id).mapCatching { body -> body.use { it.bytes() } } }

    companion object {
        /** The server's codes that the compose screens tell apart. */
        fun composeError(error: Throwable): Throwable {
            // Anything that is not an ApiError, such as a network exception, is handed back
            // unchanged.
            val apiError = error as? AppError.ApiError ?: return error
            return when {
                // For these two errors a match on either the code or the description text is
                // enough.
                apiError.error == "files_not_found" || apiError.errorDescription == "One or more files were not found" ->
                    ComposeError.FilesNotFoundError
                apiError.error == "attachment_too_big" || apiError.errorDescription == "attachment_too_big" ->
                    ComposeError.AttachmentTooBigError
                // The remaining codes are matched on the code alone. An ApiError with any other
                // code is handed back as it was.
                apiError.error == "message_too_long" -> ComposeError.MessageTooLongError
                apiError.error == "not_enough_money" -> ComposeError.NotEnoughMoneyError
                apiError.error == "empty_phone_number" -> ComposeError.EmptyPhoneNumberError
                apiError.error == "no_valid_phone_number" -> ComposeError.NoValidPhoneNumberError
                apiError.error == "no_file_found" -> ComposeError.NoFileFoundError
                else -> error
            }
        }
    }
}

/** [composeError] over a failed result; failures that are no AppError become an ApiError. */
fun <T> Result<T>.composeErrors(): Result<T> {
    // A success passes through untouched.
    val failure = exceptionOrNull() ?: return this
    val error = ComposeRepository.composeError(failure)
    // composeError runs first, so a matched code becomes its ComposeError and an unmatched
    // ApiError stays itself. Only other throwables are wrapped: an IOException becomes
    // NoNetworkError, and an IllegalStateException("x") becomes ApiError("unknown_error", "x").
    return Result.failure(
        error as? AppError ?: if (error is IOException) AppError.NoNetworkError else AppError.ApiError("unknown_error", error.message)
    )
}

/** The fields and files of a mail to send or to save as a draft (stubs/API.md "mail/send"). */
data class OutgoingMail(
    val fields: Map<String, String>,
    val files: List<File> = emptyList(),
    /** Files given as bytes (encrypted attachments), by file name. */
    val fileBytes: Map<String, ByteArray> = emptyMap(),
)

interface RemoteComposeDataSource {
    suspend fun sendMail(auth: String, mail: OutgoingMail, draft: Boolean): Result<JsonObject>
    suspend fun deleteMails(auth: String, globalMailIds: String): Result<JsonObject>
    suspend fun sendSms(auth: String, from: String, receivers: String, text: String): Result<JsonObject>
    suspend fun sendFax(auth: String, receivers: String, text: String, file: File?, storageFileId: String?): Result<JsonObject>
    suspend fun sendPostcard(auth: String, receiver: String, country: String, text: String, image: File?, storageFileId: String?): Result<JsonObject>
    suspend fun downloadStorageFile(auth: String, id: String): Result<ResponseBody>
    suspend fun storageFilePreview(auth: String, id: String): Result<ResponseBody>
}

class RemoteComposeDataSourceImpl(private val api: ComposeApi) : RemoteComposeDataSource {

    override suspend fun sendMail(auth: String, mail: OutgoingMail, draft: Boolean): Result<JsonObject> {
        // Files on disk and in-memory bytes all go under the same repeated "attachments[]" name.
        // The byte parts are always typed application/octet-stream.
        val parts = mail.files.map { filePart("attachments[]", it) } +
            mail.fileBytes.map { (name, bytes) ->
                MultipartBody.Part.createFormData("attachments[]", name, bytes.toRequestBody(OCTET_STREAM))
            }
        // Each field becomes its own text part under its key.
        val fields = textParts(mail.fields)
        return if (draft) api.saveDraft(auth, fields, parts) else api.sendMail(auth, fields, parts)
    }

    override suspend fun deleteMails(auth: String, globalMailIds: String): Result<JsonObject> = api.deleteMails(auth, globalMailIds)

    override suspend fun sendSms(auth: String, from: String, receivers: String, text: String): Result<JsonObject> =
        api.sendSms(auth, from, receivers, text)

    override suspend fun sendFax(auth: String, receivers: String, text: String, file: File?, storageFileId: String?): Result<JsonObject> {
        // Every fax is sent with coverActive "0".
        val fields = mutableMapOf("receivers" to receivers, "text" to text, "coverActive" to "0")
        // The storage file id is sent only when no local file is given. With both, only the file
        // goes, as the "image" part.
        if (file == null && storageFileId != null) fields["fileId"] = storageFileId
        // listOfNotNull gives an empty part list when there is no file.
        return api.sendFax(auth, textParts(fields), listOfNotNull(file?.let { filePart("image", it) }))
    }

    override suspend fun sendPostcard(
        auth: String, receiver: String, country: String, text: String, image: File?, storageFileId: String?,
    ): Result<JsonObject> {
        // Every postcard is sent with demo "0".
        val fields = mutableMapOf("receiver" to receiver, "receiverCountry" to country, "text" to text, "demo" to "0")
        // Same rule as for faxes: a local image wins over the storage file id.
        if (image == null && storageFileId != null) fields["fileId"] = storageFileId
        return api.sendPostcard(auth, textParts(fields), listOfNotNull(image?.let { filePart("image", it) }))
    }

    /**
     * rawErrors turns an HTTP error status into an AppError, with no account passed to toAppError.
     */
    override suspend fun downloadStorageFile(auth: String, id: String): Result<ResponseBody> =
        api.downloadStorageFile(auth, id).unwrapped().rawErrors()

    override suspend fun storageFilePreview(auth: String, id: String): Result<ResponseBody> =
        api.storageFilePreview(auth, id).unwrapped().rawErrors()

    private fun textParts(fields: Map<String, String>): Map<String, RequestBody> =
        fields.mapValues { it.value.toRequestBody(TEXT_PLAIN) }

    private fun filePart(name: String, file: File): MultipartBody.Part {
        // The media type comes from the file name. A name FileHelper does not know falls back to
        // application/octet-stream.
        val type = FileHelper.getMediaType(file.name) ?: OCTET_STREAM
        return MultipartBody.Part.createFormData(name, file.name, file.asRequestBody(type))
    }

    /** Raw downloads answer errors with a non-2xx status and the usual {"error": ...} body. */
    private fun Result<ResponseBody>.rawErrors(): Result<ResponseBody> =
        (exceptionOrNull() as? HttpException)?.let { Result.failure(it.toAppError(null)) } ?: this

    /**
     * Media types shared by every request of this class.
     */
    private companion object {
        val TEXT_PLAIN = "text/plain; charset=utf-8".toMediaType()
        val OCTET_STREAM = "application/octet-stream".toMediaType()
    }
}
