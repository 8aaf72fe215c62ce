// Stand-in for the Ogury ads SDK (co.ogury:ogury-sdk), which the registry here does not serve: it lets the
// project's code compile and run here and is not that SDK. It loads no ads: every load reports "no ad available".
package com.ogury.ed;

import android.app.Activity;
import android.content.Context;

/** A small floating ad unit. Loading reports "no ad available", so it is never loaded and never shown. */
public class OguryThumbnailAd {
    private final String adUnitId;
    private OguryThumbnailAdListener listener;

    public OguryThumbnailAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(OguryThumbnailAdListener listener) {
        this.listener = listener;
    }

    /** Asks for an ad of at most maxWidth x maxHeight dp; the answer goes to the listener set then. */
    public void load(int maxWidth, int maxHeight) {
        NoAd.report(() -> {
            OguryThumbnailAdListener current = listener;
            if (current != null) {
                current.onAdError(NoAd.error(adUnitId));
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing is loaded, so nothing is shown. */
    public void show(Activity activity, OguryThumbnailGravity gravity, int xOffset, int yOffset) {
    }
}
