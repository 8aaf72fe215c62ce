/*
 * Sells three yearly in-app products through Google Play Billing and shows them as a dialog. On
 * view creation it fills the plan paragraphs with a domain picked from boolean resources. It then
 * builds a BillingClient, stores it in the activity-scoped BillingViewModel and, once setup
 * succeeds, loads product details into skuDetailsMap and puts their prices on the buttons. Button
 * taps launch the purchase flow from those cached details. Completed purchases go one at a time to
 * the view model, and when every one is handled a "billingResult" fragment result is posted.
 */
package de.pelraro.android.mailapp.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.app.MailDeDialogFragment
import de.pelraro.android.mailapp.utilities.MyLog
import de.pelraro.android.mailapp.databinding.ActivityBillingBinding

class BillingFragment : MailDeDialogFragment(), PurchasesUpdatedListener {

    private lateinit var binding: ActivityBillingBinding
    private lateinit var bvm: BillingViewModel

    private var purchaseChecked = false

    /**
     * Product details keyed by product ID. The map stays empty until the asynchronous query in
     * checkAvailablePurchase returns, so button lookups before then find nothing.
     */
    private val skuDetailsMap = HashMap<String, SkuDetails>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Scoped to the activity, so the view model and the client stored in it outlive this
        // fragment's view.
        bvm = ViewModelProvider(requireActivity()).get(BillingViewModel::class.java)

        binding = ActivityBillingBinding.inflate(inflater, container, false)

        // Init domains in paragraphs
        if (resources.getBoolean(R.bool.mail_de)) {
            // The flags are tested in order and only the first true one is applied. If none is
            // true, the three texts keep the values inflated from the layout.
            binding.tvOneMail.text = MailApp.get(R.string.one_mail, "pelraro.de")
            binding.tvTwoMails.text = MailApp.get(R.string.two_mail, "pelraro.de")
            binding.tvFiveMails.text = MailApp.get(R.string.five_mail, "pelraro.de")
        } else if (resources.getBoolean(R.bool.mail_ch)) {
            binding.tvOneMail.text = MailApp.get(R.string.one_mail, "mail.ch")
            binding.tvTwoMails.text = MailApp.get(R.string.two_mail, "mail.ch")
            binding.tvFiveMails.text = MailApp.get(R.string.five_mail, "mail.ch")
        } else if (resources.getBoolean(R.bool.mail_fr)) {
            binding.tvOneMail.text = MailApp.get(R.string.one_mail, "mail.fr")
            binding.tvTwoMails.text = MailApp.get(R.string.two_mail, "mail.fr")
            binding.tvFiveMails.text = MailApp.get(R.string.five_mail, "mail.fr")
        } else if (resources.getBoolean(R.bool.mail_co_uk)) {
            binding.tvOneMail.text = MailApp.get(R.string.one_mail, "mail.co.uk")
            binding.tvTwoMails.text = MailApp.get(R.string.two_mail, "mail.co.uk")
            binding.tvFiveMails.text = MailApp.get(R.string.five_mail, "mail.co.uk")
        }

        // set purchase click listeners
        binding.btnBilling1.setOnClickListener {
            // Each key must match an ID queried in checkAvailablePurchase. The buttons map by key,
            // not by list position, so button 2 is promail and button 3 is powermail.
            startPurchase(skuDetailsMap["mail_de_unmanaged_plusmail_year"])
        }

        binding.btnBilling2.setOnClickListener {
            startPurchase(skuDetailsMap["mail_de_unmanaged_promail_year"])
        }

        binding.btnBilling3.setOnClickListener {
            startPurchase(skuDetailsMap["mail_de_unmanaged_powermail_year"])
        }

        // Registers this fragment as the purchases listener, so results of any launched flow
        // arrive in onPurchasesUpdated.
        val billingClient = BillingClient
            .newBuilder(requireActivity())
            .setListener(this)
            .enablePendingPurchases()
            .build()
        bvm.billingClient = billingClient
        // The connection opens asynchronously, and product details are requested only on an OK
        // setup result. A disconnect is ignored, so nothing reconnects here.
        bvm.billingClient.startConnection(object : BillingClientStateListener {

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Load the product details and show their prices
                    checkAvailablePurchase()
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })

        return binding.root
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        purchaseChecked = false
    }

    /**
     * Launches the Play purchase screen over the activity for the given product. The outcome is
     * reported later through onPurchasesUpdated, not returned here.
     */
    private fun startPurchase(sku: SkuDetails?) {
        val flowParams = BillingFlowParams.newBuilder()
            .setSkuDetails(
                sku!!
            )
            .build()
        bvm.billingClient.launchBillingFlow(requireActivity(), flowParams)
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        // Only an OK result with a list starts processing at index 0. Cancelled and already-owned
        // results are ignored, and every other code is only logged.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            checkPurchases(purchases, 0)
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Nothing to do when the user cancelled the purchase flow
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Nothing to do when the item is already owned
        } else {
            MyLog.e("BillingFragment", "onPurchaseUpdated error: ${billingResult.responseCode}")
        }
    }

    /**
     * Walks the list sequentially: the next index is checked only when the view model invokes the
     * completion callback. For example, with two purchased items, index 0 is handled, its callback
     * checks index 1, and that callback reaches index 2, which equals the size and posts "ok". An
     * empty list posts nothing. A purchase in any other state stops the chain, so no result is
     * posted.
     */
    private fun checkPurchases(purchases: List<Purchase>, index: Int) {
        if (purchases.isEmpty()) {
            return
        }
        if (index >= purchases.size) {
            setFragmentResult("billingResult", bundleOf("billingResult" to "ok"))
            return
        }
        val p = purchases[index]
        if (p.purchaseState == Purchase.PurchaseState.PURCHASED) {
            bvm.onBillingResult(requireActivity(), p) { checkPurchases(purchases, index + 1) }
        }
    }

    /**
     * Requests the three products as INAPP. The callback ignores the billing result and stops on a
     * null list. Every returned product is cached and shows its price on its button, while IDs
     * that are not returned leave their button text unchanged.
     */
    private fun checkAvailablePurchase() {
        // Create list of SKUs to check
        val skus = mutableListOf("mail_de_unmanaged_plusmail_year", "mail_de_unmanaged_powermail_year", "mail_de_unmanaged_promail_year")

        // Create skuDetailsParams object and set the type to INAPP
        val skuDetailsParams = SkuDetailsParams.newBuilder().apply {
            setSkusList(skus).setType(BillingClient.SkuType.INAPP)
        }.build()
        bvm.billingClient.querySkuDetailsAsync(skuDetailsParams) { _, skusDetailsList ->
            if (skusDetailsList == null) return@querySkuDetailsAsync

            for (p in skusDetailsList) {
                skuDetailsMap[p.sku] = p

                when (p.sku) {
                    "mail_de_unmanaged_plusmail_year" ->
                        binding.btnBilling1.text = MailApp.get(R.string.purchase_for_price, p.price)
                    "mail_de_unmanaged_promail_year" ->
                        binding.btnBilling2.text = MailApp.get(R.string.purchase_for_price, p.price)
                    "mail_de_unmanaged_powermail_year" ->
                        binding.btnBilling3.text = MailApp.get(R.string.purchase_for_price, p.price)
                }
            }
        }
    }
}
