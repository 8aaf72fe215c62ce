package de.pelraro.android.mailapp.repository

import com.google.gson.JsonObject
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.api.definition.MailFolderApi
import de.pelraro.android.mailapp.api.response.ApiResponse
import de.pelraro.android.mailapp.api.response.MailFolderListResponse
import de.pelraro.android.mailapp.api.response.MailFolderResponse
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.FolderObject
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * The account's mail folders: from the server, kept in memory between screens. Every call takes
 * the "Bearer ..." value that AccountRepository.authorized hands to its block.
 */
class MailFolderRepository(
    private val localDataSource: LocalMailFolderDataSource,
    private val remoteDataSource: RemoteMailFolderDataSource,
) {
    /** The folders of the last listing of [account] (empty before the first). */
    fun getCachedFolders(account: Account): List<FolderObject> = localDataSource.getFolders(account.mailMd5)

    /** System folders first in their fixed order, then the user folders by path. */
    suspend fun listFolders(account: Account, auth: String): Result<List<FolderObject>> =
        remoteDataSource.listFolders(auth).readMailAnswer(account) { answer ->
            val sorted = ((answer.systemFolders ?: emptyList()) + (answer.customerFolders ?: emptyList())).sorted()
            localDataSource.setFolders(account.mailMd5, sorted)
            sorted
        }

    /**
     * Creates [name] below [parentGlobalName] ("" = top level). The name is checked first with the
     * rules of the folder editor: no "/" or '"', not empty or blank, no leading space; runs of
     * white space become one space and the ends are trimmed; a folder of that name in the same
     * parent (as last listed) counts as existing. Such refusals carry the server's codes.
     */
    suspend fun createFolder(account: Account, auth: String, parentGlobalName: String, name: String): Result<FolderObject> {
        val entered = checkFolderName(name).getOrElse { return Result.failure(it) }
        if (existsInParent(account, parentGlobalName, entered, null)) {
            return Result.failure(AppError.ApiError(FOLDER_ALREADY_EXISTS))
        }
        return remoteDataSource.createFolder(auth, parentGlobalName, entered).readMailAnswer(account) {
            it.folder ?: FolderObject(FolderObject.childGlobalName(parentGlobalName, entered), entered, isUserFolder = true)
        }
    }

    /** Renames [current] (below [parent], null = top level) to [newName], with the rules of [createFolder]. */
    suspend fun renameFolder(account: Account, auth: String, current: FolderObject, parent: FolderObject?, newName: String): Result<FolderObject> {
        val entered = checkFolderName(newName).getOrElse { return Result.failure(it) }
        val parentGlobalName = parent?.globalName ?: current.parent
        if (existsInParent(account, parentGlobalName, entered, current)) {
            return Result.failure(AppError.ApiError(FOLDER_ALREADY_EXISTS))
        }
        val oldName = current.localName ?: current.globalName.substringAfterLast('/')
        return remoteDataSource.renameFolder(auth, parentGlobalName, oldName, entered).readMailAnswer(account) {
            it.folder ?: FolderObject(FolderObject.childGlobalName(parentGlobalName, entered), entered, isUserFolder = true)
        }
    }

    /** Deletes the folder with its subfolders (and their mails). */
    suspend fun deleteFolder(account: Account, auth: String, folder: FolderObject): Result<Unit> =
        remoteDataSource.deleteFolder(auth, folder.globalName).readMailAnswer(account) {
            localDataSource.setFolders(account.mailMd5, getCachedFolders(account).filterNot {
                it == folder || it.globalName.startsWith(folder.globalName + "/")
            })
        }

    /** Deletes every mail of the folder (the trash is emptied so). */
    suspend fun emptyFolder(account: Account, auth: String, folderGlobalName: String): Result<Unit> =
        remoteDataSource.emptyFolder(auth, folderGlobalName).readMailAnswer(account) { }

    private fun existsInParent(account: Account, parentGlobalName: String, name: String, except: FolderObject?): Boolean =
        getCachedFolders(account).any { it != except && it.parent == parentGlobalName && it.name == name }

    companion object {
        const val INVALID_FOLDER_NAME = "invalid_folder_name"
        const val FOLDER_ALREADY_EXISTS = "folder_already_exists"

        /** The name as it is sent, or the invalid_folder_name refusal. */
        @JvmStatic
        fun checkFolderName(name: String): Result<String> {
            val invalid = name.contains("/") || name.contains("\"") || name.isBlank() || name.startsWith(" ")
            return if (invalid) Result.failure(AppError.ApiError(INVALID_FOLDER_NAME))
            else Result.success(name.replace(Regex("\\s+"), " ").trim())
        }
    }
}

/** The folders of each account (by mailMd5) as last listed. */
interface LocalMailFolderDataSource {
    fun getFolders(mailMd5: String): List<FolderObject>
    fun setFolders(mailMd5: String, folders: List<FolderObject>)
}

class LocalMailFolderDataSourceImpl : LocalMailFolderDataSource {
    private val folders = ConcurrentHashMap<String, List<FolderObject>>()

    override fun getFolders(mailMd5: String): List<FolderObject> = folders[mailMd5] ?: emptyList()

    override fun setFolders(mailMd5: String, folders: List<FolderObject>) {
        this.folders[mailMd5] = folders
    }
}

/** The folder calls of the server; answers as they come (errors are read by the repository). */
interface RemoteMailFolderDataSource {
    suspend fun listFolders(auth: String): Result<MailFolderListResponse>
    suspend fun createFolder(auth: String, parentGlobalName: String, name: String): Result<MailFolderResponse>
    suspend fun renameFolder(auth: String, parentGlobalName: String, oldName: String, newName: String): Result<MailFolderResponse>
    suspend fun deleteFolder(auth: String, globalName: String): Result<JsonObject>
    suspend fun emptyFolder(auth: String, globalName: String): Result<JsonObject>
}

class RemoteMailFolderDataSourceImpl(private val api: MailFolderApi) : RemoteMailFolderDataSource {
    // Each answer is awaited before it is returned: returned as a suspending tail call, a Result that
    // Retrofit resumes asynchronously reaches the caller boxed where it expects the value (ClassCastException).
    override suspend fun listFolders(auth: String): Result<MailFolderListResponse> {
        val result = api.listFolders(auth)
        return result
    }

    override suspend fun createFolder(auth: String, parentGlobalName: String, name: String): Result<MailFolderResponse> {
        val result = api.createFolder(auth, parentGlobalName, name)
        return result
    }

    override suspend fun renameFolder(auth: String, parentGlobalName: String, oldName: String, newName: String): Result<MailFolderResponse> {
        val result = api.renameFolder(auth, parentGlobalName, oldName, newName)
        return result
    }

    override suspend fun deleteFolder(auth: String, globalName: String): Result<JsonObject> {
        val result = api.deleteFolder(auth, globalName)
        return result
    }

    override suspend fun emptyFolder(auth: String, globalName: String): Result<JsonObject> {
        val result = api.emptyFolder(auth, globalName)
        return result
    }
}

/**
 * A server answer as a result: an {"error": ...} answer becomes its [AppError] (as
 * AccountRepository.authorized reads them, so invalid_token still leads to a refresh), a
 * network failure NoNetworkError; otherwise [transform] of the answer.
 */
internal inline fun <T, R> Result<T>.readMailAnswer(account: Account, transform: (T) -> R): Result<R> {
    val answer = unwrapped()
    val failure = answer.exceptionOrNull()
    if (failure != null) return Result.failure(if (failure is IOException) AppError.NoNetworkError else failure)
    val body = answer.getOrNull()
    val code = (body as? ApiResponse)?.error ?: (body as? JsonObject)?.get("error")?.takeIf { it.isJsonPrimitive }?.asString
    if (code != null) {
        val description = (body as? ApiResponse)?.error_description
            ?: (body as? JsonObject)?.get("error_description")?.takeIf { it.isJsonPrimitive }?.asString
        return Result.failure(AppError.fromCode(code, description, account))
    }
    @Suppress("UNCHECKED_CAST")
    return Result.success(transform(body as T))
}
