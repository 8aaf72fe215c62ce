/*
 * Exposes the app's custom C2D_MESSAGE permission name as a string constant.
 */
package de.pelraro.android.mailapp;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "de.pelraro.android.mailapp.permission.C2D_MESSAGE";
    }
}
