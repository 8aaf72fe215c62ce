/*
 * Static dialog helpers built on DialogHelper; the private constructor blocks instances, and
 * showUnDecidedDialog does nothing.
 */
package de.pelraro.android.mailapp.utilities;

import android.app.Activity;

public class BasicDialogHelper extends DialogHelper {
    private BasicDialogHelper() {
        super(null);
    }

    public static void showUnDecidedDialog(Activity activity){
    }

}
