/*
 * Static switch in front of Crashlytics: log forwards a message only when enabledLog is true, and
 * that flag starts false. appendDiscLog and logException accept their input and perform no action.
 */
package de.pelraro.android.mailapp.utilities;

import com.crashlytics.android.Crashlytics;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CrashLyticsLog {
    private static boolean enabledLog = false;
    private static boolean enabledDiscLog = false;
    private static boolean enabledCustomCrashLog = true;
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS",
            Locale.getDefault());

    public static void log(String message) {
        if (enabledLog) {
            Crashlytics.log(message);
        }
    }

    public static void appendDiscLog(String message) {
    }

    public static void logException(Throwable throwable) {
    }

}
