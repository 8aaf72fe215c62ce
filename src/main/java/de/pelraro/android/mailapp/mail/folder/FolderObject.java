package de.pelraro.android.mailapp.mail.folder;

import android.support.annotation.NonNull;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.app.MailApp;

import java.io.Serializable;

/**
 * One mail folder. globalName is the full "/"-separated path and the identity used by equals.
 * localName is shown only for user folders.
 */
public class FolderObject implements Serializable, Comparable<FolderObject> {

    private String recentMessagesCount;
    private String allMessagesCount;
    private String unseenMessagesCount;

    private String color;
    private String globalName;
    private String localName;
    private String sortOrder;
    private int folderLevel;

    private boolean hasChildren;
    private boolean isSelectable;
    private boolean isUserFolder;

    private FolderObject() {
    }

    public FolderObject(String globalName, String localName, String allMessagesCount, String recentMessagesCount, String unseenMessagesCount, String color, boolean hasChildren, boolean selectable, boolean userFolder) {
        this.globalName = globalName;
        this.localName = localName;
        this.allMessagesCount = allMessagesCount;
        this.recentMessagesCount = recentMessagesCount;
        this.unseenMessagesCount = unseenMessagesCount;
        this.color = color;
        this.hasChildren = hasChildren;
        isSelectable = selectable;
        isUserFolder = userFolder;

        // The level is the number of "/" in the global name: "A/B/C" has two, so level 2.
        // Top-level folders are level 0.
        folderLevel = globalName.length() - globalName.replace("/", "").length();
        createSortOrder();
    }

    /**
     * Cache entry for a folder just created here, with zero counts and no children. sortOrder
     * stays unset; compareTo reads it only when both folders are system folders.
     */
    public static FolderObject createNewCachePlaceholderFolder(String name, String globalName) {
        FolderObject f = new FolderObject();
        f.globalName = globalName;
        f.localName = name;

        f.allMessagesCount = "0";
        f.recentMessagesCount = "0";
        f.unseenMessagesCount = "0";

        f.color = "black";

        f.hasChildren = false;
        f.isSelectable = true;
        f.isUserFolder = true;
        f.folderLevel = globalName.length() - globalName.replace("/", "").length();

        return f;
    }

    /**
     * Fixed order of the six system folders. Any other global name leaves sortOrder null. The
     * values are single digits, so string order matches numeric order.
     */
    private void createSortOrder() {
        if (globalName.equals("INBOX")) {
            sortOrder = "0";
        }
        if (globalName.equals("Bulk")) {
            sortOrder = "1";
        }
        if (globalName.equals("Drafts")) {
            sortOrder = "2";
        }
        if (globalName.equals("Sent")) {
            sortOrder = "3";
        }
        if (globalName.equals("Spam")) {
            sortOrder = "4";
        }
        if (globalName.equals("Trash")) {
            sortOrder = "5";
        }
    }

    /**
     * System folders show a translated label, and an unrecognised system folder shows its global
     * name.
     */
    public String getName() {
        if (isUserFolder()) {
            return localName;
        } else {
            if (globalName.equals("INBOX")) {
                return MailApp.getInstance().getResources().getString(R.string.inbox);
            }

            if (globalName.equals("Bulk")) {
                return MailApp.getInstance().getResources().getString(R.string.bulk);
            }

            if (globalName.equals("Drafts")) {
                return MailApp.getInstance().getResources().getString(R.string.drafts);
            }

            if (globalName.equals("Sent")) {
                return MailApp.getInstance().getResources().getString(R.string.sent);
            }

            if (globalName.equals("Spam")) {
                return MailApp.getInstance().getResources().getString(R.string.spam);
            }

            if (globalName.equals("Trash")) {
                return MailApp.getInstance().getResources().getString(R.string.trash);
            }

            return globalName;
        }
    }

    public String getGlobalName() {
        return globalName;
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    public boolean isUserFolder() {
        return isUserFolder;
    }

    /**
     * Everything before the last "/": "A/B/C" gives "A/B". A top-level folder gives "", matching
     * the root path used when creating folders.
     */
    public String getParent() {
        if (globalName.contains("/")) {
            return globalName.substring(0, globalName.lastIndexOf("/"));
        }
        return "";
    }

    /**
     * returns the current folder level
     * root folder has level 0
     *
     * @return level
     */
    public int getFolderLevel() {
        return folderLevel;
    }

    public void setFolderLevel(int folderLevel) {
        this.folderLevel = folderLevel;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public void setGlobalName(String globalName) {
        this.globalName = globalName;
    }

    public void setName(String name) {
        this.localName = name;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof FolderObject && ((FolderObject) o).globalName.equals(globalName));
    }

    @Override
    public int hashCode() {
        return globalName.hashCode();
    }

    @Override
    public int compareTo(@NonNull FolderObject another) {
        // System folders sort before user folders. User folders sort by global name, which puts
        // "A/B" after its parent "A".
        if (isUserFolder || another.isUserFolder) {
            if (!isUserFolder) {
                return -1;
            }

            if (!another.isUserFolder) {
                return 1;
            }

            return globalName.replace('/', '\u0000').compareTo(another.globalName.replace('/', '\u0000'));
        } else {
            // System folders without a fixed order follow the six known ones, by global name.
            if (sortOrder == null || another.sortOrder == null) {
                if (sortOrder != null) {
                    return -1;
                }
                if (another.sortOrder != null) {
                    return 1;
                }
                return globalName.compareTo(another.globalName);
            }
            return sortOrder.compareTo(another.sortOrder);
        }
    }

    public String getUnseenMessagesCount() {
        return unseenMessagesCount;
    }

    public void setUnseenMessagesCount(String unseenMessagesCount) {
        this.unseenMessagesCount = unseenMessagesCount;
    }

    public boolean isInbox() {
        return globalName.equals("INBOX");
    }
}
