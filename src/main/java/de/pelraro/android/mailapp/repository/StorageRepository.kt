package de.pelraro.android.mailapp.repository

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.api.Compressing
import de.pelraro.android.mailapp.api.StorageError
import de.pelraro.android.mailapp.api.definition.StorageApi
import de.pelraro.android.mailapp.api.response.ExternalStorateLinkResponse
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.StorageFile
import de.pelraro.android.mailapp.model.StorageFolderObject
import de.pelraro.android.mailapp.utilities.FileHelper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okio.BufferedSink
import okio.buffer
import okio.sink
import okio.source
import retrofit2.HttpException

/**
 * The account's online storage: folders and files (stubs/API.md, "Online storage"). Every call runs
 * through [AccountRepository.authorized] (fresh token, server errors as [AppError]); raw downloads answer
 * their errors with a non-2xx status and the same JSON body, which become [AppError]s as well.
 */
class StorageRepository(private val dataSource: StorageDataSource) {
    private val gson = Gson()

    private val accounts: AccountRepository
        get() = MailApp.getInstance().accountRepository

    /** The user's folders, in the server's order (the file inbox and the trash are not among them). */
    suspend fun listFolders(account: Account): Result<List<StorageFolderObject>> =
        call(account) { dataSource.folders(it) }.map { json ->
            json.getAsJsonArray("customerFolders")?.map { gson.fromJson(it, StorageFolderObject::class.java) }.orEmpty()
        }

    /** Adds [name] under [parent] (the file inbox for the top level); answers the new folder's path. */
    suspend fun addFolder(account: Account, parent: StorageFolderObject, name: String): Result<String> =
        call(account) { dataSource.addFolder(it, parent.globalName, name) }.map { it.get("globalName")?.asString ?: name }

    /** Renames (or moves) the folder at [oldPath] to [newPath]; its subfolders and files follow. */
    suspend fun renameFolder(account: Account, oldPath: String, newPath: String): Result<String> =
        call(account) { dataSource.renameFolder(it, oldPath, newPath) }
            .map { it.get("globalName")?.asString ?: newPath }
            .recoverCatching { error ->
                throw when ((error as? AppError.ApiError)?.error) {
                    "folder_not_found" -> StorageError.FolderNotFoundError
                    "folder_already_exists" -> StorageError.FolderAlreadyExistsError
                    else -> error
                }
            }

    /** Deletes the folder with its subfolders; their files go to the trash. */
    suspend fun deleteFolder(account: Account, folder: StorageFolderObject): Result<Unit> =
        call(account) { dataSource.deleteFolder(it, folder.globalName) }.map { }

    /** The files of [folder] (the trash lists the files deleted to it). */
    suspend fun listFiles(account: Account, folder: StorageFolderObject): Result<List<StorageFile>> =
        call(account) {
            if (folder.isTrashFolder) dataSource.trashFiles(it) else dataSource.files(it, folder.globalName)
        }.map { json ->
            val files = json.get("files")
            if (files == null || !files.isJsonObject) emptyList()
            else files.asJsonObject.entrySet().map { (id, file) ->
                gson.fromJson(file, StorageFile::class.java).copy(id = id)
            }
        }

    /**
     * Uploads [file] as [name] into [folder]; [onProgress] hears the percentage sent. Answers the stored
     * file.
     */
    suspend fun upload(
        account: Account,
        folder: StorageFolderObject,
        file: File,
        name: String,
        onProgress: (Int) -> Unit = {},
    ): Result<StorageFile> {
        val mediaType = FileHelper.getMediaType(name)
        return call(account) { auth ->
            val body = ProgressRequestBody(file, mediaType, onProgress)
            dataSource.upload(auth, folder.globalName, name, MultipartBody.Part.createFormData("file", name, body))
        }.map { gson.fromJson(it.get("file"), StorageFile::class.java) }
    }

    /**
     * Downloads [file] into the app's cache (cache/storage/<id>/<name>, where the FileProvider shares it)
     * and answers that file.
     */
    suspend fun download(account: Account, file: StorageFile): Result<File> {
        val target = cacheFile(file)
        return call(account) { dataSource.download(it, file.id) }.mapCatching { body ->
            withContext(Dispatchers.IO) {
                target.parentFile?.mkdirs()
                val part = File(target.path + ".part")
                body.use { b -> part.sink().buffer().use { it.writeAll(b.source()) } }
                if (!part.renameTo(target)) {
                    part.delete()
                    throw AppError.ApiError("file_not_saved")
                }
                target
            }
        }
    }

    /** The server's preview image of an image file (encoded bytes). */
    suspend fun preview(account: Account, file: StorageFile): Result<ByteArray> =
        call(account) { dataSource.preview(it, file.id) }.mapCatching { body ->
            withContext(Dispatchers.IO) { body.use { it.bytes() } }
        }

    /** Moves the files to [target] ("Trash" = to the trash); answers the ids that moved. */
    suspend fun moveFiles(account: Account, files: Collection<StorageFile>, target: StorageFolderObject): Result<List<String>> =
        call(account) { dataSource.move(it, files.joinToString(",") { f -> f.id }, target.globalName) }
            .mapCatching { successfulIds(it) }

    /** Deletes the files for good; answers the ids that were deleted. */
    suspend fun deleteFiles(account: Account, files: Collection<StorageFile>): Result<List<String>> =
        call(account) { dataSource.delete(it, files.joinToString(",") { f -> f.id }) }
            .mapCatching { successfulIds(it) }

    /** A share link of the file, valid [daysValid] days for [downloads] downloads. */
    suspend fun createLink(
        account: Account,
        file: StorageFile,
        downloads: Int = 35,
        daysValid: Int = 30,
    ): Result<ExternalStorateLinkResponse> =
        call(account) { dataSource.createLink(it, file.id, file.filename, downloads.toString(), daysValid.toString()) }

    /** Where [download] puts the file. */
    fun cacheFile(file: StorageFile): File {
        val name = File(file.filename).name.ifBlank { file.id }
        return File(File(File(MailApp.getInstance().cacheDir, "storage"), File(file.id).name), name)
    }

    private fun successfulIds(json: JsonObject): List<String> {
        val ids = json.get("successfulIds")
        if (ids == null || !ids.isJsonArray) throw AppError.ApiError("unknown_error")
        return Compressing.decompressUniqueIds(ids.asJsonArray)
    }

    /** [AccountRepository.authorized], with the error bodies of non-2xx answers read as API errors. */
    private suspend fun <T> call(account: Account, block: suspend (String) -> Result<T>): Result<T> =
        accounts.authorized(account) { auth ->
            val result = block(auth)
            val failure = result.exceptionOrNull()
            if (failure is HttpException) Result.failure(failure.toAppError(account)) else result
        }
}

/** The error body of a non-2xx answer (raw downloads, multipart calls) as the [AppError] of its code. */
internal fun HttpException.toAppError(account: Account?): AppError {
    val text = try {
        response()?.errorBody()?.string()
    } catch (_: Exception) {
        null
    }
    val json: JsonElement? = try {
        text?.let { JsonParser.parseString(it) }
    } catch (_: Exception) {
        null
    }
    val obj = json?.takeIf { it.isJsonObject }?.asJsonObject
    val error = obj?.get("error")?.asString ?: return AppError.ApiError("http_${code()}")
    return AppError.fromCode(error, obj.get("error_description")?.asString, account)
}

/** A file's request body that reports the percentage written. */
private class ProgressRequestBody(
    private val file: File,
    private val type: MediaType?,
    private val onProgress: (Int) -> Unit,
) : RequestBody() {
    override fun contentType(): MediaType? = type
    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength().coerceAtLeast(1)
        var sent = 0L
        var last = -1
        file.source().use { source ->
            val buffer = okio.Buffer()
            while (true) {
                val read = source.read(buffer, 8192)
                if (read == -1L) break
                sink.write(buffer, read)
                sent += read
                val percent = (sent * 100 / total).toInt()
                if (percent != last) {
                    last = percent
                    onProgress(percent)
                }
            }
        }
    }
}

/** The storage calls, each with its "Bearer" header value. */
interface StorageDataSource {
    suspend fun folders(auth: String): Result<JsonObject>
    suspend fun addFolder(auth: String, parentPath: String, name: String): Result<JsonObject>
    suspend fun renameFolder(auth: String, oldPath: String, newPath: String): Result<JsonObject>
    suspend fun deleteFolder(auth: String, path: String): Result<JsonObject>
    suspend fun files(auth: String, folderPath: String): Result<JsonObject>
    suspend fun trashFiles(auth: String): Result<JsonObject>
    suspend fun upload(auth: String, folderPath: String, name: String, file: MultipartBody.Part): Result<JsonObject>
    suspend fun download(auth: String, id: String): Result<ResponseBody>
    suspend fun preview(auth: String, id: String): Result<ResponseBody>
    suspend fun move(auth: String, ids: String, targetPath: String): Result<JsonObject>
    suspend fun delete(auth: String, ids: String): Result<JsonObject>
    suspend fun createLink(auth: String, id: String, name: String, downloads: String, daysValid: String): Result<ExternalStorateLinkResponse>
}

/** [StorageDataSource] over the provider's HTTP API. */
class RemoteStorageDataSource(private val api: StorageApi) : StorageDataSource {
    override suspend fun folders(auth: String) = api.folders(auth).unwrapped()
    override suspend fun addFolder(auth: String, parentPath: String, name: String) = api.addFolder(auth, parentPath, name).unwrapped()
    override suspend fun renameFolder(auth: String, oldPath: String, newPath: String) = api.renameFolder(auth, oldPath, newPath).unwrapped()
    override suspend fun deleteFolder(auth: String, path: String) = api.deleteFolder(auth, path).unwrapped()
    override suspend fun files(auth: String, folderPath: String) = api.files(auth, folderPath).unwrapped()
    override suspend fun trashFiles(auth: String) = api.trashFiles(auth).unwrapped()

    override suspend fun upload(auth: String, folderPath: String, name: String, file: MultipartBody.Part) =
        api.upload(auth, folderPath.toRequestBody(TEXT), name.toRequestBody(TEXT), file).unwrapped()

    override suspend fun download(auth: String, id: String) = api.download(auth, id).unwrapped()
    override suspend fun preview(auth: String, id: String) = api.preview(auth, id).unwrapped()
    override suspend fun move(auth: String, ids: String, targetPath: String) = api.move(auth, ids, targetPath).unwrapped()
    override suspend fun delete(auth: String, ids: String) = api.delete(auth, ids).unwrapped()

    override suspend fun createLink(auth: String, id: String, name: String, downloads: String, daysValid: String) =
        api.createLink(auth, id, name, downloads, daysValid).unwrapped()

    private companion object {
        val TEXT = "text/plain; charset=utf-8".toMediaTypeOrNull()
    }
}

/**
 * A Retrofit suspend call that returns a Result and answers before the caller suspends hands over the
 * Result boxed where the Kotlin caller expects it unboxed, so it arrives wrapped twice (a success whose
 * value is the Result); this takes the inner one.
 */
@Suppress("UNCHECKED_CAST", "USELESS_IS_CHECK")
internal fun <T> Result<T>.unwrapped(): Result<T> {
    val value: Any? = getOrNull()
    return if (value is Result<*>) value as Result<T> else this
}
