// Stand-in for the client API of the OpenPGP provider app (org.sufficientlysecure:openpgp-api), which the registry here
// does not serve: it lets the project's code compile and run here and is not that library. The provider is another app,
// not installed here: nothing binds, and every call answers with an error.
package org.openintents.openpgp.util;

import android.content.Context;

import org.openintents.openpgp.IOpenPgpService2;

/**
 * Connection to the provider app's service. The provider is not installed here, so bindToService reports the
 * failure through OnBound.onError at once, and the connection stays unbound with no service.
 */
public class OpenPgpServiceConnection {

    public interface OnBound {
        void onBound(IOpenPgpService2 service);

        void onError(Exception e);
    }

    private final String providerPackageName;
    private final OnBound onBoundListener;

    public OpenPgpServiceConnection(Context context, String providerPackageName, OnBound onBoundListener) {
        this.providerPackageName = providerPackageName;
        this.onBoundListener = onBoundListener;
    }

    /** Null: no provider is bound. */
    public IOpenPgpService2 getService() {
        return null;
    }

    public boolean isBound() {
        return false;
    }

    public void bindToService() {
        if (onBoundListener != null) {
            onBoundListener.onError(new Exception("Cannot bind to the OpenPGP provider " + providerPackageName
                    + ": the provider app is not installed"));
        }
    }

    /** Nothing was bound, so there is nothing to release. */
    public void unbindFromService() {
    }
}
