/*
 * Defines the app's failure kinds as sealed Exception subclasses, grouped by area. Server codes
 * reach them through the two fromCode functions. TokenError.fromCode maps login codes first and
 * hands the rest to AppError.fromCode, which returns ApiError for any code it does not know.
 */
package de.pelraro.android.mailapp.api

import de.pelraro.android.mailapp.model.Account

/**
 * What a request can fail with. The server answers errors as {"error": "<code>", "error_description": ...};
 * [fromCode] turns the codes that the app handles everywhere into their own kinds, the rest stay [ApiError].
 */
sealed class AppError : Exception() {
    object NoNetworkError : AppError()
    object MaintenanceError : AppError()
    object InvalidApiVersionError : AppError()
    /**
     * Keeps the account whose refresh grant the server refused.
     */
    class InvalidRefreshTokenError(val account: Account) : AppError()
    class AccountDisabledError(val account: Account) : AppError()
    /**
     * message prefers the description and falls back to the code, so ApiError("x") has the message
     * "x".
     */
    class ApiError(val error: String, val errorDescription: String? = null) : AppError() {
        override val message: String
            get() = errorDescription ?: error
    }

    companion object {
        /**
         * Codes that need an account fall through to ApiError when none is given. For example,
         * "invalid_grant" with a null account gives ApiError("invalid_grant", description).
         * "invalid_client" maps to TokenError's object even on this path.
         */
        fun fromCode(error: String, description: String?, account: Account?): AppError = when {
            error == "maintenance" -> MaintenanceError
            error == "invalid_apiversion" -> InvalidApiVersionError
            error == "invalid_client" -> TokenError.InvalidClientError
            error == "invalid_grant" && account != null -> InvalidRefreshTokenError(account)
            error == "account_disabled" && account != null -> AccountDisabledError(account)
            else -> ApiError(error, description)
        }
    }
}

/** Errors of the token endpoint (login). */
sealed class TokenError : AppError() {
    object LoginTooShortError : TokenError()
    object PasswordTooShortError : TokenError()
    object ClosedError : TokenError()
    object ClosedHackOrSpamError : TokenError()
    object InvalidClientError : TokenError()
    object InvalidGrantError : TokenError()
    object OnlyPremiumError : TokenError()
    object UnPaidError : TokenError()
    object UndecidedError : TokenError()

    companion object {
        /**
         * Login codes are mapped first. Any other code goes to AppError.fromCode with no account,
         * so "maintenance" still becomes MaintenanceError, while "account_disabled" becomes
         * ApiError.
         */
        fun fromCode(error: String, description: String?): AppError = when (error) {
            "login_too_short" -> LoginTooShortError
            "password_too_short" -> PasswordTooShortError
            "account_closed" -> ClosedError
            "account_closed_hackorspam" -> ClosedHackOrSpamError
            "invalid_client" -> InvalidClientError
            "invalid_grant" -> InvalidGrantError
            "only_premium" -> OnlyPremiumError
            "account_unpaid" -> UnPaidError
            "account_undecided" -> UndecidedError
            else -> AppError.fromCode(error, description, null)
        }
    }
}

sealed class ComposeError : AppError() {
    object MessageTooLongError : ComposeError()
    object NotEnoughMoneyError : ComposeError()
    object NoFileFoundError : ComposeError()
    object EmptyPhoneNumberError : ComposeError()
    object NoValidPhoneNumberError : ComposeError()
    object FilesNotFoundError : ComposeError()
    object AttachmentTooBigError : ComposeError()
}

sealed class StorageError : AppError() {
    object FolderNotFoundError : StorageError()
    object FolderAlreadyExistsError : StorageError()
}

sealed class CalendarError : AppError() {
    object CalendarNotFoundError : CalendarError()
    object EventNotFoundError : CalendarError()
}

sealed class SaveAttachmentOnlineError : AppError() {
    object ExceededOnlineStorageQuotaError : SaveAttachmentOnlineError()
    object MailNotFoundError : SaveAttachmentOnlineError()
    object AttachmentNotFoundError : SaveAttachmentOnlineError()
}
