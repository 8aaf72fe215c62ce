/*
 * Carries the outcome of a PGP encryption request with its request code and result Intent, and
 * each status comes from its own static factory. Only the successful factory stores bytes, so
 * getBytes returns null for canceled, failed and send-unencrypted events. A subscriber can tell
 * its own request apart from others by comparing getRequestCode with the code it started.
 */
package de.pelraro.android.mailapp.events.pgp;

import android.content.Intent;

public class PGPEncryptionEvent {

    public enum Status {
        SUCESSFUL, CANCELED, FAILED, SEND_UNENCRYPTED
    }

    private Status status;
    private Intent data;
    byte[] bytes;
    private int requestCode;

    /**
     * Private so every event comes from a factory, which ties the status to whether bytes are
     * present.
     */
    private PGPEncryptionEvent(int requestCode, Status status, byte[] bytes, Intent data){
        this.status = status;
        this.requestCode = requestCode;
        this.bytes = bytes;
        this.data = data;
    }

    public static PGPEncryptionEvent CreateCanceledEvent(int requestCode, Intent data) {
        return new PGPEncryptionEvent(requestCode, Status.CANCELED, null, data);
    }

    public static PGPEncryptionEvent CreateFailedEvent(int requestCode, Intent data) {
        return new PGPEncryptionEvent(requestCode, Status.FAILED, null, data);
    }

    /**
     * The byte array is stored as passed in; caller and subscriber share the same array.
     */
    public static PGPEncryptionEvent CreateSucessfulEvent(int requestCode, byte[] bytes, Intent data) {
        return new PGPEncryptionEvent(requestCode, Status.SUCESSFUL, bytes, data);
    }

    public static PGPEncryptionEvent CreateUnencryptedEvent(int requestCode, Intent data) {
        return new PGPEncryptionEvent(requestCode, Status.SEND_UNENCRYPTED, null, data);
    }


    public Status getStatus() {
        return status;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public Intent getData() {
        return data;
    }

}
