/*
 * Creates and removes one Android notification channel per account, each placed in its own channel
 * group, on API 26 (O) and newer; on older versions every method except the ID builder does
 * nothing. Channel and group IDs are both derived from the account email, so creation, deletion
 * and the group helpers always name the same objects. createChannelForAllAccounts walks the
 * logged-in accounts and creates channels only for those with push enabled. createChannel creates
 * the group before the channel so that the group ID set on the channel is already registered.
 */
package de.pelraro.android.mailapp.settings;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.model.Account;

public class NotificationSettings {

    public static void createChannelForAllAccounts(Context context) {
        for (Account account : MailApp.getInstance().accountRepository.getLoggedInAccounts()) {
            if (MailApp.isPushEnabled(account))
                createChannel(context, account);
        }
    }

    public static void createChannel(Context context, Account account) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Returning early when the channel exists makes repeat calls harmless and leaves the
            // existing channel exactly as it was.
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(getChannelId(account.getEmail()));
            if (notificationChannel != null)
                return;

            createGroup(context,account);

            CharSequence name = context.getString(R.string.notification_channelname);
            // The description reuses the channel name string resource.
            String description = context.getString(R.string.notification_channelname);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(getChannelId(account.getEmail()) , name, importance);
            channel.setDescription(description);
            channel.setGroup(getGroupId(account));
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static void deleteChannel(Context context, Account account) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(getChannelId(account.getEmail()));
            // With no channel, the group is not deleted either.
            if (notificationChannel == null)
                return;
            // The channel is removed before its group.
            notificationManager.deleteNotificationChannel(getChannelId(account.getEmail()));
            deleteGroup(context,account);
        }
    }

    public static String getChannelId(String email) {
        return "channel_id_" + email;
    }

    private static void createGroup(Context context, Account account) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String id = getGroupId(account);
        // The group shows the email address as its display name.
        NotificationChannelGroup group = new NotificationChannelGroup(id, account.getEmail());
        mNotificationManager.createNotificationChannelGroup(group);
    }

    private static void deleteGroup(Context context, Account account) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String id = getGroupId(account);
        mNotificationManager.deleteNotificationChannelGroup(id);
    }

    private static String getGroupId(Account account) {
        return "group_" + account.getEmail();
    }

}
