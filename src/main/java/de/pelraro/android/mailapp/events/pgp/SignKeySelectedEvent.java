/*
 * Holds one flag, fixed at construction, telling subscribers whether the selected signing key is
 * valid.
 */
package de.pelraro.android.mailapp.events.pgp;

public class SignKeySelectedEvent {

    private boolean isKeyValid;

    public SignKeySelectedEvent(boolean isKeyValid){
        this.isKeyValid = isKeyValid;
    }

    public boolean isKeyValid() {
        return isKeyValid;
    }
}
