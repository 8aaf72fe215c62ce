/*
 * Serves the mail detail WebView: it updates loading flags on MailDetailViewModel as a page starts
 * and finishes, screens subresource requests, and routes link taps. Each request passes through
 * one of the shouldInterceptRequest overloads. Favicons get an empty PNG response. Main-frame
 * loads and inbox ads pass through unchanged. Any other request goes to loadImage, which combines
 * the global image settings with per-mail choices stored in MailListCache. http(s) links open in
 * an outside activity, and mailto links go to onMailClickAction.
 */
package de.pelraro.android.mailapp.maildetails

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import de.pelraro.android.mailapp.MainViewModel
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.cache.mail.MailListCache
import de.pelraro.android.mailapp.interfaces.Consumer
import de.pelraro.android.mailapp.settings.EmailSettingsFragment
import java.util.Locale

class MailWebViewClient(private val vm: MailDetailViewModel, private val onMailClickAction: Consumer<String>, private val onViewUriAction: Consumer<Uri>) : WebViewClient() {
    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // The progress bar hides as soon as loading starts, but the PGP spinner hides only when
        // decryption succeeded.
        vm.mailLoadingProgressVisible.set(false)
        if (vm.isDecryptionSuccessfull) {
            vm.pgpLoadingVisible.set(false)
        }
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        vm.pageFinished = true
    }

    @Deprecated("Deprecated in Java")
    override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
        // A data URL with an empty base64 payload passes through unfiltered. Every other branch
        // uses currentMail!!, so currentMail must be set before any request arrives.
        return if (url == "data:text/html;charset=utf-8;base64,") {
            super.shouldInterceptRequest(view, url)
        } else if (vm.currentMail!!.isInboxAd) {
            super.shouldInterceptRequest(view, url)
        } else {
            // The match ignores case and looks anywhere in the URL, so a query containing
            // "/favicon.ico" also matches.
            if (url.lowercase(Locale.getDefault()).contains("/favicon.ico")) {
                try {
                    WebResourceResponse("image/png", null, null)
                } catch (e1: Exception) {
                    null
                }
            } else {
                // A super response lets the WebView fetch normally, while nullResponse blocks the
                // resource.
                if (loadImage(Uri.parse(url))) super.shouldInterceptRequest(view, url) else nullResponse()
            }
        }
    }

    override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
        val urlPath = request.url.path
        return when {
            request.isForMainFrame || vm.currentMail!!.isInboxAd -> super.shouldInterceptRequest(view, request)
            // Unlike the older overload, this matches only a path that equals "/favicon.ico".
            !request.isForMainFrame && urlPath != null && urlPath.equals("/favicon.ico", ignoreCase = true) -> {
                try {
                    return WebResourceResponse("image/png", null, null)
                } catch (ignored: Exception) {
                }
                return null
            }

            else -> {
                if (loadImage(request.url)) super.shouldInterceptRequest(view, request) else nullResponse()
            }
        }
    }

    /**
     * Sorts the URI as embedded or external, then checks in order: forced loading for this mail,
     * the matching auto-load setting, then the user's click for this folder and uid.
     */
    private fun loadImage(uri: Uri): Boolean {
        val isGomaingValue = true
        val autoLoadEmbeddedImages = EmailSettingsFragment.globalAutoLoadEmbeddedImages()
        val autoLoadExternals = EmailSettingsFragment.globalAutoLoadExternalImages()
        var isEmbeddedImage = false

        uri.authority?.let {
            val isMailDe = MailApp.getInstance().resources.getBoolean(R.bool.mail_fr)
            val isMailCo = MailApp.getInstance().resources.getBoolean(R.bool.mail_co_uk)
            // mail_ch wins over mail_fr, and a true mail_co_uk overrides both on the next line.
            // For example, with mail_co_uk and mail_ch both true, the domain is "mail.co.uk".
            val mailDomain = when {
                MailApp.getInstance().resources.getBoolean(R.bool.mail_ch) -> "mail.ch"
                isMailDe -> "mail.fr"
                else -> "pelraro.de"
            }
            isEmbeddedImage = isHostOrSubdomainOf(it, if (isMailCo) "mail.co.uk" else mailDomain) || it.endsWith(".mailcdn.de")
        } ?: uri.path?.let {
            isEmbeddedImage = it.contains("mail/getinlineimage/uniqueId")
        }
        // Example: an external image with external auto-load off and no "show external" click
        // returns false, so the image is blocked.
        return if (vm.currentMail!!.isForceLoadImages) {
            isGomaingValue
        } else if (isEmbeddedImage) {
            if (autoLoadEmbeddedImages) {
                isGomaingValue
            } else if (MailListCache.getUserClickedOnShowEmbeddedImages(vm.currentMail!!.folderName, vm.currentMail!!.uId)) {
                isGomaingValue
            } else false
        } else {
            if (autoLoadExternals) {
                isGomaingValue
            } else if (MailListCache.getUserClickedOnShowExternalImages(vm.currentMail!!.folderName, vm.currentMail!!.uId)) {
                isGomaingValue
            } else false
        }
    }

    /**
     * The leading dot is required, so "img.pelraro.de" matches "pelraro.de" but "xmail.de" does not.
     */
    private fun isHostOrSubdomainOf(host: String, domain: String): Boolean {
        return host == domain || host.endsWith(".$domain")
    }

    private fun nullResponse(): WebResourceResponse {
        // An empty MIME type and encoding with a null stream give the WebView no content.
        return WebResourceResponse("", "", null)
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return if (url.startsWith("http://") || url.startsWith("https://")) {
            // The flag is set before startActivity and reset only when no activity handles the
            // link.
            MainViewModel.pinProtectionPaused = true
            try {
                view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
                // No app can open the link; the PIN check stays on.
                MainViewModel.pinProtectionPaused = false
            }
            // Returning true stops the WebView from navigating itself. Other schemes return false
            // and load inside it.
            true
        } else if (url.startsWith("mailto:")) {
            onMailClickAction.accept(url)
            true
        } else {
            false
        }
    }

}
