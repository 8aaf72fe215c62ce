/*
 * Pairs a request code with a PendingIntent; both are set in the constructor and only read through
 * getters, so a subscriber can match them.
 */
package de.pelraro.android.mailapp.events.pgp;

import android.app.PendingIntent;

public class PgpUserInterActionEvent {

    private PendingIntent intent;
    private int requestCode;

    public PgpUserInterActionEvent(int requestCode, PendingIntent intent){
        this.requestCode = requestCode;
        this.intent = intent;
    }

    public PendingIntent getPendingIntent() {
        return intent;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
