package de.pelraro.android.mailapp.settings

import de.pelraro.android.mailapp.model.Account

/** One row of the account list (settings and share screen). */
data class AccountListUiModel(
    val email: String,
    val loggedIn: Boolean,
    val selected: Boolean,
    val sortOrder: Int,
)

/** Turns the repository's accounts into the rows of the account list. */
class AccountListPresentationToUiMapper {
    fun toUi(account: Account): AccountListUiModel =
        AccountListUiModel(account.email, account.loggedIn && account.hasTokens(), account.selected, account.sortOrder)
}
