package de.pelraro.android.mailapp.mail.list;

import android.databinding.BaseObservable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.pelraro.android.mailapp.api.JsonHelper;
import de.pelraro.android.mailapp.app.MailApp;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MailObject extends BaseObservable implements java.io.Serializable {
    /**
     * The stream layout is set by writeObject and readObject, not by the fields. Changing their
     * order breaks reading existing streams.
     */
    private static final long serialVersionUID = -1;

    // The folder in which this mail lies in.
    private String folderName;

    // The id of this mail.
    private String id;

    // The Base64 encoded folder name and the uid, separated by a pipe (for ads just the ad id).
    private String globalId;

    // The headers are stored in a {@link JsonElement}.
    private JsonElement header;

    // The body is stored in a string.
    private String body;

    /**
     * True for ads and for objects built from a global uid. When false, equals derives the id
     * through MailApp.getGlobalMailId instead of using globalId.
     */
    private boolean hasGlobalId;

    /**
     * Dummy constructor which does nothing. It is used to make the class {@link Serializable}.
     */
    public MailObject() {
    }

    /**
     * This constructor creates {@link MailObject} for an Advertisement.
     *
     * @param header the header
     * @return the {@link MailObject}
     */
    public static MailObject createMailObjectFromAd(JsonElement header) {
        MailObject ad = new MailObject();
        ad.folderName = "INBOX";
        // The id is the "inl_ad" prefix plus the ad position, so position 3 gives "inl_ad3".
        // isInboxAd and toString rely on this prefix. The global id has no folder part.
        ad.id = "inl_ad" + header.getAsJsonObject().get("position").getAsInt();
        ad.hasGlobalId = true;
        ad.globalId = ad.id;
        ad.header = header;
        return ad;
    }

    /**
     * Constructs a new MailObject from a globalUid consisting of the Base64 encoded folder name
     * and the message id. The separator of these two parts is a pipe '|', which never occurs in
     * the Base64 encoded folder name.
     *
     * @param globalUid the globalUid.
     * @param header    the header of the mail message.
     * @param body      the body of the mail message.
     * @throws IllegalArgumentException if the folder part is not a valid base64 encoded String.
     */
    public MailObject(String globalUid, JsonElement header, String body)
        throws IllegalArgumentException {

        this.globalId = globalUid;
        this.hasGlobalId = true;

        this.header = header;
        // A null body is stored as empty, which hasBody still reports as not loaded.
        this.body = (body == null) ? "" : body;

        // The pipe sits in a character class because a bare "|" means alternation in a regex.
        // "abc|42" gives id "42". Without a pipe, parts[1] throws, and anything after a second
        // pipe is dropped.
        String[] parts = globalUid.split("[|]");
        String encodedFolderName = parts[0];
        id = parts[1];
        // Decoding uses the platform default charset, matching the encoding in the other
        // constructor.
        folderName = new String(Base64.decode(encodedFolderName.getBytes(), Base64.NO_WRAP));
    }

    /**
     * Creates a {@link MailObject} with the given params. The globalUid will be constructed by
     * appending the Base64 encoded folderName and the messageId with a pipe '|' to a String.
     *
     * @param folderName the folder the message is located in.
     * @param id         the UID of the message.
     * @param header     the {@link JsonElement} which holds the message headers.
     * @param body       the body of the message.
     * @throws IllegalArgumentException if something went wrong.
     */
    public MailObject(String folderName, String id, JsonElement header, String body)
        throws IllegalArgumentException {
        this.folderName = folderName;
        this.id = id;
        this.hasGlobalId = false;

        this.header = header;
        this.body = (body == null) ? "" : body;

        String encodedFolderName = Base64.encodeToString(folderName.getBytes(), Base64.NO_WRAP);
        // The global id is built here, but hasGlobalId stays false, so equals does not use it.
        globalId = encodedFolderName + "|" + id;
    }

    public boolean isInboxAd() {
        return id.startsWith("inl_ad");
    }

    /**
     * Gets the message's UID.
     *
     * @return the UID
     */
    public String getUId() {
        return id;
    }

    /**
     * Gets the message's global UID.
     *
     * @return the global UID
     */
    public String getGlobalUId() {
        return globalId;
    }

    /**
     * Returns the name of the folder owning this mail.
     *
     * @return the folder name.
     */
    public String getFolderName() {
        return folderName;
    }

    /**
     * Checks if the message already contains a header.
     *
     * @return <code>true</code> if header is fetched, <code>false</code> otherwise.
     */
    public boolean hasHeader() {
        // A header whose JSON text is empty counts as missing.
        return header != null && !TextUtils.isEmpty(header.toString());
    }

    /**
     * Gets the {@link JsonElement} containing all header info's
     *
     * @return the mail's header.
     */
    public JsonElement getHeader() {
        return header;
    }

    /**
     * Saves a mails header with a JsonElement which contains all header information's.
     * Note that this function does NOT perform any data validation.
     *
     * @param header a JsonElement with all header info's. Basically the data-part of the JSON string.
     */
    public void setHeader(JsonElement header) {
        this.header = header;
    }

    /**
     * Returns the body of a mail. It could be that the body is not set as a mail is fetched sequentially.
     * In this case it should be checked with hasBody.
     *
     * @return the mail's body or null if not set
     */
    @Nullable
    public String getBody() {
        return body;
    }

    /**
     * Returns the body of a mail. This function does the same as getBody, but it does not return
     * null if there shouldn't be returned anything.
     *
     * @return the mail's body.
     */
    public String getNonNullBody() {
        return (body == null) ? "" : body;
    }

    /**
     * Saves a mail's body in the MailObject.
     *
     * @param body the mail's body.
     */
    public void setBody(String body) {
        this.body = body;
    }

    boolean hasBody() {
        // An empty body counts as not yet fetched.
        return body != null && !body.equals("");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MailObject) {
            MailObject otherMailObject = (MailObject) obj;

            // Two mails are equal when their global ids match, whichever way each id was obtained.
            String otherMailObjectGlobalUid =
                otherMailObject.hasGlobalId ? otherMailObject.globalId :
                    MailApp.getGlobalMailId(otherMailObject.folderName, otherMailObject.id);
            String thisMailObjectGlobalUid = this.hasGlobalId ? this.globalId :
                MailApp.getGlobalMailId(this.folderName, this.id);
            return otherMailObjectGlobalUid.equals(thisMailObjectGlobalUid);
        }
        return false;
    }

    @Override
    public int hashCode() {
        String thisMailObjectGlobalUid = this.hasGlobalId ? this.globalId :
            MailApp.getGlobalMailId(this.folderName, this.id);
        return thisMailObjectGlobalUid.hashCode();
    }

    public int getAdPosition() {
        return header.getAsJsonObject().get("position").getAsInt();
    }

    String getAdSender() {
        return header.getAsJsonObject().get("sender").getAsString();
    }

    String getAdSubject() {
        return header.getAsJsonObject().get("subject").getAsString();
    }

    String getAdPreview() {
        return header.getAsJsonObject().get("preview").getAsString();
    }

    /**
     * Prefers the "high" icon over "low" and returns an empty string when neither exists. The
     * "icons" key itself must be present.
     */
    String getAdIcon() {
        if (header.getAsJsonObject().get("icons").getAsJsonObject().has("high")) {
            return header.getAsJsonObject().get("icons").getAsJsonObject().get("high").getAsString();
        } else if (header.getAsJsonObject().get("icons").getAsJsonObject().has("low")) {
            return header.getAsJsonObject().get("icons").getAsJsonObject().get("low").getAsString();
        } else {
            return "";
        }
    }

    String getAdPromoText() {
        return header.getAsJsonObject().get("promotext").getAsString();
    }

    String getAdContentUrl() {
        return header.getAsJsonObject().get("contentUrl").getAsString();
    }

    public String getAdDeleteUrl() {
        return header.getAsJsonObject().get("tracking").getAsJsonObject().get("delete").getAsString();
    }

    String getAdClickUrl() {
        return header.getAsJsonObject().get("tracking").getAsJsonObject().get("click").getAsString();
    }

    public String getAdDisplayUrl() {
        return header.getAsJsonObject().get("tracking").getAsJsonObject().get("display").getAsString();
    }

    /**
     * Returns a representative string of this mail.
     *
     * @return the ad id for advertisements, otherwise 'Uid_' + mail's UID.
     */
    @Override
    @NonNull
    public String toString() {
        if (id.startsWith("inl_ad")) {
            return id;
        } else {
            return "Uid_" + id;
        }
    }

    /**
     * Checks if the mail flags include "\Seen".
     *
     * @return <code>true</code> if the mail is seen, <code>false</code> otherwise
     */
    public boolean isSeen() {
        return hasFlag("\\Seen");
    }

    /**
     * Checks if the mail flags include "\Flagged".
     *
     * @return <code>true</code> if the mail is flagged, <code>false</code> otherwise
     */
    public boolean isFlagged() {
        return hasFlag("\\Flagged");
    }

    /**
     * Checks if the mail flags include given flag.
     *
     * @param flag the flag to check for
     * @return <code>true</code> if the flag is detected, <code>false</code> otherwise
     */
    private boolean hasFlag(String flag) {
        if (null == header) {
            return false;
        }
        JsonArray flagArray = JsonHelper.getArray(header, "flags");
        if (null == flagArray) {
            return false;
        }
        for (int i = 0; i < flagArray.size(); ++i) {
            String f = flagArray.get(i).getAsString();
            // Exact match here, unlike the substring check for "\Seen" in the list adapter.
            if (null != f && f.equals(flag)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets or clears a flag for a MailObject.
     *
     * @param flag      Flag to set/clear
     * @param set       Whether the flag should be set
     */
    public void setFlag(String flag, boolean set) {
        // A header that is not a JSON object is replaced by an empty one, and its previous content
        // is dropped.
        if (null == header || !header.isJsonObject()) {
            header = new JsonObject();
        }
        JsonArray flags_old = JsonHelper.getArray(header, "flags");

        if (set) {
            boolean flagExists = false;
            for (int i = 0; i < flags_old.size(); ++i) {
                if (flags_old.get(i).getAsString().equals(flag)) {
                    flagExists = true;
                }
            }
            // Setting a flag adds it only once.
            if (!flagExists) {
                flags_old.add(flag);
            }
            // Attaches the array when the header has no "flags" key yet.
            if (!header.getAsJsonObject().has("flags")) {
                header.getAsJsonObject().add("flags", flags_old);
            }
        } else {
            // Clearing a flag removes every occurrence and replaces the "flags" array as a whole.
            JsonArray flags_new = new JsonArray();
            for (int i = 0; i < flags_old.size(); ++i) {
                String f = flags_old.get(i).getAsString();
                if (!f.equals(flag)) {
                    flags_new.add(f);
                }
            }
            header.getAsJsonObject().add("flags", flags_new);
        }
    }

    /**
     * Write order is id, folder, header as JSON text, body, global id, flag. readObject must read
     * in the same order.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.writeObject(id);
        stream.writeObject(folderName);
        stream.writeObject(header == null ? null : header.toString());
        stream.writeObject(body);
        stream.writeObject(globalId);
        stream.writeBoolean(hasGlobalId);
    }

    private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException {
        id = (String) stream.readObject();
        folderName = (String) stream.readObject();

        Object objectHeader = stream.readObject();
        // A null header stays null, and any other header is parsed back from its JSON text.
        if (objectHeader != null) {
            JsonParser jsonParser = new JsonParser();
            header = jsonParser.parse((String) objectHeader);
        }

        body = (String) stream.readObject();
        globalId = (String) stream.readObject();
        hasGlobalId = stream.readBoolean();
    }

    public boolean isLoaded() {
        // Ads always count as loaded. Mails need both a header and a non-empty body.
        return isInboxAd() || (hasHeader() && hasBody());
    }
}
