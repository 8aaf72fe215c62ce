/*
 * Stores each account's mail folder list on disk, in a directory named by the account's hash under
 * the app cache directory, using Java serialization of the whole list. write saves the list and
 * then a separate refresh file holding the time of writing; getTimeStamp reads that time back and
 * read deserializes the list. The overloads without a hash act on the currently selected account.
 * The static cacheTimeStamp is shared by all accounts and holds whichever time was last written or
 * read.
 */
package de.pelraro.android.mailapp.cache.mail;

import android.text.TextUtils;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.model.FolderObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Cache für die Mailordner
 */
public class MailFolderCache {

    /**
     * These names come from string resources when the class is first loaded, so MailApp must be
     * able to resolve resources before any member here is used.
     */
    private static final String FILENAME = MailApp.get(R.string.cache_file_mailfolders);
    private static final String FOLDERNAME = MailApp.get(R.string.cache_folder_mailfolders);
    private static final String REFRESHFOLDERNAME = MailApp.get(R.string.cache_folder_refresh);
    private static final String REFRESHFILENAME = MailApp.get(R.string.cache_file_mailfolders_refresh);
    private static long cacheTimeStamp = -1;

    public static ArrayList<FolderObject> read() {
        return read(AccountDetails.getSelectedAccount().getMailMd5());
    }

    /**
     * Returns an empty list when the cache file is missing or cannot be deserialized; the
     * exception is only logged.
     */
    public static ArrayList<FolderObject> read(String md5) {
        ArrayList<FolderObject> objects = new ArrayList<>();

        File common_cache_dir = new File(MailApp.getInstance().getCacheDir(), md5);
        File dir = new File(common_cache_dir, FOLDERNAME);

        try {
            File mailFolderCache = new File(dir, FILENAME);
            if (mailFolderCache.exists()) {
                FileInputStream fileIn = new FileInputStream(mailFolderCache);
                ObjectInputStream in = new ObjectInputStream(fileIn);

                //noinspection unchecked
                objects = (ArrayList<FolderObject>) in.readObject();
                in.close();
            } else {
                clearTimeStamp(md5);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return objects;
    }

    public static void write(List<FolderObject> folders) {
        write(folders, AccountDetails.getSelectedAccount().getMailMd5());
    }

    public static void write(List<FolderObject> folders, String md5) {
        // Without a hash there is no account directory to write into, so nothing is saved.
        if (TextUtils.isEmpty(md5)) {
            return;
        }
        File common_cache_dir = MailApp.getInstance().getCacheDir();

        File cache_dir = new File(common_cache_dir, md5);
        File data_dir = new File(cache_dir, FOLDERNAME);
        // The refresh directory sits inside the folder data directory, giving
        // hash/FOLDERNAME/REFRESHFOLDERNAME.
        File data_dir_refresh = new File(data_dir, REFRESHFOLDERNAME);

        File cached_data = new File(data_dir, FILENAME);
        File cached_data_refresh = new File(data_dir_refresh, REFRESHFILENAME);

        try {
            boolean dataPathExists1 = data_dir.exists();
            boolean dataPathCreated1 = false;
            if (!dataPathExists1) {
                dataPathCreated1 = data_dir.mkdirs();
            }
            boolean dataPathExists2 = data_dir_refresh.exists();
            boolean dataPathCreated2 = false;
            if (!dataPathExists2) {
                dataPathCreated2 = data_dir_refresh.mkdirs();
            }

            boolean cachedDataExists1 = cached_data.exists();
            boolean cachedDataCreated1 = false;
            if (!cachedDataExists1) {
                cachedDataCreated1 = cached_data.createNewFile();
            }

            boolean cachedDataExists2 = cached_data_refresh.exists();
            boolean cachedDataCreated2 = false;
            if (!cachedDataExists2) {
                cachedDataCreated2 = cached_data_refresh.createNewFile();
            }

            // The list is written only if its directory and file already existed or were just
            // created; otherwise the whole write is skipped.
            if (!(dataPathExists1 || dataPathCreated1) || !(cachedDataExists1 || cachedDataCreated1)) {
                return;
            }

            FileOutputStream fileOut = new FileOutputStream(cached_data);
            ObjectOutputStream out = new ObjectOutputStream(fileOut);

            out.writeObject(folders);

            // The time is stored statically once the list has been written, even if the refresh
            // file below cannot be written.
            cacheTimeStamp = System.currentTimeMillis();

            out.close();

            // A missing refresh path skips only the timestamp; the folder list itself has already
            // been saved.
            if (!(dataPathExists2 || dataPathCreated2) || !(cachedDataExists2 || cachedDataCreated2)) {
                return;
            }
            DataOutputStream dataOut = new DataOutputStream(new FileOutputStream(cached_data_refresh));
            dataOut.writeLong(cacheTimeStamp);
            dataOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getTimeStamp() {
        return getTimeStamp(AccountDetails.getSelectedAccount().getMailMd5());
    }

    public static long getTimeStamp(String md5) {
        File common_cache_dir = new File(MailApp.getInstance().getCacheDir(), md5);
        File dir = new File(common_cache_dir, FOLDERNAME);
        File dir_refresh = new File(dir, REFRESHFOLDERNAME);
        // Reset first so that a missing or unreadable refresh file yields -1.
        cacheTimeStamp = -1;

        try {
            File cached_data_refresh = new File(dir_refresh, REFRESHFILENAME);
            if (cached_data_refresh.exists()) {
                FileInputStream fileIn = new FileInputStream(cached_data_refresh);
                DataInputStream in = new DataInputStream(fileIn);

                cacheTimeStamp = in.readLong();
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cacheTimeStamp;
    }

    public static void clear() {
        if (AccountDetails.getSelectedAccount() != null && !TextUtils.isEmpty(AccountDetails.getSelectedAccount().getMailMd5())) {
            clear(AccountDetails.getSelectedAccount().getMailMd5());
        }
    }

    public static void clear(String md5) {
    }

    private static void clearTimeStamp() {
        clearTimeStamp(AccountDetails.getSelectedAccount().getMailMd5());
    }

    private static void clearTimeStamp(String md5) {
    }

    /**
     * Deserializes the selected account's cache from disk on every call and returns the first
     * folder whose global name matches, or null.
     */
    public static FolderObject getFolderByGlobalName(String globalName) {
        for (FolderObject object : read()) {
            if (object.getGlobalName().equals(globalName)) {
                return object;
            }
        }
        return null;
    }

}
