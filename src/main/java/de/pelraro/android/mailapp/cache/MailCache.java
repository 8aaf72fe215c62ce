/*
 * Holds the mail list of one account folder for display: ordered global uids plus mail objects
 * keyed by global uid, loaded from and saved to MailListCache. A separate search list and map take
 * over the public getters while search is active. Fetch code updates the data through setIds,
 * addNewMailObjects, updateFlags and removeDeletedMailObjects. Changes are published through
 * liveCache. read must run before write, because write uses the stored account and folder.
 */
package de.pelraro.android.mailapp.cache;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.pelraro.android.mailapp.account.model.AccountObject;
import de.pelraro.android.mailapp.cache.mail.MailListCache;
import de.pelraro.android.mailapp.mail.MailObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MailCache {

    private AccountObject account;
    private String folder;
    /**
     * Display order of the folder; entries starting with "inl_ad" are inline ad placeholders that
     * setIds keeps positioned between real ids.
     */
    List<String> globalUids = new ArrayList<>();
    Map<String, MailObject> mailObjectsByGlobalUid = new HashMap<>();

    private MutableLiveData<MailCache> liveCache = new MutableLiveData<>();

    private boolean searchActive;
    private boolean folderFragmentSearch;
    private String lastSearch = "";
    /**
     * Replaced, not cleared, on each submit or result, so lists handed out earlier keep their
     * contents.
     */
    List<String> currentSearchGlobalIds = new ArrayList<>();
    Map<String, MailObject> searchMailObjects = new HashMap<>();
    private boolean searchViewExpanded;

    public void read(AccountObject account, String folder) {
        this.account = account;
        this.folder = folder;
        mailObjectsByGlobalUid = MailListCache.getCurrentMailObjectsFromCache(folder, account.getMailMd5());
        globalUids = MailListCache.getGlobalUidsFromCache(folder, account.getMailMd5());
        // Drop inline ad entries that have no counterpart in the other collection
        Iterator<String> uidIt = globalUids.iterator();
        while (uidIt.hasNext()) {
            String uid = uidIt.next();
            if (uid.startsWith("inl_ad")) {
                if (!mailObjectsByGlobalUid.containsKey(uid)) {
                    uidIt.remove();
                }
            }
        }
        // Example: list [inl_ad1] with no map entry loses inl_ad1 in the first pass; a map key
        // inl_ad2 absent from the list is removed here.
        Iterator<String> moIt = mailObjectsByGlobalUid.keySet().iterator();
        while (moIt.hasNext()) {
            String uid = moIt.next();
            if (uid.startsWith("inl_ad")) {
               if (!globalUids.contains(uid)) {
                   moIt.remove();
               }
            }
        }
        notifyUpdate();
    }

    public void write() {
        MailListCache.writeGlobalUidsToCache(folder, globalUids, account.getMailMd5());
        MailListCache.writeCurrentMailObjectsToCache(folder, mailObjectsByGlobalUid, account.getMailMd5());
        notifyUpdate();
    }

    /**
     * Only memory is emptied; the persisted cache and search flags are unchanged until write or
     * exitSearch.
     */
    public void clear() {
        this.globalUids.clear();
        this.mailObjectsByGlobalUid.clear();
        searchMailObjects.clear();
        currentSearchGlobalIds.clear();
        notifyUpdate();
    }

    private void notifyUpdate() {
        // postValue delivers on the main thread later, and several posts before delivery reach
        // observers as the last one only.
        liveCache.postValue(this);
    }

    public Map<String, MailObject> getMailObjects() {
        return searchActive ? searchMailObjects : mailObjectsByGlobalUid;
    }

    /**
     * Always the folder list, whatever the search state, unlike getGlobalUids.
     */
    public List<String> getUids() {
        return globalUids;
    }

    public List<String> getGlobalUids() {
        return searchActive ? currentSearchGlobalIds : globalUids;
    }

    public AccountObject getAccount() {
        return this.account;
    }

    public String getFolder() {
        return this.folder;
    }

    LiveData<MailCache> getLiveCache() { return liveCache; }

    public MailObject getMail(String uid) {
        Map<String, MailObject> mailObjectsTarget = searchActive ? searchMailObjects : mailObjectsByGlobalUid;
        return mailObjectsTarget.get(uid);
    }

    void removeDeletedMailObjects() {
        // Drops map entries whose uid no longer appears in globalUids, so call it after the list
        // has been updated.
        mailObjectsByGlobalUid.keySet().retainAll(globalUids);
    }

    /**
     * Null entries are skipped; existing objects are updated in place, so references held
     * elsewhere see the new header and body.
     */
    void addNewMailObjects(Map<String, MailObject> mailObjects) {
        Map<String, MailObject> target = getMailObjects();
        for (String uid : mailObjects.keySet()) {
            MailObject fetched = mailObjects.get(uid);
            if (fetched == null) {
                continue;
            }
            if (!target.containsKey(uid)) {
                target.put(uid, fetched);
            } else {
                MailObject existing = target.get(uid);
                existing.setHeader(fetched.getHeader());
                existing.setBody(fetched.getBody());
            }
            // During search, results from this cache's own folder are also merged into the folder
            // map.
            if (searchActive && fetched.getFolderName().equals(folder)) {
                if (!mailObjectsByGlobalUid.containsKey(uid)) {
                    mailObjectsByGlobalUid.put(uid, fetched);
                } else {
                    MailObject existing = mailObjectsByGlobalUid.get(uid);
                    existing.setHeader(fetched.getHeader());
                    existing.setBody(fetched.getBody());
                }
            }
        }
    }

    void updateFlags(List<String> globalUidsToFetch, Map<String, List<String>> flagsToFetch) {
        for(String globalUid : globalUidsToFetch) {
            MailObject mailObject = mailObjectsByGlobalUid.get(globalUid);
            if (mailObject != null && flagsToFetch != null) {
                for (String flag : flagsToFetch.keySet()) {
                    // Membership is tested with the mail's UId, not the global uid used as the map
                    // key; flag lists map flag name to UIds that carry it.
                    mailObject.setFlag(flag, flagsToFetch.get(flag).contains(mailObject.getUId()));
                }
            }
        }
    }

    /**
     * Checks at most the first 25 uids: with 30 uids where only the 26th lacks an object, the
     * result is false.
     */
    boolean requestListWithHeaders() {
        if (globalUids.isEmpty()) {
            return true;
        }
        int maxIterations;
        if (globalUids.size() < 25) {
            maxIterations = globalUids.size();
        } else {
            maxIterations = 25;
        }
        for (int i = 0; i < maxIterations; i++) {
            if ((mailObjectsByGlobalUid == null || !mailObjectsByGlobalUid.containsKey(globalUids.get(i)))
                    || (mailObjectsByGlobalUid.get(globalUids.get(i)) == null)) {
                return true;
            }
        }
        return false;
    }

    Map<String, MailObject> getMailObjectsByGlobalUid() {
        return mailObjectsByGlobalUid;
    }

    Map<String, MailObject> getSearchMailObjectsByGlobalUid() {
        return searchMailObjects;
    }

    /**
     * Replaces globalUids with fetchedGlobalIds while re-inserting each inl_ad placeholder next to
     * its old neighbours.
     */
    void setIds(List<String> fetchedGlobalIds) {

        List<Obj> objects = new ArrayList<>();
        int index = 0;
        for (String uid : globalUids) {
            if (uid.startsWith("inl_ad")) {
                List<String> uidsBefore;
                List<String> uidsAfter;
                if (index > 0) {
                    // Copied because Collections.reverse below reorders it in place and must not
                    // touch globalUids.
                    uidsBefore = new ArrayList<>(globalUids.subList(0, index));
                } else {
                    uidsBefore = new ArrayList();

                }
                if (index < globalUids.size() - 1) {
                    // A view into the old globalUids, which stays unchanged until the reassignment
                    // at the end.
                    uidsAfter = globalUids.subList(index + 1, globalUids.size());

                } else {
                    uidsAfter = new ArrayList();
                }
                objects.add(new Obj(uid, index, uidsBefore, uidsAfter));
            }
            index++;
        }

        // Example: old [a, inl_ad1, b] with fetched [x, b]: a is not found, b is at 1, so inl_ad1
        // goes before b, giving [x, inl_ad1, b].
        List<String> mergedIds = new ArrayList<>(fetchedGlobalIds);
        for (Obj obj : objects) {
            boolean added = false;
            List<String> uidsBefore = obj.uidsBefore;
            List<String> uidsAfter = obj.uidsAfter;
            // Scanning nearest-first, the ad goes right after the closest earlier id that
            // survived; failing that, before the closest later one; failing both, at the end.
            Collections.reverse(uidsBefore);

            for (String uid : uidsBefore) {
                int i = mergedIds.indexOf(uid);
                if (i != -1) {
                    i++;
                    mergedIds.add(i, obj.uid);
                    added = true;
                    break;
                }
            }
            if (!added) {
                for (String uid : uidsAfter) {
                    int i = mergedIds.indexOf(uid);
                    if (i != -1) {
                        mergedIds.add(i, obj.uid);
                        added = true;
                        break;
                    }
                }
            }
            if (!added) {
                mergedIds.add(obj.uid);
            }
        }

        globalUids = mergedIds;
    }

    public void onSearchQueryTextSubmit(String query, boolean searchActive, boolean folderFragmentSearch) {
        this.searchActive = searchActive;
        // folder search can only be on while search is on.
        this.folderFragmentSearch = searchActive && folderFragmentSearch;
        lastSearch = query;
        currentSearchGlobalIds = new ArrayList<>();
        searchMailObjects.clear();

        notifyUpdate();
    }

    public void onSearchSuccess(List<String> globalIds, List<MailObject> mailObjects) {
        // The given list is stored as is, and objects sharing a global uid overwrite each other,
        // the last one kept.
        currentSearchGlobalIds = globalIds;
        searchMailObjects.clear();
        for(MailObject mailObject : mailObjects) {
            searchMailObjects.put(mailObject.getGlobalUId(), mailObject);
        }

        notifyUpdate();
    }

    /**
     * Posts no update and leaves the search results in place until the next submit or clear.
     */
    public void exitSearch() {
        this.searchActive = false;
        this.searchViewExpanded = false;
        this.lastSearch = "";
    }

    public boolean isSearchActive() { return searchActive; }

    public boolean isFolderSearchActive() { return folderFragmentSearch; }

    public String getLastSearch() { return lastSearch; }

    public boolean isSearchViewExpanded() { return searchViewExpanded; }

    public void setSearchViewExpanded(boolean searchViewExpanded) { this.searchViewExpanded = searchViewExpanded; }

    /**
     * Snapshot of one placeholder and its neighbours taken before the merge in setIds.
     */
    private class Obj {
        String uid;
        int index;
        List<String> uidsBefore;
        List<String> uidsAfter;

        Obj(String uid, int index, List<String> uidsBefore, List<String> uidsAfter) {
            this.uid = uid;
            this.index = index;
            this.uidsBefore = uidsBefore;
            this.uidsAfter = uidsAfter;
        }
    }
}
