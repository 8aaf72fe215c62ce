/*
 * Shows modal AlertDialogs for errors and prompts on an Activity held through a WeakReference, so
 * the helper does not keep that Activity alive. Each method gets the Activity, builds a dialog
 * with text from MailApp.get or resource ids, and shows it. If the Activity is already gone, the
 * call does nothing. Any exception while building or showing is caught and printed, so the caller
 * sees no failure and gets no sign that nothing appeared. All dialogs but the last are
 * non-cancelable and close only through a button.
 */
package de.pelraro.android.mailapp.utilities

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.setFragmentResultListener
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.nav.PresentationDestination
import java.lang.ref.WeakReference

open class DialogHelper(val context: WeakReference<Activity>) {

    fun showNoConnectionDialog() {
        context.get()?.let { activity ->
            try {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(MailApp.get(R.string.no_internet_dialog_title))
                builder.setMessage(MailApp.get(R.string.no_internet_dialog_message))
                builder.setCancelable(false)
                // The button cancels the dialog itself, and any exception from cancel is swallowed
                // so the click cannot crash.
                builder.setPositiveButton(MailApp.get(R.string.ok)) { dialog: DialogInterface, _: Int ->
                    try {
                        dialog.cancel()
                    } catch (ignored: Exception) {
                    }
                }

                val dialog = builder.create()
                dialog.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun showAppOutdatedDialog(message: String?, close: Boolean) {
        context.get()?.let { activity ->
            try {
                val b = AlertDialog.Builder(activity)
                b.setMessage(message)
                // When close is set, the button reads close_app and ends the app after the dialog
                // is cancelled; otherwise it reads ok and only dismisses.
                val buttonTextRessourceId = if (close) R.string.close_app else R.string.ok
                b.setNeutralButton(MailApp.get(buttonTextRessourceId)) { dlg: DialogInterface, _: Int ->
                    dlg.cancel()
                    if (close) {
                        // The intent action is set to ACTION_MAIN before finishAndRemoveTask,
                        // which finishes the Activity and removes its task from the recents list.
                        activity.intent.action = Intent.ACTION_MAIN
                        activity.finishAndRemoveTask()
                    }
                }
                b.setCancelable(false)
                val btn = b.create()
                btn.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun showUploadErrorDialog(sendMultiple: Boolean) {
        context.get()?.let { activity ->
            try {
                val b = AlertDialog.Builder(activity)
                b.setTitle(MailApp.get(R.string.upload_error_dialog_title))
                // sendMultiple picks the plural message, for several failed files, over the
                // singular one.
                if (sendMultiple) {
                    b.setMessage(MailApp.get(R.string.upload_files_error_dialog_message))
                } else {
                    b.setMessage(MailApp.get(R.string.upload_file_error_dialog_message))
                }
                b.setCancelable(false)
                // A null listener still closes the dialog on click, because AlertDialog buttons
                // dismiss by default.
                b.setNeutralButton(MailApp.get(R.string.ok), null)
                val btn = b.create()
                btn.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun showNoFaxNumberErrorDialog() {
        context.get()?.let { activity ->
            try {
                val b = AlertDialog.Builder(activity)
                b.setTitle(MailApp.get(R.string.sending_fax_impossible_dialog_title))
                b.setMessage(MailApp.get(R.string.no_fax_number_given))
                b.setCancelable(false)
                b.setNeutralButton(MailApp.get(R.string.ok), null)
                val btn = b.create()
                btn.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun showFaxErrorDialog() {
        context.get()?.let { activity ->
            try {
                val b = AlertDialog.Builder(activity)
                b.setTitle(MailApp.get(R.string.sending_fax_impossible_dialog_title))
                b.setMessage(MailApp.get(R.string.no_fax_number_given))
                b.setCancelable(false)
                b.setNeutralButton(MailApp.get(R.string.ok), null)
                val btn = b.create()
                btn.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shows the same title, message and button pattern as showInsufficientBalanceDialog, and
     * differs only in the message.
     */
    fun showFileToBigErrorDialog() {
        context.get()?.let { activity ->
            try {
                val b = AlertDialog.Builder(activity)
                b.setTitle(R.string.error)
                b.setMessage(MailApp.get(R.string.pick_file_too_large))
                b.setCancelable(false)
                b.setNeutralButton(MailApp.get(R.string.ok), null)
                val btn = b.create()
                btn.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun showInsufficientBalanceDialog() {
        context.get()?.let { activity ->
            try {
                val b = AlertDialog.Builder(activity)
                b.setTitle(R.string.error)
                b.setMessage(MailApp.get(R.string.insufficient_balance))
                b.setCancelable(false)
                b.setNeutralButton(MailApp.get(R.string.ok), null)
                val btn = b.create()
                btn.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun showDisabledFeaturesDialog(feature: String, fragment: MailDeFragment<*, *>, onPremiumBought: () -> Unit) {
        context.get()?.let { activity ->
            try {
                val builder = AlertDialog.Builder(activity)
                // Only the exact strings "Calendar" and "OnlineStorage" set a message; any other
                // feature value gives a dialog with just the back and buy buttons.
                if (feature == "Calendar") {
                    builder.setMessage(MailApp.get(R.string.calendar_only_premium))
                } else if (feature == "OnlineStorage") {
                    builder.setMessage(MailApp.get(R.string.online_storage_only_premium))
                }
                builder.setCancelable(false)
                builder.setNegativeButton(MailApp.get(R.string.buy_premium_dialog_button_back), null)
                builder.setPositiveButton(MailApp.get(R.string.buy_premium_dialog_title)) { _, _ ->
                    fragment.setFragmentResultListener("billingResult") { _, bundle ->
                        if (bundle.getBoolean("billingResult")){
                            onPremiumBought.invoke()
                        }
                    }
                    fragment.navigateTo(PresentationDestination.PurchaseSettings())
                }
                val dialog = builder.create()
                dialog.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun showUnDecidedDialog() {
        context.get()?.let { activity ->
            try {
                val b = AlertDialog.Builder(activity)
                // This dialog keeps the builder's default cancelable state, so the back key can
                // also close it without opening anything.
                b.setMessage(R.string.login_error_undecided)
                b.setNeutralButton(R.string.login_now) { dialog: DialogInterface, _: Int ->
                    dialog.cancel()
                    // The intent carries only the webmailer address from resources as its data.
                    // FLAG_ACTIVITY_NEW_TASK starts the target in its own task.
                    val i = Intent()
                    val url = MailApp.getInstance().resources.getString(R.string.webmailer)
                    i.data = Uri.parse(url)
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(i)
                }
                b.show()
            } catch (e: Exception) { e.printStackTrace() }
        }
    }

}
