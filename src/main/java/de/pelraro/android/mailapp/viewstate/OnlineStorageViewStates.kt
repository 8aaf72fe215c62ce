package de.pelraro.android.mailapp.viewstate

import de.pelraro.android.mailapp.model.StorageFile
import de.pelraro.android.mailapp.model.StorageFolderObject

/** The storage folder screens: the folders shown (file inbox and trash first) and whether they load. */
data class OnlineStorageFolderViewState(
    val folders: List<StorageFolderObject> = emptyList(),
    val refreshing: Boolean = false,
)

/** A storage folder's files and whether they load. */
data class OnlineStorageFilesViewState(
    val files: List<StorageFile> = emptyList(),
    val refreshing: Boolean = false,
)

/** A file's details: whether its download runs. */
data class OnlineStorageMetaDataViewState(val downloading: Boolean = false)
