package de.pelraro.android.mailapp.mails.maildetails;

import android.app.PendingIntent;

import de.pelraro.android.mailapp.model.PGPDecryptionEvent;

/**
 * {@code PGPListener} receives PGP decryption events and requests for user interaction.
 */
public interface PGPListener {

    void onPGPDecryptionEvent(PGPDecryptionEvent event);

    /**
     * Hands the listener a PendingIntent needing user interaction; requestCode identifies the
     * request.
     */
    void userInterAction(int requestCode, PendingIntent pendingIntent);
}
