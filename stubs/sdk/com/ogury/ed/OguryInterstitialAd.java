// Stand-in for the Ogury ads SDK (co.ogury:ogury-sdk), which the registry here does not serve: it lets the
// project's code compile and run here and is not that SDK. It loads no ads: every load reports "no ad available".
package com.ogury.ed;

import android.content.Context;

/** A full-screen ad unit. Loading reports "no ad available", so it is never loaded and never shown. */
public class OguryInterstitialAd {
    private final String adUnitId;
    private OguryInterstitialAdListener listener;

    public OguryInterstitialAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(OguryInterstitialAdListener listener) {
        this.listener = listener;
    }

    /** The answer goes to the listener set at the time of the answer (none: nobody hears it). */
    public void load() {
        NoAd.report(() -> {
            OguryInterstitialAdListener current = listener;
            if (current != null) {
                current.onAdError(NoAd.error(adUnitId));
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing is loaded, so nothing is shown. */
    public void show() {
    }
}
