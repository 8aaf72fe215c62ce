package de.pelraro.android.mailapp.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.viewstate.AttachmentPreviewViewState
import javax.inject.Inject

/** The attachment preview: its download and saving run through the activity's MailViewModel. */
@HiltViewModel
class AttachmentPreviewViewModel @Inject constructor() : BaseViewModel<AttachmentPreviewViewState, Unit>()
