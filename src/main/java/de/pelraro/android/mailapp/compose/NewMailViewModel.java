/*
 * Holds the state of the compose screen: sender, subject, recipients, attachment count and the
 * body text. The view supplies the callbacks enableTextWatcher, setText, setOrRemoveSignature and
 * openRight, and they are called without null checks. Every non-null change of from runs
 * changeSignature, which reads per-account preferences and adds or removes the signature through
 * setOrRemoveSignature. initData resets the state and builds the opening body from reply, forward
 * or draft input, so setObject and the callbacks must come before it.
 */
package de.pelraro.android.mailapp.compose;

import android.app.Application;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.lifecycle.AndroidViewModel;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.api.JsonHelper;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.interfaces.Action;
import de.pelraro.android.mailapp.interfaces.BiConsumer;
import de.pelraro.android.mailapp.interfaces.Consumer;
import de.pelraro.android.mailapp.mail.Attachment;
import de.pelraro.android.mailapp.mail.MailBodyHelper;
import de.pelraro.android.mailapp.mail.MailObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewMailViewModel extends AndroidViewModel {
    public ObservableField<String> from = new ObservableField<>();
    public ObservableField<String> subject = new ObservableField<>("");
    public ObservableField<String> attachmentCountText = new ObservableField<>("");
    public ObservableBoolean attachmentCountVisible = new ObservableBoolean(false);

    List<ContactBubble> toAddresses = new ArrayList<>();
    List<ContactBubble> ccAddresses = new ArrayList<>();
    List<ContactBubble> bccAddresses = new ArrayList<>();

    Action openRight;
    String signature = "";
    boolean isEncryptionOn;
    boolean isSigningOn;
    boolean reply = false;
    boolean replyAll = false;
    boolean isCcBccVisible = false;
    boolean deleteDialogVisible = false;
    boolean textChanged = false;
    String mailText;
    boolean forward = false;
    List<Attachment> attachments = new ArrayList<>();
    List<File> filesToEncrypt = new ArrayList<>();
    boolean fromDraft = false;
    public boolean firstStart = false;
    HashMap<String, byte[]> encryptedFileMap = new HashMap<>();
    /**
     * Set by the view; initData calls enableTextWatcher and setText, and the from callback calls
     * setOrRemoveSignature, so all three must be set before initData runs.
     */
    Consumer<Boolean> enableTextWatcher;
    public Consumer<MailText> setText;
    BiConsumer<String, Boolean> setOrRemoveSignature;
    MailObject object;

    public NewMailViewModel(Application application) {
        super(application);

        //When user selects another email address to send from, the signature must be changed.
        from.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                String f = from.get();
                if (f != null) {
                    changeSignature(f);
                }
            }
        });
    }

    public void setObject(MailObject object) {
        this.object = object;
    }

    /**
     * For reply, replyAll or forward, object must already be set, because object.getHeader() is
     * read directly. The passed text then becomes the quoted part and the typed part starts empty.
     */
    void initData(String mailText, boolean reply, boolean replyAll, boolean forward, boolean fromDraft) {
        String replyText = "";
        // If from held another value, this fires changeSignature with an empty address, which maps
        // to mailId "0".
        from.set("");
        attachmentCountText = new ObservableField<>("");
        attachmentCountVisible = new ObservableBoolean(false);
        toAddresses = new ArrayList<>();
        ccAddresses = new ArrayList<>();
        bccAddresses = new ArrayList<>();

        // Reset after the from change above, so the body built below starts with an empty
        // signature.
        signature = "";
        isCcBccVisible = false;
        deleteDialogVisible = false;
        textChanged = false;
        isEncryptionOn = false;
        isSigningOn = false;

        attachments = new ArrayList<>();
        filesToEncrypt = new ArrayList<>();
        encryptedFileMap = new HashMap<>();

        this.reply = reply;
        this.replyAll = replyAll;
        this.forward = forward;
        this.fromDraft = fromDraft;

        if (reply) {
            replyText = MailBodyHelper.getReplyText(MailApp.getInstance(), object.getHeader(), mailText);
            mailText = "";
            subject.set(MailApp.get(R.string.reply_subject, JsonHelper.getString(getHeader(), "subject")));
        } else if (replyAll) {
            replyText = MailBodyHelper.getReplyText(MailApp.getInstance(), object.getHeader(), mailText);
            mailText = "";
            subject.set(MailApp.get(R.string.reply_subject, JsonHelper.getString(getHeader(), "subject")));
        } else if (forward) {
            replyText = MailBodyHelper.getForwardMessage(MailApp.getInstance(), object.getHeader(), mailText);
            mailText = "";
            subject.set(MailApp.get(R.string.forward_subject, JsonHelper.getString(getHeader(), "subject")));
        } else {
            // New mails and drafts keep the header's subject as it is; with no object, getHeader
            // supplies an empty JsonObject.
            subject.set(JsonHelper.getString(getHeader(), "subject"));
        }

        // The watcher is switched off while the text is pushed to the view, so this insertion by
        // the code does not reach it.
        enableTextWatcher.accept(false);
        // The stored body is typed text, then signature, then quoted text, the same three parts
        // that setText receives separately.
        this.mailText = mailText + signature + replyText;
        setText.accept(new MailText(mailText, signature, replyText));
        enableTextWatcher.accept(true);

    }

    //Sets and removes a signature, when another Email-address is selected as the sender-address.
    private void changeSignature(String newAddress) {
        // mailId falls back to "0", which the code treats as the main address, when the address is
        // empty, no account is selected, or the account has no id for the address.
        String mailId = (newAddress != null && !newAddress.equals("") &&
                (AccountDetails.getSelectedAccount() != null)) ?
                AccountDetails.getSelectedAccount().getMe().getMailId(newAddress) : "0";

        if (mailId == null) {
            mailId = "0";
        }

        String mailMd5 = AccountDetails.getSelectedAccount() != null ?
                AccountDetails.getSelectedAccount().getMailMd5() : "";

        // Keys start with the account's mail hash, so each account keeps its own settings. For
        // example, with for-all off and for-main on, an address with id "3" gets no signature and
        // the main address gets one.
        boolean signatureEverywhere = MailApp.getInstance().getPrefs().getBoolean(mailMd5 + "@SignatureFragment_Signature_for_all", false);
        boolean signatureForMainAddress = MailApp.getInstance().getPrefs().getBoolean(mailMd5 + "@SignatureFragment_Signature_for_main", false);
        boolean setWithMainAddress = signatureForMainAddress && mailId.equals("0");

        String defaultSignature;
        // The first branding flag that is true sets the domain in the default signature; if none
        // is set, the default is empty.
        if (MailApp.getInstance().getResources().getBoolean(R.bool.mail_de)) {
            defaultSignature = MailApp.get(R.string.signature_default, "pelraro.de");
        } else if (MailApp.getInstance().getResources().getBoolean(R.bool.mail_ch)) {
            defaultSignature = MailApp.get(R.string.signature_default, "mail.ch");
        } else if (MailApp.getInstance().getResources().getBoolean(R.bool.mail_fr)) {
            defaultSignature = MailApp.get(R.string.signature_default, "mail.fr");
        } else if (MailApp.getInstance().getResources().getBoolean(R.bool.mail_co_uk)) {
            defaultSignature = MailApp.get(R.string.signature_default, "mail.co.uk");
        } else {
            defaultSignature = "";
        }

        String signatureText =
                MailApp.getInstance().getPrefs().getString(mailMd5 + "@SignatureFragment_Signature_text", defaultSignature);

        // A draft whose body already contains the signature is left alone. fromDraft is tested
        // first, so mailText is only read for drafts.
        if (fromDraft && mailText.contains(signatureText)) {
            return;
        }

        if (signatureEverywhere || setWithMainAddress) {
            signature = "\n\n" + signatureText;
            setOrRemoveSignature.accept(signature, true);
        } else {
            // The old signature is passed before it is cleared, so the view knows which text to
            // remove.
            setOrRemoveSignature.accept(signature, false);
            signature = "";
        }
    }

    public void onAttachmentHandleClicked() {
        openRight.run();
    }

    public void onToAddressChanged(List<ContactBubble> toAddresses) {
        // Stores the caller's list itself in place of the current one.
        this.toAddresses = toAddresses;
    }

    public void onCcAddressChanged(List<ContactBubble> ccAddresses) {
        this.ccAddresses = ccAddresses;
    }

    public void onBccAddressChanged(List<ContactBubble> bccAddresses) {
        this.bccAddresses = bccAddresses;
    }

    /**
     * Changes only the list; checkAttachments must run afterwards to refresh the count fields.
     */
    void addAttachment(Attachment attachment) {
        attachments.add(attachment);
    }

    void removeAttachment(Attachment attachment) {
        attachments.remove(attachment);
    }

    /**
     * For example, two attachments set the text to "2" and make it visible, while an empty list
     * sets "0" and hides it.
     */
    void checkAttachments() {
        attachmentCountText.set(String.valueOf(attachments.size()));
        attachmentCountVisible.set(!attachments.isEmpty());
    }

    JsonElement getHeader() {
        return object == null ? new JsonObject() : object.getHeader();
    }

    MailObject getObject() {
        return object;
    }

    /**
     * The parts of the opening body: text is the typed part, signature the current signature, and
     * originalText the quoted reply or forward text.
     */
    public static class MailText {

        String text;
        String signature;
        String originalText;

        public MailText(String text, String signature, String originalText) {
            this.text = text;
            this.signature = signature;
            this.originalText = originalText;
        }
    }

}
