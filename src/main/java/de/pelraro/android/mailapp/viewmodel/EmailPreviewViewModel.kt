package de.pelraro.android.mailapp.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.viewstate.EmailPreviewViewState
import javax.inject.Inject

/** Preview lines of the mail list; MailViewModel keeps the value ("<mailMd5>@email_preview_max_lines"). */
@HiltViewModel
class EmailPreviewViewModel @Inject constructor() : BaseViewModel<EmailPreviewViewState, Unit>(EmailPreviewViewState())
