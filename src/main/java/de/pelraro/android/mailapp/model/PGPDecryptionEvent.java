/*
 * Carries the result of one decryption request to whoever handles it: a status, optional output
 * bytes, the OpenPGP decryption and signature results, a uid and the request code. The three
 * static factories fix the status and decide whether bytes are kept. Fields are set once in the
 * constructor and only read afterwards, since the class has no setters.
 */
package de.pelraro.android.mailapp.model;

import org.openintents.openpgp.OpenPgpDecryptionResult;
import org.openintents.openpgp.OpenPgpSignatureResult;

/**
 * Outcome of a decryption request, tagged with the request code that started it.
 */
public class PGPDecryptionEvent {

    private DecryptionStatus status;
    private byte[] bytes;
    private int requestCode;
    private OpenPgpDecryptionResult decryptionResult;
    private OpenPgpSignatureResult signatureResult;
    /**
     * May be null here; getUid hides that from readers.
     */
    private String uid;

    /**
     * Stores each argument as passed, with no checks, so the factories are what tie a status to
     * whether bytes are present.
     */
    public PGPDecryptionEvent(int requestCode, DecryptionStatus status, byte[] bytes, OpenPgpDecryptionResult decryptionResult, OpenPgpSignatureResult signatureResult, String uid){
        this.decryptionResult = decryptionResult;
        this.signatureResult = signatureResult;
        this.status = status;
        this.requestCode = requestCode;
        this.bytes = bytes;
        this.uid = uid;
    }

    /**
     * Canceled and failed events never carry bytes; only CreateSucessfulEvent sets them.
     */
    public static PGPDecryptionEvent CreateCanceledEvent(int requestCode, OpenPgpDecryptionResult decryptionResult, OpenPgpSignatureResult signatureResult, String uid) {
        // The decryption result, signature result and uid are still forwarded, so receivers get
        // them whatever the status.
        return new PGPDecryptionEvent(requestCode, DecryptionStatus.CANCELED, null, decryptionResult, signatureResult, uid);
    }

    public static PGPDecryptionEvent CreateFailedEvent(int requestCode, OpenPgpDecryptionResult decryptionResult, OpenPgpSignatureResult signatureResult, String uid) {
        return new PGPDecryptionEvent(requestCode, DecryptionStatus.FAILED, null, decryptionResult, signatureResult, uid);
    }

    public static PGPDecryptionEvent CreateSucessfulEvent(int requestCode, byte[] bytes, OpenPgpDecryptionResult decryptionResult, OpenPgpSignatureResult signatureResult, String uid) {
        // The byte array reference is stored as given.
        return new PGPDecryptionEvent(requestCode, DecryptionStatus.SUCESSFUL, bytes, decryptionResult, signatureResult, uid);
    }


    public DecryptionStatus getStatus() {
        return status;
    }

    public int getRequestCode() {
        // Receivers compare this with the code of the request they sent to pick out their own
        // events.
        return requestCode;
    }

    /**
     * Null unless the status is SUCESSFUL.
     */
    public byte[] getBytes() {
        return bytes;
    }

    public OpenPgpDecryptionResult getDecryptionResult() {
        return decryptionResult;
    }

    public OpenPgpSignatureResult getSignatureResult() {
        return signatureResult;
    }

    /**
     * Never returns null: a missing uid comes back as an empty string.
     */
    public String getUid() {
        // For example, an event built with a null uid returns "", so callers can use the result
        // without a null check.
        if(uid == null){
            return "";
        }

        return uid;
    }
}
