package de.pelraro.android.mailapp.mails.maildetails

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import de.pelraro.android.mailapp.mails.MailsTestBase
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.model.MailHeader
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.repository.MailHeaders
import de.pelraro.android.mailapp.viewmodel.MailViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J12 / J13 through the screens: a mail opens from the program's start and its actions reach the stand-in. */
@RunWith(RobolectricTestRunner::class)
class MailDetailScreenTest : MailsTestBase() {

    @Before
    fun demo() {
        server.seedDemo(EMAIL)
    }

    private fun inboxUid(subject: String): String =
        server.mails(EMAIL, "INBOX").first { it.get("subject").asString == subject }.get("uid").asString

    private fun serverMail(folder: String, subject: String) =
        server.mails(EMAIL, folder).firstOrNull { it.get("subject").asString == subject }

    /** Logs in, then opens the INBOX mail [subject] the way the mail list does, until its body shows. */
    private fun openMail(subject: String) {
        logInToFolders(9)
        val globalUid = MailHeaders.globalUid("INBOX", inboxUid(subject))
        mailVm().setCurrentGlobalUid(globalUid) { }
        activity().destinationMapper.navigateTo(PresentationDestination.ShowMail("INBOX", globalUid))
        idleUntil { currentDestination() == R.id.mailDetailFragment && mailVm().currentMail.value?.body != null }
    }

    private fun mailVm(): MailViewModel = ViewModelProvider(activity())[MailViewModel::class.java]

    private fun text(id: Int) = (view(id) as TextView).text.toString()

    private fun header(): MailHeader = mailVm().currentMail.value!!.header!!

    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    @Test
    fun aMailShowsItsHeaderBodyAndAttachments() {
        openMail("Fotos vom Ausflug")
        assertEquals("Ben Krause <ben.krause@example.net>", text(R.id.tv_von))
        assertEquals("Fotos vom Ausflug", text(R.id.tv_mail_subject))
        assertEquals(header().dateString, text(R.id.tv_date))
        val attachments = view(R.id.ll_attachments) as ViewGroup
        assertEquals(listOf("see.png", "programm.pdf"),
            (0 until attachments.childCount).map { attachments.getChildAt(it).findViewById<TextView>(R.id.attachment_item_name).text.toString() })
        val page = shadowOf(view(R.id.mail_detail) as WebView).lastLoadDataWithBaseURL
        assertEquals(activity().getString(R.string.api_location), page.baseUrl)
        assertTrue(page.data.contains("Hier sind die Bilder und das Programm als PDF."))
        assertTrue(serverMail("INBOX", "Fotos vom Ausflug").toString().contains("\\\\Seen"))
    }

    @Test
    fun externalImagesAreBlockedUntilTheButtonIsTapped() {
        openMail("Neuigkeiten der Woche")
        assertEquals(View.VISIBLE, view(R.id.tv_show_external_images).visibility)
        val web = view(R.id.mail_detail) as WebView
        val client = shadowOf(web).webViewClient
        val external = activity().getString(R.string.api_location) + "external/banner.png"
        val inline = activity().getString(R.string.api_location) + "mail/getinlineimage/uniqueId/${header().uid}/folder/INBOX/section/2"
        @Suppress("DEPRECATION")
        fun blocked(url: String) = client.shouldInterceptRequest(web, url) != null
        assertTrue(blocked(external))
        assertFalse(blocked(inline))
        click(R.id.tv_show_external_images)
        assertFalse(blocked(external))
        assertEquals(View.GONE, view(R.id.tv_show_external_images).visibility)
    }

    @Test
    fun flagDialogRemovesTheFlagAtTheServer() {
        openMail("Fotos vom Ausflug")
        click(R.id.flag_mail)
        assertEquals(activity().getString(R.string.unmarkMail), (dialogView(R.id.btn_mark) as TextView).text.toString())
        dialogView(R.id.btn_mark).performClick()
        idleUntil { !header().isFlagged }
        assertFalse(serverMail("INBOX", "Fotos vom Ausflug").toString().contains("\\\\Flagged"))
    }

    @Test
    fun deleteMovesTheMailToTrashAndGoesBack() {
        openMail("Treffen am Freitag?")
        click(R.id.delete_mail)
        idleUntil { serverMail("Trash", "Treffen am Freitag?") != null && currentDestination() != R.id.mailDetailFragment }
        assertEquals(null, serverMail("INBOX", "Treffen am Freitag?"))
    }

    @Test
    fun anAttachmentPreviewsAndSavingOnlineAsksAFreeAccountForPremium() {
        openMail("Fotos vom Ausflug")
        val attachments = view(R.id.ll_attachments) as ViewGroup
        attachments.getChildAt(1).performClick()
        idleUntil { currentDestination() == R.id.attachmentPreviewFragment && view(R.id.preview_progress).visibility == View.GONE }
        assertEquals("programm.pdf", text(R.id.title))
        click(R.id.upload_file)
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(R.id.attachmentPreviewFragment, currentDestination())
    }

    /** The screen of a dialog destination (the folder picker) on top of the navigation. */
    private fun topDialogFragment(): androidx.fragment.app.Fragment =
        (activity().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as androidx.navigation.fragment.NavHostFragment)
            .childFragmentManager.fragments.last()

    @Test
    fun moveTakesTheMailToTheFolderPickedInTheFolderPicker() {
        openMail("Treffen am Freitag?")
        click(R.id.move_mail)
        idleUntil { currentDestination() == R.id.pickMailFolderFragment }
        val list = topDialogFragment().requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list)
        idleUntil { rowTexts(list).any { it.startsWith("Familie") } }
        row(list, "Familie").findViewById<View>(R.id.folder_row).performClick()
        idleUntil { serverMail("Familie", "Treffen am Freitag?") != null && currentDestination() != R.id.mailDetailFragment }
        assertEquals(null, serverMail("INBOX", "Treffen am Freitag?"))
    }

    @Test
    fun anEncryptedMailShowsThePgpProvidersFailure() {
        server.deliverMail(EMAIL, "Bob", "bob@example.org", "Geheim",
            "-----BEGIN PGP MESSAGE-----\n\nhQEMA1234abcd\n=abcd\n-----END PGP MESSAGE-----")
        // PGP switched on in the settings and the provider app present (it answers every call with an error).
        de.pelraro.android.mailapp.app.MailApp.getInstance().prefs.edit().putBoolean("pgp", true).commit()
        shadowOf(de.pelraro.android.mailapp.app.MailApp.getInstance().packageManager).addResolveInfoForIntent(
            android.content.Intent("org.sufficientlysecure.keychain.action.ENCRYPT_TEXT"),
            android.content.pm.ResolveInfo().apply {
                activityInfo = android.content.pm.ActivityInfo().apply { packageName = "org.sufficientlysecure.keychain"; name = "Encrypt" }
            })
        BindToPgpServiceListener(de.pelraro.android.mailapp.app.MailApp.getInstance()).onBound(null)
        openMail("Geheim")
        idleUntil { text(R.id.tv_pgp_status_encryption) == activity().getString(R.string.pgp_encryption_failed) }
        assertEquals(View.VISIBLE, view(R.id.pgp).visibility)
        assertEquals(activity().getString(R.string.pgp_signature_no_verification), text(R.id.tv_pgp_status_signature))
    }
}
