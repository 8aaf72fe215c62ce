package de.pelraro.android.mailapp.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.viewstate.MailSubFolderViewState
import javax.inject.Inject

/** The subfolder editor's own view model; the folders and their calls are the shared MailFolderViewModel's. */
@HiltViewModel
class MailSubFolderViewModel @Inject constructor() : BaseViewModel<MailSubFolderViewState, Unit>()
