// Stand-in for the Crashlytics SDK (com.crashlytics.android), which the registry here does not serve: it lets the
// project's code compile and run here and is not that SDK. It sends nothing anywhere: a message goes to logcat.
package com.crashlytics.android;

import android.util.Log;

/** The crash reporter's breadcrumb log. */
public final class Crashlytics {

    private Crashlytics() {
    }

    public static void log(String message) {
        Log.d("Crashlytics", String.valueOf(message));
    }
}
