/*
 * Moves files into a target folder through the StorageRepository and reduces the collection of
 * moved ids it returns to one of four outcomes; a failed request stays a failed Result.
 */
package de.pelraro.android.mailapp.usecases.storage

import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.StorageFile
import de.pelraro.android.mailapp.model.StorageFolderObject
import de.pelraro.android.mailapp.repository.StorageRepository
import javax.inject.Inject

/** Moves files into another folder; the outcome says whether all, some or none of them moved. */
class MoveFilesUseCase @Inject constructor(private val repository: StorageRepository) {

    enum class Result { MOVE_MULTIPLE_SUCCESS, MOVE_SINGLE_SUCCESS, MOVE_MULTIPLE_PARTIAL, MOVE_SINGLE_FAILED }

    suspend operator fun invoke(
        account: Account,
        files: Collection<StorageFile>,
        target: StorageFolderObject,
    ): kotlin.Result<Result> {
        // Duplicate ids count once, and returned ids outside this set are ignored, so success is
        // measured against the distinct files requested.
        val ids = files.map { it.id }.toSet()
        return repository.moveFiles(account, files, target)
            .map { successful -> outcome(ids.size, successful.count { it in ids }) }
    }

    companion object {
        /**
         * Example: 3 requested and 2 moved gives MOVE_MULTIPLE_PARTIAL, 1 requested and 0 moved
         * gives MOVE_SINGLE_FAILED, and 0 requested also falls through to MOVE_SINGLE_FAILED.
         */
        fun outcome(requested: Int, successful: Int): Result = when {
            requested > 1 && successful >= requested -> Result.MOVE_MULTIPLE_SUCCESS
            requested > 1 -> Result.MOVE_MULTIPLE_PARTIAL
            successful >= 1 -> Result.MOVE_SINGLE_SUCCESS
            else -> Result.MOVE_SINGLE_FAILED
        }
    }
}
