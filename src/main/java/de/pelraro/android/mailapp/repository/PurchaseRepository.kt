package de.pelraro.android.mailapp.repository

import de.pelraro.android.mailapp.api.definition.AccountApi
import de.pelraro.android.mailapp.model.MeDto

/** Verifies in-app purchases with the provider (the purchase screen). */
class PurchaseRepository(private val api: AccountApi) {
    /**
     * Hands the purchase ([data] = the purchase's original JSON, [signature]) to the provider with the
     * account's "Bearer" [auth]; on acceptance the provider answers the account's upgraded "me".
     */
    suspend fun verify(auth: String, data: String, signature: String): Result<MeDto> =
        api.verifyPurchase(auth, data, signature)
}
