/*
 * Schedules and cancels a repeating wake-up alarm that sends an AUTO_UPDATE broadcast to
 * WidgetProvider every two minutes. startAlarm and stopAlarm build matching PendingIntents (same
 * component, action, request code and flags), which lets the cancel call match the alarm that the
 * start call set. The request code depends on resource flags, so each build variant uses its own
 * code.
 */
package de.pelraro.android.mailapp.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.utilities.MyLog
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * AppWidgetAlarm is responsible for creating an alarm
 * to automatically update the Widgets in a given interval
 */
class AppWidgetAlarm(private val mContext: Context) {
    /**
     * Two minutes in milliseconds (120000), used both as the delay before the first trigger and as
     * the repeat interval.
     */
    private val INTERVAL_MILLIS: Int = TimeUnit.MINUTES.toMillis(2L).toInt()

    fun startAlarm() {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MILLISECOND, INTERVAL_MILLIS)

        val intent = Intent(mContext, WidgetProvider::class.java)
        intent.action = "AUTO_UPDATE"
        // From Android 12 on, a PendingIntent must declare its mutability, so FLAG_MUTABLE is
        // passed there; older versions take no flags.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(mContext, getRequestCode(mContext), intent, PendingIntent.FLAG_MUTABLE)
        } else {
            PendingIntent.getBroadcast(mContext, getRequestCode(mContext), intent, 0)
        }
        // RTC_WAKEUP counts in wall-clock time and wakes the device. On current Android versions
        // the system may deliver repeating alarms inexactly.
        val alarmManager = mContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
        alarmManager!!.setRepeating(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, INTERVAL_MILLIS.toLong(), pendingIntent)

        MyLog.e("WidgetProvider", "startAlarm()")
    }

    fun stopAlarm() {
        MyLog.e("WidgetProvider", "stopAlarm()")

        // must match the intent used in startAlarm() so the alarm can be cancelled
        val intent = Intent(mContext, WidgetProvider::class.java)
        intent.action = "AUTO_UPDATE"
        // Uses the same flags as startAlarm, so the PendingIntent matches the one registered
        // there.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getBroadcast(mContext, getRequestCode(mContext), intent, PendingIntent.FLAG_MUTABLE)
        } else {
            PendingIntent.getBroadcast(mContext, getRequestCode(mContext), intent, 0)
        }
        val alarmManager = mContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
        alarmManager!!.cancel(pendingIntent)
    }

    companion object {
        /**
         * Checks the flags in a fixed order and returns the first match, so an earlier flag wins
         * if several are true; when none is true the result is 56789.
         */
        fun getRequestCode(context: Context): Int {
            if (context.getResources().getBoolean(R.bool.mail_de)) {
                return 12345
            } else if (context.getResources().getBoolean(R.bool.mail_ch)) {
                return 23456
            } else if (context.getResources().getBoolean(R.bool.mail_fr)) {
                return 34567
            } else if (context.getResources().getBoolean(R.bool.mail_co_uk)) {
                return 45678
            } else {
                return 56789
            }
        }
    }
}
