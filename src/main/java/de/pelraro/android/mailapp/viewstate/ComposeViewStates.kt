package de.pelraro.android.mailapp.viewstate

/**
 * The new-mail screen: the account's sender addresses (main address first) and the body's parts,
 * the typed text, the signature (used or not; when not used, the one to take out) and the quoted
 * original of a reply or forward. [fromDraft]: the mail continues a draft.
 */
data class NewMailViewState(
    val senderEmails: List<String> = emptyList(),
    val initialText: String = "",
    val useSignature: Boolean = false,
    val signature: String = "",
    val originalText: String = "",
    val fromDraft: Boolean = false,
)

class NewFaxViewState

class NewSmsViewState

class NewPostcardViewState

class NewPostcardAddressViewState

class NewPostcardTextViewState

class CountryViewState

/** The credit screen: the balance (formatted), and whether it is loading. */
data class CreditViewState(val balance: String = "", val loading: Boolean = false)
