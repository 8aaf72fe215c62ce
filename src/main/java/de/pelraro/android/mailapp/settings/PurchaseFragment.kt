/*
 * Shows an in-app purchase page in a WebView and runs Play Billing purchases from the links on
 * that page. When the view is created, a BillingClient is built and connected. A successful setup
 * asks the view model for product details, and the observed details, or an empty map if setup
 * fails, drive loadPurchasePage. Clicks on product links start a billing flow, and its result
 * comes back in onPurchasesUpdated. From there, processPurchase hands the purchases to the view
 * model, which sets a fragment result and navigates back, or shows an error dialog. The billing
 * connection lasts from onViewCreated until onDestroyView.
 */
package de.pelraro.android.mailapp.settings

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.databinding.FragmentSettingsPurchaseBinding
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.MyLog
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.PurchaseViewModel
import de.pelraro.android.mailapp.viewstate.PurchaseViewState
import java.util.Locale

/**
 * The fragment is both the connection listener and the purchase listener, so billing setup and
 * purchase callbacks arrive on this instance.
 */
@SuppressLint("SetJavaScriptEnabled")
@AndroidEntryPoint(MailDeFragment::class) // Hilt, creates a container for this fragment using the application-level component
class PurchaseFragment : Hilt_PurchaseFragment<PurchaseViewState, Unit>(), BillingClientStateListener,
    PurchasesUpdatedListener {

    /**
     * Scoped to the host activity, so this instance is shared with other fragments of the same
     * activity.
     */
    override val viewModel: PurchaseViewModel by activityViewModels()
    /**
     * Assigned only in onViewCreated, which is why onDestroyView checks isInitialized before
     * ending the connection.
     */
    private lateinit var billingClient: BillingClient

    lateinit var binding: FragmentSettingsPurchaseBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        if (dialog == null) {
            binding = FragmentSettingsPurchaseBinding.inflate(layoutInflater)
            dialog?.setContentView(binding.root)
        } else {
            // Inflates with the container's layout params but does not attach, since the returned
            // root is attached by the fragment framework.
            binding = FragmentSettingsPurchaseBinding.inflate(inflater, container, false)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registering this as the listener routes every purchase result to onPurchasesUpdated;
        // pending purchases are enabled for one-time products.
        billingClient =
            BillingClient.newBuilder(requireActivity()).setListener(this)
                .enablePendingPurchases(
                    PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
                ).build()
        // Connecting is asynchronous, and the outcome arrives in onBillingSetupFinished.
        billingClient.startConnection(this)

        binding.cancel.setSafeOnClickListener { navigateTo(PresentationDestination.Back) }

        // Bound to the view lifecycle, so updates stop after onDestroyView; each new details map
        // reloads the whole page.
        viewModel.productDetails.observe(viewLifecycleOwner) { productDetails ->
            loadPurchasePage(productDetails)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (this::billingClient.isInitialized) billingClient.endConnection()
    }

    /**
     * Callback method for the billing client setup process.
     * @param billingResult Result of the billing setup.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Product details are only queried over a working connection; the result reaches
        // loadPurchasePage through the observer above.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            viewModel.queryProductDetails(client = billingClient)
        } else {
            // With an empty map the page still loads, but no prices are filled in and any product
            // link ends in the not-found dialog.
            loadPurchasePage(mapOf())
        }
    }

    /**
     * Callback method for the billing client disconnection, usually a connection error
     */
    override fun onBillingServiceDisconnected() {
        // Only logs; no reconnection is attempted here.
        Log.e("PurchaseFragment", "onBillingServiceDisconnected")
    }

    /**
     * Builds a single-item flow for one product; the outcome is delivered asynchronously to
     * onPurchasesUpdated.
     */
    private fun startPurchase(productDetails: ProductDetails) {
        val productDetailsParams =
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build()

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(productDetailsParams))
            .build()

        // Launch the billing flow
        billingClient.launchBillingFlow(requireActivity(), billingFlowParams)
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        // Purchases are processed only on OK with a non-null list; the other listed codes are just
        // logged, and any remaining code is ignored.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            processPurchase(purchases)
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
            MyLog.d("Billing unavailable")
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            MyLog.d("User canceled the purchase")
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            MyLog.d("Item already owned")
        }
    }

    /**
     * selectedAccount is force-unwrapped, so this throws if no account is selected. On success the
     * caller receives "billingResult" = true before the fragment navigates back.
     */
    private fun processPurchase(purchases: List<Purchase>) {
        viewModel.processPurchase(
            mainViewModel.selectedAccount!!,
            billingClient,
            purchases,
            onResult = {
                setFragmentResult(
                    "billingResult",
                    bundleOf("billingResult" to true),
                )
                navigateTo(PresentationDestination.Back)
            },
            onError = { errorMessage ->
                if (errorMessage == AppError.NoNetworkError) {
                    MailApp.dialogHelper.showNoConnectionDialog()
                } else if (errorMessage is AppError.ApiError) {
                    // Only API errors offer the retry button, which replays the purchase data
                    // stored in preferences.
                    errorDialog(errorMessage.error, true)
                } else {
                    errorDialog("Purchase failed", false)
                }
            }
        )
    }

    /**
     * Takes the first, highest-priority locale of the current configuration.
     */
    private fun getCurrentLocale(): Locale {
        val configuration = requireActivity().resources.configuration
        return configuration.locales.get(0)
    }

    private fun loadPurchasePage(productDetails: Map<String, ProductDetails>) {
        val docLanguages = listOf(
            "mailde" to "de",
            "mailfr" to "fr",
            "mailuk" to "uk",
            "mailch" to "ch"
        )
        // With this list the lookup always yields "de", and the fallback is also "de".
        val docLanguage = docLanguages.firstOrNull { it.first == "mailde" }?.second ?: "de"
        // keys of the form a_b_c_d_e become d_b_e without "year"
        val priceLabels:Map<String, String?> = productDetails.mapKeys { item ->
            item.key.split("_").let { items -> if(items.size == 5) (items[3] + "_" + items[1] + "_" + items[4]).replace("year", "") else item.key }
        }.mapValues { purchasePlans ->
            purchasePlans.value.oneTimePurchaseOfferDetails?.formattedPrice
        }
        val locale = getCurrentLocale().language
        val defaultLocale = requireActivity().resources.getString(R.string.default_language)
        // Only de, en and fr have their own asset folder; any other language, for example "it",
        // uses the folder named by R.string.default_language.
        val url = if (locale == "de" || locale == "en" || locale == "fr") "file:///android_asset/purchase/$locale" else "file:///android_asset/purchase/$defaultLocale"
        // With docLanguage "de" this looks up "mail_de_unmanaged_plusmail_year2025"; it is null
        // when the query did not return that product.
        val plusMail = productDetails["mail_" + docLanguage + "_unmanaged_plusmail_year2025"]
        val proMail = productDetails["mail_" + docLanguage + "_unmanaged_promail_year2025"]
        val powerMail = productDetails["mail_" + docLanguage + "_unmanaged_powermail_year2025"]
        // All settings and clients are set before loadUrl below, so they apply to the first page
        // load.
        binding.webView.settings.apply {
            binding.webView.webChromeClient = WebChromeClient()
            binding.webView.webViewClient = object : WebViewClient() {
                @Deprecated("Deprecated in Java")
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    // Matches link hrefs such as "…plusmail_de_2025", the same form the price keys
                    // take below.
                    if (url.endsWith("plusmail_$docLanguage" + "_2025")) {
                        if(plusMail != null) {
                            startPurchase(plusMail)
                        } else {
                            errorDialog("Produkt nicht gefunden", false)
                        }
                    } else
                        if (url.endsWith("promail_$docLanguage" + "_2025")) {
                            if(proMail != null) {
                                startPurchase(proMail)
                            } else {
                                errorDialog("Produkt nicht gefunden", false)
                            }
                        } else
                            if (url.endsWith("powermail_" + docLanguage + "_2025")) {
                                if(powerMail != null) {
                                    startPurchase(powerMail)
                                } else {
                                    errorDialog("Produkt nicht gefunden", false)
                                }
                            }
                    // Returning true stops the WebView from navigating for every URL, including
                    // links that match no product.
                    return true
                }

                // Runs after each page load, so prices are applied to the finished DOM.
                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)

                    // Keys come from the renaming above, for example
                    // "mail_de_unmanaged_plusmail_year2025" splits into five parts, becomes
                    // "plusmail_de_year2025" and then "plusmail_de_2025". Each key is used both as
                    // an element id to unhide and as the href to match.
                    priceLabels.forEach { (k, v) ->
                        binding.webView.evaluateJavascript("document.getElementById('$k').style.display = '';"){ s ->
                            Log.e("Debug", s)
                        }

                        // v is the formatted one-time price, or null for products without one-time
                        // offer details, and it is inserted into the localized button text.
                        val jsQuery =
                            """
                            var elements = document.querySelectorAll('a.productButton');
                            elements.forEach(function(element){
                              href = element.getAttribute('href');
                              if(href == '$k') element.textContent = '${MailApp.get(R.string.purchase_for_price, v)}';
                            });
                            """.trimIndent()

                        binding.webView.evaluateJavascript(jsQuery){ s ->
                            Log.e("Debug", s)
                        }
                    }
                }
            }
            allowFileAccessFromFileURLs = true
            allowUniversalAccessFromFileURLs = true
            // JavaScript must be enabled for the evaluateJavascript calls in onPageFinished to run
            // on the page.
            javaScriptEnabled = true
        }

        binding.webView.loadUrl("$url/purchase.html")
    }

    /**
     * Builds a non-cancelable error dialog; when tryAgain is set, its button reprocesses the
     * purchase data kept in preferences.
     */
    private fun errorDialog(message: String, tryAgain: Boolean) {

        val builder = AlertDialog.Builder(context)
        val data = MailApp.instance.prefs.getString("INAPP_PURCHASE_DATA", "")!!
        val signature = MailApp.instance.prefs.getString("INAPP_DATA_SIGNATURE", "")!!

        builder.setTitle(MailApp.get(R.string.purchase_error))
        builder.setMessage(message)
        builder.setCancelable(false)

        if (tryAgain) {
            builder.setPositiveButton(MailApp.get(R.string.purchase_error_try_again)) { _, _ ->
                // process the stored purchase data again
                if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(signature)) {
                    // Rebuilds a Purchase from the stored JSON and signature and sends it through
                    // processPurchase again, so success or failure is handled as for a fresh
                    // purchase.
                    processPurchase(
                        listOf(
                            Purchase(data, signature)
                        )
                    )
                }
            }
        }

        builder.create().show()
    }

}
