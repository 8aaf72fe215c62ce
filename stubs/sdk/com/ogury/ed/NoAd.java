// Stand-in for the Ogury ads SDK (co.ogury:ogury-sdk), which the registry here does not serve: it lets the
// project's code compile and run here and is not that SDK. It loads no ads: every load reports "no ad available".
package com.ogury.ed;

import android.os.Handler;
import android.os.Looper;

import com.ogury.core.OguryError;

/** Posts the "no ad available" answer of a load to the main thread, as a real ad request answers later. */
final class NoAd {
    private NoAd() {
    }

    static void report(Runnable deliver) {
        new Handler(Looper.getMainLooper()).post(deliver);
    }

    static OguryError error(String adUnitId) {
        return new OguryError(OguryError.NO_AD_AVAILABLE, "No ad available for ad unit " + adUnitId);
    }
}
