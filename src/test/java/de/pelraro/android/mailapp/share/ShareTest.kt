/*
 * Drives MainActivity the way another app's share or mailto intent would, then checks which share
 * targets appear and where each one leads. Every test first calls logIn, which signs the test
 * account in through the repository, and then share launches the activity with the built intent
 * and idles. The text and file helpers build ACTION_SEND intents whose clip data carries the same
 * content as the extra. Assertions read the new mail's navigation arguments, the fax and postcard
 * views, dialogs found through ShadowDialog, or the server's stored files. Tests that expect a
 * refusal set the server's free messages, balance or premium flag before logging in.
 */
package de.pelraro.android.mailapp.share

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import dagger.hilt.android.EntryPointAccessors
import de.pelraro.android.mailapp.AppTestBase
import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.compose.sendMail.NewMailFragmentArgs
import de.pelraro.android.mailapp.di.WidgetEntryPoint
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.viewmodel.MainViewModel
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** J41: text, files and mailto links shared into the app go to a new mail, SMS, fax, postcard or the online storage. */
@RunWith(RobolectricTestRunner::class)
class ShareTest : AppTestBase() {

    /**
     * A getter rather than a stored field, so each access asks MailApp for its instance at that
     * moment and no context outlives a test.
     */
    private val context: Context
        get() = MailApp.getInstance()

    /** Logs the account in through its repository (as the login screen does) and skips the introduction. */
    private fun logIn(email: String = EMAIL, password: String = PASSWORD): Account {
        // commit writes synchronously, so the flag is already stored when the activity is launched
        // and reads it.
        context.getSharedPreferences("de.mailde.app", 0).edit().putBoolean(MainViewModel.KEY_ONBOARDING_SHOWN, true).commit()
        // The repository comes from a Hilt entry point on the application, which is the component
        // the app's own screens are built from.
        val repository = EntryPointAccessors.fromApplication(context, WidgetEntryPoint::class.java).accountRepository()
        var result: Result<Account>? = null
        // login is a suspend call, so it runs on the IO dispatcher while the test thread keeps
        // control and polls result below.
        CoroutineScope(Dispatchers.IO).launch { result = repository.login(email, password) }
        // The wait ends as soon as the coroutine sets result, whether login succeeded or failed;
        // getOrThrow then returns the account or rethrows the login's error.
        idleUntil { result != null }
        return result!!.getOrThrow()
    }

    /** Another app shares [intent] into MainActivity. */
    private fun share(intent: Intent) {
        // setClass keeps the intent's action, type, extras and clip data but addresses the intent
        // explicitly to MainActivity; the launched scenario goes into the base class's scenario
        // field.
        scenario = ActivityScenario.launch(intent.setClass(context, MainActivity::class.java))
        idle()
    }

    /**
     * The same text goes into EXTRA_TEXT and into a plain-text ClipData, so the share screen finds
     * it whichever of the two it reads.
     */
    private fun text(text: String) = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        .apply { clipData = ClipData.newPlainText(null, text) }

    /**
     * The default bytes are plain text starting with a PDF header; the image tests pass PNG bytes
     * instead.
     */
    private fun file(name: String, type: String, bytes: ByteArray = "%PDF-1.4 shared file".toByteArray()): Intent {
        // Another app's file: a file:// URI into this app's own data is refused.
        val file = File(Files.createTempDirectory("shared").toFile(), name).apply { writeBytes(bytes) }
        val uri = Uri.fromFile(file)
        return Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri)
            .apply { clipData = ClipData.newRawUri(null, uri) }
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both give false.
     */
    private fun visible(id: Int) = view(id).visibility == View.VISIBLE

    private fun dialogMessage(): String {
        // Waits until the latest dialog exists and is showing; while there is none, or it is
        // dismissed, the wait goes on.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Reads the standard android.R.id.message view, so this only works for dialogs that show
        // their message there.
        return ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
    }

    @Test
    fun sharedTextGoesToANewMailOfTheLoggedInAccount() {
        logIn()
        share(text("Look at this"))
        // With a logged-in account, a text share stops on the share screen, not on a compose
        // screen.
        assertEquals(R.id.shareFragment, currentDestination())
        assertTrue(visible(R.id.tv_share_mail) && visible(R.id.tv_share_sms) && visible(R.id.tv_share_fax) && visible(R.id.tv_share_postcard))
        // For text the storage target stays hidden, unlike the PDF share below.
        assertTrue(!visible(R.id.tv_share_online))
        assertEquals(context.getString(R.string.share_send_text_mail), (view(R.id.tv_share_mail) as TextView).text.toString())
        assertTrue(view(R.id.tv_share_mail).isEnabled)

        click(R.id.tv_share_mail)
        idleUntil { currentDestination() == R.id.newMailFragment }
        // The compose data arrives as the new mail fragment's navigation arguments, and the test
        // expects its share flag to be set.
        val data = NewMailFragmentArgs.fromBundle(currentFragment()!!.requireArguments()).composeData
        assertEquals("Look at this", data.body)
        assertTrue(data.share)
    }

    @Test
    fun aMailtoLinkWithOneAccountOpensTheMailToItsAddressAtOnce() {
        logIn()
        // With one account a mailto link skips the share screen; the percent-encoded subject
        // "Hello%20Bob" must arrive decoded as "Hello Bob".
        share(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:bob@example.test?subject=Hello%20Bob")))
        idleUntil { currentDestination() == R.id.newMailFragment }
        val data = NewMailFragmentArgs.fromBundle(currentFragment()!!.requireArguments()).composeData
        // The recipient comes from the mailto address alone, with the query string left out.
        assertEquals(listOf("bob@example.test"), data.to.map { it.email })
        assertEquals("Hello Bob", data.subject)
    }

    @Test
    fun aSharedPdfGoesToMailFaxOrStorageAndIsAttachedToTheMail() {
        logIn()
        share(file("report.pdf", "application/pdf"))
        // For a PDF the set of targets changes: mail, fax and storage show, while SMS and postcard
        // are hidden.
        assertTrue(visible(R.id.tv_share_mail) && visible(R.id.tv_share_fax) && visible(R.id.tv_share_online))
        assertTrue(!visible(R.id.tv_share_sms) && !visible(R.id.tv_share_postcard))
        click(R.id.tv_share_mail)
        idleUntil { currentDestination() == R.id.newMailFragment }
        val data = NewMailFragmentArgs.fromBundle(currentFragment()!!.requireArguments()).composeData
        // attachments holds paths, and only the file name is compared because the temporary
        // directory differs on each run.
        assertEquals(listOf("report.pdf"), data.attachments.map { File(it).name })
    }

    @Test
    fun aSharedPdfOpensTheFaxWithTheFile() {
        logIn()
        share(file("report.pdf", "application/pdf"))
        click(R.id.tv_share_fax)
        // The fax fragment's view must exist before its file name view can be read, so the wait
        // checks both.
        idleUntil { currentDestination() == R.id.newFaxFragment && currentFragment()?.view != null }
        assertEquals("report.pdf", (view(R.id.fax_pdf_fileName) as TextView).text.toString())
    }

    @Test
    fun aSharedImageOpensThePostcardWithTheImage() {
        logIn()
        // A 90 by 60 bitmap compressed to PNG gives real image bytes that the postcard preview can
        // decode.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        share(file("strand.png", "image/png", png.toByteArray()))
        click(R.id.tv_share_postcard)
        // The test ends when the preview ImageView has a drawable, meaning the shared image was
        // loaded; no assertion follows.
        idleUntil { currentDestination() == R.id.newPostcardFragment && (view(R.id.iv_postcard_image_preview) as ImageView).drawable != null }
    }

    @Test
    fun anSmsWithoutFreeMessagesAndTooLittleBalanceShowsTheBalanceMessage() {
        // No free SMS and a balance of 10 are set on the server before logIn.
        server.setFreeMessages(EMAIL, "sms", 0)
        server.setBalance(EMAIL, 10)
        logIn()
        share(text("Short note"))
        click(R.id.tv_share_sms)
        // Tapping SMS shows the balance dialog, and the app stays on the share screen instead of
        // opening the SMS screen.
        assertEquals(context.getString(R.string.insufficient_balance), dialogMessage())
        assertEquals(R.id.shareFragment, currentDestination())
    }

    /** Free international cards don't pay for the national card that a share sends. */
    @Test
    fun aPostcardWithOnlyInternationalCardsLeftAndTooLittleBalanceShowsTheBalanceMessage() {
        // Only the postcardInt counter is raised, and no free national cards are set.
        server.setFreeMessages(EMAIL, "postcardInt", 3)
        server.setBalance(EMAIL, 10)
        logIn()
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        share(file("strand.png", "image/png", png.toByteArray()))
        click(R.id.tv_share_postcard)
        assertEquals(context.getString(R.string.insufficient_balance), dialogMessage())
        assertEquals(R.id.shareFragment, currentDestination())
    }

    @Test
    fun theOnlineStorageOfAFreeAccountShowsThePremiumMessage() {
        // The account is not premium here, so tapping storage shows the premium-only message
        // instead of navigating.
        logIn()
        share(file("report.pdf", "application/pdf"))
        click(R.id.tv_share_online)
        assertEquals(context.getString(R.string.online_storage_only_premium), dialogMessage())
    }

    @Test
    fun aPremiumAccountUploadsTheSharedFileIntoTheChosenStorageFolder() {
        // Premium is set before logIn, so the storage target leads on to the folder picker.
        server.setPremium(EMAIL, true)
        logIn()
        share(file("report.pdf", "application/pdf"))
        click(R.id.tv_share_online)
        idleUntil { currentDestination() == R.id.onlineStoragePickFolderFragment }
        val list = currentFragment()!!.requireView().findViewById<RecyclerView>(R.id.storage_list)
        // The first row must be in the adapter and also bound to a view holder before it can be
        // clicked.
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 && list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The upload is confirmed on the server by file name, not in the UI.
        idleUntil { server.files(EMAIL).any { it.get("filename").asString == "report.pdf" } }
    }

    @Test
    fun withoutALoggedInAccountTheShareLogsInFirstAndGoesOn() {
        logIn()
        // The account is read back from the repository, marked logged out and unselected, and
        // written back, so the share starts with no active account.
        val account = EntryPointAccessors.fromApplication(context, WidgetEntryPoint::class.java).accountRepository().getAccount(EMAIL)!!
        account.loggedIn = false
        account.selected = false
        EntryPointAccessors.fromApplication(context, WidgetEntryPoint::class.java).accountRepository().update(account)
        share(text("After login"))
        // Without an active account the mail target is disabled and the account list is offered
        // instead.
        assertTrue(!view(R.id.tv_share_mail).isEnabled)
        val accounts = view(R.id.rv_accounts) as RecyclerView
        // Tapping the first account's name opens the login screen for that account.
        accounts.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_account_name).performClick()
        idle()
        idleUntil { currentDestination() == R.id.nav_fragment_login }
        type(R.id.edt_login_email, EMAIL)
        type(R.id.edt_login_pwd, PASSWORD)
        click(R.id.btn_login)
        // a free account is asked for its ads consent first, on top of the share screen
        idleUntil { currentDestination() == R.id.consentFragment }
        click(R.id.btn_consent_agree)
        // Back on the share screen the mail target is enabled again, showing that the share
        // survived the login and consent steps.
        idleUntil { currentDestination() == R.id.shareFragment && view(R.id.tv_share_mail).isEnabled }
    }
}
