package de.pelraro.android.mailapp.repository

import de.pelraro.android.mailapp.api.definition.AccountApi

/** Verifies in-app purchases with the provider (the purchase screen). */
class PurchaseRepository(private val api: AccountApi)
