package de.pelraro.android.mailapp.viewstate

import de.pelraro.android.mailapp.settings.AccountListUiModel

/** The account list: its rows in their order, whether it is in edit mode (reorder, delete), and whether a call runs. */
data class AccountListViewState(
    val accounts: List<AccountListUiModel> = emptyList(),
    val editing: Boolean = false,
    val loading: Boolean = false,
)
