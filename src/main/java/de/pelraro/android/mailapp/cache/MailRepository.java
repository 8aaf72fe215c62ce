/*
 * Keeps one shared in-memory mail cache in step with the mail server and exposes it, with a
 * network-busy flag, through LiveData. requestMailList drives the main flow: it fetches a folder's
 * id list, headers and optionally flags, merges them into the cache, fetches any still-missing
 * headers through getHeaders and persists with cache.write(). Mail bodies come from
 * requestMailObject, and the delete, move and flag methods send their server call and change local
 * state without waiting for the reply. Global uids have the form Base64(folder) + "|" + unique id,
 * except inline ads, which start with "inl_ad" and are inserted into the id list at their
 * position.
 */
package de.pelraro.android.mailapp.cache;

import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.account.model.AccountObject;
import de.pelraro.android.mailapp.api.ApiController;
import de.pelraro.android.mailapp.api.ApiRequest;
import de.pelraro.android.mailapp.api.Compressing;
import de.pelraro.android.mailapp.api.JsonHelper;
import de.pelraro.android.mailapp.api.TokenBundle;
import de.pelraro.android.mailapp.app.Constants;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.cache.account.AccountCache;
import de.pelraro.android.mailapp.cache.mail.MailListCache;
import de.pelraro.android.mailapp.inbox_ad.JsonRequest;
import de.pelraro.android.mailapp.interfaces.ApiResultListener;
import de.pelraro.android.mailapp.interfaces.Consumer;
import de.pelraro.android.mailapp.mail.MailObject;
import de.pelraro.android.mailapp.mailfolder.MailFolderFragment;
import de.pelraro.android.mailapp.utilities.CrashLyticsLog;
import de.pelraro.android.mailapp.utilities.State;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MailRepository {
    private static final String TAG = MailRepository.class.getSimpleName();

    /**
     * Lazily created by getInstance; a single instance per process is what lets every screen share
     * the same cache and loading flag.
     */
    private static MailRepository sInstance = null;

    /**
     * Holds the current folder's ids, mail objects and search state; every public method reads or
     * mutates this one object.
     */
    private final MailCache cache = new MailCache();

    /**
     * True while a list or header request is running; updated with postValue so the network
     * callbacks can change it from any thread.
     */
    private MutableLiveData<Boolean> networkLoading = new MutableLiveData<>();

    /**
     * Only the latest requestMailList call is stored here, so onDetachMailFragment can cancel just
     * that request; header, body and draft requests use local variables and cannot be cancelled
     * this way.
     */
    private ApiRequest request;

    /**
     * Starts the flag at false so observers get a defined value before any request runs.
     */
    private MailRepository() {
        networkLoading.setValue(false);
    }

    /**
     * Double-checked locking: the unsynchronized first check avoids taking the lock on every call
     * once the instance exists.
     */
    public static MailRepository getInstance() {
        if (sInstance == null) {
            synchronized (MailRepository.class) {
                if (sInstance == null) {
                    sInstance = new MailRepository();
                }
            }
        }
        return sInstance;
    }

    public LiveData<MailCache> getLiveCache() {
        return cache.getLiveCache();
    }

    public LiveData<Boolean> getNetworkLoading() {
        return networkLoading;
    }

    /**
     * Loads the stored state for the account and folder first, then asks the cache whether headers
     * are needed, and only then requests the list, so the network result is merged onto data
     * already in memory.
     */
    public void readData(AccountObject account, String current, boolean flask) {
        cache.read(account, current);
        boolean withHeaders = cache.requestListWithHeaders();
        requestMailList(account, current, withHeaders, flask, null);
    }

    public MailCache getCache() {
        return cache;
    }

    /**
     * Cancels the pending list request when the list screen goes away; any Exception or Error is
     * logged and reported instead of being thrown into the lifecycle callback.
     */
    public void onDetachMailFragment() {
        try {
            Log.d(TAG, "onDetach");
            if (request != null) {
                Log.d("MailListFragment", "request != null -> cancel");
                request.cancel();
            }
            request = null;
        } catch (Exception | Error e) {
            Log.e(TAG, "onDetach error" + e.getLocalizedMessage());
            CrashLyticsLog.logException(e);
        }
    }

    /**
     * When offline it only clears the loading flag and returns, so completion is not called in
     * that case. Otherwise completion gets false on an error key, API error or network error, and
     * true after a successful merge.
     */
    public void requestMailList(AccountObject account, String folder, boolean includeHeaders, boolean reloadFlags, Consumer<Boolean> completion) {

        if (!MailApp.isNetworkAvailable()) {
            networkLoading.postValue(false);
            return;
        }

        Log.e("MailRepository", "requestMailList withHeader" + includeHeaders);

        TokenBundle token = account.getTokenBundle();

        networkLoading.postValue(true);

        // Replaces the stored request, so a later call makes an earlier one impossible to cancel
        // from onDetachMailFragment.
        request = new ApiRequest(Constants.MAIL_LIST_URL, token);
        request.addParameter("folder", folder);
        request.addParameter("withHeaders", "1");

        // Kept in the same order as uids so that updateFlags can match the flag lists returned by
        // the server against the global ids that were asked for.
        List<String> globalMailIds = new ArrayList<>();
        if (reloadFlags) {
            List<String> uids = new ArrayList<>();
            for (MailObject mail : cache.getMailObjects().values()) {
                // Inline ads are not server mails and have no flags, so they are left out of the
                // flag query.
                if (!mail.isInboxAd()) {
                    uids.add(mail.getUId());
                    globalMailIds.add(mail.getGlobalUId());
                }
            }
            String flagUniqueIds = Compressing.compressUniqueIds(uids);
            request.addParameter("flagUniqueIds", flagUniqueIds);
        }
        request.setOnResultListener(new ApiResultListener() {
            @Override
            public void onSuccess(JsonElement result) {
                JsonObject mailList = result.getAsJsonObject();
                if (mailList.has("error")) {
                    if (completion != null) {
                        completion.accept(false);
                    }
                    networkLoading.postValue(false);
                    return;
                }
                List<String> mIds = new ArrayList<>();
                // Without a uniqueIds key mIds stays empty, the cache's id list is left as it was
                // and the missing-header scan below finds nothing.
                if (mailList.has("uniqueIds")) {
                    JsonArray uniqueIds = result.getAsJsonObject().get("uniqueIds").getAsJsonArray();
                    if (uniqueIds != null) {
                        for (String uniqueId : Compressing.decompressUniqueIds(uniqueIds)) {
                            // global uid: Base64-encoded folder name, "|", unique id
                            String globalUid = Base64.encodeToString(folder.getBytes(), Base64.NO_WRAP) + "|" + uniqueId;
                            mIds.add(globalUid);
                        }
                    }
                    // The server list becomes the new order of the folder; for folder "INBOX" and
                    // id 42 the entry is "SU5CT1g=|42". Removing deleted objects must follow
                    // setIds, because it works against the new list.
                    cache.setIds(mIds);
                    cache.removeDeletedMailObjects();
                }
                if (mailList.has("mailheaders") && result.getAsJsonObject().get("mailheaders").isJsonObject()) {
                    Map<String, MailObject> mailObjects = new HashMap<>();
                    Set<Map.Entry<String, JsonElement>> entryList = result.getAsJsonObject().get("mailheaders").getAsJsonObject().entrySet();
                    Map<String, MailObject> localMailObjects = cache.getMailObjectsByGlobalUid();
                    for (Map.Entry<String, JsonElement> e : entryList) {
                        String encodedFolder = Base64.encodeToString(folder.getBytes(), Base64.NO_WRAP);
                        String globalUid = encodedFolder + "|" + e.getKey();
                        // Known mails keep their object and only get the new header, so a body
                        // already loaded stays; only unknown ones are built and added together in
                        // one call.
                        MailObject mailObject = localMailObjects.get(globalUid);
                        if (mailObject != null) {
                            mailObject.setHeader(e.getValue());
                        } else {
                            mailObject = new MailObject(folder, e.getKey(), e.getValue(), null);
                            mailObjects.put(mailObject.getGlobalUId(), mailObject);
                        }
                    }
                    cache.addNewMailObjects(mailObjects);
                }
                Map<String, List<String>> flagMap = new HashMap<>();
                // Flags are applied only when they were asked for; each entry maps a flag name to
                // the decompressed unique ids that carry it.
                if (reloadFlags && mailList.has("flags")) {
                    JsonObject flags = result.getAsJsonObject().get("flags").getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : flags.entrySet()) {
                        flagMap.put(e.getKey(), Compressing.decompressUniqueIds(e.getValue().getAsJsonArray()));
                    }
                    cache.updateFlags(globalMailIds, flagMap);
                }

                // Opening the inbox also triggers the request for inbox ad JSON.
                if (folder.equals("INBOX")) {
                    JsonRequest.requestJson();
                }

                List<String> missingHeaders = new ArrayList<>();
                // The loop bound is the size of the mail object map, not of mIds, so only the
                // first ids are checked: with 3 cached objects and 5 ids, indices 0 to 2 are
                // looked at and ids 3 and 4 are skipped.
                for (int index = 0; index < cache.getMailObjectsByGlobalUid().size(); index++) {
                    if (index < mIds.size()) {
                        String globalId = mIds.get(index);
                        // An id counts as missing when no object for it is cached; ad ids are
                        // skipped because the server has no header for them.
                        if (!cache.getMailObjectsByGlobalUid().containsKey(globalId) && !globalId.startsWith("inl_ad")) {
                            missingHeaders.add(globalId);
                        }
                    }
                }

                // The header fetch runs on its own; the list result is written and completion is
                // called without waiting for it.
                if (!missingHeaders.isEmpty()) {
                    getHeaders(account, missingHeaders);
                }

                cache.write();

                if (completion != null) {
                    completion.accept(true);
                }
                networkLoading.postValue(false);

            }

            @Override
            public void onApiError(JsonElement e) {
                if (completion != null) {
                    completion.accept(false);
                }
                networkLoading.postValue(false);
            }

            @Override
            public void onNetworkError(Throwable t) {
                if (completion != null) {
                    completion.accept(false);
                }
                networkLoading.postValue(false);
            }
        });
        request.executeRequest();
    }

    /**
     * Fetches headers for a list of global ids in one request; a null account sends a null token
     * bundle. Each returned header is added to the cache and written; on any error only the
     * loading flag is cleared.
     */
    public void getHeaders(AccountObject account, List<String> mIds) {

        if (!MailApp.isNetworkAvailable()) {
            networkLoading.postValue(false);
            return;
        }

        networkLoading.postValue(true);

        // The ids go to the server as one comma-separated string, and the same string is written
        // to the disc log.
        String s = TextUtils.join(",", mIds);
        CrashLyticsLog.appendDiscLog("request Headers: " + s);

        TokenBundle tokenBundle = account != null ? account.getTokenBundle() : null;
        ApiRequest apiRequest = new ApiRequest(Constants.MAIL_GET_HEADERS_URL, tokenBundle);
        apiRequest.addParameter("globalMailIds", s);

        apiRequest.setOnResultListener(new ApiResultListener() {
            @Override
            public void onSuccess(JsonElement result) {
                if (!result.isJsonObject()) {
                    networkLoading.postValue(false);
                    return;
                }
                JsonObject headerList = result.getAsJsonObject();
                if (headerList.has("error")) {
                    networkLoading.postValue(false);
                    return;
                }

                Set<String> finishedRequestIds = new HashSet<>();

                if (headerList.has("mailheaders") && result.getAsJsonObject().get("mailheaders").isJsonObject()) {
                    Map<String, MailObject> mailObjects = new HashMap<>();
                    Set<Map.Entry<String, JsonElement>> entryList = result.getAsJsonObject().get("mailheaders").getAsJsonObject().entrySet();
                    for (Map.Entry<String, JsonElement> e : entryList) {
                        String header = e.getKey();
                        JsonElement json = e.getValue();
                        finishedRequestIds.add(header);
                        // Keys of the response are global ids, so the object is built from the key
                        // directly rather than from folder and unique id.
                        mailObjects.put(header, new MailObject(header, json, null));
                    }
                    cache.addNewMailObjects(mailObjects);
                    cache.write();
                }
                networkLoading.postValue(false);
            }

            @Override
            public void onApiError(JsonElement e) {
                networkLoading.postValue(false);
            }

            @Override
            public void onNetworkError(Throwable t) {
                networkLoading.postValue(false);
            }
        });
        apiRequest.executeRequest();
    }

    /**
     * Loads the body of a draft and hands back a new mail object in folder "drafts" with the
     * clicked item's header and the body as plain text. onApiError may receive null, which is what
     * happens when a successful reply has no body.
     */
    public void getDraft(AccountObject account, MailObject item, String drafUid, Consumer<MailObject> onDraftResult, Consumer<JsonElement> onApiError, Consumer<Throwable> onNetworkError) {
        TokenBundle tokenBundle = account != null ? account.getTokenBundle() : null;
        ApiRequest apiRequest = new ApiRequest(Constants.MAIL_GET_VIEW_URL, tokenBundle);
        apiRequest.addParameter("folder", item.getFolderName());
        apiRequest.addParameter("withHeader", "0");
        apiRequest.addParameter("uniqueId", drafUid);
        apiRequest.setOnResultListener(new ApiResultListener() {
            @Override
            public void onSuccess(JsonElement result) {
                if (!JsonHelper.has(result, "body")) {
                    onApiError.accept(null);
                } else {
                    String htmlBody = JsonHelper.getString(result, "body");
                    // Html.fromHtml strips the markup, so the draft editor gets plain text and not
                    // HTML.
                    String plainText = String.valueOf(Html.fromHtml(htmlBody));
                    MailObject mailObject = new MailObject("drafts", drafUid, item.getHeader(), plainText);
                    onDraftResult.accept(mailObject);
                }
            }

            @Override
            public void onApiError(JsonElement e) {
                // The error description is logged and reported before the caller's error handler
                // runs.
                String eMessage = JsonHelper.getString(e, "error_errorDescription");
                Log.e(TAG, eMessage);
                CrashLyticsLog.log("MailListFragment draftMailClicked error= " + eMessage);
                onApiError.accept(e);
            }

            @Override
            public void onNetworkError(Throwable t) {
                onNetworkError.accept(t);
            }
        });

        apiRequest.executeRequest();
    }

    /**
     * Deletes locally each ad in the given set that is still cached, calls its delete tracking URL
     * and removes its id from the passed set. The caller's set is changed in place and afterwards
     * holds only non-ad ids and ads that were not found in the cache.
     */
    public void deleteAds(Set<String> globalUIds) {
        Iterator<String> iterator = globalUIds.iterator();
        while (iterator.hasNext()) {
            String globalUId = iterator.next();
            if (globalUId.startsWith("inl_ad")) {
                MailObject ad = cache.getMailObjects().get(globalUId);
                if (ad != null) {
                    deleteAd(ad);
                    JsonRequest.callTrackingUrl(ad.getAdDeleteUrl());
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Inserts each ad id not yet listed at index position minus one, or appends it when the
     * position is not below the list size: with 10 ids an ad at position 3 goes to index 2, one at
     * position 12 goes to the end. The ad object is always stored, even when its id was already
     * present.
     */
    public void injectInboxAds(List<MailObject> inboxAds) {
        boolean hadNewAds = false;
        for (MailObject ad : inboxAds) {
            Log.e(this.getClass().getSimpleName(), "requestJson injectInboxAds= " + ad);
            if (!cache.getGlobalUids().contains(ad.getGlobalUId())) {
                if (ad.getAdPosition() < cache.getGlobalUids().size()) {
                    cache.getGlobalUids().add(ad.getAdPosition() - 1, ad.getGlobalUId());
                } else {
                    cache.getGlobalUids().add(ad.getGlobalUId());
                }
                hadNewAds = true;
            }
            cache.getMailObjects().put(ad.getGlobalUId(), ad);
        }
        // The cache is written only when an id was inserted; a refreshed ad object alone is kept
        // in memory until the next write.
        if (hadNewAds) {
            cache.write();
        }
    }

    /**
     * Asks the server to empty the Trash folder and clears the whole local cache at once, whatever
     * folder it currently holds.
     */
    public void emptyTrash() {
        ApiController.emptyFolder("Trash");
        cache.clear();
    }

    /**
     * The server call and the local removal both run at once; the local data is not restored if
     * the server call later fails.
     */
    public void deleteSelectedMails(Set<String> selectedMails) {
        ApiController.deleteMails(selectedMails);
        deleteMails(selectedMails);
    }

    /**
     * Moved mails leave the current list locally straight away, just like deleted ones.
     */
    public void moveSelectedMails(Set<String> selectedMails, String folder) {
        ApiController.moveMail(selectedMails, folder, null);
        deleteMails(selectedMails);
    }

    /**
     * Refreshes the folder list after a delay of 500 ms, if the activity is still alive and the
     * folder fragment is attached; an IllegalStateException from the fragment manager is
     * swallowed. new Handler() binds to the calling thread's looper, so this must be called from a
     * thread that has one.
     */
    private void updateFolders(FragmentActivity activity){
        new Handler().postDelayed(() -> {
            if (activity != null && !activity.isFinishing()) {
                try {
                    MailFolderFragment fragment = (MailFolderFragment) activity.getSupportFragmentManager()
                            .findFragmentByTag(MailFolderFragment.TAG);
                    if (fragment != null) {
                        fragment.readFoldersFromApi();
                    }
                } catch (IllegalStateException ignored) {
                }
            }
        }, 500);
    }

    /**
     * Sets or clears the flag on each cached non-ad mail and groups those mails by folder for the
     * persistent per-folder cache. The server call gets the full selected set, including ids that
     * are not cached.
     */
    public void setFlagForSelectedMails(FragmentActivity activity, Set<String> selectedMails, String flag, boolean set) {
        Map<String, List<MailObject>> mailsForCacheUpdate = new HashMap<>();
        for (String globalUId : selectedMails) {
            MailObject mailObject = cache.getMail(globalUId);
            if (mailObject != null && !mailObject.isInboxAd()) {
                mailObject.setFlag(flag, set);
                if (!mailsForCacheUpdate.containsKey(mailObject.getFolderName())) {
                    mailsForCacheUpdate.put(mailObject.getFolderName(), new ArrayList<>());
                }
                mailsForCacheUpdate.get(mailObject.getFolderName()).add(mailObject);
            }
        }
        // Only the "\\Seen" flag changes the unread counts shown in the folder list, so only then
        // are the folders reloaded.
        if(flag.equals("\\Seen"))
            updateFolders(activity);

        ApiController.setMailFlag(selectedMails, flag, set);

        if (!mailsForCacheUpdate.isEmpty()) {
            MailListCache.updateMultipleFolders(mailsForCacheUpdate, AccountDetails.getSelectedAccount().getMailMd5());
        }
    }

    /**
     * The change is applied and written locally first; the server is told only when
     * shouldExecuteInFuture is true.
     */
    public void setFlagForMail(MailObject mailObject, String flag, boolean set, boolean shouldExecuteInFuture) {
        mailObject.setFlag(flag, set);
        String globalId = mailObject.getGlobalUId();
        cache.write();
        if (shouldExecuteInFuture) {
            ApiController.setMailFlag(Collections.singletonList(globalId), flag, set);
        }
    }

    /**
     * Removes one id from all four in-memory collections and writes, but only when an account is
     * selected; otherwise nothing is changed.
     */
    public void delete(String selectedMail) {
        if (AccountDetails.getSelectedAccount() != null) {
            cache.currentSearchGlobalIds.remove(selectedMail);
            cache.mailObjectsByGlobalUid.remove(selectedMail);
            cache.globalUids.remove(selectedMail);
            cache.searchMailObjects.remove(selectedMail);
            cache.write();
        }
    }

    /**
     * Removes the ids from memory and from the per-folder persistent cache. Objects are grouped
     * only when they are cached, while ids are grouped for every entry, so the stored id lists are
     * cleaned even for mails that were never loaded.
     */
    private void deleteMails(Collection<String> selectedMails) {
        Map<String, List<MailObject>> mailsForCacheUpdate = new HashMap<>();
        Map<String, List<String>> globalUidsForCacheUpdate = new HashMap<>();
        for (String selectedMail : selectedMails) {
            MailObject mailObject = cache.getMail(selectedMail);
            String folderName;
            if (mailObject == null) {
                // folder name is the Base64 part in front of "|"
                String encodedFolderName = selectedMail.split("[|]")[0];
                // "SU5CT1g=|42" gives the folder name "INBOX" here.
                folderName = new String(Base64.decode(encodedFolderName.getBytes(), Base64.NO_WRAP));
            } else {
                folderName = mailObject.getFolderName();
                if (!mailsForCacheUpdate.containsKey(folderName)) {
                    mailsForCacheUpdate.put(folderName, new ArrayList<>());
                }
                mailsForCacheUpdate.get(folderName).add(mailObject);
            }
            if (!globalUidsForCacheUpdate.containsKey(folderName)) {
                globalUidsForCacheUpdate.put(folderName, new ArrayList<>());
            }
            globalUidsForCacheUpdate.get(folderName).add(selectedMail);
        }
        // The in-memory collections are cleaned even when no account is selected; the persistent
        // per-folder cache is updated only when one is.
        cache.globalUids.removeAll(selectedMails);
        cache.currentSearchGlobalIds.removeAll(selectedMails);
        cache.mailObjectsByGlobalUid.keySet().removeAll(selectedMails);
        cache.searchMailObjects.keySet().removeAll(selectedMails);

        if (AccountDetails.getSelectedAccount() != null) {
            MailListCache.deleteMailObjects(mailsForCacheUpdate, AccountDetails.getSelectedAccount().getMailMd5());
            MailListCache.deleteGlobalUIds(globalUidsForCacheUpdate, AccountDetails.getSelectedAccount().getMailMd5());
        }
        cache.write();
    }

    /**
     * Strips every inline ad from the current id list and object map, for example before a reload,
     * and writes once at the end.
     */
    public void deleteAds() {
        Iterator<String> iterator = cache.getGlobalUids().iterator();
        while (iterator.hasNext()) {
            String globalUId = iterator.next();
            if (globalUId.startsWith("inl_ad")) {
                iterator.remove();
                cache.getMailObjects().remove(globalUId);
            }
        }
        cache.write();
    }

    /**
     * Removes a single ad from list and map and persists right away.
     */
    public void deleteAd(MailObject ad) {
        cache.getGlobalUids().remove(ad.getGlobalUId());
        cache.getMailObjects().remove(ad.getGlobalUId());
        cache.write();
    }

    /**
     * Reports progress to the callback as states: an error when offline, an immediate result when
     * the id is an ad or the body is already loaded, otherwise inflight followed by result or
     * error. For an ad the result may carry a null object when it is not cached.
     */
    public void requestMailObject(AccountObject account, String globalUid, Consumer<State<MailObject>> callback) {
        if (!MailApp.isNetworkAvailable()) {
            callback.accept(State.error(globalUid, "No Internet Connection"));
            return;
        }
        MailObject mailObject = cache.getMail(globalUid);
        if (globalUid.startsWith("inl_ad") || (mailObject != null && mailObject.isLoaded())) {
            callback.accept(State.result(globalUid, mailObject));
            return;
        }

        callback.accept(State.inflight(globalUid));

        // The id is split at "|" into the Base64 folder and the server's unique id, which the
        // request needs separately.
        String[] r = globalUid.split("[|]");

        String encodedFolderName = r[0];
        String uniqueId = r[1];
        String folder = new String(Base64.decode(encodedFolderName.getBytes(), Base64.NO_WRAP));

        TokenBundle tokenBundle = account.getTokenBundle();
        ApiRequest request = new ApiRequest(Constants.MAIL_GET_VIEW_URL, tokenBundle);
        request.addParameter("folder", folder);
        // The header is asked for only when no cached object has one, which keeps the reply
        // smaller for mails already listed.
        request.addParameter("withHeader", mailObject != null && mailObject.hasHeader() ? "0" : "1");
        request.addParameter("uniqueId", uniqueId);
        request.setOnResultListener(new ApiResultListener() {
            @Override
            public void onSuccess(JsonElement result) {
                if (!result.isJsonObject()) {
                    callback.accept(State.error(globalUid, "no Json Object"));
                    return;
                }
                JsonObject mailInfo = result.getAsJsonObject();
                if (mailInfo.has("error")) {
                    callback.accept(State.error(globalUid, result.getAsJsonObject().get("error").getAsString()));
                    return;
                }
                String content = JsonHelper.getString(result, "body");
                // An empty body is replaced by "<br>" so the loaded mail is not empty.
                if (TextUtils.isEmpty(content)) {
                    content = "<br>";
                }
                // A header in the reply takes precedence over the cached one.
                JsonElement header = mailInfo.has("mailheader") ? mailInfo.get("mailheader") : mailObject.getHeader();
                MailObject updatedMailObject = new MailObject(folder, uniqueId, header, content);

                // During a search the object is also stored in the search results so the search
                // view shows the loaded body.
                if (cache.isSearchActive()) {
                    cache.getSearchMailObjectsByGlobalUid().put(updatedMailObject.getGlobalUId(), updatedMailObject);
                }
                // Only a mail of the folder shown now, outside a search, goes into the live cache;
                // any other case writes it straight into that folder's stored objects so it is
                // found there later.
                if (cache.getFolder().equals(folder) && !cache.isSearchActive()) {
                    cache.getMailObjectsByGlobalUid().put(updatedMailObject.getGlobalUId(), updatedMailObject);
                    cache.write();
                } else {
                    Map<String, MailObject> currentCachedMailObjects = MailListCache.getCurrentMailObjectsFromCache(folder, account.getMailMd5());
                    currentCachedMailObjects.put(updatedMailObject.getGlobalUId(), updatedMailObject);
                    MailListCache.writeCurrentMailObjectsToCache(folder, currentCachedMailObjects, account.getMailMd5());
                }
                callback.accept(State.result(globalUid, updatedMailObject));
            }

            @Override
            public void onApiError(JsonElement errorJson) {
                callback.accept(State.error(globalUid, errorJson.toString()));
            }

            @Override
            public void onNetworkError(Throwable t) {
                t.printStackTrace();
                callback.accept(State.error(globalUid, t.getMessage()));
            }
        });
        request.executeRequest();
    }

    /**
     * For every stored account, takes the inbox id list from disk, pulls out all ad ids and puts
     * them back at the positions in their ids. The list is written back only when at least one ad
     * was found.
     */
    public void resetInboxAdPositions() {
        List<AccountObject> accounts = AccountCache.readList().getAccounts();
        for (AccountObject account : accounts) {
            List<String> globalUids = MailListCache.getGlobalUidsFromCache("INBOX", account.getMailMd5());
            List<String> globalUidsInlAds = new ArrayList<>();
            // Accounts without a stored inbox list are skipped.
            if (globalUids == null) {
                continue;
            }
            Iterator<String> iterator = globalUids.iterator();
            while (iterator.hasNext()) {
                String globalUid = iterator.next();
                if (globalUid != null && globalUid.startsWith("inl_ad")) {
                    globalUidsInlAds.add(globalUid);
                    iterator.remove();
                }
            }
            // the ad id carries its 1-based position after the prefix
            for (String ad : globalUidsInlAds) {
                // "inl_ad3" gives index 2; ads are put back in the order they were found, so each
                // insert moves the entries behind it down by one.
                int position = Integer.valueOf(ad.replace("inl_ad", "")) - 1;
                if (position >= globalUids.size()) {
                    globalUids.add(ad);
                } else {
                    globalUids.add(position, ad);
                }
            }
            if (!globalUidsInlAds.isEmpty()) {
                MailListCache.writeGlobalUidsToCache("INBOX", globalUids, account.getMailMd5());
            }
        }
    }

}
