/*
 * Decides how the mail detail WebView handles navigation and subresource loads, and hides the
 * loading indicators on the shared view model when a page starts. Both shouldInterceptRequest
 * overloads pass main-frame or inbox-ad content through, answer favicon requests with an empty
 * image, and send other URLs to loadImage. loadImage sorts a URL as embedded or external and
 * checks the global setting or this mail's per-mail opt-in. Blocked resources get an empty
 * response.
 */
package de.pelraro.android.mailapp.mail.list;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.cache.mail.MailListCache;
import de.pelraro.android.mailapp.interfaces.Consumer;
import de.pelraro.android.mailapp.settings.EmailSettingsFragment;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
@SuppressLint("SetJavaScriptEnabled")
public class MailWebViewClient extends WebViewClient {

    private Consumer<String> onMailClickAction;
    private Consumer<Uri> onViewUriAction;
    private MailDetailViewModel vm;

    MailWebViewClient(MailDetailViewModel vm, Consumer<String> onMailClickAction, Consumer<Uri> onViewUriAction) {
        this.onMailClickAction = onMailClickAction;
        this.onViewUriAction = onViewUriAction;
        this.vm = vm;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The view model's flags are updated as soon as the page starts. The PGP indicator stays
        // visible unless decryption succeeded.
        vm.mailLoadingProgressVisible.set(false);
        if (vm.isDecryptionSuccessfull) {
            vm.pgpLoadingVisible.set(false);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Records on the view model that the page has finished loading.
        vm.pageFinished = true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // An empty base64 HTML data URL and any inbox ad skip image filtering and use default
        // loading.
        if (url.equals("data:text/html;charset=utf-8;base64,") ||
                vm.currentMail.isInboxAd()) {
            return super.shouldInterceptRequest(view, url);
        }
        if (url.toLowerCase().contains("/favicon.ico")) {
            // Intercept a favicon request from the html content and return a blank response.
            try {
                return new WebResourceResponse("image/png", null, null);
            } catch (java.lang.Exception ex) {
                return null;
            }
        }
        // Remote resources reach the network only if loadImage allows them. Otherwise the empty
        // response stops the fetch.
        return loadImage(Uri.parse(url)) ? super.shouldInterceptRequest(view, url) : nullResponse();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String path = request.getUrl().getPath();
        // The mail document itself must always load, so only subresources are filtered.
        if (request.isForMainFrame() || vm.currentMail.isInboxAd()) {
            return super.shouldInterceptRequest(view, request);
        }
        if (!request.isForMainFrame() && path != null && path.equalsIgnoreCase("/favicon.ico")) {
            // Intercept a favicon request from the html content and return a blank response.
            try {
                return new WebResourceResponse("image/png", null, null);
            } catch (java.lang.Exception ex) {
                return null;
            }
        }
        return loadImage(request.getUrl()) ? super.shouldInterceptRequest(view, request) : nullResponse();
    }

    /**
     * Returns true when the URL may load. If there is a host, embedded means the provider domain
     * or one of its subdomains, or the CDN suffix. For example, with no resource flags set,
     * "img.webpost-germany.example" ends with ".webpost-germany.example" and counts as embedded.
     * Without a host, only the inline-image path counts as embedded.
     */
    private boolean loadImage(Uri u) {
        boolean autoLoadEmbedded = EmailSettingsFragment.globalAutoLoadEmbeddedImages();
        boolean autoLoadExternal = EmailSettingsFragment.globalAutoLoadExternalImages();

        boolean isEmbedded = false;

        String authority = u.getAuthority();
        if (authority != null) {
            boolean mail_fr = MailApp.getInstance().getResources().getBoolean(R.bool.mail_fr);
            boolean mail_co_uk = MailApp.getInstance().getResources().getBoolean(R.bool.mail_co_uk);
            // Build resource flags pick the provider domain. The UK flag overrides the other
            // three.
            String mailDomain = MailApp.getInstance().getResources().getBoolean(R.bool.mail_ch) ? "webpost-swiss.example" : (mail_fr ? "webpost-france.example" : "webpost-germany.example");
            String domain = mail_co_uk ? "webpost-uk.example" : mailDomain;
            isEmbedded = authority.equals(domain) || authority.endsWith("." + domain) || authority.endsWith(".webpost-cdn.example");
        } else {
            isEmbedded = u.getPath() != null && u.getPath().contains("mail/getinlineimage/uniqueId");
        }

        // Each category loads if its global auto-load setting is on, or if the user chose to show
        // that category for this mail's folder and uid.
        return isEmbedded ?
                (autoLoadEmbedded || MailListCache.getUserClickedOnShowEmbeddedImages(vm.getFolder(), vm.getUid())) :
                (autoLoadExternal || MailListCache.getUserClickedOnShowExternalImages(vm.getFolder(), vm.getUid()));
    }

    private WebResourceResponse nullResponse() {
        // Empty MIME type and encoding with a null stream, so the WebView gets no content.
        return new WebResourceResponse("", "", null);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Web links open in an external app. Returning true keeps the mail view from navigating.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            try {
                view.getContext().startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException ex) {
                // No app can open the link; it is not loaded in the mail view either.
            }
            return true;
        } else if (url != null && url.startsWith("mailto:")) {
            // mailto links go to the callback, which gets the whole URL, prefix included.
            onMailClickAction.accept(url);
            return true;
        } else {
            // Any other scheme is left for the WebView to load itself.
            return false;
        }
    }
}
