package de.pelraro.android.mailapp.mails

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.pelraro.android.mailapp.AppTestBase
import de.pelraro.android.mailapp.R
import androidx.navigation.fragment.NavHostFragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.pelraro.android.mailapp.mails.folders.MailFolderAdapter
import de.pelraro.android.mailapp.mails.folders.PickMailFolderFragment
import de.pelraro.android.mailapp.mails.list.MailListAdapter
import de.pelraro.android.mailapp.model.FolderObject
import de.pelraro.android.mailapp.model.MailHeader
import org.robolectric.shadows.ShadowDialog

/** Helpers of the mail folder and mail list tests: the rows on screen and their texts. */
abstract class MailsTestBase : AppTestBase() {

    protected fun recycler(id: Int): RecyclerView = view(id) as RecyclerView

    /** The folders the folder screen's list holds. */
    protected fun shownFolders(id: Int = R.id.list): List<FolderObject> =
        (recycler(id).adapter as? MailFolderAdapter)?.folders ?: emptyList()

    /** Lays the list out and returns the texts of its visible rows (one string per row). */
    protected fun rowTexts(list: RecyclerView): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" | ") }
    }

    /** The row (laid out) whose texts contain [text]. */
    protected fun row(list: RecyclerView, text: String): View {
        rowTexts(list)
        return (0 until list.childCount).map { list.getChildAt(it) }.first { row -> texts(row).any { it == text } }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Logs in (past the first-start consent screen, which opens on top of the folders) and waits
     * until the folder screen lists [count] folders.
     */
    protected fun logInToFolders(count: Int) {
        launch()
        if (currentDestination() == R.id.onboardingFragment) click(R.id.btn_onboarding_start)
        idleUntil { currentDestination() == R.id.nav_fragment_login }
        type(R.id.edt_login_email, EMAIL)
        type(R.id.edt_login_pwd, PASSWORD)
        click(R.id.btn_login)
        idleUntil { currentDestination() == R.id.nav_fragment_mail_folders || currentDestination() == R.id.consentFragment }
        if (currentDestination() == R.id.consentFragment) {
            click(R.id.btn_consent_agree)
            idleUntil { currentDestination() == R.id.nav_fragment_mail_folders }
        }
        idleUntil { shownFolders().size == count }
    }

    /** The mails the list screen holds. */
    protected fun shownMails(): List<MailHeader> =
        (recycler(R.id.list).adapter as? MailListAdapter)?.getMailListData() ?: emptyList()

    protected fun shownSubjects(): List<String> = shownMails().map { it.subject }

    /** Taps the folder labelled [label] on the folder screen. */
    protected fun tapFolder(label: String) {
        row(recycler(R.id.list), label).findViewById<View>(R.id.folder_row).performClick()
        idle()
    }

    /** Opens a folder's mail list from the folder screen and waits for [count] mails. */
    protected fun openFolder(label: String, count: Int) {
        tapFolder(label)
        idleUntil { currentDestination() == R.id.mailListFragment }
        idleUntil { shownMails().size == count }
    }

    /** The row of the mail with [subject] in the mail list. */
    protected fun mailRow(subject: String): View = row(recycler(R.id.list), subject)

    protected fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    protected fun dialogMessage(): String =
        latestDialog().findViewById<TextView>(android.R.id.message)?.text?.toString() ?: ""

    /** Types into the text field of the latest dialog and presses its OK button. */
    protected fun answerPrompt(text: String) {
        val dialog = latestDialog() as AlertDialog
        findEditText(dialog.window!!.decorView)!!.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    protected fun pressPositive() {
        (latestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    protected fun clickInDialog(id: Int) {
        latestDialog().findViewById<View>(id).performClick()
        idle()
    }

    private fun findEditText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findEditText(view.getChildAt(it)) }
        else -> null
    }

    /** The folder picker on top of the screen. */
    protected fun picker(): PickMailFolderFragment? {
        val host = activity().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.fragments.filterIsInstance<PickMailFolderFragment>().firstOrNull()
    }

    /** Pulls the list down (the SwipeRefreshLayout's refresh listener). */
    protected fun pullToRefresh(id: Int) {
        val layout = view(id) as SwipeRefreshLayout
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idle()
    }
}
