/*
 * Backs the share screen through data binding: the observable flags drive which target buttons
 * appear and whether they are enabled, while plain fields describe the shared item. Each click
 * handler reads the currently selected account and runs a per-target check that may show a dialog.
 * Only when that check passes does the handler pass a ShareDataType to the onShareActionSelected
 * callback. The checks return true to mean the action is blocked, and treat an account without me
 * data as blocked without any dialog. The host must assign onShareActionSelected and gotoBilling
 * before any click, since both are lateinit and reading them unset throws.
 */
package de.pelraro.android.mailapp.share

import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.account.Account
import de.pelraro.android.mailapp.account.AccountDetails
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.utilities.DialogHelper

class ShareViewModel(application: Application) : AndroidViewModel(application){

    var filePath: String? = null

    var accountsVisible = ObservableBoolean(false)
    var selectHintVisible = ObservableBoolean(false)

    var mailText = ObservableField("")
    var mailVisible = ObservableBoolean(false)
    var smsVisible = ObservableBoolean(false)
    var faxVisible = ObservableBoolean(false)
    var postcardVisible = ObservableBoolean(false)
    var onlinestorageVisible = ObservableBoolean(false)

    var mailEnabled = ObservableBoolean(true)
    var smsEnabled = ObservableBoolean(true)
    var faxEnabled = ObservableBoolean(true)
    var postcardEnabled = ObservableBoolean(true)
    var onlinestorageEnabled = ObservableBoolean(true)

    /**
     * This is the size given to every file check; it stays 0 unless the host sets it.
     */
    var fileSize = 0

    /**
     * Chooses between the text and file variants in the mail, fax and postcard handlers, and
     * decides whether the SMS check runs.
     */
    var isPlainText = false
    /**
     * Only read here to be passed to the upload error dialog.
     */
    var sendMultiple = false
    var multipleFiles = false
    var isJPEG = false
    var isPNG = false
    var isGIF = false
    var isPDF = false
    var isOther = false
    var isMailAddress = false

    /**
     * Receives the chosen target once its checks pass; lateinit, so it must be set before the
     * first click.
     */
    lateinit var onShareActionSelected: (shareDataType: ShareDataType) -> Unit
    /**
     * Invoked from the premium dialog's positive button when online storage is disabled for the
     * account.
     */
    lateinit var gotoBilling: () -> Unit


    /**
     * Text is forwarded without any account check; a file goes through the attachment check first.
     */
    fun onShareMailClicked(view: View) {

        val selectedAccount = AccountDetails.getSelectedAccount()

        if (isPlainText) {
            onShareActionSelected(ShareDataType.TEXT_MAIL)
        } else {
            val context = view.context
            val error = checkShareMailAttachmentError(context, selectedAccount, fileSize)
            if (!error) {
                onShareActionSelected(ShareDataType.FILE_MAIL)
            }
        }
    }

    /**
     * Plain text is checked for SMS credit first; otherwise TEXT_SMS is emitted without a check.
     */
    fun onShareSmsClicked(view: View) {
        val selectedAccount = AccountDetails.getSelectedAccount()

        if (isPlainText) {
            val context = view.context
            val errorOccurred = checkShareSmsError(context, selectedAccount)
            if (errorOccurred) {
                return
            }
        }

        onShareActionSelected(ShareDataType.TEXT_SMS)
    }

    fun onShareFaxClicked(view: View) {

        val selectedAccount = AccountDetails.getSelectedAccount()

        if (isPlainText) {

            // A missing number and the literal string "null" are both treated as no fax number;
            // the !! calls run only after the safe-call chain produced a non-empty value, so they
            // do not throw here.
            if (TextUtils.isEmpty(selectedAccount?.me?.faxNumber) || (selectedAccount!!.me!!.faxNumber == "null")) {
                DialogHelper.showNoFaxNumberErrorDialog(view.context)
            } else {
                onShareActionSelected(ShareDataType.TEXT_FAX)
            }
        } else {
            val context = view.context
            val error = checkShareFaxError(context, selectedAccount, fileSize)

            if (!error) {
                onShareActionSelected(ShareDataType.FILE_FAX)
            }
        }
    }

    fun onSharePostcardClicked(view: View) {
        val selectedAccount = AccountDetails.getSelectedAccount()

        if (isPlainText) {
            onShareActionSelected(ShareDataType.TEXT_POSTCARD)
        } else {
            val context = view.context
            val error = checkSharePostcardError(context, selectedAccount, fileSize)

            if (!error) {
                onShareActionSelected(ShareDataType.FILE_POSTCARD)
            }
        }

    }

    /**
     * Online storage has no text variant, so isPlainText is not consulted.
     */
    fun onShareOnlineClicked(view: View) {
        val selectedAccount = AccountDetails.getSelectedAccount()

        val context = view.context
        val error = checkShareOnlineStorageError(context, selectedAccount, fileSize)

        if (!error) {
            onShareActionSelected(ShareDataType.FILE_ONLINE_STORAGE)
        }

    }

    /**
     * Returns true, blocking the share, only when there is no account data; otherwise the result
     * is false.
     */
    private fun checkShareMailAttachmentError(context: Context, account: Account?, attachmentSize: Int): Boolean {
        if (account?.me == null) {
            return true
        }

        if (attachmentSize >= Math.pow(2.0, 31.0)) {
            DialogHelper.showFileToBigErrorDialog(context)
        }

        return false
    }

    private fun checkShareSmsError(context: Context, account: Account?): Boolean {
        if (account?.me == null) {
            return true
        }

        // Each parse throws NumberFormatException on a non-numeric value, and nothing here catches
        // it.
        val smsAvail = Integer.parseInt(account.me!!.sms.avail)
        val smsPrice = java.lang.Double.parseDouble(account.me!!.sms.price)
        val balance = java.lang.Double.parseDouble(account.me!!.balance) / 1000.0

        // Credit is needed only when no free SMS remain: with avail 0, price 2.0 and balance
        // "1500" (1.5), 2.0 > 1.5 shows the dialog and blocks.
        if (smsAvail == 0) {
            if (smsPrice > balance) {
                DialogHelper.showInsufficientBalanceDialog(context)
                return true
            }
        }
        return false
    }

    /**
     * A disabled feature produces a purchase dialog; otherwise size, free space and free traffic
     * must all pass.
     */
    private fun checkShareOnlineStorageError(context: Context, account: Account?, attachmentSize: Int): Boolean {
        val fileTooBig: Boolean
        val notEnoughSpace: Boolean
        val notEnoughTraffic: Boolean

        if (account?.me == null) {
            return true
        }

        // When the feature is disabled, a non-cancelable dialog is shown and the share is blocked
        // whatever the file size.
        if (account.me!!.disabledFeatures.contains("OnlineStorage")) {

            val builder = AlertDialog.Builder(context)

            builder.setMessage(MailApp.get(R.string.online_storage_only_premium))

            builder.setCancelable(false)

            builder.setNegativeButton(MailApp.get(R.string.buy_premium_dialog_button_back), null)

            val mailDe = context.resources.getBoolean(R.bool.mail_de)
            val acdc = context.resources.getBoolean(R.bool.acdc)
            // The buy button that calls gotoBilling is added only when either boolean resource is
            // true; otherwise the dialog offers just the back button.
            if (mailDe || acdc) {
                builder.setPositiveButton(MailApp.get(R.string.buy_premium_dialog_title)) {_, _ ->
                    gotoBilling()
                }
            }

            builder.create().show()
            return true
        } else {
            fileTooBig = attachmentSize >= Math.pow(2.0, 31.0)
            // Space and traffic are checked against the same size, and any single failure shows
            // one combined upload error.
            notEnoughSpace = !account.me!!.isEnoughFreeSpace(attachmentSize)
            notEnoughTraffic = !account.me!!.isEnoughFreeTraffic(attachmentSize)

            if (fileTooBig || notEnoughSpace || notEnoughTraffic) {

                DialogHelper.showUploadErrorDialog(context, sendMultiple)
                return true

            } else {
                return false
            }
        }
    }

    /**
     * Blocks only for missing account data or insufficient balance; postcard credit comes from the
     * availNat and priceNat fields.
     */
    private fun checkSharePostcardError(context: Context, account: Account?, attachmentSize: Int): Boolean {
        if (account?.me == null) {
            return true
        }

        if (attachmentSize >= Math.pow(2.0, 31.0)) {
            DialogHelper.showFileToBigErrorDialog(context)
        }

        val postcardAvail = Integer.parseInt(account.me!!.postcard.availNat)
        // Price and balance are both divided by 1000, e.g. priceNat "1800" and balance "1500" give
        // 1.8 > 1.5, which blocks when availNat is 0.
        val postcardPrice = java.lang.Double.parseDouble(account.me!!.postcard.priceNat) / 1000.0
        val balance = java.lang.Double.parseDouble(account.me!!.balance) / 1000.0

        if (postcardAvail == 0) {
            if (postcardPrice > balance) {
                DialogHelper.showInsufficientBalanceDialog(context)
                return true
            }
        }
        return false
    }

    /**
     * A missing fax number blocks before any size or credit check.
     */
    private fun checkShareFaxError(context: Context, account: Account?, attachmentSize: Int): Boolean {
        if (account?.me == null) {
            return true
        }

        if (TextUtils.isEmpty(account.me!!.faxNumber) || (account.me!!.faxNumber == "null")) {

            DialogHelper.showNoFaxNumberErrorDialog(context)

            return true
        } else {

            if (attachmentSize >= Math.pow(2.0, 31.0)) {

                DialogHelper.showFileToBigErrorDialog(context)
            }

            val faxAvail = Integer.parseInt(account.me!!.fax.avail)
            // With faxAvail 0, price "2500" and balance "2000" become 2.5 and 2.0, so the
            // insufficient-balance dialog is shown and true is returned; any nonzero faxAvail
            // skips the balance test.
            val faxPrice = java.lang.Double.parseDouble(account.me!!.fax.price) / 1000.0
            val balance = java.lang.Double.parseDouble(account.me!!.balance) / 1000.0
            if (faxAvail == 0) {
                if (faxPrice > balance) {

                    DialogHelper.showInsufficientBalanceDialog(context)

                    return true
                }
            }
            return false
        }
    }

}
