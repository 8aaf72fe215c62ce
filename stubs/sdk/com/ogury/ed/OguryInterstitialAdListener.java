// Stand-in for the Ogury ads SDK (co.ogury:ogury-sdk), which the registry here does not serve: it lets the
// project's code compile and run here and is not that SDK. It loads no ads: every load reports "no ad available".
package com.ogury.ed;

import com.ogury.core.OguryError;

/** Events of one interstitial ad. They arrive on the main thread. */
public interface OguryInterstitialAdListener {
    void onAdLoaded();

    void onAdDisplayed();

    void onAdClicked();

    void onAdClosed();

    void onAdError(OguryError error);
}
