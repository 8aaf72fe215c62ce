package de.pelraro.android.mailapp.viewmodel

import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.viewstate.AccountInfoViewState
import javax.inject.Inject

/** Account info (quota): the fragment reads the selected account's "me" and reloads it through MainViewModel.updateMe. */
@HiltViewModel
class AccountInfoViewModel @Inject constructor() : BaseViewModel<AccountInfoViewState, Unit>(AccountInfoViewState())
