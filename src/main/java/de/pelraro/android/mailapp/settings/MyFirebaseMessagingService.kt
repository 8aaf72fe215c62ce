/*
 * Handles Firebase Cloud Messaging events for the app. onNewToken keeps the previous token when it
 * changes, saves the new one and broadcasts it to in-app listeners. onMessageReceived turns a data
 * payload into a notification through PushHelper. The companion asks the server to stop pushes for
 * an account using the current token.
 */
package de.pelraro.android.mailapp.settings

import android.content.Intent
import android.util.Base64
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import de.pelraro.android.mailapp.account.model.AccountObject
import de.pelraro.android.mailapp.api.ApiRequest
import de.pelraro.android.mailapp.app.Constants
import de.pelraro.android.mailapp.app.MailApp

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        val oldFcmToken = MailApp.deviceToken
        // The old token is recorded only when one existed and differs, so a first or repeated
        // token leaves the stored old token as it was.
        if (oldFcmToken != null && token != oldFcmToken) {
            MailApp.setOldDeviceToken(oldFcmToken)
        }
        MailApp.setDeviceToken(token)
        val intent = Intent("FirebaseMessagingService")
        intent.putExtra("firebaseToken", token) // insert the new token
        sendBroadcast(intent)
    }

    override fun onMessageReceived(message: RemoteMessage) {

        val data = message.data
        // Messages without a data payload are ignored here.
        if (data.isNotEmpty()) {
            val recipient = data["finalRecipient"]
            val sender = data["fromDisplayName"]
            val subject = data["subject"]
            // folder and uniqueId must be present; recipient, sender and subject may be null and
            // are passed on as they are.
            val folderName = data["folder"]!!
            val uniqueId = data["uniqueId"]!!
            // For example, folder "INBOX" and uniqueId "42" give "SU5CT1g=|42". Base64 has no "|",
            // so the first "|" always separates the folder part from the id, and NO_WRAP keeps
            // line breaks out of the id.
            val notificationId =
                Base64.encodeToString(folderName.toByteArray(), Base64.NO_WRAP) + "|" + uniqueId
            PushHelper.sendNotification(
                this,
                recipient,
                sender,
                subject,
                notificationId,
                folderName
            )
        }
    }

    companion object {
        /**
         * Tells the server to send this device no more pushes for the account (the older account
         * layer's logout, AccountObject.logout). Without a device token there is nothing to stop.
         */
        @JvmStatic
        fun deactivatePushNotifications(account: AccountObject) {
            val deviceToken = MailApp.deviceToken ?: return
            // The request identifies the registration by the fixed provider name, this device's
            // token and the account's email.
            ApiRequest(Constants.PUSH_NOTIFICATIONS_DEACTIVATE, null, null)
                .addParameter("provider", "GoogleFCM")
                .addParameter("deviceId", deviceToken)
                .addParameter("email", account.email)
                .executeRequest(MailApp.getInstance(), null)
        }
    }
}
