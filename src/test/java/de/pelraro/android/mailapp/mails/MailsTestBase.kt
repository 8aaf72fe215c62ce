package de.pelraro.android.mailapp.mails

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.pelraro.android.mailapp.AppTestBase
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.mails.folders.MailFolderAdapter
import de.pelraro.android.mailapp.model.FolderObject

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
}
