package de.pelraro.android.mailapp.settings

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.utilities.MyLog
import de.pelraro.android.mailapp.viewmodel.MainViewModel

/**
 * Turns a push message into a notification on the recipient account's channel. Its tap starts
 * MainActivity with that account and the mail's global id (NOTIFICATION_ACTION_OPEN_MAIL), which the
 * start-up navigation hands to the mail list of the folder and from there to the mail.
 */
object PushHelper {
    const val ACTION_OPEN_MAIL = "NOTIFICATION_ACTION_OPEN_MAIL"
    const val EXTRA_GLOBAL_UID = "NOTIFICATION_GLOBAL_UID"
    const val EXTRA_FOLDER = "NOTIFICATION_FOLDER"

    @JvmStatic
    fun sendNotification(
        context: Context,
        recipient: String?,
        sender: String?,
        subject: String?,
        notificationId: String,
        folderName: String,
    ) {
        val account = recipient?.let { MailApp.getInstance().accountRepository.getAccount(it) }
        // Only logged-in accounts with push on get notifications, and "INBOX" push only for the inbox.
        if (account == null || !account.loggedIn || !MailApp.isPushEnabled(account)) {
            MyLog.d("push message for an account without push dropped")
            return
        }
        if (MailApp.getFolder(account) == "INBOX" && folderName != "INBOX") {
            return
        }
        NotificationSettings.createChannel(context, account)

        val intent = Intent(context, MainActivity::class.java)
            .setAction(ACTION_OPEN_MAIL)
            .putExtra(MainViewModel.WIDGET_SWITCH_ACCOUNT, account.email)
            .putExtra(EXTRA_GLOBAL_UID, notificationId)
            .putExtra(EXTRA_FOLDER, folderName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val id = notificationId.hashCode()
        val pendingIntent = PendingIntent.getActivity(
            context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, NotificationSettings.getChannelId(account.email))
            .setSmallIcon(R.drawable.ic_mail_unseen)
            .setContentTitle(sender ?: account.email)
            .setContentText(subject.orEmpty())
            .setSubText(account.email)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .build()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(id, notification)
        // Logging the account out cancels its last notification.
        MailApp.getInstance().prefs.edit().putInt("notificationId_${account.email}", id).apply()
    }
}
