/*
 * Runs the purchase screen for a free account with the real billing client, which cannot reach
 * Play billing under Robolectric. One test checks that the screen loads its local page and answers
 * a product link with a not-found dialog. Another hands PurchaseViewModel a purchase the server
 * does not verify, then checks the error, the account and the data kept for a retry. The last
 * opens the feature-gate dialog and follows its button to the purchase screen.
 */
package de.pelraro.android.mailapp.settings

import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.viewmodel.PurchaseViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J40: the purchase screen with the real billing library (no Play billing here), unpaid; the feature gate leads to it. */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest : SettingsTestBase() {

    private fun webView() = view(R.id.web_view) as WebView

    @Test
    fun thePurchaseScreenShowsThePagesWithoutProductsAndBuysNothing() {
        loginAndOpenSettings()
        click(R.id.btn_premium)
        assertEquals(R.id.purchaseFragment, currentDestination())
        // Play billing is unavailable: the page loads without prices.
        idleUntil { shadowOf(webView()).lastLoadedUrl != null }
        // The English asset page loads even without product prices.
        assertEquals("file:///android_asset/purchase/en/purchase.html", shadowOf(webView()).lastLoadedUrl)
        val client = shadowOf(webView()).webViewClient
        @Suppress("DEPRECATION")
        client.shouldOverrideUrlLoading(webView(), "file:///android_asset/purchase/en/plusmail_de_2025")
        // No product details were fetched, so the lookup ends in the not-found dialog.
        assertEquals("Produkt nicht gefunden", dialogMessage())
        assertTrue(account().me!!.isFreeMail)
        assertTrue(server.purchases().isEmpty())
    }

    @Test
    fun aPurchaseTheProviderDoesNotVerifyLeavesTheAccountFreeAndOffersARetry() {
        loginAndOpenSettings()
        click(R.id.btn_premium)
        val viewModel = androidx.lifecycle.ViewModelProvider(activity())[PurchaseViewModel::class.java]
        // A purchase built from raw JSON and a signature, because billing cannot deliver one here.
        val purchase = Purchase("""{"orderId":"GPA.1","productId":"mail_de_unmanaged_plusmail_year2025","purchaseState":0,"purchaseToken":"tok"}""", "sig")
        var error: String? = null
        // The billing library's build() requires pending purchases to be enabled, hence the
        // params.
        viewModel.processPurchase(account(), BillingClient.newBuilder(activity()).setListener { _, _ -> }
            .enablePendingPurchases(com.android.billingclient.api.PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()).build(),
            listOf(purchase), onResult = { error = "accepted" }, onError = { error = (it as de.pelraro.android.mailapp.api.AppError.ApiError).error })
        // Either callback sets error, so the wait ends on success as well as on failure.
        idleUntil { error != null }
        assertEquals("purchase_not_verified", error)
        // The purchase reached the server exactly once.
        assertEquals(1, server.purchases().size)
        assertTrue(account().me!!.isFreeMail)
        // The purchase stays stored for "try again".
        assertEquals(purchase.originalJson, MailApp.getInstance().prefs.getString(PurchaseViewModel.KEY_DATA, null))
    }

    @Test
    fun theDisabledFeatureGateLeadsAFreeAccountToThePurchaseScreen() {
        loginAndOpenSettings()
        val fragment: Fragment = currentFragment()!!
        // Shows the gate for the Calendar feature from the current settings fragment; the empty
        // lambda is its callback.
        MailApp.dialogHelper.showDisabledFeaturesDialog("Calendar", fragment as MailDeFragment<*, *>) {}
        assertEquals(activity().getString(R.string.calendar_only_premium), dialogMessage())
        clickDialogButton()
        // The dialog's positive button navigates to the purchase screen.
        idleUntil { currentDestination() == R.id.purchaseFragment }
    }
}
