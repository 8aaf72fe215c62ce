/*
 * Shows one of several informational web pages in a WebView, picked by the position argument
 * passed through navigation. Each URL is built from the app name string used as the host, a
 * language code taken from the default locale, and a page slug that differs for German and other
 * languages. Links starting with mailto: are handed to the view model's sendMailTo, and other
 * links load in the same WebView. Arguments are parsed in onCreate and must exist before
 * onViewCreated reads them. Navigation is driven by the view model's destination events.
 */
package de.pelraro.android.mailapp.settings

import android.net.MailTo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.app.BaseViewModelFragment
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.databinding.FragmentSettingsInfoDetailsBinding
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.InfoDetailViewModel
import de.pelraro.android.mailapp.viewstate.InfoDetailViewState
import java.util.Locale

@AndroidEntryPoint(BaseViewModelFragment::class)
class InfoWebViewFragment : Hilt_InfoWebViewFragment<InfoDetailViewState, Unit>() {

    private val infoViewModel by viewModels<InfoDetailViewModel>()
    override val viewModel: InfoDetailViewModel
        get() = infoViewModel
    /**
     * Lets onPageFinished reload an anchored URL exactly once; it is set after the reload and
     * cleared on the next finish or on any page without an anchor.
     */
    var flag = false

    private lateinit var binding: FragmentSettingsInfoDetailsBinding
    private lateinit var args: InfoWebViewFragmentArgs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Parsed here because onViewCreated reads position and dialog from it.
        args = InfoWebViewFragmentArgs.fromBundle(requireArguments())
        mainViewModel.setupTitle(getString(R.string.title_info), true)
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): ViewDataBinding {
        // Both branches assign binding, which onViewCreated and createBinding's return rely on;
        // only this branch inflates without a parent.
        if (dialog == null) {
            binding = FragmentSettingsInfoDetailsBinding.inflate(layoutInflater, null, false)
            dialog?.setContentView(binding.root)
        } else {
            binding = FragmentSettingsInfoDetailsBinding.inflate(inflater, container, false)
        }
        return binding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val webViewSettings = binding.infoWebview.settings
        binding.infoWebview.apply {
            webChromeClient = WebChromeClient()
            webViewClient = object : WebViewClient() {
                @Deprecated("Deprecated in Java")
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    url: String
                ): Boolean {
                    // Both branches return true, so the WebView never navigates on its own: mailto
                    // recipients go to the view model, skipped when missing or empty, and other
                    // URLs are loaded explicitly.
                    return if (url.startsWith("mailto:")) {
                        MailTo.parse(url).to?.let {
                            if (it.isNotEmpty())
                                viewModel.sendMailTo(it)
                        }
                        true
                    } else {
                        view.loadUrl(url)
                        true
                    }
                }
            }
        }

        webViewSettings.allowFileAccessFromFileURLs = true
        webViewSettings.allowUniversalAccessFromFileURLs = true

        // Position 1 loads terms, 2 privacy, 3 terms at the rescission anchor, 4 the products URL
        // resource and 5 the legal notice; any other value loads nothing.
        if (args.position == 1) binding.infoWebview.loadUrl(getAgbUrl())
        if (args.position == 2) binding.infoWebview.loadUrl(getDatenschutzUrl())
        if (args.position == 3) {
            // Replaces the client set above for this page only, so mailto links are not
            // intercepted here.
            binding.infoWebview.webViewClient = object : WebViewClient() {
                // Reload an anchored URL once so the page jumps to the anchor
                override fun onPageFinished(view: WebView, url: String) {
                    // Trace: the first finish of an anchored URL reloads it and sets flag to true;
                    // the reload's finish sees true and clears it, which stops the cycle.
                    if (url.contains("#")) {
                        if (!flag) {
                            binding.infoWebview.loadUrl(url)
                            flag = true
                        } else {
                            flag = false
                        }
                    } else {
                        flag = false
                    }
                }
            }
            binding.infoWebview.loadUrl(getWiderrufUrl())
        }
        if (args.position == 4) binding.infoWebview.loadUrl(MailApp.get(R.string.products_url))
        if (args.position == 5) binding.infoWebview.loadUrl(getImpressumUrl())

        // The toolbar with the cancel button shows only when the page is opened as a dialog.
        binding.dialogToolbar.visibility = if (args.dialog) View.VISIBLE else View.GONE
        binding.cancel.setSafeOnClickListener {
            navigateTo(PresentationDestination.Back)
        }

        // Tied to viewLifecycleOwner so navigation events stop reaching the fragment once its view
        // is destroyed.
        viewModel.destination.observe(viewLifecycleOwner) { navigateTo(it) }
    }
    private fun getAgbUrl(): String {
        val lang = getLang()
        return "https://${getSiteNameForUrl()}/$lang/${if (lang == "de") "agb" else "tos"}/?app=android"
    }
    private fun getDatenschutzUrl(): String {
        val lang = getLang()
        return "https://${getSiteNameForUrl()}/$lang/${if (lang == "de") "datenschutz" else "privacy"}/?app=android"
    }
    private fun getWiderrufUrl(): String {
        val lang = getLang()
        return "https://${getSiteNameForUrl()}/$lang/${if (lang == "de") "agb" else "tos"}/?app=android#rescission"
    }
    private fun getImpressumUrl(): String {
        val lang = getLang()
        return "https://${getSiteNameForUrl()}/$lang/${if (lang == "de") "impressum" else "legal-notice"}/?app=android"
    }

    /**
     * Returns only "de" or "en"; for a "fr" locale it yields "de" when app_name equals
     * "mailapp.example", and "en" otherwise.
     */
    private fun getLang(): String {
        val lang = Locale.getDefault().language
        return if (getString(R.string.app_name) == "mailapp.example") {
            if (lang == "en") "en" else "de"
        } else {
            if (lang == "de") "de" else "en"
        }
    }

    /**
     * The host of every built URL is the app_name string resource itself.
     */
    private fun getSiteNameForUrl(): String {
        return getString(R.string.app_name)
    }
}
