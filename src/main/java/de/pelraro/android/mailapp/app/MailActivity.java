/*
 * Tracks, through static state shared by every activity that extends this class, whether the app
 * went to the background, and shows the PIN screen when it returns. onSaveInstanceState and
 * onPause record that protection should be enforced, and onStart enforces it. Window focus per
 * activity class is kept in focusMap, so a save that happens while another app window still has
 * focus does not count as leaving the app. Visibility flags, set elsewhere for known external or
 * special screens, suppress both checks.
 */
package de.pelraro.android.mailapp.app;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import de.pelraro.android.mailapp.MainActivity;
import de.pelraro.android.mailapp.logging.LoggingActivity;

import java.util.HashMap;
import java.util.Map;

public class MailActivity extends LoggingActivity {
    /**
     * Any set visibility flag makes both the background check and the foreground check skip;
     * accountChanged only skips the foreground check, which then clears it.
     */
    public static boolean accountChanged;
    public static boolean isLoginActivityVisible;
    public static boolean isCameraVisible;
    public static boolean isColorWorldActivityVisible;
    public static boolean isFileSelectionActivityVisible;
    public static boolean isOpenKeychainAppVisible;
    public static boolean isBackPressed;
    public static boolean isAppWentToBg;
    /**
     * Keyed by activity class name; a TRUE value means that activity's window still has focus,
     * which blocks the background check.
     */
    public static Map<String, Boolean> focusMap = new HashMap<String, Boolean>();


    /**
     * Raised when the screen turns off or the app backgrounds while the repository reports
     * protection on; onStart only asks for the PIN when this is set.
     */
    public static boolean pinProtectionActive = false;

    /**
     * Fetched once when the class loads, so the MailApp instance must already exist at that point.
     */
    private static PowerManager pm = ((PowerManager) MailApp.getInstance().getSystemService(Context.POWER_SERVICE));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        applicationWillEnterForeground();
        super.onStart();
    }

    /**
     * The PIN screen is launched only when isAppWentToBg was set by a qualifying background pass,
     * no excluded screen is showing, and both this flag and the repository agree.
     */
    private void applicationWillEnterForeground() {
        if (!(accountChanged) && !(isLoginActivityVisible) && !(isCameraVisible) && !(isOpenKeychainAppVisible) && !(isColorWorldActivityVisible) && !(isFileSelectionActivityVisible)) {
            if (isAppWentToBg) {
                isAppWentToBg = false;
                // the PIN screen is MainActivity's PIN overlay
                if (pinProtectionActive && MailApp.getInstance().getPinRepository().isPinProtectionActive()) {
                    Intent pinIntent = new Intent(this, MainActivity.class);
                    this.startActivity(pinIntent);
                }
            }
        }
        // accountChanged and the color-world flag act as one-shot skips: each suppresses exactly
        // one foreground check and is then cleared here.
        if (accountChanged) {
            accountChanged = false;
        }
        if (isColorWorldActivityVisible) {
            isColorWorldActivityVisible = false;
        }
    }


    @Override
    public void onPause() {
        boolean isScreenOff;

        // isInteractive needs API 20; isScreenOn is used on older releases.
        if (Build.VERSION.SDK_INT >= 20) {
            isScreenOff = !pm.isInteractive();
        } else {
            isScreenOff = !pm.isScreenOn();
        }

        if (isScreenOff && !pinProtectionActive) {
            if (MailApp.getInstance().getPinRepository().isPinProtectionActive()) {
                //This is set so the next application start will show the pin input
                pinProtectionActive = true;
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {

        if (getActionBar() != null) {
            getActionBar().setHomeButtonEnabled(true);
        }
        super.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Marks the app as backgrounded only when no excluded screen is visible and no tracked window
     * holds focus.
     */
    public void applicationdidenterbackground() {
        if (!(isLoginActivityVisible) && !(isCameraVisible) && !(isOpenKeychainAppVisible) && !(isColorWorldActivityVisible) && !(isFileSelectionActivityVisible) &&
              !(focusMap.values().contains(Boolean.TRUE))) {
            isAppWentToBg = true;
            if (!(pinProtectionActive) && MailApp.getInstance().getPinRepository().isPinProtectionActive()) {
                pinProtectionActive = true;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Marking this class unfocused first keeps its own earlier TRUE entry from blocking the
        // check in applicationdidenterbackground.
        focusMap.put(getClass().getName(), false);
        applicationdidenterbackground();
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        focusMap.put(getClass().getName(), hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }
}
