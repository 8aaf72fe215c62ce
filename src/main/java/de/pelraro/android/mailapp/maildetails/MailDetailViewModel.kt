/*
 * Backs the mail detail screen: it holds the data-binding flags and text fields the layout reads,
 * and it drives rendering, image prompts, PGP status and attachment selection.
 * onCurrentDisplayedMailChanged takes the cached body or asks MailListViewModel for it, then posts
 * the mail to liveMailObject. onGetMailSuccess then picks the ad, render or loading path, and the
 * render path runs setMailView and checkImages. PGP text goes out through decriptAction, and the
 * result comes back through onMessageDecrypted or onDecryptionFailedOrCanceled. The view must
 * assign globalUid and the Action/Consumer callbacks first, because they are read with lateinit or
 * !! and throw if unset.
 */
package de.pelraro.android.mailapp.maildetails

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Html
import android.text.TextUtils

import androidx.core.content.ContextCompat
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonArray
import com.google.gson.JsonElement

import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.account.AccountDetails
import de.pelraro.android.mailapp.api.JsonHelper
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.cache.mail.MailListCache
import de.pelraro.android.mailapp.inbox_ad.JsonRequest
import de.pelraro.android.mailapp.interfaces.Action
import de.pelraro.android.mailapp.interfaces.Consumer
import de.pelraro.android.mailapp.mail.MailHeaderHelper
import de.pelraro.android.mailapp.mail.MailObject
import de.pelraro.android.mailapp.maillist.MailListViewModel
import de.pelraro.android.mailapp.pgp.PGP
import de.pelraro.android.mailapp.pgp.PGPDecryptionEvent
import de.pelraro.android.mailapp.settings.EmailSettingsFragment
import de.pelraro.android.mailapp.utilities.State

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern

class MailDetailViewModel(application: Application) : AndroidViewModel(application) {
    var noInternetHintVisible = ObservableBoolean(false)
    var mailHeaderVisible = ObservableBoolean(false)
    var mailLoadingProgressVisible = ObservableBoolean(false)
    var showExternalImagesButtonVisible = ObservableBoolean(false)
    var showEmbeddedImagesButtonVisible = ObservableBoolean(false)
    var showHeaderDetails = ObservableBoolean(false)
    var pgpHeaderVisible = ObservableBoolean(false)
    var pgpLoadingVisible = ObservableBoolean(false)
    var mailUnseenChecked = ObservableBoolean(false)
    var mailUnseenEnabled = ObservableBoolean(true)
    var showHeaderDetailsButtonVisible = ObservableBoolean(true)
    var toVisible = ObservableBoolean(false)
    var ccVisible = ObservableBoolean(false)
    var bccVisible = ObservableBoolean(false)
    var mailFromEmail = ObservableField("")
    var mailDate = ObservableField("")
    var mailSubject = ObservableField("")
    var pgpStatusSignatureText = ObservableField("")
    var pgpSignatureDrawable = ObservableField<Drawable>()
    var pgpStatusEncryptionText = ObservableField("")
    var pgpEncryptionDrawable = ObservableField<Drawable>()
    var attachments = ObservableField(JsonArray())
    var isFromMailVisible = ObservableBoolean(false)
    var attachmentHandleVisible = ObservableBoolean(false)
    var attachmentOnlineStorageButtonEnabled = ObservableBoolean(false)
    var attachmentRecordsButtonEnabled = ObservableBoolean(false)
    var isDecryptionSuccessfull = false
    /**
     * Set to false in init, because they are declared without an initializer.
     * onDetailsButtonClicked uses them to decide whether the CC and BCC rows may appear.
     */
    var hasCC: Boolean
    var hasBCC: Boolean
    /**
     * HTML of the mail being shown, taken from the cache or from the requestMailBody callback.
     * setMailView renders it, and onMessageDecrypted swaps its pgpPart for the plaintext.
     */
    var body: String? = null
    var currentMail: MailObject? = null

    /**
     * Reset to false by every onGetMailSuccess. Set to true once nothing else has to load: for an
     * ad, or in setMailView when the body is empty.
     */
    var pageFinished = false
    private var hasExternalImages: Boolean = false
    private var hasEmbeddedImages: Boolean = false
    var attachmentSaveAsButtonVisible = ObservableBoolean(true)
    var attachmentOnlineStorageButtonVisible = ObservableBoolean(false)
    var attachmentRecordsButtonVisible = ObservableBoolean(false)
    /**
     * Indices into the attachments array. setItemChecked keeps each index at most once.
     */
    var checkedAttachmentPositions: MutableList<Int> = ArrayList()
    /**
     * True while the attachment list is not in multi-select mode. setNotSelecting changes it and
     * refreshes the adapter.
     */
    var noAttachmentSelecting = true

    /**
     * pgp variables
     */
    private var pgpPart = ""
    /**
     * Overwritten only when the header carries the matching key.
     */
    private var fromName: String = ""
    private var fromEmail: String = ""
    private val liveMailObject = MutableLiveData<State<MailObject>>()
    /**
     * Fixed once in init: true only when the "pgp" preference is on and OpenKeychain is installed.
     */
    private val pgpActivated: Boolean

    /**
     * Compared with the uid passed to onCurrentDisplayedMailChanged. Reading it before assignment
     * throws UninitializedPropertyAccessException.
     */
    lateinit var globalUid: String

    /**
     * The callbacks below are set by the view and invoked with !!, so each must be assigned before
     * any method that runs it.
     */
    var webViewLoadUrlAction: Consumer<String>? = null

    var webViewLoadApiUrlAction: Consumer<String>? = null

    var decriptAction: Consumer<String>? = null

    var showHeaderFieldAction: Action? = null

    var openAttachmentDrawerAction: Action? = null

    var showAdReceiver: Action? = null

    var requestStoragePermissionsAction: Action? = null

    var saveSelectedAttachmentsToOnlineStorageAction: Action? = null

    var notifyAttachmentAdapterAction: Action? = null

    var cancelProgressDialogAction: Action? = null

    /**
     * Exposes the mutable LiveData as read-only, so only this class posts mails.
     */
    fun getCurrentMailLiveData(): LiveData<State<MailObject>> {
        return liveMailObject
    }

    /**
     * Puts the attachment buttons and selection back into the save-as state before the drawer
     * opens.
     */
    fun onAttachmentButtonClicked() {
        resetButtons()
        openAttachmentDrawerAction!!.run()
    }

    /**
     * Toggles the details. CC and BCC show only while details are open and the matching flag is
     * set, e.g. open with hasCC=false shows To only.
     */
    fun onDetailsButtonClicked() {
        showHeaderDetails.set(!showHeaderDetails.get())
        toVisible.set(showHeaderDetails.get())
        ccVisible.set(showHeaderDetails.get() && hasCC)
        bccVisible.set(showHeaderDetails.get() && hasBCC)
    }

    fun onShowExternalImagesClicked() {
        // Stores the choice per folder and uid. When checkImages runs again inside setMailView, it
        // counts external images as allowed and does not re-prompt for them.
        MailListCache.setUserClickedOnShowExternalImages(currentMail!!.folderName, currentMail!!.uId)
        setMailView()
        showExternalImagesButtonVisible.set(false)
    }

    /**
     * Stores the choice and re-renders. checkImages now skips the embedded prompt, but its
     * external check runs first, so the lines below settle the external button on their own.
     */
    fun onShowEmbeddedImagesClicked() {
        MailListCache.setUserClickedOnShowEmbeddedImages(currentMail!!.folderName, currentMail!!.uId)
        setMailView()
        val autoLoadExternalImages = EmailSettingsFragment.globalAutoLoadExternalImages() || MailListCache.getUserClickedOnShowExternalImages(currentMail!!.folderName, currentMail!!.uId)
        showEmbeddedImagesButtonVisible.set(false)
        //Check if there are any external images since we want to show button
        if (hasExternalImages) {
            if (!autoLoadExternalImages) {
                showExternalImagesButtonVisible.set(true)
            }
        }
    }

    /**
     * With more than one attachment this enters multi-select with nothing checked. Otherwise
     * position 0 is checked at once. The action buttons are enabled for fewer than two attachments
     * or when something is checked. With three attachments right after the click the count is 0,
     * so both stay disabled.
     */
    fun onAttachmentSaveAsClicked() {
        clearCheckedPositions()

        val attachments = attachments.get()
        if (attachments!!.size() > 1) {
            setNotSelecting(false)
        } else {
            setItemChecked(0, true)
        }

        attachmentSaveAsButtonVisible.set(false)
        attachmentOnlineStorageButtonVisible.set(true)
        attachmentRecordsButtonVisible.set(true)
        attachmentOnlineStorageButtonEnabled.set(attachments.size() < 2 || getCheckedPositionsCount() > 0)
        attachmentRecordsButtonEnabled.set(attachments.size() < 2 || getCheckedPositionsCount() > 0)
    }

    /**
     * Does nothing until at least one attachment is checked.
     */
    fun onAttachmentOnlineStorageClicked() {
        val checkedPositions = getCheckedPositions()
        if (checkedPositions.isEmpty()) {
            return
        }

        saveSelectedAttachmentsToOnlineStorageAction!!.run()
    }

    fun onCurrentDisplayedMailChanged(context: Activity, mailUid: String?, mailListViewModel: MailListViewModel) {
        // Computed before the null check. It decides whether this uid is the mail now on screen,
        // since only that one is fetched, tracked or marked seen.
        val sameGuid = globalUid == mailUid
        if (mailUid == null) {
            return
        }

        val mailObject = mailListViewModel.getMail(mailUid)
        showHeaderDetailsButtonVisible.set(!mailObject.isInboxAd)
        if (MailApp.isNetworkAvailable(context)) {
            //check if it is an inbox ad
            if (sameGuid && mailObject.isInboxAd) {
                val headerJson = mailObject.header
                // Calls the ad click tracking URL from the header, only for the displayed ad and
                // only when online.
                JsonRequest.callTrackingUrl(MailHeaderHelper.getAdClickUrl(headerJson))
            }
        }

        // Throws if no account is selected.
        body = MailListCache.getBody(mailObject.folderName, mailObject.uId, AccountDetails.getSelectedAccount()!!.mailMd5)
        // True when the cached body is empty or the mail is an ad, meaning the body still has to
        // be requested.
        val hasBody = TextUtils.isEmpty(body) || mailObject.isInboxAd
        mailLoadingProgressVisible.set(sameGuid && hasBody && MailApp.isNetworkAvailable(context))

        // Three cases. If this is the displayed mail and it needs a body, it is fetched and posted
        // from the callback. If a cached body exists, the mail is posted at once. If this is the
        // displayed mail and is not fetched, it is flagged seen and written back to the header
        // cache.
        if (sameGuid && hasBody) {
            mailUnseenChecked.set(false)
            noInternetHintVisible.set(!MailApp.isNetworkAvailable(context))
            val selectedAccount = AccountDetails.getSelectedAccount()
            mailListViewModel.requestMailBody(
                context,
                selectedAccount!!, globalUid, true
            ) { mailObject, bodyResponse ->
                body = bodyResponse
                // postValue may be called from any thread and reaches observers on the main
                // thread.
                liveMailObject.postValue(State.result(mailUid, mailObject))
            }
            mailUnseenEnabled.set(true)
        } else {
            if (!hasBody) {
                liveMailObject.postValue(State.result(mailUid, mailObject))
            }
            if (sameGuid) {
                // "\\Seen" is the IMAP seen flag, set in the local header copy before caching.
                mailObject.setHeader(MailHeaderHelper.setFlag(mailObject.header, "\\Seen", true))
                val account = AccountDetails.getSelectedAccount()
                if (account != null) {
                    MailListCache.writeHeaderToCache(mailObject, account.mailMd5)
                }
            }
        }
    }

    /**
     * pgpPart with HTML markup removed. It is the same text setMailView hands to decriptAction.
     */
    val encryptedBody: String
        get() = Html.fromHtml(pgpPart).toString()

    /**
     * Falls back to the failed-encryption and unverified-signature texts and icons.
     */
    fun onDecryptionFailedOrCanceled() {
        pgpLoadingVisible.set(false)
        pgpStatusSignatureText.set(getApplication<Application>().getString(R.string.pgp_signature_no_verification))
        pgpSignatureDrawable.set(ContextCompat.getDrawable(getApplication<Application>(), R.drawable.ic_not_signed))
        pgpStatusEncryptionText.set(getApplication<Application>().getString(R.string.pgp_encryption_failed))
        pgpEncryptionDrawable.set(ContextCompat.getDrawable(getApplication<Application>(), R.drawable.ic_not_encrypted))
    }

    /**
     * Stops the PGP spinner. isDecryptionSuccessfull stays true until the next setMailView.
     */
    fun onMessageDecrypted(event: PGPDecryptionEvent) {
        pgpLoadingVisible.set(false)
        isDecryptionSuccessfull = true

        body?.let { body ->
            val decryptedBody = body.replace(pgpPart, TextUtils.htmlEncode(String(event.bytes))).replace("\n".toRegex(), "<br>")
            webViewLoadApiUrlAction!!.accept("<head><meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" /></head>$decryptedBody</body></html>")
        }

        // Values outside -1, 0 and 1 leave the encryption status as it was.
        when (event.decryptionResult.result) {
            -1, 0 -> {
                pgpStatusEncryptionText.set(getApplication<Application>().getString(R.string.pgp_encryption_not_encrypted)) // 0, -1 only signed but not encrypted
                pgpEncryptionDrawable.set(ContextCompat.getDrawable(getApplication<Application>(), R.drawable.ic_not_encrypted))
            }

            1 -> {
                pgpStatusEncryptionText.set(getApplication<Application>().getString(R.string.pgp_encryption_encrypted)) // encrypted
                pgpEncryptionDrawable.set(ContextCompat.getDrawable(getApplication<Application>(), R.drawable.ic_encrypted))
            }
        }

        // 1 and 3 count as valid. -1, 2, 4 and 5 map to the not-signed, missing-key, revoked and
        // expired texts, and any other value shows the generic error.
        when (event.signatureResult.result) {
            -1 -> {
                pgpStatusSignatureText.set(getApplication<Application>().getString(R.string.pgp_signature_not_signed))
                pgpSignatureDrawable.set(ContextCompat.getDrawable(getApplication<Application>(), R.drawable.ic_not_signed))
            }

            2 -> {
                pgpStatusSignatureText.set(getApplication<Application>().getString(R.string.pgp_signature_missing_key))
                pgpSignatureDrawable.set(ContextCompat.getDrawable(getApplication<Application>(), R.drawable.ic_not_signed))
            }

            4 -> {
                pgpStatusSignatureText.set(getApplication<Application>().getString(R.string.pgp_signature_revoked_key))
                pgpSignatureDrawable.set(ContextCompat.getDrawable(getApplication<Application>(), R.drawable.ic_not_signed))
            }

            5 -> {
                pgpStatusSignatureText.set(getApplication<Application>().getString(R.string.pgp_signature_expired_key))
                pgpSignatureDrawable.set(ContextCompat.getDrawable(getApplication<Application>(), R.drawable.ic_not_signed))
            }

            1, 3 -> {
                pgpStatusSignatureText.set(getApplication<Application>().getString(R.string.pgp_signature_valid))
                pgpSignatureDrawable.set(ContextCompat.getDrawable(getApplication<Application>(), R.drawable.ic_signed))
            }

            else -> {
                pgpStatusSignatureText.set(getApplication<Application>().getString(R.string.pgp_signature_error))
                pgpSignatureDrawable.set(ContextCompat.getDrawable(getApplication<Application>(), R.drawable.ic_not_signed))
            }
        }
    }

    /**
     * Unchecking removes the single stored entry, so [2, 0] unchecking 2 becomes [0]. Checking an
     * index that is already present changes nothing.
     */
    fun setItemChecked(position: Int, value: Boolean) {
        if (!value) {
            for (index in checkedAttachmentPositions.indices) {
                val checkedPos = checkedAttachmentPositions[index]
                if (checkedPos == position) {
                    checkedAttachmentPositions.removeAt(index)
                    return
                }
            }
        } else if (!checkedAttachmentPositions.contains(position)) {
            checkedAttachmentPositions.add(position)
        }
    }

    fun getCheckedPositionsCount(): Int {
        return checkedAttachmentPositions.size
    }

    /**
     * Returns the backing list itself, so a later clear() also empties what the caller holds.
     */
    fun getCheckedPositions(): List<Int> {
        return checkedAttachmentPositions
    }

    /**
     * hasBody here is true when body is empty. headerEmpty is true when a non-blank header exists.
     * An ad takes the first branch. A body with a header is rendered. Anything else shows the
     * spinner or the offline hint.
     */
    fun onGetMailSuccess(context: Context, mailObject: MailObject?, updateMailObjectInCache: (MailObject) -> Unit) {
        currentMail = mailObject

        pageFinished = false
        val hasBody = TextUtils.isEmpty(body)
        val headerEmpty: Boolean = currentMail!!.header != null && !TextUtils.isEmpty(currentMail!!.header.toString())

        if (currentMail != null && currentMail!!.isInboxAd) { // this is ad
            mailLoadingProgressVisible.set(false)
            // Ads are loaded as a content URL instead of a body, and the header fields are filled
            // from the ad data.
            webViewLoadUrlAction!!.accept(MailHeaderHelper.getAdContentUrl(currentMail?.header))
            mailDate.set(MailHeaderHelper.getAdPromoText(currentMail?.header))
            mailSubject.set(MailHeaderHelper.getAdSubject(currentMail?.header))
            mailFromEmail.set(MailHeaderHelper.getAdSender(currentMail?.header))
            showAdReceiver!!.run()
            isFromMailVisible.set(true)
            pageFinished = true
            if (!mailHeaderVisible.get()) {
                mailHeaderVisible.set(true)
            }
            val mH: JsonElement = MailHeaderHelper.setFlag(currentMail?.header, "\\Seen", true)
            currentMail!!.header = mH
            MailListCache.writeHeaderToCache(currentMail!!, AccountDetails.getSelectedAccount()!!.mailMd5)
            // Gives the caller the seen-flagged mail so it can refresh its own copy after the disk
            // cache write.
            updateMailObjectInCache.invoke(currentMail!!)
            attachmentHandleVisible.set(false)
        } else if (!hasBody && headerEmpty) {
            currentMail?.let { mail ->
                val array = JsonHelper.getArray(mail.header, "attachmentInfo")
                // Attachment metadata comes from the header's "attachmentInfo" array. The handle
                // shows only when it has entries.
                attachments.set(array)
                attachmentHandleVisible.set(array.size() > 0)
                if (!MailHeaderHelper.isSeen(mail.header)) {
                    mailUnseenChecked.set(false)
                }
                mailLoadingProgressVisible.set(false)
                if (!pageFinished) {
                    setMailView()
                }
            }
        } else {
            noInternetHintVisible.set(!MailApp.isNetworkAvailable(context))
            mailLoadingProgressVisible.set(MailApp.isNetworkAvailable(context))
        }
    }

    private fun setMailView() {
        // Cleared because a fresh render shows the armored text again until onMessageDecrypted
        // runs.
        isDecryptionSuccessfull = false
        if (currentMail!!.header != null) {
            //get from name / email
            if (JsonHelper.has(currentMail!!.header, "fromName")) {
                fromName = JsonHelper.getString(currentMail!!.header, "fromName")
            }

            if (JsonHelper.has(currentMail!!.header, "fromEmail")) {
                fromEmail = JsonHelper.getString(currentMail!!.header, "fromEmail")
            }

            isFromMailVisible.set(!TextUtils.isEmpty(fromEmail) || !TextUtils.isEmpty(fromName))
            // Shows the display name when present, otherwise the address.
            mailFromEmail.set(if (TextUtils.isEmpty(fromName)) fromEmail else fromName)
            showHeaderFieldAction!!.run()
            mailSubject.set(JsonHelper.getString(currentMail?.header, "subject"))
            checkImages(body)
            mailUnseenChecked.set(!MailHeaderHelper.isSeen(currentMail?.header))
            val timestamp = JsonHelper.getString(currentMail?.header, "rawInternalDateTS")
            if (timestamp != "") {
                val date: Calendar = Calendar.getInstance()
                // rawInternalDateTS holds seconds, so "90" becomes 90000 ms. A non-numeric value
                // throws NumberFormatException. The result is formatted in the device time zone.
                date.timeInMillis = timestamp.toLong() * 1000
                mailDate.set(SimpleDateFormat("dd.MM.yyyy - HH:mm", Locale.GERMAN).format(date.time))
            }
        }

        //check for valid mail text
        if (!TextUtils.isEmpty(body)) {
            val unformatted = Html.fromHtml(body).toString()

            val encrypted = PGP.isEncrypted(unformatted)
            val signed = PGP.isSigned(unformatted)

            // Detection runs on the markup-free text, but the cut uses the raw body, so the
            // markers must also appear verbatim in the HTML or indexOf returns -1 and substring
            // throws.
            if (encrypted) {
                //we have pgp encrypted message identified by -----BEGIN PGP MESSAGE---- and ----- END PGP MESSAGE-----
                pgpPart = body!!.substring(
                    body!!.indexOf("-----BEGIN PGP MESSAGE-----"),
                    body!!.indexOf("-----END PGP MESSAGE-----") + 25 /*length of END PGP MESSAGE string */
                )
            } else if (signed) {
                pgpPart = body!!.substring(body!!.indexOf("-----BEGIN PGP SIGNED MESSAGE-----"), body!!.indexOf("-----END PGP SIGNATURE-----") + 27 /*length of END PGP SIGNATURE string */)
            }

            // The raw body is loaded first, so the armored text is visible until decryption
            // replaces it.
            webViewLoadApiUrlAction!!.accept("<head><meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" /></head>$body</body></html>")

            //decrypt pgp message only when we have feature activated and the body is encrypted or signed
            if ((encrypted || signed) && pgpActivated) {
                // The spinner stays on until onMessageDecrypted or onDecryptionFailedOrCanceled
                // turns it off.
                pgpLoadingVisible.set(true)
                decriptAction!!.accept(Html.fromHtml(pgpPart).toString())
            }
        } else {
            pageFinished = true
            mailLoadingProgressVisible.set(false)
        }

        if (!mailHeaderVisible.get()) {
            mailHeaderVisible.set(true)
        }
    }

    /**
     * Classifies every img src in the body and shows at most one prompt. isForceLoadImages hides
     * both buttons, and the external prompt wins over the embedded one.
     */
    private fun checkImages(mailText: String?) {
        val images = ArrayList<String>()

        //find all image-tags in mailText and fill list
        val p: Pattern = Pattern.compile("(<img\\s[\\s\\S]*?src\\s*?=\\s*?['\"](.*?)['\"][\\s\\S]*?>)+?")
        var m: Matcher = p.matcher(mailText!!)
        while (m.find()) {
            images.add(m.group(2)!!)
        }

        //Reset
        hasEmbeddedImages = false
        hasExternalImages = false

        //Check loop
        for (link in images) {
            val uri = Uri.parse(link);
            // Counts as embedded when the host ends with one of the listed suffixes. A URI without
            // a host counts when its path contains the inline-image endpoint.
            val hasMailDeAuthority =
                if (uri.authority != null)
                    (uri.authority!!.endsWith(".provider.example") || uri.authority!!.endsWith("providercdn.example"))
                else if (uri.path != null)
                    uri.path!!.contains("mail/getinlineimage/uniqueId")
                else false

            if (hasMailDeAuthority)
                hasEmbeddedImages = true //images hosted by the mail service
            else if (!link.startsWith("data:image"))
                hasExternalImages = true //everything except inline base64 images
        }
        // A global setting or an earlier click for this folder and uid turns off the prompt for
        // that image kind.
        val autoLoadEmbeddedImages = EmailSettingsFragment.globalAutoLoadEmbeddedImages() || MailListCache.getUserClickedOnShowEmbeddedImages(currentMail!!.folderName, currentMail!!.uId)
        val autoLoadExternalImages = EmailSettingsFragment.globalAutoLoadExternalImages() || MailListCache.getUserClickedOnShowExternalImages(currentMail!!.folderName, currentMail!!.uId)

        if (currentMail!!.isForceLoadImages) {
            showExternalImagesButtonVisible.set(false)
            showEmbeddedImagesButtonVisible.set(false)
        } else if (hasExternalImages && !autoLoadExternalImages) {
            showExternalImagesButtonVisible.set(true)
        } else if (hasEmbeddedImages && !autoLoadEmbeddedImages && !currentMail!!.isForceLoadImages) {
            showEmbeddedImagesButtonVisible.set(true)
        }
    }

    fun resetButtons() {
        // Closes any open progress dialog before the buttons return to save-as mode. The two
        // helpers below each refresh the adapter.
        cancelProgressDialogAction!!.run()

        attachmentSaveAsButtonVisible.set(true)
        attachmentOnlineStorageButtonVisible.set(false)
        attachmentRecordsButtonVisible.set(false)
        setNotSelecting(true)
        clearCheckedPositions()
    }

    private fun clearCheckedPositions() {
        checkedAttachmentPositions.clear()
        notifyAttachmentAdapterAction!!.run()
    }

    private fun setNotSelecting(value: Boolean) {
        noAttachmentSelecting = value
        notifyAttachmentAdapterAction!!.run()
    }

    /**
     * Property initializers above run before this block, so the observable fields already exist
     * when the default PGP texts and icons are set here.
     */
    init {
        hasCC = false
        hasBCC = false
        val pgpPreference = MailApp.getInstance().getPrefs().getBoolean("pgp", false)
        pgpActivated = MailApp.checkOpenKeychainInstallation() && pgpPreference

        pgpHeaderVisible.set(pgpActivated)
        pgpStatusEncryptionText.set(getApplication<Application>().getString(R.string.pgp_encryption_not_encrypted))
        pgpEncryptionDrawable.set(ContextCompat.getDrawable(getApplication<Application>(), R.drawable.ic_not_encrypted))
        pgpStatusSignatureText.set(getApplication<Application>().getString(R.string.pgp_signature_not_signed))
        pgpSignatureDrawable.set(ContextCompat.getDrawable(getApplication<Application>(), R.drawable.ic_not_signed))
    }
}
