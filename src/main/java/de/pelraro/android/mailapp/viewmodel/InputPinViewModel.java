/*
 * Drives a four-digit PIN pad through data-bound observable fields and one-off PinNotifications,
 * in one of three modes. onEnterCheck sets LOCK and shows the overlay; onEnterSetOrUnset picks
 * UNSET when a PIN exists and SET when none does. Each digit action appends to a buffer until four
 * digits are in, then onPinComplete acts by mode. SET stores the PIN only when a second entry
 * matches the kept first one. LOCK and UNSET check the entry with PinRepository and count wrong
 * tries; at MAX_ATTEMPTS they remove the PIN and log out all accounts. The pause flag and the
 * startup flag are static, so every instance shares them.
 */
package de.pelraro.android.mailapp.viewmodel;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;
import androidx.lifecycle.ViewModelKt;

import dagger.hilt.android.lifecycle.HiltViewModel;
import dagger.hilt.android.qualifiers.ApplicationContext;
import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.repository.AccountRepository;
import de.pelraro.android.mailapp.repository.PinRepository;
import de.pelraro.android.mailapp.settings.PinNotifications;
import de.pelraro.android.mailapp.utilities.MyLog;
import de.pelraro.android.mailapp.viewstate.InputPinViewState;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The 4-digit PIN pad (fragment_input_pin): as the lock overlay it checks the PIN and lets the app
 * through (or, after PinRepository.MAX_ATTEMPTS wrong PINs, logs every account out); in the PIN
 * settings it sets a new PIN (entered twice) or removes the current one (entered once).
 * Java, because its callers use both the property and the is/get/set forms.
 */
@HiltViewModel
public class InputPinViewModel extends BaseViewModel<InputPinViewState, PinNotifications> {

    /** Called when the lock overlay may go. */
    public interface AuthorizationListener {
        void onAuthorized();
    }

    /**
     * LOCK checks the PIN to let the app through, SET takes a new PIN twice, and UNSET checks the
     * current PIN and then removes it.
     */
    private enum Mode { LOCK, SET, UNSET }

    /** The string resource of the text above the PIN pad. */
    public final ObservableField<Integer> pinInfoText = new ObservableField<>(R.string.pin_enter);
    public final ObservableBoolean pinBackActionVisible = new ObservableBoolean(false);
    public final ObservableBoolean fingerPrintUnlockAvailable = new ObservableBoolean(false);
    public final ObservableBoolean faceUnlockAvailable = new ObservableBoolean(false);
    /**
     * Each dot shows ic_pin_filled once at least that many digits are entered and ic_pin_clear
     * otherwise; showDigits keeps all four in step with entered.
     */
    public final ObservableInt pinDigit1ImageResource = new ObservableInt(R.drawable.ic_pin_clear);
    public final ObservableInt pinDigit2ImageResource = new ObservableInt(R.drawable.ic_pin_clear);
    public final ObservableInt pinDigit3ImageResource = new ObservableInt(R.drawable.ic_pin_clear);
    public final ObservableInt pinDigit4ImageResource = new ObservableInt(R.drawable.ic_pin_clear);

    private final PinRepository pinRepository;
    private final AccountRepository accountRepository;
    private final Context context;
    /**
     * Holds zero to four digits and is emptied by clear after each complete entry and on every
     * mode entry.
     */
    private final StringBuilder entered = new StringBuilder();
    /**
     * Used only in SET mode, for the first of the two entries of a new PIN; it is null while that
     * first entry is still being typed.
     */
    @Nullable
    private String firstEntry;
    private Mode mode = Mode.LOCK;
    /**
     * Static, so a pause set through one instance is seen by whichever instance next runs
     * onEnterCheck, and that call consumes it.
     */
    private static boolean pinProtectionPaused = false;
    private static boolean startupPinProtectionShown = false;
    @Nullable
    private AuthorizationListener authorizationListener;

    @Inject
    public InputPinViewModel(PinRepository pinRepository, AccountRepository accountRepository,
                             @ApplicationContext Context context) {
        super(new InputPinViewState(0, false));
        this.pinRepository = pinRepository;
        this.accountRepository = accountRepository;
        this.context = context;
    }

    public ObservableField<Integer> getPinInfoText() { return pinInfoText; }
    public ObservableBoolean getPinBackActionVisible() { return pinBackActionVisible; }
    public ObservableBoolean getFingerPrintUnlockAvailable() { return fingerPrintUnlockAvailable; }
    public ObservableBoolean getFaceUnlockAvailable() { return faceUnlockAvailable; }
    public ObservableInt getPinDigit1ImageResource() { return pinDigit1ImageResource; }
    public ObservableInt getPinDigit2ImageResource() { return pinDigit2ImageResource; }
    public ObservableInt getPinDigit3ImageResource() { return pinDigit3ImageResource; }
    public ObservableInt getPinDigit4ImageResource() { return pinDigit4ImageResource; }

    public boolean isPinProtectionActive() {
        return pinRepository.isPinProtectionActive();
    }

    public boolean isBiometricUnlockActive() {
        return pinRepository.isBiometricUnlockActive();
    }

    @Nullable
    public AuthorizationListener getAuthorizationListener() {
        return authorizationListener;
    }

    public void setAuthorizationListener(@Nullable AuthorizationListener listener) {
        this.authorizationListener = listener;
    }

    /** Paused while the app itself sends the user elsewhere (another activity, a recreate). */
    public void setPinProtectionPaused(boolean paused, String reason) {
        MyLog.d("pin protection paused=" + paused + " (" + reason + ")");
        pinProtectionPaused = paused;
    }

    public boolean getStartupPinProtectionShown() {
        return startupPinProtectionShown;
    }

    public void setStartupPinProtectionShown(boolean shown) {
        startupPinProtectionShown = shown;
    }

    /** On entering the app: shows the lock (through [showLock]) when a PIN is set and the lock is not paused. */
    public void onEnterCheck(Function0<Unit> showLock) {
        // A pause covers one entry only: it is read and reset at once, so the following
        // onEnterCheck locks again unless the pause is set anew.
        boolean paused = pinProtectionPaused;
        pinProtectionPaused = false;
        if (!isPinProtectionActive() || paused) {
            return;
        }
        // Starts a fresh LOCK entry with an empty pad, so digits left over from a SET or UNSET
        // entry do not count.
        mode = Mode.LOCK;
        clear();
        pinInfoText.set(R.string.pin_enter);
        fingerPrintUnlockAvailable.set(isBiometricUnlockActive());
        faceUnlockAvailable.set(isBiometricUnlockActive());
        showLock.invoke();
        // The biometric prompt is requested after the overlay is shown, and only while biometric
        // unlock is on.
        if (isBiometricUnlockActive()) {
            sendNotification(PinNotifications.PinStartBiometricPromptNotification.INSTANCE);
        }
    }

    /** The PIN settings: set a new PIN when none is set, else remove it after the current one is entered. */
    public void onEnterSetOrUnset() {
        mode = isPinProtectionActive() ? Mode.UNSET : Mode.SET;
        // Dropping a half-finished first entry makes a new PIN start again from its first entry.
        firstEntry = null;
        clear();
        pinInfoText.set(R.string.pin_enter);
    }

    public void onStartBiometricPromptAction() {
        if (isBiometricUnlockActive()) {
            sendNotification(PinNotifications.PinStartBiometricPromptNotification.INSTANCE);
        }
    }

    public void onResetAction() {
        firstEntry = null;
        clear();
        // Sends false as the first value. The second value matches the "validate" value onDigit
        // computes: with firstEntry just cleared, it is true in every mode except SET.
        sendNotification(new PinNotifications.PinResetEnabledNotification(false, mode != Mode.SET));
    }

    public void onPinNumber0Action() { onDigit('0'); }
    public void onPinNumber1Action() { onDigit('1'); }
    public void onPinNumber2Action() { onDigit('2'); }
    public void onPinNumber3Action() { onDigit('3'); }
    public void onPinNumber4Action() { onDigit('4'); }
    public void onPinNumber5Action() { onDigit('5'); }
    public void onPinNumber6Action() { onDigit('6'); }
    public void onPinNumber7Action() { onDigit('7'); }
    public void onPinNumber8Action() { onDigit('8'); }
    public void onPinNumber9Action() { onDigit('9'); }

    public void onPinBackAction() {
        if (entered.length() > 0) {
            entered.setLength(entered.length() - 1);
            showDigits();
        }
    }

    private void onDigit(char digit) {
        // Keeps the buffer at four digits at most.
        if (entered.length() >= 4) {
            return;
        }
        entered.append(digit);
        showDigits();
        // "validate": the entry is checked against a PIN (lock, removal, or the repeat of a new PIN),
        // so the PIN pad stays on the page it shows; the first entry of a new PIN returns to the first page.
        sendNotification(new PinNotifications.PinDigitEnteredNotification(entered.length(), mode != Mode.SET || firstEntry != null));
        // At the fourth digit the entry is handed on at once. For example, 1, 2, 3, 4 sends
        // PinDigitEnteredNotification with 4 and then calls onPinComplete("1234").
        if (entered.length() == 4) {
            onPinComplete(entered.toString());
        }
    }

    private void onPinComplete(String pin) {
        // The pad empties before any check, so every outcome, right or wrong, leaves it ready for
        // a new entry.
        clear();
        if (mode == Mode.SET) {
            if (firstEntry == null) {
                firstEntry = pin;
                sendNotification(PinNotifications.ShowRepeatPinNotification.INSTANCE);
                sendNotification(new PinNotifications.PinResetEnabledNotification(true, false));
            } else if (firstEntry.equals(pin)) {
                pinRepository.setPin(pin);
                firstEntry = null;
                sendNotification(PinNotifications.PinSetNotification.INSTANCE);
            } else {
                sendNotification(PinNotifications.PinNotMatchingNotification.INSTANCE);
            }
            return;
        }
        // A correct PIN resets the wrong-try counter in both LOCK and UNSET.
        if (pinRepository.checkPin(pin)) {
            pinRepository.resetPinInputAttempts();
            if (mode == Mode.UNSET) {
                pinRepository.removePin();
                sendNotification(PinNotifications.PinUnSetNotification.INSTANCE);
            } else {
                sendNotification(PinNotifications.PinCorrectNotification.INSTANCE);
                // The listener is optional; PinCorrectNotification has already been sent either
                // way.
                if (authorizationListener != null) {
                    authorizationListener.onAuthorized();
                }
            }
        } else if (pinRepository.increasePinInputAttempts() >= PinRepository.MAX_ATTEMPTS) {
            // This branch runs when the count returned by increasePinInputAttempts, which includes
            // this wrong entry, reaches MAX_ATTEMPTS. The PIN is removed before the logout starts,
            // and ForceLogoutNotification is sent from the callback that logoutAll runs in this
            // view model's scope.
            pinRepository.removePin();
            MainViewModelCalls.logoutAll(ViewModelKt.getViewModelScope(this), accountRepository, () -> {
                sendNotification(PinNotifications.ForceLogoutNotification.INSTANCE);
                return Unit.INSTANCE;
            });
        } else {
            // Below the limit a wrong PIN only sends a notification; the try stays counted in
            // PinRepository.
            sendNotification(PinNotifications.PinCheckWrongNotification.INSTANCE);
        }
    }

    /**
     * Clearing goes through showDigits, so the dots, the back action and the view state all
     * follow.
     */
    private void clear() {
        entered.setLength(0);
        showDigits();
    }

    private void showDigits() {
        // n is the digit count. For example, n = 2 fills the first two dots, clears the last two
        // and shows the back action.
        int n = entered.length();
        pinDigit1ImageResource.set(n >= 1 ? R.drawable.ic_pin_filled : R.drawable.ic_pin_clear);
        pinDigit2ImageResource.set(n >= 2 ? R.drawable.ic_pin_filled : R.drawable.ic_pin_clear);
        pinDigit3ImageResource.set(n >= 3 ? R.drawable.ic_pin_filled : R.drawable.ic_pin_clear);
        pinDigit4ImageResource.set(n >= 4 ? R.drawable.ic_pin_filled : R.drawable.ic_pin_clear);
        pinBackActionVisible.set(n > 0);
        // The view state carries the digit count and whether a first entry of a new PIN is held.
        // LiveData.setValue must be called on the main thread, so the digit and reset actions have
        // to come from it.
        getMutableViewState().setValue(new InputPinViewState(n, firstEntry != null));
    }
}
