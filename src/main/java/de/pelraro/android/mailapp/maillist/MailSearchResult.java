/*
 * Immutable state of a mail search, built only through three factories. Started means in progress.
 * Error means neither in progress nor successful. Complete means successful, with uids and mails.
 * The started and error states carry new empty lists, so both getters return non-null lists in
 * those states. Complete keeps the lists passed in, without copying them.
 */
package de.pelraro.android.mailapp.maillist;

import de.pelraro.android.mailapp.mail.MailObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of a mail search that ApiController.startSearch posts: running, failed, or done with the
 * found global mail ids and the mails whose headers came along.
 */
public class MailSearchResult {
    private final boolean inProgress;
    private final boolean successful;
    private final ArrayList<String> searchUids;
    private final List<MailObject> searchMailObjects;

    private MailSearchResult(boolean inProgress, boolean successful, ArrayList<String> searchUids, List<MailObject> searchMailObjects) {
        this.inProgress = inProgress;
        this.successful = successful;
        this.searchUids = searchUids;
        this.searchMailObjects = searchMailObjects;
    }

    /**
     * The search text is not stored.
     */
    public static MailSearchResult searchStarted(String search) {
        return new MailSearchResult(true, false, new ArrayList<>(), new ArrayList<>());
    }

    /**
     * The message is not kept; only the two false flags mark the failure.
     */
    public static MailSearchResult searchError(String message) {
        return new MailSearchResult(false, false, new ArrayList<>(), new ArrayList<>());
    }

    /**
     * The arguments are not checked for null and are stored as given.
     */
    public static MailSearchResult searchComplete(ArrayList<String> searchUids, List<MailObject> searchMailObjects) {
        return new MailSearchResult(false, true, searchUids, searchMailObjects);
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public ArrayList<String> getSearchUids() {
        return searchUids;
    }

    public List<MailObject> getSearchMailObjects() {
        return searchMailObjects;
    }
}
