/*
 * Handles server confirmation of Google Play in-app purchases and recovery when that confirmation
 * fails. onBillingResult refreshes the selected account's token and posts the purchase JSON to the
 * server. If the reply has an empty error, it stores the returned Me on the account, saves the
 * purchase JSON in prefs, consumes the purchase through billingClient and calls back true. Request
 * failures or a missing network open errorDialog, whose retry button sends the stored purchase
 * data and signature to a verify endpoint and clears them once that succeeds. billingClient has to
 * be assigned before any purchase is consumed.
 */
package de.pelraro.android.mailapp.settings

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.google.gson.JsonElement
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.account.AccountDetails
import de.pelraro.android.mailapp.model.Me
import de.pelraro.android.mailapp.api.ApiRequest
import de.pelraro.android.mailapp.api.ApiResultListener
import de.pelraro.android.mailapp.api.ApiResultListener2
import de.pelraro.android.mailapp.api.NetworkHelper
import de.pelraro.android.mailapp.app.Constants
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.utilities.MyLog
import retrofit2.Response

class BillingViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Assigned from outside; handleConsumableProduct reads it, so consuming before assignment
     * throws UninitializedPropertyAccessException.
     */
    lateinit var billingClient: BillingClient

    fun errorDialog(context: Activity) {
        val builder = AlertDialog.Builder(context)
        val prefs = MailApp.getInstance().prefs
        // The prefs are read once, when the dialog is built, so the retry sends the values stored
        // at that moment. Missing keys default to empty strings.
        val purchaseData = prefs.getString("INAPP_PURCHASE_DATA", "")
        val dataSignature = prefs.getString("INAPP_DATA_SIGNATURE", "")
        // The dialog cannot be dismissed by back or an outside tap. Its only button retries, and
        // the retry runs only when both stored values are non-empty; otherwise the press just
        // closes the dialog.
        builder.setMessage(MailApp.get(R.string.purchase_error))
            .setCancelable(false)
            .setPositiveButton(
                MailApp.get(R.string.purchase_error_try_again)
            ) { dialog, id ->
                if (!TextUtils.isEmpty(purchaseData) && !TextUtils.isEmpty(dataSignature)) {
                    val account = AccountDetails.getSelectedAccount()
                    // account!! throws if no account is selected. The callback reads the selected
                    // account again rather than using accountObject.
                    NetworkHelper.refreshTokenIfNeeded(
                        context,
                        account!!.email, { accountObject ->
                            val selectedAcc = AccountDetails.getSelectedAccount()
                            // Sends the stored purchase JSON and its signature as the "data" and
                            // "signature" parameters.
                            ApiRequest(Constants.PURCHASE_VERIFY, selectedAcc, selectedAcc?.tokens)
                                .addParameter("data", purchaseData!!)
                                .addParameter("signature", dataSignature!!)
                                .executeRequest(context, object : ApiResultListener {
                                    override fun onResult(output: JsonElement?) {
                                        // Any non-null output counts as verified. Blanking both
                                        // keys stops a later dialog from resending the same
                                        // purchase.
                                        if (output != null) {
                                            val settings = MailApp.getInstance().prefs
                                            val editor = settings.edit()
                                            editor.putString("INAPP_PURCHASE_DATA", "")
                                            editor.putString(
                                                "INAPP_DATA_SIGNATURE",
                                                ""
                                            )
                                            editor.apply()
                                            // Leaves the current screen on the UI thread once
                                            // verification succeeds.
                                            context.runOnUiThread { context.onBackPressed() }
                                        } else {
                                            // error again ;-(
                                            errorDialog(context)
                                        }
                                    }

                                    // A failed retry opens a fresh dialog, so the user can keep
                                    // retrying until verification succeeds.
                                    override fun onError(e: Throwable) {
                                        context.runOnUiThread { errorDialog(context) }
                                    }
                                })
                        },
                    )
                }
            }

        val alert: AlertDialog = builder.create()
        alert.show()
    }

    // Verifies the purchase with the server and stores the purchase data for later retries.
    fun onBillingResult(
        context: Activity,
        purchase: Purchase,
        callback: (Boolean) -> Unit,
    ) {
        // account!! throws NullPointerException when no account is selected.
        val account = AccountDetails.getSelectedAccount()
        NetworkHelper.refreshTokenIfNeeded(
            context,
            account!!.email, { accountObject ->
            if (MailApp.isNetworkAvailable(context)) {
                // Sends the refreshed access token as a Bearer header together with the raw
                // purchase JSON. tokens!! throws if the account has no tokens.
                val request = NetworkHelper.api.processgoogleinapppurchasev2(
                    "Bearer " + accountObject.tokens!!.accessToken,
                    purchase.originalJson
                )
                NetworkHelper.enqueue2(context, request, object : ApiResultListener2<Me> {
                    override fun onResult(response: Response<Me>) {
                        val result = response.body()
                        if (result != null) {
                            // Success means the error is exactly the empty string. Any other
                            // value, including null, is logged and reported as callback(false).
                            if (result.error == "") {
                                // Keeps the server's updated Me on the account so that later reads
                                // see the purchase.
                                accountObject.me = result
                                AccountDetails.update(accountObject)

                                // save the purchase data for later retries
                                val settings = MailApp.getInstance().prefs
                                val editor = settings.edit()
                                // Uses the same key that errorDialog reads. Only the data is
                                // written here; the retry also needs a non-empty signature.
                                editor.putString(
                                    "INAPP_PURCHASE_DATA",
                                    purchase.originalJson
                                )
                                editor.apply()
                                // The purchase is consumed before the caller is told of success;
                                // both steps run on the UI thread.
                                context.runOnUiThread {
                                    handlePurchase(purchase)
                                    callback(true)
                                }
                            } else {
                                MyLog.e(
                                    "BillingViewModel",
                                    "onBillingResult onResult error=" + result.error
                                )
                                context.runOnUiThread {
                                    callback(false)
                                }
                            }
                        } else {
                            // An empty body is only logged: neither the callback nor the error
                            // dialog is triggered.
                            MyLog.e(
                                "BillingViewModel",
                                "onBillingResult Body is empty"
                            )
                        }
                    }

                    override fun onError(e: Throwable) {
                        MyLog.e(
                            "BillingViewModel",
                            "onBillingResult onError " + e.stackTraceToString()
                        )
                        // Transport failures lead to the retry dialog rather than to
                        // callback(false).
                        context.runOnUiThread { errorDialog(context) }
                    }
                })
            } else {
                // With no network, no request is sent and the retry dialog is shown at once.
                context.runOnUiThread { errorDialog(context) }
            }
        })
    }

    /**
     * Every purchase is treated as consumable.
     */
    fun handlePurchase(purchase: Purchase) {
        handleConsumableProduct(purchase)
    }

    /**
     * Consumes the purchase so the product can be bought again.
     */
    private fun handleConsumableProduct(purchase: Purchase) {
        val listener = ConsumeResponseListener {
                billingResult, _ ->
            billingResult.responseCode
        }
        // Create ConsumeParams object with the purchaseToken from the Purchase object.
        val consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
            .build()
        // consumeAsync returns at once; the result arrives later in the listener, which reads the
        // response code without acting on it.
        billingClient.consumeAsync(consumeParams, listener)
    }
}
