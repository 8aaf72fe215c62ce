/*
 * Lets the user bind a home-screen widget to one of the app's accounts and then renders that
 * widget for the first time. onCreate reads the widget id from the launch intent and presets a
 * cancelled result. It then fills the spinner from the account repository and preselects the
 * account saved earlier for this id. confirmConfiguration builds the RemoteViews: button click
 * intents, a list backed by WidgetService, and a status message. It saves the chosen account under
 * "keyButtonText" plus the widget id in the "prefs" SharedPreferences, where WidgetProvider reads
 * it back. Finally it returns RESULT_OK and pushes the view, starting an inbox fetch when the
 * account exists.
 */
package de.pelraro.android.mailapp.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RemoteViews

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import dagger.hilt.android.EntryPointAccessors

import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.databinding.ActivityWidgetConfigBinding
import de.pelraro.android.mailapp.di.WidgetEntryPoint
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.utilities.MyLog

import java.security.MessageDigest

class WidgetConfigActivity : AppCompatActivity() {

    /**
     * Stays INVALID_APPWIDGET_ID when the launch intent has no id extra, and onCreate then
     * finishes. confirmConfiguration uses it as the PendingIntent request code and as the suffix
     * of the preferences key.
     */
    var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID
    lateinit var binding: ActivityWidgetConfigBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_widget_config)
        val entryPoint = EntryPointAccessors.fromApplication(this, WidgetEntryPoint::class.java)
        val accountRepository = entryPoint.accountRepository()

        // Get the id of the widget being configured from the launch intent
        val intent = intent
        val extras = intent.extras
        // Holds the account string saved for this widget by an earlier configuration, or null the
        // first time a widget is configured.
        var selectedItem: String? = null
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            // The key is built by appending the id, so widget 17 reads "keyButtonText17".
            selectedItem = getSharedPreferences("prefs", 0).getString("keyButtonText" + appWidgetId, null)
        }

        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // The cancelled result is set before any check, so backing out or finishing early reports
        // cancellation and the host does not keep the widget. confirmConfiguration replaces it
        // with RESULT_OK.
        setResult(RESULT_CANCELED, resultValue)

        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }

        val accs = accountRepository.getAllAccounts()
        // The save button stays off while there are no accounts. confirmConfiguration relies on
        // this, because it calls toString on the spinner's selected item.
        binding.buttonSave.isEnabled = accs.isNotEmpty()

        val dataAdapter = ArrayAdapter(this, R.layout.spinner_drop_down_item, accs)
        dataAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item)

        binding.accounts.adapter = dataAdapter

        if (selectedItem != null) {
            val account = accountRepository.getAccount(selectedItem)
            // indexOf returns -1 when the stored account is no longer in the list, or when
            // getAccount returns an object that is not equal to any list entry.
            val spinnerPosition = accs.indexOf(account)
            binding.accounts.setSelection(spinnerPosition)
        }

        binding.accounts.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                binding.buttonSave.isEnabled = accs.isNotEmpty()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                binding.buttonSave.isEnabled = false
            }
        }
    }

    /**
     * Runs in a fixed order: build the view, pick the status text, save the choice, set RESULT_OK,
     * push the view, then finish. The account string written to prefs here is the same one
     * WidgetProvider later uses to rebuild this widget.
     */
    fun confirmConfiguration(view: View) {
        val entryPoint = EntryPointAccessors.fromApplication(this, WidgetEntryPoint::class.java)
        val accountRepository = entryPoint.accountRepository()
        val pinRepository = entryPoint.pinRepository()
        val appWidgetManager = AppWidgetManager.getInstance(this)
        // The spinner item's string form serves as the account identifier everywhere below: intent
        // extra, repository lookup, MD5 input and preference value.
        val selectedItem = binding.accounts.selectedItem.toString()
        val widgetView = RemoteViews(packageName, R.layout.layout_widget)
        val openMailIntent = Intent(this, MainActivity::class.java)
            .setAction("widget_intent_openMail")
        val inboxIntent: Intent = Intent(this, MainActivity::class.java)
            .setAction("widget_intent_inbox")
            .putExtra("WIDGET_SWITCH_ACCOUNT", selectedItem)
        val newMailIntent: Intent = Intent(this, MainActivity::class.java)
            .setAction("widget_intent_newMail")
            .putExtra("WIDGET_SWITCH_ACCOUNT", selectedItem)
        val calendarIntent: Intent = Intent(this, MainActivity::class.java)
            .setAction("widget_intent_calendar")
            .putExtra("WIDGET_SWITCH_ACCOUNT", selectedItem)
        val onlineStorageIntent: Intent = Intent(this, MainActivity::class.java)
            .setAction("widget_intent_onlinestorage")
            .putExtra("WIDGET_SWITCH_ACCOUNT", selectedItem)
        // From Android 12 (S) a PendingIntent must declare its mutability. It is made mutable so
        // the list template can take per-row fill-in intents.
        val flag =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        // All five intents share the widget id as request code. Their different actions keep them
        // distinct PendingIntents. FLAG_UPDATE_CURRENT swaps in new extras, so reconfiguring the
        // same widget updates the account they carry.
        val openMailPendingIntent = PendingIntent.getActivity(this, appWidgetId, openMailIntent, flag)
        val inboxPendingIntent = PendingIntent.getActivity(this, appWidgetId, inboxIntent, flag)
        val newMailPendingIntent = PendingIntent.getActivity(this, appWidgetId, newMailIntent, flag)
        val calendarPendingIntent = PendingIntent.getActivity(this, appWidgetId, calendarIntent, flag)
        val onlineStoragePendingIntent = PendingIntent.getActivity(this, appWidgetId, onlineStorageIntent, flag)
        // List rows only supply fill-in intents. Each row click is merged into this template,
        // which opens MainActivity.
        widgetView.setPendingIntentTemplate(R.id.widget_list, openMailPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.widget_button, inboxPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.widget_button1, inboxPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.widget_button_new_mail, newMailPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.widget_button_new_mail1, newMailPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.widget_button_calendar, calendarPendingIntent)
        widgetView.setOnClickPendingIntent(R.id.widget_button_online_storage, onlineStoragePendingIntent)

        val svcIntent = Intent(this, WidgetService::class.java)
        svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        svcIntent.putExtra("MailMd5", getMailMd5(selectedItem))
        svcIntent.putExtra("EMail", selectedItem)
        // Extras do not count when intents are compared. Turning the whole intent into its data
        // URI makes it unique per widget id and account, so each widget gets its own list factory.
        svcIntent.data = Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME))

        widgetView.setCharSequence(R.id.account, "setText", selectedItem)
        widgetView.setRemoteAdapter(R.id.widget_list, svcIntent)
        widgetView.setEmptyView(R.id.widget_list, R.id.widget_error)

        val account = accountRepository.getAccount(selectedItem)

        // The error view is hidden first. Only the pin, missing-account and logged-out branches
        // make it visible again.
        widgetView.setViewVisibility(R.id.widget_error, View.GONE)

        // Pin protection is checked first, so a locked app shows the lock text even when the
        // account is missing or logged out.
        when {
            // pin protection
            pinRepository.isPinProtectionActive -> {
                widgetView.setCharSequence(R.id.widget_error, "setText", getString(R.string.widget_locked))
                widgetView.setViewVisibility(R.id.widget_error, View.VISIBLE)
            }

            account == null -> {
                widgetView.setCharSequence(R.id.widget_error, "setText", getString(R.string.widget_no_account))
                widgetView.setViewVisibility(R.id.widget_error, View.VISIBLE)
            }

            !account.loggedIn -> {
                widgetView.setCharSequence(R.id.widget_error, "setText", getString(R.string.widget_not_logged_in))
                widgetView.setViewVisibility(R.id.widget_error, View.VISIBLE)
            }

            else -> {
                // Only the text is set here. Because it is the list's empty view, this message
                // appears only when the list has no rows.
                widgetView.setCharSequence(R.id.widget_error, "setText", getString(R.string.widget_empty_inbox))
            }
        }

        // commit writes synchronously, so the account is saved before RESULT_OK is returned and
        // before any later WidgetProvider update reads it.
        getSharedPreferences("prefs", 0).edit()
            .putString("keyButtonText" + appWidgetId, selectedItem)
            .commit()

        val resultValue = Intent()
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        setResult(RESULT_OK, resultValue)

        // A known account also gets a network fetch. With no account, the view is pushed once and
        // the list is told to reload.
        if (account != null) {
            makeRequest(entryPoint, account, appWidgetManager, appWidgetId, widgetView)
        } else {
            appWidgetManager.updateAppWidget(appWidgetId, widgetView)
            MyLog.d("notifyAppWidgetViewDataChanged")
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list)
        }

        finish()
    }

    /**
     * Returns the lowercase hex MD5 of the email's bytes, or "" for empty input or any exception.
     * Bytes are appended without zero padding, so byte 0x0A adds "a" rather than "0a", and the
     * result can be shorter than 32 characters.
     */
    fun getMailMd5(email: String): String {
        var s = ""
        val MD5 = "MD5"
        try {
            if (TextUtils.isEmpty(email)) {
                return ""
            }
            val digest = MessageDigest.getInstance(MD5)
            digest.update(email.toByteArray())
            val messageDigest = digest.digest()

            // create hex string
            val hexString = StringBuilder()
            for (aMessageDigest in messageDigest) {
                val h = Integer.toHexString(0xFF and aMessageDigest.toInt())
                hexString.append(h)
            }

            s = hexString.toString()
        } catch (ignored: Exception) {
        }

        return s
    }

    /**
     * Pushes the view at once so cached rows show, and stops there when there is no network.
     */
    private fun makeRequest(
        entryPoint: WidgetEntryPoint,
        account: Account,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        widgetView: RemoteViews
    ) {
        appWidgetManager.updateAppWidget(appWidgetId, widgetView)
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list)
        val checkHasNetworkUseCase = entryPoint.checkHasNetworkUseCase()
        if (!checkHasNetworkUseCase()) {
            return
        }
        val widgetRepository = entryPoint.widgetRepository()
        // When the inbox request calls back, the view is pushed again and the list data is marked
        // changed, so the factory reloads its rows.
        widgetRepository.requestMailListForWidget(account, "INBOX") {
            appWidgetManager.updateAppWidget(appWidgetId, widgetView)
            MyLog.d("notifyAppWidgetViewDataChanged")
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list)
        }
    }
}
