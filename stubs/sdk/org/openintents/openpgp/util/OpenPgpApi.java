// Stand-in for the client API of the OpenPGP provider app (org.sufficientlysecure:openpgp-api), which the registry here
// does not serve: it lets the project's code compile and run here and is not that library. The provider is another app,
// not installed here: nothing binds, and every call answers with an error.
package org.openintents.openpgp.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;

import org.openintents.openpgp.IOpenPgpService2;
import org.openintents.openpgp.OpenPgpError;

/**
 * Calls into the provider app: the request is an Intent whose action names the operation and whose extras carry
 * its parameters; the answer is an Intent with RESULT_CODE and the result extras. No provider is bound here, so
 * every call answers RESULT_CODE_ERROR with an OpenPgpError (CLIENT_SIDE_ERROR) and writes no output.
 */
public class OpenPgpApi {
    public static final String TAG = "OpenPgp Api";

    public static final String ACTION_DECRYPT_VERIFY = "openpgp.action.decrypt_verify";
    public static final String ACTION_ENCRYPT = "openpgp.action.encrypt";
    public static final String ACTION_SIGN = "openpgp.action.sign";
    public static final String ACTION_SIGN_AND_ENCRYPT = "openpgp.action.sign_and_encrypt";
    public static final String ACTION_GET_SIGN_KEY_ID = "openpgp.action.get_sign_key_id";

    public static final String EXTRA_USER_ID = "openpgp.extra.user_id";
    public static final String EXTRA_USER_IDS = "openpgp.extra.user_ids";
    public static final String EXTRA_SIGN_KEY_ID = "openpgp.extra.sign_key_id";
    public static final String EXTRA_REQUEST_ASCII_ARMOR = "openpgp.extra.request_ascii_armor";
    public static final String EXTRA_ORIGINAL_FILENAME = "openpgp.extra.original_filename";

    public static final String RESULT_CODE = "openpgp.result.code";
    public static final int RESULT_CODE_ERROR = 10;
    public static final int RESULT_CODE_SUCCESS = 11;
    public static final int RESULT_CODE_USER_INTERACTION_REQUIRED = 12;

    public static final String RESULT_ERROR = "openpgp.result.error";
    public static final String RESULT_INTENT = "openpgp.result.intent";
    public static final String RESULT_SIGNATURE = "openpgp.result.signature";
    public static final String RESULT_DECRYPTION = "openpgp.result.decryption";
    public static final String RESULT_SIGN_KEY_ID = "openpgp.result.sign_key_id";
    public static final String RESULT_DETACHED_SIGNATURE = "openpgp.result.detached_signature";

    public interface IOpenPgpCallback {
        void onReturn(Intent result);
    }

    /** service: the bound provider's service; here always null, as nothing binds. */
    public OpenPgpApi(Context context, IOpenPgpService2 service) {
    }

    /** Runs the call on the calling thread. */
    public Intent executeApi(Intent data, InputStream is, OutputStream os) {
        Intent result = new Intent();
        result.putExtra(RESULT_CODE, RESULT_CODE_ERROR);
        result.putExtra(RESULT_ERROR, new OpenPgpError(OpenPgpError.CLIENT_SIDE_ERROR,
                "No OpenPGP provider is bound: the provider app is not installed"));
        return result;
    }

    /** Runs the call and hands the answer to the callback on the main thread. */
    public void executeApiAsync(Intent data, InputStream is, OutputStream os, IOpenPgpCallback callback) {
        Intent result = executeApi(data, is, os);
        new Handler(Looper.getMainLooper()).post(() -> callback.onReturn(result));
    }
}
