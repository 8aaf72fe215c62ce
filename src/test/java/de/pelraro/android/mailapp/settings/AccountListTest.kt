/*
 * Exercises the account list: a second account is added through the login form, then the tests
 * switch between accounts, reorder them the way the drag helper reports a move, delete one and log
 * out the last. The server is told of the second address before its login. Every check waits with
 * idleUntil because the list, the repository and navigation update after the clicks. Results are
 * read back from MailApp's accountRepository, from the account's selected, loggedIn and
 * accessToken fields, and from the list rows.
 */
package de.pelraro.android.mailapp.settings

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem

/** J30: the account list adds an account through the login form, switches, reorders, logs out and removes. */
@RunWith(RobolectricTestRunner::class)
class AccountListTest : SettingsTestBase() {

    private fun list(): RecyclerView = view(R.id.account_edit_list) as RecyclerView

    /**
     * Names of the rows the RecyclerView has laid out, top to bottom; with two accounts every row
     * is attached.
     */
    private fun rowEmails(): List<String> = (0 until list().childCount).map {
        list().getChildAt(it).findViewById<TextView>(R.id.tv_account_name).text.toString()
    }

    /**
     * The row whose name matches; first throws when no attached row has that address.
     */
    private fun rowOf(email: String) = (0 until list().childCount).map { list().getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.tv_account_name).text.toString() == email }

    private fun addSecondAccount() {
        // The server must know the second address before its login is tried.
        server.addAccount(SECOND, PASSWORD)
        click(R.id.btn_account)
        assertEquals(R.id.accountListFragment, currentDestination())
        click(R.id.add_account)
        assertEquals(R.id.accountAddFragment, currentDestination())
        type(R.id.edt_login_email, SECOND)
        type(R.id.edt_login_pwd, PASSWORD)
        click(R.id.btn_login)
        // Leaving the add screen marks the login as done, whichever screen follows.
        idleUntil { currentDestination() != R.id.accountAddFragment }
    }

    @Test
    fun addAnAccountThenSwitchBackFromTheSettingsScreen() {
        loginAndOpenSettings()
        addSecondAccount()
        // A freshly added account becomes the selected one.
        assertTrue(account(SECOND).selected)
        assertFalse(account(EMAIL).selected)
        openSettings()
        assertEquals(SECOND, (view(R.id.active_account_email) as TextView).text.toString())
        // The other account is a quick-switch row.
        val row = (view(R.id.account_list) as android.view.ViewGroup).getChildAt(0)
        assertEquals(EMAIL, row.findViewById<TextView>(R.id.tv_account_name).text.toString())
        // A tap on a quick-switch row selects that account, and the header follows it.
        row.performClick()
        idleUntil { account(EMAIL).selected }
        idleUntil { (view(R.id.active_account_email) as TextView).text.toString() == EMAIL }
    }

    @Test
    fun reorderLogOutAndRemoveAccounts() {
        loginAndOpenSettings()
        addSecondAccount()
        openSettings()
        click(R.id.btn_account)
        idleUntil { rowEmails() == listOf(EMAIL, SECOND) }

        // Edit mode (menu), then the drag as the touch helper reports it: the second row moves up.
        val fragment = currentFragment() as AccountListFragment
        @Suppress("DEPRECATION")
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.editAccounts))
        idle()
        val adapter = list().adapter as AccountListAdapter
        // onItemMove only changes the shown order, as during a drag: the row at index 1 moves to
        // 0.
        adapter.onItemMove(1, 0)
        idleUntil { rowEmails() == listOf(SECOND, EMAIL) }
        // finishItemMoved is what stores the order, so the repository must then list the second
        // account first.
        adapter.finishItemMoved(1, 0)
        idleUntil { rowEmails() == listOf(SECOND, EMAIL) }
        assertEquals(listOf(SECOND, EMAIL), MailApp.getInstance().accountRepository.getAllAccounts().map { it.email })

        // Remove the selected (second) account: the first one takes over.
        rowOf(SECOND).findViewById<android.view.View>(R.id.iv_account_delete).performClick()
        // The confirmation text is formatted with the address of the account being removed.
        assertEquals(activity().getString(R.string.delete_account_dialog_text, SECOND), dialogMessage())
        clickDialogButton()
        idleUntil { MailApp.getInstance().accountRepository.getAccount(SECOND) == null }
        // Deleting the selected account hands the selection to the one that is left.
        idleUntil { account(EMAIL).selected }
        idleUntil { rowEmails() == listOf(EMAIL) }

        // Log out the last account: its tokens are revoked at the server and the login screen follows.
        @Suppress("DEPRECATION")
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.editAccounts))
        idle()
        rowOf(EMAIL).findViewById<android.view.View>(R.id.iv_account_logout).performClick()
        assertEquals(activity().getString(R.string.logout_account_dialog_text, EMAIL), dialogMessage())
        clickDialogButton()
        // With no logged-in account left, the app falls back to the login screen.
        idleUntil { currentDestination() == R.id.nav_fragment_login }
        assertFalse(account(EMAIL).loggedIn)
        // The access token is cleared along with the loggedIn flag.
        assertNull(account(EMAIL).accessToken)
    }

    @Test
    fun aWrongPasswordForANewAccountShowsTheLoginError() {
        loginAndOpenSettings()
        server.addAccount(SECOND, PASSWORD)
        click(R.id.btn_account)
        click(R.id.add_account)
        type(R.id.edt_login_email, SECOND)
        type(R.id.edt_login_pwd, "wrong")
        click(R.id.btn_login)
        // the login's progress dialog shows first
        idleUntil { dialog().findViewById<TextView>(android.R.id.message)?.text?.isNotEmpty() == true }
        assertEquals(activity().getString(R.string.login_invalid_username_or_password), dialogMessage())
        // A failed login stores no account, and the first account stays selected.
        assertNull(MailApp.getInstance().accountRepository.getAccount(SECOND))
        assertTrue(account(EMAIL).selected)
    }

    companion object {
        /**
         * The second address, registered with the server in each test before its login.
         */
        const val SECOND = "bert@example.test"
    }
}
