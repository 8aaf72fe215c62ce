// Stand-in for the Ogury ads SDK (co.ogury:ogury-sdk), which the registry here does not serve: it lets the
// project's code compile and run here and is not that SDK. It loads no ads: every load reports "no ad available".
package com.ogury.cm;

/** Consent handed over from an outside consent platform. */
public final class OguryChoiceManagerExternal {
    private OguryChoiceManagerExternal() {
    }

    /** IAB TCF v2 consent: the consent string is accepted and kept for the process. */
    public static final class TcfV2 {
        private static volatile String consentString = "";
        private static volatile Integer[] nonIabVendorsAccepted = new Integer[0];

        private TcfV2() {
        }

        public static void setConsent(String tcfString, Integer[] nonIabVendorIds) {
            consentString = tcfString == null ? "" : tcfString;
            nonIabVendorsAccepted = nonIabVendorIds == null ? new Integer[0] : nonIabVendorIds.clone();
        }
    }
}
