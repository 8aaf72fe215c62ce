/*
 * Holds one account's profile, message-service pricing, storage counters, tokens and flags in a
 * form that Java serialization writes and reads by hand. writeObject and readObject define the
 * whole stream layout, field by field in a fixed order, without default field serialization, so
 * the two must change together. convert copies the data into the account.model AccountObject,
 * reshaping the SMS number list, storage counters, address map and booleans into that type's
 * forms.
 */
package de.pelraro.android.mailapp.account.object;

import de.pelraro.android.mailapp.model.ActiveEmailAddresses;
import de.pelraro.android.mailapp.model.SmsNumber;
import de.pelraro.android.mailapp.api.TokenBundle;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountObject implements Serializable {
    /**
     * Any change to the write or read order below breaks existing streams even though this value
     * stays the same.
     */
    private static final long serialVersionUID = 0;
    private List<String> mAllActiveEmailAddresses;
    private List<String> mDisabledFeatures;
    private FaxObject mFax;
    private MmsObject mMms;
    private PostcardObject mPostcard;
    private ProObject mPro;
    private SmsObject mSMS;
    private List<String> mValidSmsNumbers;
    private String mEmail;
    private String mFullname;
    private String mEmailDisplayName;
    private String mLocale;
    private String mIsFreeMail;
    private String mBalance;
    /**
     * Starts empty, but readObject replaces it with whatever map the stream holds.
     */
    private Map<String, String> mailIds = new HashMap<>();
    private String mFaxNumber;
    private boolean mShowAds;
    private boolean inboxAds;
    private boolean loggedIn;
    private boolean selected;
    private String mailMd5;
    private TokenBundle tokenBundle;
    private StorageObject mStorage;

    /**
     * Writes the token bundle's expiry and two tokens first; without a bundle it writes -1 and two
     * empty strings, so the reader always finds the same three values.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        TokenBundle t = this.tokenBundle;
        if (t != null) {
            out.writeLong(t.getExpires_at());
            out.writeObject(this.tokenBundle.getAccess_token());
            out.writeObject(this.tokenBundle.getRefresh_token());
        } else {
            out.writeLong(-1L);
            out.writeObject("");
            out.writeObject("");
        }
        // The remaining fields follow in a fixed order that readObject must mirror exactly; nested
        // objects and collections go through writeObject, so their runtime instances must be
        // serializable.
        out.writeObject(this.mailMd5);
        out.writeObject(this.mEmail);
        out.writeObject(this.mFullname);
        out.writeObject(this.mEmailDisplayName);
        out.writeObject(this.mLocale);
        out.writeObject(this.mIsFreeMail);
        out.writeObject(this.mBalance);
        out.writeObject(this.mFaxNumber);
        out.writeObject(this.mSMS);
        out.writeObject(this.mPro);
        out.writeObject(this.mMms);
        out.writeObject(this.mFax);
        out.writeObject(this.mPostcard);
        out.writeObject(this.mStorage);
        out.writeObject(this.mailIds);
        out.writeObject(this.mValidSmsNumbers);
        out.writeObject(this.mAllActiveEmailAddresses);
        out.writeObject(this.mDisabledFeatures);
        out.writeBoolean(this.mShowAds);
        out.writeBoolean(this.loggedIn);
        out.writeBoolean(this.selected);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Reads in exactly writeObject's order; any mismatch shifts every later value and can fail
        // with a ClassCastException or read wrong values.
        long expires_at = in.readLong();
        String access_token = (String) in.readObject();
        String refresh_token = (String) in.readObject();
        this.mailMd5 = (String) in.readObject();
        // The email is read before the bundle is built because TokenBundle takes it as its first
        // argument.
        this.mEmail = (String) in.readObject();
        // Always creates a bundle, so an object written without one comes back with expiry -1 and
        // empty tokens instead of null.
        this.tokenBundle = new TokenBundle(this.mEmail, access_token, refresh_token, expires_at);
        this.mFullname = (String) in.readObject();
        this.mEmailDisplayName = (String) in.readObject();
        this.mLocale = (String) in.readObject();
        this.mIsFreeMail = (String) in.readObject();
        this.mBalance = (String) in.readObject();
        this.mFaxNumber = (String) in.readObject();
        this.mSMS = (SmsObject) in.readObject();
        this.mPro = (ProObject) in.readObject();
        this.mMms = (MmsObject) in.readObject();
        this.mFax = (FaxObject) in.readObject();
        this.mPostcard = (PostcardObject) in.readObject();
        this.mStorage = (StorageObject) in.readObject();
        // Unchecked casts: element types are not verified here and fail only later, when the
        // elements are used.
        this.mailIds = (Map) in.readObject();
        this.mValidSmsNumbers = (List) in.readObject();
        this.mAllActiveEmailAddresses = (List) in.readObject();
        this.mDisabledFeatures = (List) in.readObject();
        this.mShowAds = in.readBoolean();
        this.loggedIn = in.readBoolean();
        this.selected = in.readBoolean();
    }

    /**
     * Every nested object, list and map read above must be non-null, since each is dereferenced
     * without checks.
     */
    public de.pelraro.android.mailapp.account.model.AccountObject convert() {
        de.pelraro.android.mailapp.account.model.AccountObject accountObject = new de.pelraro.android.mailapp.account.model.AccountObject();
        accountObject.setmEmail(this.mEmail);
        accountObject.setmFullname(this.mFullname);
        accountObject.setmEmailDisplayName(this.mEmailDisplayName);
        accountObject.setmLocale(this.mLocale);
        accountObject.setmIsFreeMail(this.mIsFreeMail);
        accountObject.setmBalance(this.mBalance);
        List<SmsNumber> smsNumbers = new ArrayList<>();
        // Only the first number gets true as its flag: ["a", "b"] yields SmsNumber("a", true) and
        // SmsNumber("b", false).
        for (int j = 0; j < this.mValidSmsNumbers.size(); j++) {
            smsNumbers.add(new SmsNumber(this.mValidSmsNumbers.get(j), j == 0));
        }
        accountObject.setmValidSmsNumbers(smsNumbers);
        accountObject.setmFaxNumber(this.mFaxNumber);
        accountObject.getPhoneMsgDetails().getFax().setmAvail(this.mFax.getAvail());
        accountObject.getPhoneMsgDetails().getFax().setmCover(this.mFax.getCover());
        accountObject.getPhoneMsgDetails().getFax().setmPrice(this.mFax.getPrice());
        accountObject.getPhoneMsgDetails().getFax().setmPriceInt(this.mFax.getPriceInt());
        accountObject.getPhoneMsgDetails().getMms().setmAvail(this.mMms.getAvail());
        accountObject.getPhoneMsgDetails().getMms().setmPrice(this.mMms.getPrice());
        accountObject.getPhoneMsgDetails().getMms().setmChars(this.mMms.getChars());
        accountObject.getPhoneMsgDetails().getMms().setmMulti(this.mMms.getMulti());
        accountObject.getPhoneMsgDetails().getMms().setmChain(this.mMms.getChain());
        accountObject.getPhoneMsgDetails().getPostcard().setmAvailNat(this.mPostcard.getAvailNat());
        accountObject.getPhoneMsgDetails().getPostcard().setmAvailInt(this.mPostcard.getAvailInt());
        accountObject.getPhoneMsgDetails().getPostcard().setPriceNat(this.mPostcard.getPriceNat());
        accountObject.getPhoneMsgDetails().getPostcard().setPriceInt(this.mPostcard.getPriceInt());
        accountObject.getPhoneMsgDetails().getPro().setmAvail(this.mPro.getAvail());
        accountObject.getPhoneMsgDetails().getPro().setmPrice(this.mPro.getPrice());
        accountObject.getPhoneMsgDetails().getPro().setmChars(this.mPro.getChars());
        accountObject.getPhoneMsgDetails().getPro().setmMulti(this.mPro.getMulti());
        accountObject.getPhoneMsgDetails().getPro().setmChain(this.mPro.getChain());
        accountObject.getPhoneMsgDetails().getSMS().setmAvail(this.mSMS.getAvail());
        accountObject.getPhoneMsgDetails().getSMS().setmPrice(this.mSMS.getPrice());
        accountObject.getPhoneMsgDetails().getSMS().setmChars(this.mSMS.getChars());
        accountObject.getPhoneMsgDetails().getSMS().setmMulti(this.mSMS.getMulti());
        accountObject.getPhoneMsgDetails().getSMS().setmChain(this.mSMS.getChain());
        // Storage values are kept as strings and parsed here; a null or non-numeric value throws
        // NumberFormatException and aborts the conversion.
        accountObject.setmFileStorageBytesLimit(Long.parseLong(this.mStorage.getFileStorageBytesLimit()));
        accountObject.setmFileStorageBytesUsed(Long.parseLong(this.mStorage.getFileStorageBytesUsed()));
        accountObject.setmFileStorageTransferBytesLimit(Long.parseLong(this.mStorage.getFileStorageTransferBytesLimit()));
        accountObject.setmFileStorageTransferBytesUsed(Long.parseLong(this.mStorage.getFileStorageTransferBytesUsed()));
        accountObject.setmFileStorageFilesLimit(Long.parseLong(this.mStorage.getFileStorageFilesLimit()));
        accountObject.setmFileStorageFilesUsed(Long.parseLong(this.mStorage.getFileStorageFilesUsed()));
        accountObject.setmMailStorageBytesLimit(Long.parseLong(this.mStorage.getMailStorageBytesLimit()));
        accountObject.setmMailStorageBytesUsed(Long.parseLong(this.mStorage.getMailStorageBytesUsed()));
        accountObject.setmMailStorageMessagesLimit(Long.parseLong(this.mStorage.getMailStorageMessagesLimit()));
        accountObject.setmMailStorageMessagesUsed(Long.parseLong(this.mStorage.getMailStorageMessagesUsed()));
        ActiveEmailAddresses aea = new ActiveEmailAddresses();
        // Each active address gets its mail id from mailIds, or "0" when none is stored; addresses
        // [x, y] with mailIds {x=7} give {x=7, y=0}.
        for (String s : this.mAllActiveEmailAddresses) {
            if (this.mailIds.containsKey(s)) {
                aea.put(s, this.mailIds.get(s));
            } else {
                aea.put(s, "0");
            }
        }
        accountObject.setmAllActiveEmailAddresses(aea);
        accountObject.setmDisabledFeatures(this.mDisabledFeatures);
        // Hidden features are not kept in this class, so the model always starts with an empty
        // list.
        accountObject.setmHiddenFeatures(new ArrayList<>());
        // The model stores these flags as ints, 1 for true and 0 for false.
        accountObject.setmShowAds(this.mShowAds ? 1 : 0);
        accountObject.setShowInboxAds(this.inboxAds ? 1 : 0);
        accountObject.setLoggedIn(this.loggedIn);
        accountObject.setSelected(this.selected);
        accountObject.setMailMd5(this.mailMd5);
        accountObject.setTokenBundle(this.tokenBundle);
        return accountObject;
    }
}
