package de.pelraro.android.mailapp.api.response

import de.pelraro.android.mailapp.model.FolderObject

/** mail/folders: the six system folders and the user's folders. */
class MailFolderListResponse : ApiResponse() {
    var systemFolders: List<FolderObject>? = null
    var customerFolders: List<FolderObject>? = null
}

/** mail/folder/create and mail/folder/rename: the new or renamed folder. */
class MailFolderResponse : ApiResponse() {
    var folder: FolderObject? = null
}
