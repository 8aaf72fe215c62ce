/*
 * Keeps every placed widget in step with the account saved for it by WidgetConfigActivity. The
 * account is stored in the "prefs" SharedPreferences under "keyButtonText" plus the widget id.
 * onUpdate sends each id to onUpdateWidget. That method rebuilds the views through setupWidget,
 * chooses between a reconfigure, lock, missing-account, logged-out or list state, and for a usable
 * account calls makeRequest. makeRequest shows cached rows and then fetches the inbox.
 * onAppWidgetOptionsChanged hands any unusable state to onUpdateWidget; otherwise it rebuilds the
 * views and applies resizeWidget to the new size.
 */
package de.pelraro.android.mailapp.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews

import dagger.hilt.android.EntryPointAccessors

import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.di.WidgetEntryPoint
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.utilities.MyLog

import java.security.MessageDigest

class WidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // Each id is rebuilt independently from its own stored account, so widgets bound to
        // different accounts do not affect one another.
        for (appWidgetId in appWidgetIds) {
            onUpdateWidget(context, appWidgetManager, appWidgetId)
        }
    }

    /**
     * Every branch ends by pushing the view and marking the list data changed. The usable-account
     * branch does this through makeRequest.
     */
    private fun onUpdateWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        MyLog.d(" $appWidgetId")
        val entryPoint = EntryPointAccessors.fromApplication(context, WidgetEntryPoint::class.java)
        val accountRepository = entryPoint.accountRepository()
        val pinRepository = entryPoint.pinRepository()
        // The "" default covers a widget whose account was never saved or has been removed from
        // prefs. That leads to the reconfigure branch below.
        val widgetText = context.getSharedPreferences("prefs", 0)
            .getString("keyButtonText" + appWidgetId, "").orEmpty()

        val widgetView = setupWidget(context, appWidgetId)
        if (widgetText == "") {
            widgetView.setCharSequence(R.id.widget_error, "setText", context.getString(R.string.please_reconfigure_widget))
            widgetView.setViewVisibility(R.id.widget_error, View.VISIBLE)
            // The list is hidden along with showing the message, so stale rows do not appear under
            // it.
            widgetView.setViewVisibility(R.id.widget_list, View.GONE)
            MyLog.d("notifyAppWidgetViewDataChanged")
            appWidgetManager.updateAppWidget(appWidgetId, widgetView)
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list)
            return
        }

        val account = accountRepository.getAccount(widgetText)
        val options = appWidgetManager.getAppWidgetOptions(appWidgetId)
        // The button layout is sized only after the reconfigure check, so the reconfigure message
        // keeps the layout's default button rows.
        resizeWidget(options, widgetView)

        // Pin protection wins over the account checks. Each error branch hides the list and shows
        // the error view with its own text.
        when {
            // pin protection
            pinRepository.isPinProtectionActive -> {
                widgetView.setCharSequence(R.id.widget_error, "setText", context.getString(R.string.widget_locked))
                widgetView.setViewVisibility(R.id.widget_error, View.VISIBLE)
                widgetView.setViewVisibility(R.id.widget_list, View.GONE)
                MyLog.d("notifyAppWidgetViewDataChanged")
                appWidgetManager.updateAppWidget(appWidgetId, widgetView)
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list)
            }

            account == null -> {
                widgetView.setCharSequence(R.id.widget_error, "setText", context.getString(R.string.widget_no_account))
                widgetView.setViewVisibility(R.id.widget_error, View.VISIBLE)
                widgetView.setViewVisibility(R.id.widget_list, View.GONE)
                MyLog.d("notifyAppWidgetViewDataChanged")
                appWidgetManager.updateAppWidget(appWidgetId, widgetView)
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list)
            }

            !account.loggedIn -> {
                widgetView.setCharSequence(R.id.widget_error, "setText", context.getString(R.string.widget_not_logged_in))
                widgetView.setViewVisibility(R.id.widget_error, View.VISIBLE)
                widgetView.setViewVisibility(R.id.widget_list, View.GONE)
                MyLog.d("notifyAppWidgetViewDataChanged")
                appWidgetManager.updateAppWidget(appWidgetId, widgetView)
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list)
            }

            else -> {
                widgetView.setViewVisibility(R.id.widget_error, View.GONE)
                widgetView.setViewVisibility(R.id.widget_list, View.VISIBLE)
                // With the list visible, this text acts only as the empty view and appears when
                // the inbox yields no rows.
                widgetView.setCharSequence(R.id.widget_error, "setText", context.getString(R.string.widget_empty_inbox))
                makeRequest(entryPoint, account, appWidgetManager, appWidgetId, widgetView)
            }
        }
    }

    /**
     * Builds new RemoteViews on each call from the stored account. Click intents, the remote
     * adapter and the account label all carry that string, so every caller starts from the same
     * base view.
     */
    private fun setupWidget(context: Context, appWidgetId: Int): RemoteViews {
        val widgetText = context.getSharedPreferences("prefs", 0)
            .getString("keyButtonText" + appWidgetId, "")!!

        val widgetView = RemoteViews(context.packageName, R.layout.layout_widget)
        val openMailIntent = Intent(context, MainActivity::class.java)
            .setAction("widget_intent_openMail")
        val inboxIntent: Intent = Intent(context, MainActivity::class.java)
            .setAction("widget_intent_inbox")
            .putExtra("WIDGET_SWITCH_ACCOUNT", widgetText)
        val newMailIntent: Intent = Intent(context, MainActivity::class.java)
            .setAction("widget_intent_newMail")
            .putExtra("WIDGET_SWITCH_ACCOUNT", widgetText)
        val calendarIntent: Intent = Intent(context, MainActivity::class.java)
            .setAction("widget_intent_calendar")
            .putExtra("WIDGET_SWITCH_ACCOUNT", widgetText)
        val onlineStorageIntent: Intent = Intent(context, MainActivity::class.java)
            .setAction("widget_intent_onlinestorage")
            .putExtra("WIDGET_SWITCH_ACCOUNT", widgetText)
        val flag =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        // These share the widget id as request code like the configuration screen's intents. The
        // same action and id therefore resolve to the same PendingIntent, and FLAG_UPDATE_CURRENT
        // refreshes its account extra.
        val openMailPendingIntent = PendingIntent.getActivity(context, appWidgetId, openMailIntent, flag)
        val inboxPendingIntent = PendingIntent.getActivity(context, appWidgetId, inboxIntent, flag)
        val newMailPendingIntent = PendingIntent.getActivity(context, appWidgetId, newMailIntent, flag)
        val calendarPendingIntent = PendingIntent.getActivity(context, appWidgetId, calendarIntent, flag)
        val onlineStoragePendingIntent = PendingIntent.getActivity(context, appWidgetId, onlineStorageIntent, flag)
        widgetView.setPendingIntentTemplate(R.id.widget_list, openMailPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.widget_button, inboxPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.widget_button1, inboxPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.widget_button_new_mail, newMailPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.widget_button_new_mail1, newMailPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.widget_button_calendar, calendarPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.widget_button_online_storage, onlineStoragePendingIntent)

        val svcIntent = Intent(context, WidgetService::class.java)
        svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        svcIntent.putExtra("MailMd5", getMailMd5(widgetText))
        svcIntent.putExtra("EMail", widgetText)
        // Encoding the whole intent as its data URI keeps the service intent distinct per widget
        // and account, because extras are ignored when intents are compared.
        svcIntent.data = Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME))
        widgetView.setRemoteAdapter(R.id.widget_list, svcIntent)
        widgetView.setCharSequence(R.id.account, "setText", widgetText)
        widgetView.setEmptyView(R.id.widget_list, R.id.widget_error)
        return widgetView
    }

    /**
     * Uses the same hashing as WidgetConfigActivity.getMailMd5: unpadded hex per byte, and "" for
     * empty input or on failure. Both places therefore send WidgetService the same "MailMd5" for
     * an account.
     */
    fun getMailMd5(email: String): String {
        val MD5 = "MD5"
        return try {
            if (TextUtils.isEmpty(email)) {
                return ""
            }
            val digest = MessageDigest.getInstance(MD5)
            digest.update(email.toByteArray())
            val hexString = StringBuilder()
            for (b in digest.digest()) {
                hexString.append(Integer.toHexString(0xFF and b.toInt()))
            }
            hexString.toString()
        } catch (ignored: Exception) {
            ""
        }
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        // This only rebuilds the views and reapplies the button layout for the new size. A pin
        // lock or a missing or logged-out account is handed to onUpdateWidget instead.
        val entryPoint = EntryPointAccessors.fromApplication(context, WidgetEntryPoint::class.java)
        val widgetText = context.getSharedPreferences("prefs", 0)
            .getString("keyButtonText" + appWidgetId, "").orEmpty()
        // The safe call plus "!= true" treats a null account and a logged-out account alike,
        // sending both to onUpdateWidget.
        if (widgetText == "" || entryPoint.pinRepository().isPinProtectionActive ||
            entryPoint.accountRepository().getAccount(widgetText)?.loggedIn != true
        ) {
            onUpdateWidget(context, appWidgetManager, appWidgetId)
            return
        }
        // A fresh view is built instead of patching the one on screen, so the buttons, list
        // adapter and label are all set again along with the new size.
        val widgetView = setupWidget(context, appWidgetId)
        resizeWidget(newOptions, widgetView)
        appWidgetManager.updateAppWidget(appWidgetId, widgetView)
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list)
    }

    /**
     * OPTION_APPWIDGET_MIN_HEIGHT is in dp. A widget 180 dp high shows the small button row, while
     * one 200 dp or taller shows the full row. A missing option reads as 0 and so selects the
     * small row.
     */
    private fun resizeWidget(options: Bundle, widgetView: RemoteViews) {
        val height = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)
        MyLog.d("Widget Height: $height")
        if (height < 200) {
            widgetView.setViewVisibility(R.id.layout_buttons, View.GONE)
            widgetView.setViewVisibility(R.id.layout_buttons_small, View.VISIBLE)
        } else {
            widgetView.setViewVisibility(R.id.layout_buttons, View.VISIBLE)
            widgetView.setViewVisibility(R.id.layout_buttons_small, View.GONE)
        }
    }

    /**
     * The first push lets the list factory show whatever it already holds before any network work
     * begins.
     */
    private fun makeRequest(
        entryPoint: WidgetEntryPoint,
        account: Account,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        widgetView: RemoteViews
    ) {
        MyLog.d("notifyAppWidgetViewDataChanged cache")
        appWidgetManager.updateAppWidget(appWidgetId, widgetView)
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list)

        val checkHasNetworkUseCase = entryPoint.checkHasNetworkUseCase()
        // Without network the widget keeps showing cached rows and no request is made.
        if (!checkHasNetworkUseCase()) {
            return
        }
        val widgetRepository = entryPoint.widgetRepository()
        // The callback reuses the same widgetView and id, re-pushing it and telling the list to
        // reload once the inbox request reports back.
        widgetRepository.requestMailListForWidget(account, "INBOX") {
            MyLog.d("notifyAppWidgetViewDataChanged makeRequest successCallback")
            appWidgetManager.updateAppWidget(appWidgetId, widgetView)
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list)
        }
    }
}
