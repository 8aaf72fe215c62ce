/*
 * Holds ten file and mail storage counters as strings: limit and used values for file bytes, file
 * transfer bytes, file count, mail bytes and mail message count. Nothing is parsed here;
 * AccountObject.convert turns each value into a long with Long.parseLong, so every one must be a
 * decimal integer string by the time an account is converted.
 */
package de.pelraro.android.mailapp.account.object;

import java.io.Serializable;

public class StorageObject implements Serializable {
    private String mFileStorageBytesLimit;
    private String mFileStorageBytesUsed;
    private String mFileStorageFilesLimit;
    private String mFileStorageFilesUsed;
    private String mFileStorageTransferBytesLimit;
    private String mFileStorageTransferBytesUsed;
    private String mMailStorageBytesLimit;
    private String mMailStorageBytesUsed;
    private String mMailStorageMessagesLimit;
    private String mMailStorageMessagesUsed;

    /**
     * Parameters come in pairs of limit then used, ordered file bytes, transfer bytes, files, mail
     * bytes, messages; the transfer pair precedes the files pair, unlike the field declarations,
     * so positional mistakes go unnoticed until values look wrong.
     */
    public StorageObject(String filestoragebyteslimit, String filestoragebytesused, String filestoragetransferbyteslimit, String filestoragetransferbytesused, String filestoragefileslimit, String filestoragefilesused, String mailstoragebyteslimit, String mailstoragebytesused, String mailstoragemessageslimit, String mailstoragemessagesused) {
        this.mFileStorageBytesLimit = filestoragebyteslimit;
        this.mFileStorageBytesUsed = filestoragebytesused;
        this.mFileStorageTransferBytesLimit = filestoragetransferbyteslimit;
        this.mFileStorageTransferBytesUsed = filestoragetransferbytesused;
        this.mFileStorageFilesLimit = filestoragefileslimit;
        this.mFileStorageFilesUsed = filestoragefilesused;
        this.mMailStorageBytesLimit = mailstoragebyteslimit;
        this.mMailStorageBytesUsed = mailstoragebytesused;
        this.mMailStorageMessagesLimit = mailstoragemessageslimit;
        this.mMailStorageMessagesUsed = mailstoragemessagesused;
    }

    /**
     * Returned as stored; a null or blank value reaches Long.parseLong in convert and fails there.
     */
    public String getFileStorageBytesLimit() {
        return this.mFileStorageBytesLimit;
    }

    public String getFileStorageBytesUsed() {
        return this.mFileStorageBytesUsed;
    }

    public String getFileStorageTransferBytesLimit() {
        return this.mFileStorageTransferBytesLimit;
    }

    public String getFileStorageTransferBytesUsed() {
        return this.mFileStorageTransferBytesUsed;
    }

    public String getFileStorageFilesLimit() {
        return this.mFileStorageFilesLimit;
    }

    public String getFileStorageFilesUsed() {
        return this.mFileStorageFilesUsed;
    }

    public String getMailStorageBytesLimit() {
        return this.mMailStorageBytesLimit;
    }

    public String getMailStorageBytesUsed() {
        return this.mMailStorageBytesUsed;
    }

    public String getMailStorageMessagesLimit() {
        return this.mMailStorageMessagesLimit;
    }

    public String getMailStorageMessagesUsed() {
        return this.mMailStorageMessagesUsed;
    }
}
