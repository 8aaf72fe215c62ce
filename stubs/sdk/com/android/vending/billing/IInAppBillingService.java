package com.android.vending.billing;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

/**
 * Stand-in for the Play Store's in-app billing service interface (AIDL IInAppBillingService,
 * version 3), which the older settings.BillingActivity binds. It is not that interface: only the
 * calls the app makes are here, and there is no Play Store behind them. Every product query answers
 * BILLING_UNAVAILABLE (3), and no buy intent is ever handed out, so no purchase can succeed.
 */
public interface IInAppBillingService {

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    abstract class Stub {
        /** The service behind a bound binder: here always the unavailable one. */
        public static IInAppBillingService asInterface(IBinder obj) {
            return new IInAppBillingService() {
                @Override
                public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                    Bundle result = new Bundle();
                    result.putInt("RESPONSE_CODE", 3);
                    return result;
                }

                @Override
                public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
                    throw new RemoteException("billing unavailable");
                }
            };
        }
    }
}
