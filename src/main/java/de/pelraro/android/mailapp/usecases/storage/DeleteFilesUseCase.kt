package de.pelraro.android.mailapp.usecases.storage

import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.StorageFile
import de.pelraro.android.mailapp.model.StorageFolderObject
import de.pelraro.android.mailapp.repository.StorageRepository
import javax.inject.Inject

/**
 * Deletes files of a folder: in the trash for good, elsewhere by moving them to the trash. The outcome
 * says whether all, some or none of them went.
 */
class DeleteFilesUseCase @Inject constructor(private val repository: StorageRepository) {

    enum class Result { DELETED_MULTIPLE_SUCCESS, DELETED_SINGLE_SUCCESS, DELETED_MULTIPLE_PARTIAL, DELETED_SINGLE_FAILED }

    suspend operator fun invoke(
        account: Account,
        folder: StorageFolderObject,
        files: Collection<StorageFile>,
    ): kotlin.Result<Result> {
        val ids = files.map { it.id }.toSet()
        val done = if (folder.isTrashFolder) repository.deleteFiles(account, files)
        else repository.moveFiles(account, files, StorageFolderObject.trash)
        return done.map { successful -> outcome(ids.size, successful.count { it in ids }) }
    }

    companion object {
        fun outcome(requested: Int, successful: Int): Result = when {
            requested > 1 && successful >= requested -> Result.DELETED_MULTIPLE_SUCCESS
            requested > 1 -> Result.DELETED_MULTIPLE_PARTIAL
            successful >= 1 -> Result.DELETED_SINGLE_SUCCESS
            else -> Result.DELETED_SINGLE_FAILED
        }
    }
}
