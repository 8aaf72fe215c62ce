package de.pelraro.android.mailapp.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * A folder of the online storage, as "storage/folders" lists it: {@code globalName} is the full path
 * ("Fotos/2026"), {@code parent} the parent's path ("" at the top). The file inbox (path "") and the
 * trash (path "Trash") are not listed by the server; {@link #fileInput} and {@link #trash} stand for them.
 * Two folders are the same when their paths are.
 * <p>
 * Written in Java so that Kotlin reads the flags both as properties ({@code folder.isTrashFolder}) and as
 * calls ({@code folder.isTrashFolder()}), as the screens do.
 */
public class StorageFolderObject implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The trash's path at the server (target of "move to trash"). */
    public static final String TRASH_NAME = "Trash";

    /** The file inbox: the storage's top level. */
    public static final StorageFolderObject fileInput = new StorageFolderObject("", "", "", 0, false, false);
    /** The trash. */
    public static final StorageFolderObject trash = new StorageFolderObject(TRASH_NAME, TRASH_NAME, "", 0, false, false);

    @SerializedName("globalName")
    private final String globalName;
    @SerializedName("name")
    private final String name;
    @SerializedName("parent")
    private final String parent;
    @SerializedName("folderLevel")
    private final int folderLevel;
    @SerializedName("isUserFolder")
    private final boolean userFolder;
    @SerializedName("hasChildren")
    private final boolean children;

    public StorageFolderObject(String globalName, String name, String parent, int folderLevel, boolean userFolder,
                               boolean children) {
        this.globalName = globalName;
        this.name = name;
        this.parent = parent;
        this.folderLevel = folderLevel;
        this.userFolder = userFolder;
        this.children = children;
    }

    public static StorageFolderObject getFileInput() {
        return fileInput;
    }

    public static StorageFolderObject getTrash() {
        return trash;
    }

    @NonNull
    public String getGlobalName() {
        return globalName == null ? "" : globalName;
    }

    @NonNull
    public String getName() {
        return name == null ? "" : name;
    }

    @NonNull
    public String getParent() {
        return parent == null ? "" : parent;
    }

    public int getFolderLevel() {
        return folderLevel;
    }

    /** A folder the user made (not the file inbox or the trash): it can be renamed and deleted. */
    public boolean isUserFolder() {
        return userFolder && !isFileInputFolder() && !isTrashFolder();
    }

    public boolean hasChildren() {
        return children;
    }

    public boolean isFileInputFolder() {
        return getGlobalName().isEmpty();
    }

    public boolean isTrashFolder() {
        return TRASH_NAME.equals(getGlobalName());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StorageFolderObject)) return false;
        return getGlobalName().equals(((StorageFolderObject) o).getGlobalName());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getGlobalName());
    }

    @NonNull
    @Override
    public String toString() {
        return getGlobalName();
    }
}
