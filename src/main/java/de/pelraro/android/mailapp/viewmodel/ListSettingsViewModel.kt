package de.pelraro.android.mailapp.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.viewstate.ListSettingsViewState
import javax.inject.Inject

/** Mail list look (advanced or compact); MailViewModel keeps the value. */
@HiltViewModel
class ListSettingsViewModel @Inject constructor() : BaseViewModel<ListSettingsViewState, Unit>(ListSettingsViewState())
