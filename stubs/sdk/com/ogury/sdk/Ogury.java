// Stand-in for the Ogury ads SDK (co.ogury:ogury-sdk), which the registry here does not serve: it lets the
// project's code compile and run here and is not that SDK. It loads no ads: every load reports "no ad available".
package com.ogury.sdk;

/** Start of the ads SDK: the configuration is accepted and kept for the process. */
public final class Ogury {
    private static volatile OguryConfiguration configuration;

    private Ogury() {
    }

    public static void start(OguryConfiguration oguryConfiguration) {
        configuration = oguryConfiguration;
    }
}
