/*
 * Receives the outcome of an asynchronous OpenPGP API call and turns it into EventBus events, so
 * callers never read the result Intent themselves. The request code given at construction picks
 * the route. Decryption codes produce a PGPDecryptionEvent that carries the uid. The encryption
 * codes produce a PGPEncryptionEvent that carries the whole result Intent. The detached-sign code
 * only logs, and a user-interaction result is forwarded as its PendingIntent. The output buffer is
 * read only after a success code arrives.
 */
package de.pelraro.android.mailapp.pgp;

import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import de.pelraro.android.mailapp.model.PGPDecryptionEvent;
import de.pelraro.android.mailapp.events.pgp.PGPEncryptionEvent;
import de.pelraro.android.mailapp.events.pgp.PgpUserInterActionEvent;
import de.pelraro.android.mailapp.mails.maildetails.PGP;

import java.io.ByteArrayOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.openintents.openpgp.OpenPgpDecryptionResult;
import org.openintents.openpgp.OpenPgpError;
import org.openintents.openpgp.OpenPgpSignatureResult;
import org.openintents.openpgp.util.OpenPgpApi;

public class MyCallback implements OpenPgpApi.IOpenPgpCallback {
    /**
     * Buffer holding the operation's output; when it is null, success events carry null output.
     */
    ByteArrayOutputStream os;
    /**
     * Chooses which event, if any, onReturn posts; codes outside the listed cases post nothing on
     * success or on error.
     */
    int requestCode;
    /**
     * Handed unchanged to both the successful and the failed decryption events.
     */
    private String uid;

    public MyCallback(ByteArrayOutputStream os, int requestCode, String uid) {
        this.os = os;
        this.requestCode = requestCode;
        this.uid = uid;
    }

    @Override
    public void onReturn(Intent result) {
        byte[] output = null;
        // A result Intent without a result code is treated as an error.
        int resultCode = result.getIntExtra(OpenPgpApi.RESULT_CODE, OpenPgpApi.RESULT_CODE_ERROR);
        switch (resultCode) {
            case OpenPgpApi.RESULT_CODE_SUCCESS: {
                if (os != null) {
                    output = os.toByteArray();
                }
                switch (requestCode) {
                    // decryption requests
                    case PGP.REQUEST_CODE_DECRYPT_ATTACHMENT:
                    case PGP.REQUEST_CODE_DECRYPT_AND_VERIFY: {
                        OpenPgpSignatureResult sigResult = result.getParcelableExtra(OpenPgpApi.RESULT_SIGNATURE);
                        OpenPgpDecryptionResult decResult = result.getParcelableExtra(OpenPgpApi.RESULT_DECRYPTION);
                        EventBus.getDefault().post(PGPDecryptionEvent.CreateSucessfulEvent(requestCode, output, decResult, sigResult, uid));
                        break;
                    }
                    // encryption requests
                    case PGP.REQUEST_CODE_ENCRYPT_ATTACHMENT:
                    // Literal codes grouped with the attachment encryption code; they route the
                    // same way here and in the error branch below.
                    case 8812:
                    case 9910:
                    case 9911:
                    case 9912:
                        EventBus.getDefault().post(PGPEncryptionEvent.CreateSucessfulEvent(requestCode, output, result));
                        break;
                    // detached signature request
                    case PGP.REQUEST_CODE_DETACHED_SIGN: {
                        byte[] signature = result.getByteArrayExtra(OpenPgpApi.RESULT_DETACHED_SIGNATURE);
                        // Detached signatures are only logged; no event is posted, so no
                        // subscriber hears of this result.
                        Log.d(OpenPgpApi.TAG, "RESULT_DETACHED_SIGNATURE: " + signature.length + " str=" + new String(signature));
                        break;
                    }
                }
                break;
            }
            case OpenPgpApi.RESULT_CODE_USER_INTERACTION_REQUIRED: {
                // The PendingIntent is posted together with the request code, so the receiver can
                // tell which request needs the user's interaction.
                PendingIntent pi = result.getParcelableExtra(OpenPgpApi.RESULT_INTENT);
                EventBus.getDefault().post(new PgpUserInterActionEvent(requestCode, pi));
                break;
            }
            case OpenPgpApi.RESULT_CODE_ERROR: {
                OpenPgpError error = result.getParcelableExtra(OpenPgpApi.RESULT_ERROR);

                switch (requestCode) {
                    case PGP.REQUEST_CODE_DECRYPT_ATTACHMENT:
                    case PGP.REQUEST_CODE_DECRYPT_AND_VERIFY: {
                        // Failed decryption events carry no output or result objects, only the
                        // request code and the uid.
                        EventBus.getDefault().post(PGPDecryptionEvent.CreateFailedEvent(requestCode, null, null, uid));
                        break;
                    }
                    case PGP.REQUEST_CODE_ENCRYPT_ATTACHMENT:
                    case 8812:
                    case 9910:
                    case 9911:
                    case 9912:
                        EventBus.getDefault().post(PGPEncryptionEvent.CreateFailedEvent(requestCode, result));
                        break;
                }
                break;
            }
        }
    }
}
