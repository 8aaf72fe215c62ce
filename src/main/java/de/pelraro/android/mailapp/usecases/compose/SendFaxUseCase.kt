package de.pelraro.android.mailapp.usecases.compose

import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.api.ComposeError
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.ContactBubble
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.repository.ComposeRepository
import de.pelraro.android.mailapp.repository.composeErrors
import java.io.File
import javax.inject.Inject

/**
 * Sending a fax: the checks before the request (receivers, their numbers, the balance), the request
 * with the file (local, or an online-storage id) and the account's "me" refresh afterwards, so that
 * balance and free faxes are current. Errors that the screen tells apart come as [SendFaxResult].
 */
class SendFaxUseCase @Inject constructor(
    private val accountRepository: AccountRepository,
    private val composeRepository: ComposeRepository,
) {
    enum class SendFaxResult {
        FAX_SEND_SUCCESS, NO_RECEIVERS, INVALID_FAX_NUMBER, INSUFFICIENT_BALANCE, MESSAGE_TOO_LONG, NO_FILE_FOUND, OTHER_ERROR
    }

    /**
     * The price: free while free faxes are left; else per receiver (international or national price)
     * times the contents (text and file count one each). International: not 0049, or 004918 / 0049700.
     */
    fun price(account: Account, receivers: List<ContactBubble>, text: String, hasFile: Boolean): Double {
        val me = account.me ?: return 0.0
        if (me.fax.available > 0) return 0.0
        val contents = (if (text.isNotEmpty()) 1 else 0) + (if (hasFile) 1 else 0)
        return receivers.sumOf { receiver ->
            val number = receiver.cleareddata
            val international = !number.startsWith("0049") || number.startsWith("004918") || number.startsWith("0049700")
            (if (international) me.fax.priceInt else me.fax.price) * contents
        }
    }

    suspend operator fun invoke(
        account: Account,
        receivers: List<ContactBubble>,
        text: String,
        file: File?,
        storageFileId: String?,
    ): Result<SendFaxResult> {
        if (receivers.isEmpty()) return Result.success(SendFaxResult.NO_RECEIVERS)
        val numbers = receivers.map { it.cleareddata }
        if (receivers.any { !it.isAllowedFaxNumber } || numbers.toSet().size != numbers.size) {
            return Result.success(SendFaxResult.INVALID_FAX_NUMBER)
        }
        val me = account.me
        if (me != null && me.fax.available == 0 && price(account, receivers, text, file != null || storageFileId != null) > me.balance) {
            return Result.success(SendFaxResult.INSUFFICIENT_BALANCE)
        }
        val result = accountRepository.authorized(account) { auth ->
            composeRepository.sendFax(auth, numbers, text, file, storageFileId)
        }
        val failure = result.exceptionOrNull()
        if (failure == null) {
            accountRepository.updateMe(account, false)
            return Result.success(SendFaxResult.FAX_SEND_SUCCESS)
        }
        val apiError = failure as? AppError.ApiError
        return when (apiError?.error) {
            "empty_phone_number" -> Result.success(SendFaxResult.NO_RECEIVERS)
            "no_valid_phone_number" -> Result.success(SendFaxResult.INVALID_FAX_NUMBER)
            "not_enough_money" -> Result.success(SendFaxResult.INSUFFICIENT_BALANCE)
            "message_too_long" -> Result.success(SendFaxResult.MESSAGE_TOO_LONG)
            "file_not_found" -> Result.success(SendFaxResult.NO_FILE_FOUND)
            null -> result.composeErrors().map { SendFaxResult.OTHER_ERROR }
            else -> Result.success(SendFaxResult.OTHER_ERROR)
        }
    }
}
