package de.pelraro.android.mailapp.mails.maildetails

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import de.pelraro.android.mailapp.mails.MailsTestBase
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.model.MailHeader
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

    /** From the start: logs in, opens the inbox's list and taps the mail [subject], until its body shows. */
    private fun openMail(subject: String) {
        logInToFolders(9)
        tapFolder("Inbox")
        idleUntil(30_000) { currentDestination() == R.id.mailListFragment && shownSubjects().contains(subject) }
        mailRow(subject).findViewById<View>(R.id.mail_item).performClick()
        idleUntil(30_000) { currentDestination() == R.id.mailDetailFragment && mailVm().currentMail.value?.body != null }
        assertEquals(subject, mailVm().currentMail.value!!.header!!.subject)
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
        idleUntil(30_000) { !header().isFlagged }
        assertFalse(serverMail("INBOX", "Fotos vom Ausflug").toString().contains("\\\\Flagged"))
    }

    @Test
    fun deleteMovesTheMailToTrashAndGoesBack() {
        openMail("Treffen am Freitag?")
        click(R.id.delete_mail)
        try {
            idleUntil(30_000) { serverMail("Trash", "Treffen am Freitag?") != null && currentDestination() != R.id.mailDetailFragment }
        } catch (e: IllegalStateException) {
            throw IllegalStateException("trash=${serverMail("Trash", "Treffen am Freitag?") != null} at=${currentDestination()?.let { activity().resources.getResourceEntryName(it) }} toast=${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()} dialog=${ShadowDialog.getLatestDialog()}", e)
        }
        assertEquals(null, serverMail("INBOX", "Treffen am Freitag?"))
    }

    @Test
    fun anAttachmentPreviewsAndSavingOnlineAsksAFreeAccountForPremium() {
        openMail("Fotos vom Ausflug")
        val attachments = view(R.id.ll_attachments) as ViewGroup
        attachments.getChildAt(1).performClick()
        idleUntil(30_000) { currentDestination() == R.id.attachmentPreviewFragment && view(R.id.preview_progress).visibility == View.GONE }
        assertEquals("programm.pdf", text(R.id.title))
        // The PDF shows through the app's viewer page.
        val url = shadowOf(view(R.id.webview) as WebView).lastLoadedUrl
        assertTrue(url, url.startsWith("file:///android_asset/pdfviewer.html?file:///") && url.endsWith("programm.pdf"))
        activity().assets.open("pdfviewer.html").close()
        activity().assets.open("pdfjs/pdf.min.js").close()
        activity().assets.open("pdfjs/pdf.worker.min.js").close()
        // Download: the file goes to the downloads (the device's media store) and opens in a viewer app.
        val resolver = shadowOf(activity().contentResolver)
        val downloads = android.provider.MediaStore.Downloads.getContentUri(android.provider.MediaStore.VOLUME_EXTERNAL_PRIMARY)
        val written = java.io.ByteArrayOutputStream()
        resolver.registerOutputStream(android.net.Uri.withAppendedPath(downloads, "1"), written)
        click(R.id.download_file)
        val opened = shadowOf(activity()).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_VIEW, opened.action)
        assertEquals("application/pdf", opened.type)
        assertEquals(android.net.Uri.withAppendedPath(downloads, "1"), opened.data)
        assertTrue(written.toString(Charsets.US_ASCII.name()).startsWith("%PDF-1.4"))
        assertEquals("programm.pdf", resolver.insertStatements.last().contentValues.getAsString(android.provider.MediaStore.MediaColumns.DISPLAY_NAME))
        // Save in the online storage: a free account gets the premium offer instead.
        click(R.id.upload_file)
        idleUntil(30_000) { ShadowDialog.getLatestDialog()?.isShowing == true }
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
        idleUntil(30_000) { currentDestination() == R.id.pickMailFolderFragment }
        val list = topDialogFragment().requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list)
        idleUntil(30_000) { rowTexts(list).any { it.startsWith("Familie") } }
        row(list, "Familie").findViewById<View>(R.id.folder_row).performClick()
        idleUntil(30_000) { serverMail("Familie", "Treffen am Freitag?") != null && currentDestination() != R.id.mailDetailFragment }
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
        idleUntil(30_000) { text(R.id.tv_pgp_status_encryption) == activity().getString(R.string.pgp_encryption_failed) }
        assertEquals(View.VISIBLE, view(R.id.pgp).visibility)
        assertEquals(activity().getString(R.string.pgp_signature_no_verification), text(R.id.tv_pgp_status_signature))
    }

    /** The new mail that compose opened with. */
    private fun composeData(): de.pelraro.android.mailapp.model.ComposeData {
        idleUntil(30_000) { currentDestination() == R.id.newMailFragment }
        return de.pelraro.android.mailapp.compose.sendMail.NewMailFragmentArgs.fromBundle(currentFragment()!!.requireArguments()).composeData
    }

    @Test
    fun replyOpensComposeWithTheSenderSubjectAndQuote() {
        openMail("Willkommen")
        click(R.id.answer_mail)
        assertEquals(View.GONE, dialogView(R.id.btn_reply_all).visibility)
        dialogView(R.id.btn_reply).performClick()
        val data = composeData()
        assertEquals(listOf("anna.berger@example.org"), data.to.map { it.email })
        assertEquals("Re: Willkommen", data.subject)
        assertTrue(data.originalText!!.contains("> Hallo,"))
        assertEquals("INBOX", data.inReplyToFolder)
    }

    @Test
    fun forwardWithAttachmentsOpensComposeWithTheFiles() {
        openMail("Fotos vom Ausflug")
        click(R.id.answer_mail)
        dialogView(R.id.btn_forward).performClick()
        idle()
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        val data = composeData()
        assertTrue(data.to.isEmpty())
        assertEquals("Fwd: Fotos vom Ausflug", data.subject)
        assertEquals(listOf("see.png", "programm.pdf"), data.attachments.map { java.io.File(it).name })
    }

    @Test
    fun aMailtoLinkOpensComposeToThatAddress() {
        openMail("Treffen am Freitag?")
        val web = view(R.id.mail_detail) as WebView
        @Suppress("DEPRECATION")
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "mailto:clara.diaz@example.org"))
        assertEquals(listOf("clara.diaz@example.org"), composeData().to.map { it.email })
    }

    @Test
    fun theSenderGoesToANewContact() {
        openMail("Treffen am Freitag?")
        click(R.id.tv_von)
        idleUntil(30_000) { currentDestination() == R.id.addToContactFragment }
        val dialog = topDialogFragment().requireView()
        assertEquals("clara.diaz@example.org", dialog.findViewById<TextView>(R.id.tv_email_address).text.toString())
        assertEquals("Clara Diaz", dialog.findViewById<TextView>(R.id.tv_display_name).text.toString())
        dialog.findViewById<View>(R.id.btn_add_to_new_contact).performClick()
        idleUntil(30_000) { currentDestination() == R.id.newContactFragment }
        val contact = ViewModelProvider(activity())[de.pelraro.android.mailapp.viewmodel.ContactDetailsViewModel::class.java].getContact()
        assertEquals("clara.diaz@example.org", contact.mMailAddresses.single().mMailAddress)
        assertEquals("Clara Diaz", contact.mDisplayName)
    }

    @Test
    fun aPremiumAccountSavesAnAttachmentInTheOnlineStorage() {
        server.setPremium(EMAIL, true)
        openMail("Fotos vom Ausflug")
        (view(R.id.ll_attachments) as ViewGroup).getChildAt(1).performClick()
        idleUntil(30_000) { currentDestination() == R.id.attachmentPreviewFragment && view(R.id.preview_progress).visibility == View.GONE }
        click(R.id.upload_file)
        idleUntil(30_000) { currentDestination() == R.id.onlineStoragePickFolderFragment }
        val list = view(R.id.storage_list) as androidx.recyclerview.widget.RecyclerView
        idleUntil(30_000) { rowTexts(list).any { it.contains("Dokumente") } }
        (0 until list.childCount).map { list.getChildAt(it) }.first { textsOf(it).contains("Dokumente") }.performClick()
        idleUntil(30_000) { server.files(EMAIL).any { it.get("filename").asString == "programm.pdf" } }
        idleUntil(30_000) { currentDestination() == R.id.attachmentPreviewFragment }
        val stored = server.files(EMAIL).first { it.get("filename").asString == "programm.pdf" }
        assertEquals("Dokumente", stored.get("folder").asString)
        idleUntil(30_000) { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() ==
            activity().getString(R.string.attachment_saved_online, "Dokumente/programm.pdf") }
    }

    private fun textsOf(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
        else -> emptyList()
    }
}
