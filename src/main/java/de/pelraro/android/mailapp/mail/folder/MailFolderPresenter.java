/*
 * Keeps each account's folder list in memory, keyed by the account's mail MD5 value, and pushes it
 * to whichever folder view is attached. readFolderCache fills the map from the disk cache.
 * requestMailFolders fetches from the API, then rewrites both the cache and the map on success, or
 * republishes whatever the map already holds on failure. Every path ends with publish, which
 * reaches the screen only for the selected account, and then updateUnseen, which hands the inbox
 * folder to the navigation drawer for any account.
 */
package de.pelraro.android.mailapp.mail.folder;

import android.util.Log;

import com.google.gson.JsonElement;

import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.account.model.AccountObject;
import de.pelraro.android.mailapp.api.ApiRequest;
import de.pelraro.android.mailapp.api.MailFolderSerializer;
import de.pelraro.android.mailapp.app.Constants;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.cache.mail.MailFolderCache;
import de.pelraro.android.mailapp.interfaces.ApiResultListener;
import de.pelraro.android.mailapp.navigation.NavigationDrawerFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailFolderPresenter {

    private MailFolderFragment folderFragment;
    private MailFolderFragment moveDialog;
    /**
     * Folder lists per account, keyed by getMailMd5(); an account with no entry is shown as an
     * empty list.
     */
    private Map<String, List<FolderObject>> folders;
    private NavigationDrawerFragment navigationDrawerFragment;

    public MailFolderPresenter() {
        folders = new HashMap<>();
    }

    void setFolderFragment(MailFolderFragment fragment) {
        this.folderFragment = fragment;
    }

    void setDialog(MailFolderFragment dialog) {
        this.moveDialog = dialog;
    }

    public void setNavigationDrawerFragment(NavigationDrawerFragment navigationDrawerFragment) {
        this.navigationDrawerFragment = navigationDrawerFragment;
    }

    void readFolderCache(AccountObject account) {
        Log.d(getClass().getName(), "FolderRequestDebug: readFolderCache " + account.getEmail());
        String mailMD5 = account.getMailMd5();
        folders.put(mailMD5, MailFolderCache.read(mailMD5));
        // The cache's own timestamp is passed, so the view shows when the data was stored rather
        // than when it was read.
        publish(account, MailFolderCache.getTimeStamp(mailMD5));
        updateUnseen(account);
    }

    void requestMailFolders(final AccountObject account) {
        if (account == null || !MailApp.isNetworkAvailable()) {
            return;
        }
        final String mailMd5 = account.getMailMd5();

        // Request folder from api
        ApiRequest folderRequest = new ApiRequest(Constants.MAIL_GET_FOLDERS_URL, account.getTokenBundle());
        folderRequest.setOnResultListener(new ApiResultListener() {
            @Override
            public void onSuccess(JsonElement result) {
                String jsonString = String.valueOf(result);
                // createCacheFile turns the raw JSON text into folder objects; the same list
                // replaces the map entry and is written to the cache, so the next readFolderCache
                // sees it.
                List<FolderObject> globalFolders = MailFolderSerializer.createCacheFile(jsonString, mailMd5);
                folders.put(account.getMailMd5(), globalFolders);
                MailFolderCache.write(globalFolders, mailMd5);
                publish(account, MailFolderCache.getTimeStamp(mailMd5));
                updateUnseen(account);
            }

            @Override
            public void onApiError(JsonElement response) {
                // On failure the map entry is left unchanged, so the previous folders are shown
                // again, stamped with the current time.
                publish(account, System.currentTimeMillis());
                updateUnseen(account);
            }

            @Override
            public void onNetworkError(IOException exception) {
                publish(account, System.currentTimeMillis());
                updateUnseen(account);
            }
        });

        folderRequest.executeRequest();
    }

    private void publish(AccountObject current, long timestamp) {
        //check if we are in the same account
        if (AccountDetails.getSelectedAccount() == null || current == null || !current.getEmail().equals(AccountDetails.getSelectedAccount().getEmail())) {
            return;
        }

        List<FolderObject> globalFolder = folders.get(current.getMailMd5());
        if (globalFolder == null) {
            globalFolder = new ArrayList<>();
        }

        // The move dialog wins when both views are set and gets no refresh time; only the folder
        // fragment's time label is updated, and a timestamp of -1 skips even that.
        if (moveDialog != null) {
            moveDialog.showFolders(globalFolder);
        } else if (folderFragment != null) {
            folderFragment.showFolders(globalFolder);
            if (timestamp != -1) {
                folderFragment.updateTime(timestamp);
            }
        }
    }

    private void updateUnseen(AccountObject account) {
        if (account == null) {
            return;
        }

        List<FolderObject> folders = MailFolderPresenter.this.folders.get(account.getMailMd5());
        if (folders == null) {
            folders = new ArrayList<>();
        }

        // Only the first folder reporting isInbox is sent; navigationDrawerFragment must already
        // be set whenever the list contains an inbox.
        for (FolderObject folder : folders) {
            if (folder.isInbox()) {
                navigationDrawerFragment.updateUnseenMails(account.getEmail(), folder);
                break;
            }
        }
    }
}
