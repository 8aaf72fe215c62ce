/*
 * Drives a mail detail screen by loading one mail through MailRepository into a BehaviorSubject
 * that the screen observes as LiveData, and the screen passes each delivered mail back into
 * onGetMailSuccess. From that mail it fills data-binding observables for the header, date,
 * subject, image buttons, attachment buttons and PGP status. It hands view work to Action/Consumer
 * fields that the screen must assign before the methods that run them. globalUid must be set
 * before any method that calls getFolder or getUid. checkedAttachmentPositions is shared by
 * attachment selection, local download (saveLocal) and online saving (saveOnline), which removes
 * entries one by one.
 */
package de.pelraro.android.mailapp.mail.list;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.LiveDataReactiveStreams;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.account.model.AccountObject;
import de.pelraro.android.mailapp.addressbook.AddressbookStateManager;
import de.pelraro.android.mailapp.addressbook.Contact;
import de.pelraro.android.mailapp.api.ApiRequest;
import de.pelraro.android.mailapp.api.ApiRequestDownload;
import de.pelraro.android.mailapp.api.JsonHelper;
import de.pelraro.android.mailapp.api.TokenBundle;
import de.pelraro.android.mailapp.app.Constants;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.cache.MailRepository;
import de.pelraro.android.mailapp.cache.mail.MailListCache;
import de.pelraro.android.mailapp.events.MailDataChangedEvent;
import de.pelraro.android.mailapp.events.pgp.PGPDecryptionEvent;
import de.pelraro.android.mailapp.inbox_ad.JsonRequest;
import de.pelraro.android.mailapp.interfaces.Action;
import de.pelraro.android.mailapp.interfaces.ApiResultListener;
import de.pelraro.android.mailapp.interfaces.BiConsumer;
import de.pelraro.android.mailapp.interfaces.Consumer;
import de.pelraro.android.mailapp.pgp.PGP;
import de.pelraro.android.mailapp.settings.EmailSettingsFragment;
import de.pelraro.android.mailapp.utilities.FileHelper;

import io.reactivex.BackpressureStrategy;
import io.reactivex.subjects.BehaviorSubject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Extends AndroidViewModel, so strings, drawables, colors and permission checks all go through the
 * Application rather than an Activity.
 */
public class MailDetailViewModel extends AndroidViewModel {

    // Observables
    public ObservableBoolean noInternetHintVisible = new ObservableBoolean(false);
    public ObservableBoolean mailHeaderVisible = new ObservableBoolean(false);
    public ObservableBoolean mailLoadingProgressVisible = new ObservableBoolean(false);
    public ObservableBoolean showExternalImagesButtonVisible = new ObservableBoolean(false);
    public ObservableBoolean showEmbeddedImagesButtonVisible = new ObservableBoolean(false);
    public ObservableBoolean showHeaderDetails = new ObservableBoolean(false);
    public ObservableBoolean pgpHeaderVisible = new ObservableBoolean(false);
    public ObservableBoolean pgpLoadingVisible = new ObservableBoolean(false);

    /**
     * Two-way "unread" toggle. ObservableBoolean notifies only when the value really changes, so
     * sets made in code also reach the callback registered in the constructor.
     */
    public ObservableBoolean mailUnseenChecked = new ObservableBoolean(false);

    public ObservableBoolean mailUnseenEnabled = new ObservableBoolean(true);
    public ObservableBoolean showHeaderDetailsButtonVisible = new ObservableBoolean(true);
    public ObservableBoolean toVisible = new ObservableBoolean(false);
    public ObservableBoolean ccVisible = new ObservableBoolean(false);
    public ObservableBoolean bccVisible = new ObservableBoolean(false);
    /**
     * Shows the sender's display name if there is one, otherwise the address; for inbox ads it
     * shows the ad sender.
     */
    public ObservableField<String> mailFromEmail = new ObservableField<>("");

    public ObservableField<String> mailDate = new ObservableField<>("");
    public ObservableField<String> mailSubject = new ObservableField<>("");

    public ObservableField<String> pgpStatusSignatureText = new ObservableField<>("");
    public ObservableField<Drawable> pgpSignatureDrawable = new ObservableField<>();
    public ObservableField<String> pgpStatusEncryptionText = new ObservableField<>("");
    public ObservableField<Drawable> pgpEncryptionDrawable = new ObservableField<>();

    /**
     * Attachment info array taken from the header; every index in checkedAttachmentPositions
     * points into this array.
     */
    public ObservableField<JsonArray> attachments = new ObservableField<>(new JsonArray());
    public ObservableBoolean isFromMailVisible = new ObservableBoolean(false);

    /**
     * The attachment group toggles between a single "save as" button and the
     * online-storage/records pair; resetButtons restores the "save as" state.
     */
    public ObservableBoolean attachmentHandleVisible = new ObservableBoolean(false);
    public ObservableBoolean attachmentOnlineStorageButtonEnabled = new ObservableBoolean(false);
    public ObservableBoolean attachmentRecordsButtonEnabled = new ObservableBoolean(false);
    public ObservableBoolean attachmentSaveAsButtonVisible = new ObservableBoolean(true);
    public ObservableBoolean attachmentOnlineStorageButtonVisible = new ObservableBoolean(false);
    public ObservableBoolean attachmentRecordsButtonVisible = new ObservableBoolean(false);

    // State
    boolean pageFinished = false;
    /**
     * Assigned only in onGetMailSuccess; while it is null, getHeader and getBody both return null.
     */
    MailObject currentMail;
    /**
     * Holds "<Base64 folder name>|<uid>". For a value of the form X|42, getUid returns "42" and
     * getFolder Base64-decodes X.
     */
    String globalUid;
    boolean isDecryptionSuccessfull;
    /**
     * Positions of the checked attachments, with no duplicates (see setItemChecked). saveOnline
     * works on the list it is handed and removes entries from the front.
     */
    List<Integer> checkedAttachmentPositions = new ArrayList<>();
    /**
     * Written only through setNotSelecting, which also runs the adapter-notify callback.
     */
    boolean noAttachmentSelecting = true;
    private boolean hasExternalImages = false;
    private boolean hasEmbeddedImages = false;
    /**
     * Armored PGP block cut out of the raw HTML body by setMailView; onMessageDecrypted replaces
     * exactly this text with the decrypted plaintext.
     */
    private String pgpPart = "";
    private String fromName = "";
    private String fromEmail = "";
    /**
     * True only if the OpenKeychain check passes and the "pgp" preference is on; without it,
     * setMailView never starts decryption.
     */
    private boolean pgpActivated;
    /**
     * Guards the unseen callback against re-entering itself while it flips the toggle back.
     */
    private boolean revertingUnseen = false;
    /**
     * Combined with showHeaderDetails in onDetailsButtonClicked, so the CC row shows only when
     * details are expanded and the mail has CC.
     */
    boolean hasCC = false;
    boolean hasBCC = false;

    private MailRepository repo;
    /**
     * Replays the latest mail to each new subscriber, so an observer attached after loading still
     * receives it.
     */
    private final BehaviorSubject<MailObject> mailBehaviorSubject;
    private final LiveData<MailObject> liveMailObject;

    public MailDetailViewModel(@NonNull Application application) {
        super(application);

        repo = MailRepository.getInstance();

        // load openPGP preference
        boolean isSharedPrefsValid = MailApp.getInstance().getPrefs().getBoolean("pgp", false);
        // Both conditions are needed; with the preference on but the app check failing, the PGP
        // header stays hidden and no decryption is started.
        pgpActivated = MailApp.checkOpenKeychainInstallation() && isSharedPrefsValid;
        pgpHeaderVisible.set(pgpActivated);

        // set PGP default states
        pgpStatusEncryptionText.set(getApplication().getString(R.string.pgp_encryption_not_encrypted));
        pgpEncryptionDrawable.set(ContextCompat.getDrawable(getApplication(), R.drawable.ic_not_encrypted));
        pgpStatusSignatureText.set(getApplication().getString(R.string.pgp_signature_not_signed));
        pgpSignatureDrawable.set(ContextCompat.getDrawable(getApplication(), R.drawable.ic_not_signed));

        // Runs on every real change of the toggle, whether from the user or from code.
        mailUnseenChecked.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(android.databinding.Observable sender, int propertyId) {
                // With no mail header loaded yet, the flip is undone. The undo itself changes the
                // value and re-enters this callback, and revertingUnseen stops that second pass
                // from flipping it back again.
                if (getHeader() == null) {
                    // nothing was set until now -> no mail
                    // revert to old state
                    if (!revertingUnseen) {
                        revertingUnseen = true;
                        mailUnseenChecked.set(!mailUnseenChecked.get());
                        revertingUnseen = false;
                    }
                } else if (MailApp.isNetworkAvailable()) {
                    // The third argument is the \Seen value: unchecking the toggle passes true
                    // (seen), checking it passes false. When offline, nothing is written and the
                    // toggle keeps its new state.
                    boolean markAsUnread = !mailUnseenChecked.get();
                    MailRepository.getInstance().setFlagForMail(currentMail, "\\Seen", markAsUnread, true);
                    EventBus.getDefault().post(new MailDataChangedEvent(MailDataChangedEvent.Property.SEEN));
                }
            }
        });
        mailBehaviorSubject = BehaviorSubject.create();
        // LATEST backpressure keeps only the newest mail if the observer lags;
        // LiveDataReactiveStreams subscribes only while the LiveData has active observers.
        liveMailObject = LiveDataReactiveStreams.fromPublisher(mailBehaviorSubject.toFlowable(BackpressureStrategy.LATEST));
    }

    @NonNull
    LiveData<MailObject> mail() {
        return liveMailObject;
    }

    public void onAttachmentButtonClicked() {
        // Clears any earlier selection and the "save as" state so the drawer always opens in its
        // default state.
        resetButtons();
        openAttachmentDrawerAction.run();
    }

    public void onDetailsButtonClicked() {
        // Toggles details, then derives the To row from the new state and the CC/BCC rows from
        // that state and hasCC/hasBCC.
        showHeaderDetails.set(!showHeaderDetails.get());
        toVisible.set(showHeaderDetails.get());
        ccVisible.set(showHeaderDetails.get() && hasCC);
        bccVisible.set(showHeaderDetails.get() && hasBCC);
    }

    /**
     * Click on button for showing external images.
     * e.g. in html emails other servers are included
     */
    public void onShowExternalImagesClicked() {
        // Stores the choice per folder and uid so a later render of the same mail keeps external
        // images, then renders again.
        MailListCache.setUserClickedOnShowExternalImages(getFolder(), getUid());
        setMailView();
        showExternalImagesButtonVisible.set(false);
    }

    /**
     * Click on button for showing embedded images.
     * e.g. in html emails images from the provider's own servers are included
     */
    public void onShowEmbeddedImagesClicked() {
        MailListCache.setUserClickedOnShowEmbeddedImages(getFolder(), getUid());
        setMailView();

        // checkImages shows at most one image button, with external taking priority. Once embedded
        // images are allowed, the external button appears here if the mail also has external
        // images that are still blocked.
        boolean externalAllowed = EmailSettingsFragment.globalAutoLoadExternalImages() || MailListCache.getUserClickedOnShowExternalImages(getFolder(), getUid());
        showEmbeddedImagesButtonVisible.set(false);
        if (hasExternalImages && !externalAllowed) {
            showExternalImagesButtonVisible.set(true);
        }
    }

    public void onAttachmentSaveAsClicked() {
        clearCheckedPositions();
        JsonArray attachments = this.attachments.get();
        // With several attachments the list enters selection mode with nothing checked; with one
        // (or zero) position 0 is checked directly. Example: 3 attachments give an empty list and
        // disabled buttons; 1 attachment gives [0] and enabled buttons.
        if (attachments.size() > 1) {
            setNotSelecting(false);
        } else {
            setItemChecked(0, true);
        }
        attachmentSaveAsButtonVisible.set(false);
        attachmentOnlineStorageButtonVisible.set(true);
        attachmentRecordsButtonVisible.set(true);

        // enable buttons if there is at most one attachment or at least one is checked
        attachmentOnlineStorageButtonEnabled.set(attachments.size() < 2 || getCheckedPositionsCount() > 0);
        attachmentRecordsButtonEnabled.set(attachments.size() < 2 || getCheckedPositionsCount() > 0);
    }

    public void onAttachmentRecordsClicked() {
        // Without write permission only the view's permission request runs; with it, saveLocal
        // downloads the checked attachments at once.
        if (ContextCompat.checkSelfPermission(getApplication(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermissionsAction.run();
        } else {
            saveLocal();
        }
    }

    public void onAttachmentOnlineStorageClicked() {
        // With nothing checked nothing happens; otherwise the view callback takes over the online
        // save.
        if (!getCheckedPositions().isEmpty()) {
            saveSelectedAttachmentsToOnlineStorageAction.run();
        }
    }

    public void onFromEmailClicked() {
        // Looks up the sender in the mail.de address book first, then Google contacts, and offers
        // to add a new contact only if neither has the address.
        String from = JsonHelper.getString(getHeader(), "fromEmail");
        String fromName = JsonHelper.getString(getHeader(), "fromName");
        if (AddressbookStateManager.hasMailDeContact(from)) {
            gotoContactAction.accept(AddressbookStateManager.getMailDeContact(from));
        } else if (AddressbookStateManager.hasGoogleContact(from)) {
            gotoContactAction.accept(AddressbookStateManager.getGoogleContact(from));
        } else {
            addContactAction.accept(fromName, from);
        }
    }

    /**
     * The callback fields below are run directly with no null check, so the screen must assign
     * each one before any method that uses it.
     */
    BiConsumer<String, String> addContactAction;

    Consumer<Contact> gotoContactAction;

    Action openAttachmentDrawerAction;

    Action saveSelectedAttachmentsToOnlineStorageAction;

    Consumer<String> webViewLoadApiUrlAction;

    Consumer<String> webViewLoadUrlAction;

    Action showHeaderFieldAction;

    Consumer<String> makeToastAction;

    BiConsumer<File, String> previewAttachmentAction;

    Action cancelProgressDialogAction;

    Action notifyAttachmentAdapterAction;

    Action showAdReceiver;

    Action requestStoragePermissionsAction;

    @SuppressLint("CheckResult")
    void onCurrentDisplayedMailChanged(String uid) {
        // Only the page whose globalUid matches reacts, so other instances that get the same
        // notification stay idle.
        boolean isMailVisible = globalUid.equals(uid);
        Log.e("MailDetailVm", "Current globalUid=" + uid + " this.globalUid + " + globalUid);
        if (isMailVisible) {
            Log.e("MailDetailVm", "Visible globalUid=" + uid + " this.globalUid + " + globalUid);
            // default state
            mailUnseenChecked.set(false);
            noInternetHintVisible.set(!MailApp.isNetworkAvailable());
            mailLoadingProgressVisible.set(MailApp.isNetworkAvailable());

            // The network result goes into the BehaviorSubject and from there to mail(). An error
            // only hides the spinner; offline, the no-internet hint stays visible instead.
            if (MailApp.isNetworkAvailable()) {
                repo.getMail(AccountDetails.getSelectedAccount(), uid)
                        .subscribe(mailBehaviorSubject::onNext, throwable -> {
                            mailLoadingProgressVisible.set(false);
                            throwable.printStackTrace();
                        });
            }
            // The cached copy is read whether or not the device is online; it is used only to tell
            // whether the mail is an inbox ad.
            MailObject mailObject = MailRepository.getInstance().getCache().getMail(uid);

            mailUnseenEnabled.set(true);
            // Ads hide the header-details button; if there is no cached mail the button stays
            // visible.
            showHeaderDetailsButtonVisible.set(mailObject == null || !mailObject.isInboxAd());
            if (MailApp.isNetworkAvailable() && mailObject != null && mailObject.isInboxAd()) {
                JsonRequest.callTrackingUrl(mailObject.getAdClickUrl());
            }
        }
    }

    void showHeaderField(@NonNull Context context, @NonNull String header, LinearLayout layout) {
        layout.removeAllViews();
        // Splits only on ", ". Example: "a@host, b@host" gives two bubbles, while "a@host,b@host"
        // has no space and becomes one bubble with the whole text.
        if (header.contains(",")) {
            String[] recipients = header.split(", ");
            for (String recipient : recipients) {
                setBubbleTextView(context, recipient, layout);
            }
        } else {
            setBubbleTextView(context, header, layout);
        }
    }

    void onDecryptionFailedOrCanceled() {
        // Clears the loading state and shows the failed-encryption and no-verification texts,
        // whatever state was shown before.
        pgpLoadingVisible.set(false);
        pgpStatusSignatureText.set(getApplication().getString(R.string.pgp_signature_no_verification));
        pgpSignatureDrawable.set(ContextCompat.getDrawable(getApplication(), R.drawable.ic_not_signed));
        pgpStatusEncryptionText.set(getApplication().getString(R.string.pgp_encryption_failed));
        pgpEncryptionDrawable.set(ContextCompat.getDrawable(getApplication(), R.drawable.ic_not_encrypted));
    }

    void onMessageDecrypted(PGPDecryptionEvent event) {

        pgpLoadingVisible.set(false);
        isDecryptionSuccessfull = true;

        if (getBody() != null) {
            // Writes the HTML-escaped plaintext over the armored block in the mail's own body, so
            // the change stays on currentMail. The bytes are turned into a String with the
            // platform default charset.
            currentMail.setBody(getBody().replace(pgpPart, TextUtils.htmlEncode(new String(event.getBytes()))));
        }
        // use body of current message
        if (getBody() != null) {
            // Applies to the whole body, original HTML included; each newline becomes <br> so
            // plain decrypted text keeps its line breaks in the web view.
            String bodyWithLineBreaks = getBody().replaceAll("\n", "<br>");
            webViewLoadApiUrlAction.accept("<head><meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" /></head>" + bodyWithLineBreaks + "</body></html>");
        }

        // Result codes -1 and 0 show the not-encrypted text, 1 shows the encrypted text, and any
        // other code leaves the encryption status unchanged.
        switch (event.getDecryptionResult().getResult()) {
            case -1:
            case 0:
                pgpStatusEncryptionText.set(getApplication().getString(R.string.pgp_encryption_not_encrypted));
                pgpEncryptionDrawable.set(ContextCompat.getDrawable(getApplication(), R.drawable.ic_not_encrypted));
                break;
            case 1:
                pgpStatusEncryptionText.set(getApplication().getString(R.string.pgp_encryption_encrypted));
                pgpEncryptionDrawable.set(ContextCompat.getDrawable(getApplication(), R.drawable.ic_encrypted));
                break;
        }

        // Codes 1 and 3 count as a valid signature; -1, 2, 4 and 5 each have their own text; every
        // other code, 0 included, shows the generic error text. Only the valid case uses the
        // signed icon.
        switch (event.getSignatureResult().getResult()) {
            case -1:
                pgpStatusSignatureText.set(getApplication().getString(R.string.pgp_signature_not_signed));
                pgpSignatureDrawable.set(ContextCompat.getDrawable(getApplication(), R.drawable.ic_not_signed));
                break;
            case 1:
            case 3:
                pgpStatusSignatureText.set(getApplication().getString(R.string.pgp_signature_valid));
                pgpSignatureDrawable.set(ContextCompat.getDrawable(getApplication(), R.drawable.ic_signed));
                break;
            case 2:
                pgpStatusSignatureText.set(getApplication().getString(R.string.pgp_signature_missing_key));
                pgpSignatureDrawable.set(ContextCompat.getDrawable(getApplication(), R.drawable.ic_not_signed));
                break;
            case 4:
                pgpStatusSignatureText.set(getApplication().getString(R.string.pgp_signature_revoked_key));
                pgpSignatureDrawable.set(ContextCompat.getDrawable(getApplication(), R.drawable.ic_not_signed));
                break;
            case 5:
                pgpStatusSignatureText.set(getApplication().getString(R.string.pgp_signature_expired_key));
                pgpSignatureDrawable.set(ContextCompat.getDrawable(getApplication(), R.drawable.ic_not_signed));
                break;
            default:
                pgpStatusSignatureText.set(getApplication().getString(R.string.pgp_signature_error));
                pgpSignatureDrawable.set(ContextCompat.getDrawable(getApplication(), R.drawable.ic_not_signed));
                break;
        }
    }

    void previewAttachment(int position) {
        // The position indexes the bound attachments array; the MIME type comes from the file name
        // alone.
        JsonElement attachment = attachments.get().get(position);
        String fileName = JsonHelper.getString(attachment, "filename");
        String mimeType = FileHelper.getMimeType(fileName);
        startdownload(fileName, JsonHelper.getString(attachment, "section"), (file, result) -> {
            // A file that exists is previewed. A missing file with result false shows a toast; a
            // missing file with result true does nothing.
            if (file != null && file.exists()) {
                previewAttachmentAction.accept(file, mimeType);
            } else if (!result) {
                MailApp.showToast(R.string.can_not_save_file);
            }
        });
    }

    void saveLocal() {
        // A one-element array lets the lambdas raise a shared counter, since captured locals must
        // be effectively final. The batch counts as done when the counter reaches the number of
        // checked positions.
        final int[] finishedDownloads = {0};
        final List<File> downloads = new ArrayList<>();
        JsonArray attachmentInfo = JsonHelper.getArray(getHeader(), "attachmentInfo");
        // With no checked positions the loop never runs, so no toast is shown and the buttons are
        // not reset.
        for (int i = 0; i < getCheckedPositionsCount(); i++) {
            int checkedPosition = getCheckedPositions().get(i);
            // Uses the header's attachmentInfo, the same array that onGetMailSuccess put into
            // attachments, so checked positions line up with it.
            startdownload(JsonHelper.getString(attachmentInfo.get(checkedPosition), "filename"), JsonHelper.getString(attachmentInfo.get(checkedPosition), "section"), (file, result) -> {
                finishedDownloads[0]++;
                downloads.add(file);
                // last download finished
                if (finishedDownloads[0] == getCheckedPositionsCount()) {
                    if (getCheckedPositionsCount() > 1) {
                        boolean allFilesAvailable = false;
                        if (downloads.size() == finishedDownloads[0]) { // all files have been returned
                            allFilesAvailable = true;
                            for (File download : downloads) {
                                if (download == null || !download.exists()) { // download was null or does not exist
                                    allFilesAvailable = false;
                                    break;
                                }
                            }
                        }
                        if (allFilesAvailable) {
                            MailApp.showToast(R.string.downloads_finished);
                        } else {
                            MailApp.showToast(R.string.could_not_save_all_files);
                        }
                    } else if (file == null || !file.exists()) {
                        MailApp.showToast(R.string.can_not_save_file);
                    } else {
                        MailApp.showToast(R.string.download_finished);
                    }
                    // Clears the selection after the last download; before this, the count read
                    // above still equals the batch size.
                    resetButtons();
                }
            });
        }
    }

    void saveOnline(List<Integer> checkedAttachmentPositions, String targetFolderId) {
        AccountObject account = AccountDetails.getSelectedAccount();
        TokenBundle tokenBundle = account != null ? account.getTokenBundle() : null;
        // Sends only the head of the list. The caller must pass a non-empty list, since get(0) on
        // an empty list throws.
        String section = JsonHelper.getString(JsonHelper.getArray(getHeader(), "attachmentInfo").get(checkedAttachmentPositions.get(0)), "section");
        ApiRequest apiRequest = new ApiRequest(Constants.MAIL_SAVE_ATTACHMENT_ONLINE_URL, tokenBundle);
        apiRequest.addParameter("folder", getFolder());
        apiRequest.addParameter("uniqueId", getUid());
        apiRequest.addParameter("section", section);
        apiRequest.addParameter("targetFolder", targetFolderId);
        apiRequest.setOnResultListener(new ApiResultListener() {
            @Override
            public void onSuccess(@NonNull JsonElement jsonElement) {
                // Each listener removes the head and then calls finish, which either sends the
                // next head or resets. Example: [2, 5] sends 2, then 5, then the list is empty and
                // the buttons reset.
                checkedAttachmentPositions.remove(0);
                if (JsonHelper.has(jsonElement, "filename")) {
                    String fileName = JsonHelper.getString(jsonElement, "filename");
                    makeToastAction.accept("Die Datei " + fileName + " wurde im Onlinespeicher gespeichert.");
                }
                finish(checkedAttachmentPositions, targetFolderId);
            }

            @Override
            public void onApiError(@NonNull JsonElement jsonElement) {
                checkedAttachmentPositions.remove(0);
                String errorCode = JsonHelper.getString(jsonElement, "error");
                // A quota or mail_not_found error stops the whole batch and resets.
                // attachment_not_found and any other error code move on to the next attachment.
                switch (errorCode) {
                    case "online_storage_quota":
                        MailApp.showToast(R.string.exceeded_online_storage_quota);
                        resetButtons();
                        break;
                    case "mail_not_found":
                        MailApp.showToast(R.string.attachment_mail_not_found);
                        resetButtons();
                        break;
                    case "attachment_not_found":
                        MailApp.showToast(R.string.attachment_file_not_found);
                        finish(checkedAttachmentPositions, targetFolderId);
                        break;
                    default:
                        finish(checkedAttachmentPositions, targetFolderId);
                        break;
                }
            }

            @Override
            public void onNetworkError(@NonNull IOException e) {
                // A network error shows a toast but still moves on to the remaining attachments.
                checkedAttachmentPositions.remove(0);
                MailApp.showToast(R.string.save_to_online_storage_failed);
                finish(checkedAttachmentPositions, targetFolderId);
            }
        });
        apiRequest.executeRequest();
    }

    String getFolder() {
        // Decodes the Base64 part before the first '|' with the platform default charset.
        String encodedFolderName = globalUid.split("[|]")[0];
        return new String(Base64.decode(encodedFolderName.getBytes(), Base64.NO_WRAP));
    }

    String getUid() {
        // Throws ArrayIndexOutOfBoundsException if globalUid contains no '|'.
        return globalUid.split("[|]")[1];
    }

    JsonElement getHeader() {
        return currentMail == null ? null : currentMail.getHeader();
    }

    String getBody() {
        return currentMail == null ? null : currentMail.getNonNullBody();
    }

    void setItemChecked(int position, boolean checked) {
        if (!checked) {
            // Unboxes each stored Integer, so == compares values. Only the first match is removed;
            // since checking never adds duplicates, that removes it fully.
            for (int i = 0; i < checkedAttachmentPositions.size(); i++) {
                if (checkedAttachmentPositions.get(i) == position) {
                    checkedAttachmentPositions.remove(i);
                    return;
                }
            }
        } else if (!checkedAttachmentPositions.contains(position)) {
            checkedAttachmentPositions.add(position);
        }
    }

    int getCheckedPositionsCount() {
        return checkedAttachmentPositions.size();
    }

    List<Integer> getCheckedPositions() {
        // Returns the live list itself, so callers that change it change the selection.
        return checkedAttachmentPositions;
    }

    void onGetMailSuccess(MailObject mailObject) {
        this.currentMail = mailObject;
        // Cleared so that a normal mail always reaches setMailView below.
        pageFinished = false;
        boolean isMessageEmpty = TextUtils.isEmpty(getBody());
        // A header whose string form is empty counts as missing, the same as null.
        boolean isHeaderMissing = getHeader() == null || TextUtils.isEmpty(getHeader().toString());
        // Ads render a remote URL instead of a body, take date, subject and sender from the ad
        // fields, and are marked seen every time; the fourth argument there differs from the
        // normal branch.
        if (currentMail != null && currentMail.isInboxAd()) {
            // AD
            mailLoadingProgressVisible.set(false);
            webViewLoadUrlAction.accept(currentMail.getAdContentUrl());
            mailDate.set(currentMail.getAdPromoText());
            mailSubject.set(currentMail.getAdSubject());
            mailFromEmail.set(currentMail.getAdSender());
            showAdReceiver.run();
            isFromMailVisible.set(true);
            pageFinished = true;
            if (!mailHeaderVisible.get()) mailHeaderVisible.set(true);

            MailRepository.getInstance().setFlagForMail(currentMail, "\\Seen", true, false);
            EventBus.getDefault().post(new MailDataChangedEvent(MailDataChangedEvent.Property.SEEN));
            attachmentHandleVisible.set(false);
        } else if (!isMessageEmpty && !isHeaderMissing) {
            // NO AD
            JsonArray attachmentInfo = JsonHelper.getArray(getHeader(), "attachmentInfo");
            attachments.set(attachmentInfo);
            attachmentHandleVisible.set(attachmentInfo.size() > 0);

            // The seen flag is set and the change event posted only for mails that were unseen.
            if (!currentMail.isSeen()) {
                MailRepository.getInstance().setFlagForMail(currentMail, "\\Seen", true, true);
                EventBus.getDefault().post(new MailDataChangedEvent(MailDataChangedEvent.Property.SEEN));
            }
            mailLoadingProgressVisible.set(false);
            if (!pageFinished) {
                setMailView();
            }
        } else {
            noInternetHintVisible.set(!MailApp.isNetworkAvailable());
            mailLoadingProgressVisible.set(MailApp.isNetworkAvailable());
        }
    }

    private void setMailView() {
        // Each render starts as not decrypted; onMessageDecrypted sets the flag again.
        isDecryptionSuccessfull = false;
        if (getHeader() != null) {
            if (JsonHelper.has(getHeader(), "fromName"))
                fromName = JsonHelper.getString(getHeader(), "fromName");
            if (JsonHelper.has(getHeader(), "fromEmail"))
                fromEmail = JsonHelper.getString(getHeader(), "fromEmail");

            isFromMailVisible.set(!TextUtils.isEmpty(fromEmail) || !TextUtils.isEmpty(fromName));

            // Prefers the name. Example: fromName "" and fromEmail "a@host" show "a@host".
            mailFromEmail.set(TextUtils.isEmpty(fromName) ? fromEmail : fromName);

            showHeaderFieldAction.run();
            mailSubject.set(JsonHelper.getString(getHeader(), "subject"));
            checkImages(getBody());

            // Mirrors the seen state in the toggle; if this changes the value, the constructor's
            // callback runs with the header already present.
            mailUnseenChecked.set(!currentMail.isSeen());

            String rawInternalDateTS = JsonHelper.getString(getHeader(), "rawInternalDateTS");

            Calendar calendar = Calendar.getInstance();
            // The timestamp is in seconds, so it is scaled by 1000 (60 becomes 60000 ms). An empty
            // or non-numeric value makes parseLong throw. The result is formatted in the device's
            // default time zone.
            calendar.setTimeInMillis(Long.parseLong(rawInternalDateTS) * 1000l);

            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy - HH:mm", Locale.GERMAN);
            mailDate.set(sdf.format(calendar.getTime()));
        }

        if (!TextUtils.isEmpty(getBody())) {
            // Armor detection runs on the tag-free text, since HTML markup can split or hide the
            // marker lines.
            String bodyAsText = Html.fromHtml(getBody()).toString();

            boolean isPgpEncrypted = PGP.isEncrypted(bodyAsText);
            boolean isPgpSigned = PGP.isSigned(bodyAsText);
            if (isPgpEncrypted) {
                // Offsets are taken from the raw HTML body, not the text, so pgpPart matches the
                // body text that onMessageDecrypted later replaces. Encrypted takes priority over
                // signed.
                int start = getBody().indexOf("-----BEGIN PGP MESSAGE-----");
                int end = getBody().indexOf("-----END PGP MESSAGE-----") + "-----END PGP MESSAGE-----".length();
                pgpPart = getBody().substring(start, end);
            } else if (isPgpSigned) {
                int start = getBody().indexOf("-----BEGIN PGP SIGNED MESSAGE-----");
                int end = getBody().indexOf("-----END PGP SIGNATURE-----") + "-----END PGP SIGNATURE-----".length();
                pgpPart = getBody().substring(start, end);
            }

            // The raw body is shown right away, armor included; decrypted text replaces it later
            // if decryption succeeds.
            webViewLoadApiUrlAction.accept("<head><meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" /></head>" + getBody() + "</body></html>");
            if ((isPgpEncrypted || isPgpSigned) && pgpActivated) {
                // The loading indicator stays on until onMessageDecrypted or
                // onDecryptionFailedOrCanceled clears it. The text-form bytes are sent together
                // with the uid.
                pgpLoadingVisible.set(true);
                Intent intent = new Intent();
                byte[] bytesToDecrypt = bodyAsText.getBytes();
                PGP.decryptAndVerify(intent, bytesToDecrypt, getUid());
            }
        } else {
            // An empty body has nothing to render or decrypt, so the page counts as finished and
            // the spinner is hidden.
            pageFinished = true;
            mailLoadingProgressVisible.set(false);
        }

        if (!mailHeaderVisible.get()) mailHeaderVisible.set(true);
    }

    private void checkImages(String body) {
        List<String> links = new ArrayList<>();
        // Group 2 captures the src value of each img tag, whether single- or double-quoted; the
        // lazy quantifiers keep each match within a single tag.
        String regex = "(<img\\s[\\s\\S]*?src\\s*?=\\s*?['\"](.*?)['\"][\\s\\S]*?>)+?";
        Matcher m = Pattern.compile(regex).matcher(body);
        while (m.find()) {
            links.add(m.group(2));
        }
        for (String link : links) {
            Uri linkUri = Uri.parse(link);
            String authority = linkUri.getAuthority();
            boolean isEmbeddedLink;
            // A link with a host counts as embedded only if that host ends in one of the two
            // listed suffixes. A link without a host counts as embedded if its path contains the
            // inline-image path. Inline data:image sources count as neither.
            if (authority != null)
                isEmbeddedLink = authority.endsWith(".provider.example") || authority.endsWith("providercdn.example");
            else
                isEmbeddedLink = linkUri.getPath() != null && linkUri.getPath().contains("mail/getinlineimage/uniqueId");
            if (isEmbeddedLink) {
                hasEmbeddedImages = true;
            } else if (!link.startsWith("data:image")) {
                hasExternalImages = true;
            }
        }

        // check if images have to be shown automatically or if the user had clicked on 'show images'
        boolean embeddedAllowed = EmailSettingsFragment.globalAutoLoadEmbeddedImages() || MailListCache.getUserClickedOnShowEmbeddedImages(getFolder(), getUid());
        boolean externalAllowed = EmailSettingsFragment.globalAutoLoadExternalImages() || MailListCache.getUserClickedOnShowExternalImages(getFolder(), getUid());

        // Shows at most one button, external first; the embedded button can follow later through
        // onShowEmbeddedImagesClicked.
        if (hasExternalImages && !externalAllowed) {
            showExternalImagesButtonVisible.set(true);
        } else if (hasEmbeddedImages && !embeddedAllowed) {
            showEmbeddedImagesButtonVisible.set(true);
        }
    }

    private void setBubbleTextView(@NonNull Context context, @NonNull String orgAddress, LinearLayout layout) {
        // Empty entries, for example from an empty header, add no bubble.
        if (TextUtils.isEmpty(orgAddress)) return;
        String address = orgAddress;
        TextView textView = new TextView(context);
        String name = "";

        // "Name <address>"
        if (address.contains("<") && address.contains(">")) {
            String[] parts = orgAddress.split("<");
            name = parts[0];
            address = "";

            if (parts.length > 1) {
                String[] test = parts[1].split(">");
                if (test.length > 0) {
                    address = test[0];
                }
            }
        }
        textView.setText(name.equals("") ? address : name);
        final String finalName = name;
        final String finalAddress = address;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins and setPadding take raw pixels, so these sizes do not scale with screen
        // density; only the text size is in sp.
        layoutParams.setMargins(0, 8, 8, 0);
        textView.setLayoutParams(layoutParams);
        textView.setBackgroundResource(R.drawable.button_mail);
        textView.setTextColor(ContextCompat.getColor(getApplication(), android.R.color.white));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setPadding(16, 8, 16, 8);
        textView.setSingleLine();
        textView.setCompoundDrawablePadding(8);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right2, 0);
        layout.addView(textView);


        // Click lookup uses the same order as onFromEmailClicked, but with this bubble's own name
        // and address.
        textView.setOnClickListener(view -> {
            if (AddressbookStateManager.hasMailDeContact(finalAddress)) {
                gotoContactAction.accept(AddressbookStateManager.getMailDeContact(finalAddress));
            } else if (AddressbookStateManager.hasGoogleContact(finalAddress)) {
                gotoContactAction.accept(AddressbookStateManager.getGoogleContact(finalAddress));
            } else {
                addContactAction.accept(finalName, finalAddress);
            }
        });
    }

    private void startdownload(@NonNull String filename, @NonNull String section, ApiRequestDownload.ResultListener resultListener) {
        // Each call sends its own request; the listener receives the file, possibly null, and a
        // boolean result.
        ApiRequestDownload request = new ApiRequestDownload(Constants.MAIL_DOWNLOAD_ATTACHMENT_URL, filename, false, false);
        request.addParameter("folder", getFolder());
        request.addParameter("uniqueId", getUid());
        request.addParameter("section", section);
        request.setOnResultListener(resultListener);
        request.executeRequest();
    }

    private void finish(List<Integer> checkedAttachmentPositions, String targetFolderId) {
        // Ends the online-save batch once the list is empty; otherwise it sends the next head
        // through saveOnline.
        if (checkedAttachmentPositions.isEmpty()) {
            resetButtons();
        } else {
            saveOnline(checkedAttachmentPositions, targetFolderId);
        }
    }

    private void resetButtons() {
        // Dismisses the progress dialog, brings back the single "save as" button, leaves selection
        // mode and clears the checked positions.
        cancelProgressDialogAction.run();
        attachmentSaveAsButtonVisible.set(true);
        attachmentOnlineStorageButtonVisible.set(false);
        attachmentRecordsButtonVisible.set(false);
        setNotSelecting(true);
        clearCheckedPositions();
    }

    private void clearCheckedPositions() {
        // Clearing the shared list alone would leave the adapter showing stale checks, so the
        // notify callback runs right after.
        checkedAttachmentPositions.clear();
        notifyAttachmentAdapterAction.run();
    }

    private void setNotSelecting(boolean notSelecting) {
        // The adapter is notified after every change so that its selection mode matches this flag.
        noAttachmentSelecting = notSelecting;
        notifyAttachmentAdapterAction.run();
    }
}
