/*
 * Holds one mail folder: its slash-separated global name, its message counts as strings, a color
 * and flags. From the global name it derives the nesting depth, the display name, the parent path,
 * and a sort key for the six fixed system folders. Equality and hashing use only the global name,
 * so two objects with different counts compare equal.
 */
package de.pelraro.android.mailapp.mailfolder;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.app.MailApp;

import java.io.Serializable;

public class FolderObject implements Serializable {

    private static final long serialVersionUID = -1L;

    private String globalName;
    private String allMessagesCount;
    private String recentMessagesCount;
    private String unseenMessagesCount;
    private String color;
    private boolean hasChildren;
    private boolean isSelectable;
    private boolean isUserFolder;

    /**
     * Counts the "/" characters in the global name, so "A/B/C" gives 2. It is computed when the
     * object is built; setGlobalName leaves it unchanged, and setFolderLevel overwrites it.
     */
    private int folderLevel;
    /**
     * Set only for the six system folder names, as "0" to "5", and null for every other folder.
     */
    private String sortOrder;

    /**
     * Used only by the placeholder factory, which fills the fields directly and leaves sortOrder
     * unset.
     */
    private FolderObject() {
    }

    public FolderObject(String globalName, String sortOrder, String allMessagesCount, String recentMessagesCount, String unseenMessagesCount, String color, boolean hasChildren,
                        boolean isSelectable, boolean isUserFolder) {
        this.globalName = globalName;
        this.allMessagesCount = allMessagesCount;
        this.recentMessagesCount = recentMessagesCount;
        this.unseenMessagesCount = unseenMessagesCount;
        this.color = color;
        this.hasChildren = hasChildren;
        this.isSelectable = isSelectable;
        this.isUserFolder = isUserFolder;
        // Subtracts the length without slashes from the full length. For "Projects/Work" that is
        // 13 − 12 = 1.
        this.folderLevel = globalName.length() - globalName.replace("/", "").length();
        createSortOrder();
    }

    /**
     * Builds a local entry for a newly created folder: counts are "0", the color is black, there
     * are no children, and it is a selectable user folder.
     */
    public static FolderObject createNewCachePlaceholderFolder(String name, String globalName) {
        FolderObject placeholderFolder = new FolderObject();

        placeholderFolder.globalName = globalName;
        placeholderFolder.allMessagesCount = "0";
        placeholderFolder.recentMessagesCount = "0";
        placeholderFolder.unseenMessagesCount = "0";
        placeholderFolder.color = "black";
        placeholderFolder.hasChildren = false;
        placeholderFolder.isSelectable = true;
        placeholderFolder.isUserFolder = true;
        placeholderFolder.folderLevel = globalName.length() - globalName.replace("/", "").length();

        return placeholderFolder;
    }

    /**
     * The checks cover distinct exact names, so at most one of them matches. The keys are strings,
     * so any ordering built on them compares characters, and "0" to "5" sort in that order.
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

    public String getName() {
        // The system folders get localized names from resources. Any other folder returns the part
        // after its last slash, so "Projects/Work" gives "Work" and "Work" stays "Work".
        switch (globalName) {
            case "INBOX":
                return MailApp.getInstance().getResources().getString(R.string.inbox);
            case "Bulk":
                return MailApp.getInstance().getResources().getString(R.string.bulk);
            case "Spam":
                return MailApp.getInstance().getResources().getString(R.string.spam);
            case "Drafts":
                return MailApp.getInstance().getResources().getString(R.string.drafts);
            case "Sent":
                return MailApp.getInstance().getResources().getString(R.string.sent);
            case "Trash":
                return MailApp.getInstance().getResources().getString(R.string.trash);
            default:
                int slashPos = globalName.lastIndexOf("/");
                if (slashPos == -1) {
                    return globalName;
                } else {
                    return globalName.substring(slashPos + 1);
                }
        }
    }

    public String getGlobalName() {
        return globalName;
    }

    public String getUnseenMessagesCount() {
        return unseenMessagesCount;
    }

    public boolean hasChildren() {
        return this.hasChildren;
    }

    public boolean isUserFolder() {
        return isUserFolder;
    }

    public String getParent() {
        // Cuts at the last slash, so "Projects/Work/Old" gives "Projects/Work". A top-level folder
        // gives the empty string.
        return globalName.contains("/") ? globalName.substring(0, globalName.lastIndexOf("/")) : "";
    }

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

    @Override
    public boolean equals(Object obj) {
        // Compares only the global name. Renaming through setGlobalName changes both equality and
        // the hash, so an object stored in a hash-based collection can no longer be found there
        // afterwards.
        return obj instanceof FolderObject && ((FolderObject) obj).globalName.equals(this.globalName);
    }

    @Override
    public int hashCode() {
        return globalName.hashCode();
    }

    public void setUnseenMessagesCount(String unseenMessagesCount) {
        this.unseenMessagesCount = unseenMessagesCount;
    }

    public boolean isInbox() {
       // Checks the raw global name, not the localized display name returned by getName.
       return globalName.equals("INBOX");
    }
}
