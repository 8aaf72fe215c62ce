/*
 * Keeps the PIN settings in one PinModel behind a lazily created singleton and exposes them
 * through static methods. Each setter changes the model and then writes the whole model to the
 * app-private file AccountPinCache using Java serialization. readPinSettings replaces the model
 * with the one read back from that file, so until it runs the getters see a fresh PinModel.
 * Changing the protection flag also sends an update broadcast to the widgets of WidgetProvider.
 */
package de.pelraro.android.mailapp.account;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import de.pelraro.android.mailapp.account.model.PinModel;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.app.MyLog;
import de.pelraro.android.mailapp.widget.WidgetProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PinRepository {

    private static PinRepository sInstance;
    private PinModel pinModel = new PinModel();

    /**
     * Creation and return both happen under the class lock, so concurrent first calls still get
     * the same instance.
     */
    public static PinRepository getInstance() {
        synchronized (PinRepository.class) {
            if (sInstance == null) {
                sInstance = new PinRepository();
            }
            return sInstance;
        }
    }

    public static boolean isPinProtectionActive() {
        return getInstance().pinModel.isPinProtectionActive();
    }

    public static void setPinProtectionActive(boolean isActive) {
        getInstance().pinModel.setPinProtectionActive(isActive);
        getInstance().savePinSettings();
        // Refresh the widgets so they reflect the new protection state
        Context ctx = MailApp.getInstance().getApplicationContext();
        // The update intent carries all current widget ids of WidgetProvider, so each placed
        // widget is asked to redraw with the new state.
        Intent webIntent = new Intent(ctx, WidgetProvider.class);
        webIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        webIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(ctx)
                .getAppWidgetIds(new ComponentName(ctx, WidgetProvider.class)));
        MyLog.INSTANCE.e("PinRepository", "sendBroadcast WidgetUpdate");
        ctx.sendBroadcast(webIntent);
    }

    public static int getPinInputAttempts() {
        return getInstance().pinModel.getPinInputAttempts();
    }

    public static void resetPinInputAttempts() {
        getInstance().pinModel.resetPinInputAttempts();
        getInstance().savePinSettings();
    }

    public static void increasePinInputAttempts() {
        getInstance().pinModel.increasePinInputAttempts();
        getInstance().savePinSettings();
    }

    public static String getPin() {
        return getInstance().pinModel.getPin();
    }

    public static void setPin(String password) {
        getInstance().pinModel.setPin(password);
        getInstance().savePinSettings();
    }

    /**
     * If the file is missing, nothing happens. A read or cast failure is only printed, and the
     * model already in memory stays in place.
     */
    public static void readPinSettings() {
        try {
            File file = MailApp.getInstance().getFileStreamPath("AccountPinCache");
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                ObjectInputStream ois = new ObjectInputStream(fis);
                getInstance().pinModel = (PinModel) ois.readObject();
                ois.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the file with the full current model. If the file neither exists nor can be
     * created, nothing is written. Errors are printed and not thrown, so callers cannot tell
     * whether saving worked.
     */
    private void savePinSettings() {
        File file = MailApp.getInstance().getFileStreamPath("AccountPinCache");
        try {
            if (file.exists() || file.createNewFile()) {
                FileOutputStream fos = new FileOutputStream(file);
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(getInstance().pinModel);
                oos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
