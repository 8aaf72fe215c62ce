package de.pelraro.android.mailapp.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import dagger.hilt.android.EntryPointAccessors
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.di.WidgetEntryPoint
import de.pelraro.android.mailapp.model.MailHeader
import de.pelraro.android.mailapp.utilities.MyLog
import de.pelraro.android.mailapp.viewmodel.MainViewModel
import java.text.DateFormat
import java.util.Date

/**
 * The list of a home-screen widget: the inbox of the widget's account ("MailMd5", "EMail" extras of
 * the adapter intent that WidgetProvider and WidgetConfigActivity set), as WidgetRepository cached it.
 */
class WidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory = WidgetListFactory(applicationContext, intent)
}

/**
 * One row per mail. A tap fills the widget's "widget_intent_openMail" template with the mail's
 * "uid" (MailListFragment opens it in the inbox) and the account to switch to.
 */
class WidgetListFactory(private val context: Context, intent: Intent) : RemoteViewsService.RemoteViewsFactory {
    private val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
    private val mailMd5 = intent.getStringExtra("MailMd5").orEmpty()
    private val email = intent.getStringExtra("EMail").orEmpty()
    private var mails: List<MailHeader> = emptyList()

    private val entryPoint
        get() = EntryPointAccessors.fromApplication(context, WidgetEntryPoint::class.java)

    override fun onCreate() {}

    /** Runs on a binder thread, so the cache is read blocking. Locked or logged out, the list is empty. */
    override fun onDataSetChanged() {
        val account = entryPoint.accountRepository().getAccount(email)
        mails = if (entryPoint.pinRepository().isPinProtectionActive || account == null || !account.loggedIn) {
            emptyList()
        } else {
            entryPoint.widgetRepository().getMailsForWidget(mailMd5)
        }
        MyLog.d("widget $appWidgetId: ${mails.size} mails")
    }

    override fun onDestroy() {
        mails = emptyList()
    }

    override fun getCount(): Int = mails.size

    override fun getViewAt(position: Int): RemoteViews {
        val mail = mails[position]
        val row = RemoteViews(context.packageName, R.layout.layout_widget_item)
        row.setTextViewText(R.id.widget_item_from, mail.fromName.ifEmpty { mail.fromEmail })
        row.setTextViewText(R.id.widget_item_subject, mail.subject.ifEmpty { context.getString(R.string.widget_no_subject) })
        row.setTextViewText(
            R.id.widget_item_date,
            DateFormat.getDateInstance(DateFormat.SHORT).format(Date(mail.rawInternalDateTS * 1000))
        )
        val fillIn = Intent()
            .putExtra("uid", mail.uid)
            .putExtra(MainViewModel.WIDGET_SWITCH_ACCOUNT, email)
        row.setOnClickFillInIntent(R.id.widget_item, fillIn)
        return row
    }

    override fun getLoadingView(): RemoteViews? = null

    override fun getViewTypeCount(): Int = 1

    override fun getItemId(position: Int): Long = mails[position].globalUid.hashCode().toLong()

    override fun hasStableIds(): Boolean = true
}
