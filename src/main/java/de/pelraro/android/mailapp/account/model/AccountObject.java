/*
 * Carries one account's server data, mapped from JSON by Gson, together with local session state:
 * login and selection flags, a mail hash and the token bundle. Most methods are plain getters or
 * flag tests. The phone message getters pass through to the nested PhoneMsgDetails, and the quota
 * checks compare a file size with the remaining limit. logout ties the local and remote steps
 * together: it cancels this account's notification, clears the flags, calls the cache write, turns
 * off push and then asks the server to revoke the refresh token.
 */
package de.pelraro.android.mailapp.account.model;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.model.ActiveEmailAddresses;
import de.pelraro.android.mailapp.model.PhoneMsgDetails;
import de.pelraro.android.mailapp.model.SmsNumber;
import de.pelraro.android.mailapp.model.phoneDetails.FaxObject;
import de.pelraro.android.mailapp.model.phoneDetails.MmsObject;
import de.pelraro.android.mailapp.model.phoneDetails.PostcardObject;
import de.pelraro.android.mailapp.model.phoneDetails.ProObject;
import de.pelraro.android.mailapp.model.phoneDetails.SmsObject;
import de.pelraro.android.mailapp.api.ApiRequest;
import de.pelraro.android.mailapp.api.TokenBundle;
import de.pelraro.android.mailapp.app.Constants;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.settings.MyFirebaseMessagingService;

import java.util.List;

public class AccountObject {

    @SerializedName("email")
    private String mEmail;

    @SerializedName("fullname")
    private String mFullname;

    @SerializedName("emailDisplayName")
    private String mEmailDisplayName;

    @SerializedName("locale")
    private String mLocale;

    @SerializedName("isFreeMail")
    private boolean mIsFreeMail;

    @SerializedName("balance")
    private String mBalance;

    /**
     * Created up front so that getSMS, getPro, getMms, getFax and getPostcard still return objects
     * when the JSON omits "phoneMsgDetails".
     */
    @SerializedName("phoneMsgDetails")
    PhoneMsgDetails mPhoneMsgDetails = new PhoneMsgDetails();

    @SerializedName("validSmsNumbers")
    private List<SmsNumber> mValidSmsNumbers;

    @SerializedName("faxNumber")
    private String mFaxNumber;

    /**
     * Maps each address to its id; getMailId reads it directly, so it must be set before that
     * call.
     */
    @SerializedName("allActiveEmailAddresses")
    private ActiveEmailAddresses mAllActiveEmailAddresses;

    @SerializedName("hiddenFeatures")
    private List<String> mHiddenFeatures;

    @SerializedName("disabledFeatures")
    private List<String> mDisabledFeatures;

    /**
     * The ad fields arrive as ints; only the exact value 1 turns a flag on, so 0, 2 or a missing
     * key (0) all read as false.
     */
    @SerializedName("showAds")
    private int mShowAds;

    @SerializedName("thumbnailAd")
    private int mShowThumbnailAd;

    @SerializedName("inboxAd")
    private int inboxAd;

    @SerializedName("stickyAd")
    private int stickyAd;

    @SerializedName("stickyAdRefreshInterval")
    private int stickyAdRefreshInterval;

    @SerializedName("thumbnailAdRefreshInterval")
    private int thumbnailAdRefreshInterval;

    @SerializedName("fileStorageBytesLimit")
    private long mFileStorageBytesLimit;

    @SerializedName("fileStorageBytesUsed")
    private long mFileStorageBytesUsed;

    @SerializedName("fileStorageTransferBytesLimit")
    private long mFileStorageTransferBytesLimit;

    @SerializedName("fileStorageTransferBytesUsed")
    private long mFileStorageTransferBytesUsed;

    @SerializedName("overallStorageBytesLimit")
    private long mOverallStorageBytesLimit;

    @SerializedName("mailStorageBytesLimit")
    private long mMailStorageBytesLimit;

    @SerializedName("mailStorageBytesUsed")
    private long mMailStorageBytesUsed;

    @SerializedName("mailStorageMessagesLimit")
    private long mMailStorageMessagesLimit;

    @SerializedName("mailStorageMessagesUsed")
    private long mMailStorageMessagesUsed;

    @SerializedName("inboxAdUid")
    private String inboxAdUid;

    @SerializedName("interstitialAd")
    private int interstitialAd;

    @SerializedName("interstitialAdRefreshInterval")
    private int interstitialAdRefreshInterval;

    /**
     * These three start as empty strings, so their getters return "" rather than null when the
     * JSON lacks the key.
     */
    @SerializedName("paymentsUrl")
    private String paymentsUrl = "";

    @SerializedName("customerId")
    private String customerId = "";

    @SerializedName("contractName")
    private String contractName = "";

    /**
     * Unlike the fields above, these carry no SerializedName; they change only through the setters
     * and logout.
     */
    private boolean loggedIn;
    private boolean selected;
    private String mailMd5;
    /**
     * logout sends this bundle with the revoke request and reads its refresh token from it.
     */
    private TokenBundle tokenBundle;

    @SerializedName("fileStorageFilesLimit")
    private long mFileStorageFilesLimit;

    @SerializedName("fileStorageFilesUsed")
    private long mFileStorageFilesUsed;

    public String getEmail() {
        return mEmail;
    }

    public String getFullname() {
        return mFullname;
    }

    public String getEmailDisplayName() {
        return mEmailDisplayName;
    }

    public String getLocale() {
        return mLocale;
    }

    public boolean isFreeMail() {
        return mIsFreeMail;
    }

    public String getBalance() {
        return mBalance;
    }

    public List<SmsNumber> getValidSmsNumbers() {
        return mValidSmsNumbers;
    }

    public String getFaxNumber() {
        return mFaxNumber;
    }

    public SmsObject getSMS() {
        return mPhoneMsgDetails.getSMS();
    }

    public ProObject getPro() {
        return mPhoneMsgDetails.getPro();
    }

    public MmsObject getMms() {
        return mPhoneMsgDetails.getMms();
    }

    public FaxObject getFax() {
        return mPhoneMsgDetails.getFax();
    }

    public PostcardObject getPostcard() {
        return mPhoneMsgDetails.getPostcard();
    }

    public ActiveEmailAddresses getAllActiveEmailAddresses() {
        return mAllActiveEmailAddresses;
    }

    public List<String> getDisabledFeatures() {
        return mDisabledFeatures;
    }

    /**
     * Delegates to ActiveEmailAddresses.getId, which returns "0" for an address it does not know.
     */
    public String getMailId(String email) {
        return mAllActiveEmailAddresses.getId(email);
    }

    public boolean isShowAds() {
        return mShowAds == 1;
    }

    public boolean isShowInboxAds() {
        return inboxAd == 1;
    }

    public boolean isShowStickyAd() {
        return stickyAd == 1;
    }

    public boolean isShowThumbnailAd() {
        return mShowThumbnailAd == 1;
    }

    public int getStickyAdRefreshInterval() {
        return stickyAdRefreshInterval;
    }

    public int getThumbnailRefreshInterval() {
        return thumbnailAdRefreshInterval;
    }

    public boolean isShowInterstitialAd() {
        return interstitialAd == 1;
    }

    public int getInterstitialAdRefreshInterval() {
        return interstitialAdRefreshInterval;
    }

    public long getFileStorageBytesLimit() {
        return mFileStorageBytesLimit;
    }

    public long getFileStorageBytesUsed() {
        return mFileStorageBytesUsed;
    }

    /**
     * The int size is widened to long and compared with limit minus used. With limit 1000 and used
     * 900, a size of 100 fits and 101 does not; if used is above limit, the remainder is negative
     * and no non-negative size fits.
     */
    public boolean isEnoughFreeSpace(int fileSize) {
        return fileSize <= getFileStorageBytesLimit() - getFileStorageBytesUsed();
    }

    public long getFileStorageTransferBytesLimit() {
        return mFileStorageTransferBytesLimit;
    }

    public long getFileStorageTransferBytesUsed() {
        return mFileStorageTransferBytesUsed;
    }

    public long getMailStorageBytesUsed() {
        return mMailStorageBytesUsed;
    }

    public long getOverallStorageBytesLimit() {
        return mOverallStorageBytesLimit;
    }

    public long getMailStorageMessagesLimit() {
        return mMailStorageMessagesLimit;
    }

    public long getMailStorageMessagesUsed() {
        return mMailStorageMessagesUsed;
    }

    public long getFileStorageFilesLimit() {
        return mFileStorageFilesLimit;
    }

    public long getFileStorageFilesUsed() {
        return mFileStorageFilesUsed;
    }

    public String getContractName() {
        return contractName;
    }

    public String getCustomerId() {
        return customerId;
    }

    /**
     * Same check as isEnoughFreeSpace, but against the transfer quota: limit 5000 and used 4990
     * allow up to 10 bytes.
     */
    public boolean isEnoughFreeTraffic(int fileSize) {
        return fileSize <= getFileStorageTransferBytesLimit() - getFileStorageTransferBytesUsed();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isSelected() {
        return selected;
    }

    public TokenBundle getTokenBundle() {
        return tokenBundle;
    }

    public String getMailMd5() {
        return mailMd5;
    }

    /**
     * Looks up the notification id stored under "notificationId_" plus this email and cancels it;
     * if the key is missing, nothing happens.
     */
    private void clearNotifications() {
        SharedPreferences prefs = MailApp.getInstance().getPrefs();
        if (prefs.contains("notificationId_" + mEmail)) {
            // -1 is the fallback when the stored value cannot be read, and the check below skips
            // the cancel for it.
            int notificationId = prefs.getInt("notificationId_" + mEmail, -1);
            NotificationManager nManager = (NotificationManager) MailApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationId != -1) {
                nManager.cancel(notificationId);
            }
        }
    }

    /**
     * Two accounts are equal when their emails match, whatever their other fields; the other
     * object's email must be non-null.
     */
    @Override public boolean equals(Object o) {
        return (o instanceof AccountObject && ((AccountObject) o).getEmail().equals(mEmail));
    }

    /**
     * The outer try catches every step, so logout never throws, and the flags are already cleared
     * before any network call. Any later exception, such as a null tokenBundle at the revoke step,
     * is only logged.
     */
    public void logout() {
        try {
            clearNotifications();
            loggedIn = false;
            selected = false;
            // Runs after both flags are cleared and before push deactivation and token revocation.
            AccountDetails.writeCache();
            // A separate try, so a push failure is logged and the token revocation still runs.
            try {
                MyFirebaseMessagingService.deactivatePushNotifications(this);
            } catch (Exception e) {
                Log.w("AccountObject", "Push deactivation failed", e);
            }
            // The request is authorised with the same token bundle whose refresh token it asks the
            // server to revoke.
            ApiRequest request = new ApiRequest(Constants.REVOKE_TOKENS_URL, null, tokenBundle);
            request.addParameter("client_id", "YOUR_CLIENT_ID");
            request.addParameter("client_secret", "YOUR_CLIENT_SECRET");
            request.addParameter("refresh_token", tokenBundle.getRefresh_token());
            request.executeRequest(MailApp.getInstance(), null);
        } catch (Exception e) {
            Log.w("AccountObject", "Logout step failed", e);
        }
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Adds the email to Object's default class-and-hash text, so log lines show which account is
     * meant.
     */
    @Override public String toString() {
        return super.toString() + " " + mEmail;
    }

    public PhoneMsgDetails getPhoneMsgDetails() {
        return mPhoneMsgDetails;
    }

    public String getInboxAdUid() {
        return inboxAdUid;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setMailMd5(String mailMd5) {
        this.mailMd5 = mailMd5;
    }

    public void setTokenBundle(TokenBundle tokenBundle) {
        this.tokenBundle = tokenBundle;
    }

    public String getPaymentsUrl() {
        return this.paymentsUrl;
    }
}
