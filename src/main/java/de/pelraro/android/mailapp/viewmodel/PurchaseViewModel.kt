/*
 * Loads the Play details of the premium products and turns completed purchases into an upgraded
 * account. queryProductDetails posts a map of product id to details to productDetails from the
 * billing callback, and the map is empty when billing fails. processPurchase takes only purchases
 * in the PURCHASED state and handles them one after another. For each one it stores the purchase
 * data, has the provider verify them, saves the returned account data, removes the stored data and
 * then consumes the purchase. The verifying flag in the view state stays true for the whole run
 * and is cleared both on success and on the first failure.
 */
package de.pelraro.android.mailapp.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.toMe
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.repository.PurchaseRepository
import de.pelraro.android.mailapp.utilities.MyLog
import de.pelraro.android.mailapp.viewstate.PurchaseViewState
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The premium products from Google Play and the purchase of one: the provider verifies it and answers
 * the account's upgraded "me"; only then is the purchase consumed (it can be bought again next year).
 * Until the provider accepts it, the purchase data stay stored so that "try again" can resend them.
 */
@HiltViewModel
class PurchaseViewModel @Inject constructor(
    private val accountRepository: AccountRepository,
    private val purchaseRepository: PurchaseRepository,
) : BaseViewModel<PurchaseViewState, Unit>(PurchaseViewState()) {

    private val mutableProductDetails = MutableLiveData<Map<String, ProductDetails>>()
    val productDetails: LiveData<Map<String, ProductDetails>>
        get() = mutableProductDetails

    fun queryProductDetails(client: BillingClient) {
        val products = PRODUCT_IDS.map {
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        // postValue works from any thread and delivers the map to observers on the main thread.
        client.queryProductDetailsAsync(params) { billingResult, details ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                MyLog.d("product details: ${billingResult.responseCode} ${billingResult.debugMessage}")
            }
            // Because the map is keyed by product id, a screen looks up an entry of PRODUCT_IDS,
            // and a product that Play did not return is simply absent.
            mutableProductDetails.postValue(
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) details.associateBy { it.productId } else emptyMap()
            )
        }
    }

    fun processPurchase(
        account: Account,
        billingClient: BillingClient,
        purchases: List<Purchase>,
        onResult: () -> Unit,
        onError: (AppError) -> Unit,
    ) {
        val purchased = purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        // When nothing is purchased, for example when there are only pending purchases or the list
        // is empty, neither the view state nor the callbacks are touched.
        if (purchased.isEmpty()) return
        updateViewState(PurchaseViewState(verifying = true))
        viewModelScope.launch {
            for (purchase in purchased) {
                val prefs = MailApp.getInstance().prefs
                // The data are stored before the request so that they survive a failed
                // verification. The keys hold one purchase only, so each turn of the loop
                // overwrites the previous one's data.
                prefs.edit()
                    .putString(KEY_DATA, purchase.originalJson)
                    .putString(KEY_SIGNATURE, purchase.signature)
                    .apply()
                val result = accountRepository.authorized(account) {
                    purchaseRepository.verify(it, purchase.originalJson, purchase.signature)
                }
                // The first failure ends the whole run: later purchases stay unverified and
                // unconsumed, the stored data remain for a retry, and onResult is not called.
                val me = result.getOrElse { error ->
                    updateViewState(PurchaseViewState(verifying = false))
                    onError(error as? AppError ?: AppError.ApiError(error.toString()))
                    return@launch
                }
                account.me = me.toMe()
                accountRepository.update(account)
                // The data are removed only after the upgraded account has been saved, so a retry
                // still finds them if any earlier step fails.
                prefs.edit().remove(KEY_DATA).remove(KEY_SIGNATURE).apply()
                val consume = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
                // Consumption is not awaited and its result is only logged, so the loop moves on
                // at once.
                billingClient.consumeAsync(consume) { consumeResult, _ ->
                    MyLog.d("purchase consumed: ${consumeResult.responseCode}")
                }
            }
            updateViewState(PurchaseViewState(verifying = false))
            // This runs once, after all purchases have been handled, not once per purchase.
            onResult()
        }
    }

    companion object {
        const val KEY_DATA = "INAPP_PURCHASE_DATA"
        const val KEY_SIGNATURE = "INAPP_DATA_SIGNATURE"
        val PRODUCT_IDS = listOf(
            "mail_de_unmanaged_plusmail_year2025",
            "mail_de_unmanaged_promail_year2025",
            "mail_de_unmanaged_powermail_year2025",
        )
    }
}
