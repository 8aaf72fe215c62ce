package de.pelraro.android.mailapp.model;

/** How a decryption request ended (PGPDecryptionEvent). */
public enum DecryptionStatus {
    SUCESSFUL, CANCELED, FAILED
}
