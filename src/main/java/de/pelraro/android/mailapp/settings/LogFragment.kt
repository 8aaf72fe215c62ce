/*
 * Shows the app's log file, with category filters in the options menu and a free-text filter.
 * onCreateOptionsMenu inflates the filter menu, restores each item's checked state from prefs and
 * then calls readLog; readLog loads every line and showLog rebuilds the whole text. A broadcast
 * for a log-file change calls readLog again, and each edit of the filter box calls showLog. The
 * menu item fields stay null until the menu exists, and showLog counts a null item as not hidden.
 */
package de.pelraro.android.mailapp.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.iterator
import androidx.fragment.app.Fragment
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.databinding.FragmentLogBinding
import de.pelraro.android.mailapp.utilities.MyLog

class LogFragment : Fragment() {
    private var menuAds: MenuItem? = null
    private var menuAccount: MenuItem? = null
    private var menuNetwork: MenuItem? = null
    private var menuNavigation: MenuItem? = null
    private var menuLifeCycle: MenuItem? = null
    private var menuMails: MenuItem? = null
    private var menuWidget: MenuItem? = null
    /**
     * Cached raw log lines, replaced as a whole on each readLog; showLog only reads them.
     */
    var lines: ArrayList<String> = ArrayList()
    /**
     * An empty filter matches every line; a non-empty one is matched case-sensitively.
     */
    var filter: String = ""
    private lateinit var binding: FragmentLogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLogBinding.inflate(inflater, container, false)

        binding.clearLog.setOnClickListener {
            MyLog.clearLogFile()
        }
        binding.exportLog.setOnClickListener {
            MyLog.exportLogFile()
        }
        // Registered on each view creation and paired with the unregister in onDestroyView; not
        // exported, so only broadcasts from this app reach it.
        ContextCompat.registerReceiver(
            requireActivity(),
            logReceiver,
            IntentFilter("de.pelraro.android.mailapp.app_LOGFILE_CHANGED"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        binding.filter.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                filter = s.toString()
                showLog()
            }
        })

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireActivity().unregisterReceiver(logReceiver)
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.log_filter, menu)
        menuAds = menu.findItem(R.id.log_filter_ads)
        menuAccount = menu.findItem(R.id.log_filter_account)
        menuNetwork = menu.findItem(R.id.log_filter_network)
        menuNavigation = menu.findItem(R.id.log_filter_navigation)
        menuLifeCycle = menu.findItem(R.id.log_filter_lifecycle)
        menuMails = menu.findItem(R.id.log_filter_mails)
        menuWidget = menu.findItem(R.id.log_filter_widget)

        for (menuItem in menu) {
            // The pref key is built from the item title; the default of true shows a category that
            // has never been toggled.
            menuItem.isChecked = MailApp.instance.prefs.getBoolean("log_filter_${menuItem.title}_checked", true)
        }

        readLog()
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A checkable menu item does not flip its own state, so it is toggled here and then saved
        // under the same title-based key that onCreateOptionsMenu reads.
        item.isChecked = !item.isChecked
        MailApp.instance.prefs.edit().putBoolean("log_filter_${item.title}_checked", item.isChecked)
            .apply()
        showLog()
        return super.onOptionsItemSelected(item)
    }

    private fun readLog() {
        lines = MyLog.readFileLog()
        showLog()
    }

    // Lines have the form "date---function[---message]"; unchecked menu categories are hidden.
    private fun showLog() {
        // Comparing with == false makes a null item (menu not yet created) count as shown.
        val hideAds = menuAds?.isChecked == false
        val hideAccount = menuAccount?.isChecked == false
        val hideNetwork = menuNetwork?.isChecked == false
        val hideNavigation = menuNavigation?.isChecked == false
        val hideLifeCycle = menuLifeCycle?.isChecked == false
        val hideMails = menuMails?.isChecked == false
        val hideWidget = menuWidget?.isChecked == false

        var text = ""
        lines.forEach {
            // For example, "12:00---MailList::load---3 new" splits into date, func and message.
            // "12:00" alone has one part and is skipped. A line with four parts takes the else
            // branch below, which prints only date and func.
            val parts = it.split("---")
            if (parts.size < 2)
                return@forEach
            val date = parts[0]
            val func = parts[1]
            val inLifeCycle = func.endsWith("::onCreate") ||
                    func.endsWith("::onResume") ||
                    func.endsWith("::onPause") ||
                    func.endsWith("::onDestroy") ||
                    func.contains("AppLogService")
            val inMail = func.startsWith("MailList") || func.startsWith("MailRepository")
            val inWidget = func.startsWith("WidgetService") || func.startsWith("WidgetProvider") ||
                    func.startsWith("WidgetConfigActivity") || func.startsWith("AppWidgetAlarm")

            // The category checks run before the text filter, so a hidden category stays hidden
            // even when its text matches.
            if ((hideMails && inMail) || (hideWidget && inWidget) ||
                (hideLifeCycle && inLifeCycle) ||
                (hideNetwork && func.contains("NetworkController")) ||
                (hideNavigation && func.contains("MainActivity::onNavigate")) ||
                (hideAds && func.contains("AdManager")) ||
                (hideAccount && (func.contains("AccountRepository") || func.startsWith("Account::")))
             )
                return@forEach
            when (parts.size) {
                3 -> {
                    // Each "<br>" becomes a newline plus two tabs, so continuation lines are
                    // indented under the entry. The filter may match either func or message.
                    val msg = parts[2].replace("<br>", "\n\t\t")
                    if (filter.isEmpty() || func.contains(filter) || msg.contains(filter))
                        // Replacing "::" puts the class and method on separate lines, e.g. "12:00
                        // MailList\nload\t3 new".
                        text += "$date ${func.replace("::", "\n")}\t$msg\n\n"
                }
                else -> if (filter.isEmpty() || func.contains(filter))
                    text += "$date ${func.replace("::", "\n")}\n\n"
            }
        }
        binding.log.text = text
    }

    /**
     * Each broadcast re-reads the whole file rather than appending, so cleared or rewritten logs
     * are also shown correctly.
     */
    private val logReceiver = object : BroadcastReceiver() {
        override fun onReceive(p0: Context?, p1: Intent?) {
            readLog()
        }
    }
}
