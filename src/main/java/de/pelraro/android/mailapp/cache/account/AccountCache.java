/*
 * Stores one AccountList in a private file and loads it back. A static initializer resolves the
 * folder under the app's file directory, creates it if absent and fixes dataFile, which both
 * methods share. write turns the list into pretty-printed JSON, using a custom serializer for
 * ActiveEmailAddresses, and then stores that JSON string through Java object serialization.
 * readList undoes both layers in reverse, using the matching deserializer. Write errors are logged
 * to CrashLyticsLog, while a read failure deletes the file.
 */
package de.pelraro.android.mailapp.cache.account;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import de.pelraro.android.mailapp.account.model.AccountList;
import de.pelraro.android.mailapp.model.ActiveEmailAddressDeserializer;
import de.pelraro.android.mailapp.model.ActiveEmailAddressSerializer;
import de.pelraro.android.mailapp.model.ActiveEmailAddresses;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.utilities.CrashLyticsLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class AccountCache {
    private static final String folderName = "accountCacheV1";
    private static File dataFile;

    static {
        // Runs once, when the class is first used, so MailApp.getInstance() must already return
        // the application by then.
        File destFolder = MailApp.getInstance().getFileStreamPath(folderName);
        if (!destFolder.exists()) {
            //noinspection ResultOfMethodCallIgnored
            destFolder.mkdirs();
        }

        dataFile = new File(destFolder, "accountList");
    }

    public static void write(AccountList accountList) {
        try{
            // Deleting first lets createNewFile return true. If it still returns false, nothing is
            // written and the previous contents are already gone.
            dataFile.delete();
            if(dataFile.createNewFile()){
                Gson gson = new GsonBuilder()
                        .setPrettyPrinting()
                        .registerTypeAdapter(ActiveEmailAddresses.class, new ActiveEmailAddressSerializer())
                        .create();
                String accountListJson = gson.toJson(accountList);

                // The JSON is written as a serialized String object, not as plain text, so
                // readList must read it back with ObjectInputStream.
                ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(dataFile));
                out.writeObject(accountListJson);
                out.close();
            }
        } catch (Exception e){
            CrashLyticsLog.logException(e);
        }
    }

    public static AccountList readList() {
        AccountList accountList = new AccountList();
        ObjectInputStream input = null;
        try {
            if (dataFile.exists()) {
                input = new ObjectInputStream(new FileInputStream(dataFile));
                Object object = input.readObject();
                if(object != null) {
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapter(ActiveEmailAddresses.class, new ActiveEmailAddressDeserializer())
                            .create();
                    // object is the String stored by write, so toString gives back the same JSON.
                    accountList = gson.fromJson(object.toString(), AccountList.class);
                }
            }
        } catch (Exception e) {
            // an unreadable cache file is discarded
            if (dataFile != null)
                dataFile.delete();
            e.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException ioe) {

            }
        }
        return accountList;
    }
}
