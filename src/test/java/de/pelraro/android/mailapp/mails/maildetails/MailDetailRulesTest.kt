package de.pelraro.android.mailapp.mails.maildetails

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.app.PendingIntent
import de.pelraro.android.mailapp.AppTestBase
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.api.ProgressListener
import de.pelraro.android.mailapp.api.SaveAttachmentOnlineError
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.di.AppModule
import de.pelraro.android.mailapp.di.MailDetailModule
import de.pelraro.android.mailapp.model.DecryptionStatus
import de.pelraro.android.mailapp.model.MailDetailData
import de.pelraro.android.mailapp.model.MailHeader
import de.pelraro.android.mailapp.model.PGPDecryptionEvent
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.repository.MailDetailRepository
import de.pelraro.android.mailapp.repository.MailHeaders
import de.pelraro.android.mailapp.repository.RemoteMailListDataSource
import de.pelraro.android.mailapp.viewmodel.MailDetailViewModel
import de.pelraro.android.mailapp.viewmodel.MailViewModel
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The rules the mail detail rests on, against the stand-in server: mail/view and its header, the
 * image buttons, flags, move and delete, attachments (download, save online behind the premium
 * gate), reply / reply-all / forward data for compose, and the PGP decrypt path.
 */
@RunWith(RobolectricTestRunner::class)
class MailDetailRulesTest : AppTestBase() {
    private lateinit var accounts: AccountRepository
    private lateinit var repository: MailDetailRepository
    private lateinit var remote: RemoteMailListDataSource
    private lateinit var retrofit: retrofit2.Retrofit

    @Before
    fun logIn() {
        server.seedDemo(EMAIL)
        retrofit = AppModule.provideRetrofit(AppModule.provideOkHttpClient(ProgressListener()))
        accounts = AccountRepository(AppModule.provideAccountApi(retrofit))
        runBlocking { accounts.login(EMAIL, PASSWORD).getOrThrow() }
        repository = MailDetailRepository(MailDetailModule.provideMailDetailApi(retrofit), accounts)
        remote = AppModule.provideRemoteMailListDataSource(AppModule.provideMailListApi(retrofit))
    }

    private val account get() = accounts.getSelectedAccount()!!

    private fun inboxUid(subject: String): String =
        server.mails(EMAIL, "INBOX").first { it.get("subject").asString == subject }.get("uid").asString

    private fun view(subject: String, folder: String = "INBOX", uid: String = inboxUid(subject)): MailDetailData = runBlocking {
        val answer = accounts.authorized(account) { auth -> remote.viewMail(account, auth, folder, uid, true) }.getOrThrow()
        MailDetailData(MailHeaders.globalUid(folder, uid), answer.header, answer.body, answer.forceLoadImages == 1, answer.removedExternalResources)
    }

    private fun mailViewModel(): MailViewModel = MailViewModel(
        accounts, AppModule.provideLocalMailDataSource(), remote,
        AppModule.provideMailFolderRepository(AppModule.localMailFolderDataSource(),
            AppModule.provideMailFolderDataSource(AppModule.provideMailFolderApi(retrofit))),
        repository,
    )

    /** Opens the mail in the view model as the list does, until its body is there. */
    private fun open(vm: MailViewModel, folder: String, uid: String) {
        vm.setCurrentGlobalUid(MailHeaders.globalUid(folder, uid)) { }
        idleUntil { vm.currentMail.value?.body != null }
    }

    @Test
    fun viewReadsHeaderAndBodyAndMarksTheMailSeen() {
        val data = view("Neuigkeiten der Woche")
        val header = data.header!!
        assertEquals("news@example.com", header.fromEmail)
        assertEquals(EMAIL, header.toArray.single().email)
        assertEquals(account.mailMd5, header.mailMd5)
        assertTrue(data.body!!.contains("mail/getinlineimage/uniqueId/${header.uid}/folder/INBOX/section/"))
        assertTrue(data.removedExternalResources)
        assertTrue(header.globalUid == MailHeaders.globalUid("INBOX", header.uid))
        assertTrue(server.mails(EMAIL, "INBOX").first { it.get("uid").asString == header.uid }.toString().contains("\\\\Seen"))
    }

    @Test
    fun aMailThatIsGoneAnswersMailNotFound() {
        val error = runBlocking { accounts.authorized(account) { auth -> remote.viewMail(account, auth, "INBOX", "999", true) } }.exceptionOrNull()
        assertEquals("mail_not_found", (error as AppError.ApiError).error)
    }

    @Test
    fun externalImagesWaitForTheButtonEmbeddedOnesFollowTheSetting() {
        val vm = mailViewModel()
        val data = view("Neuigkeiten der Woche")
        vm.checkImages(data)
        assertTrue(vm.showExternalImagesButtonVisible.get())
        assertFalse(vm.showEmbeddedImagesButtonVisible.get())

        // External images allowed by the setting, embedded ones switched off: the embedded button shows.
        MailApp.getInstance().prefs.edit()
            .putBoolean("${account.mailMd5}@${MailViewModel.PARAM_AUTO_LOAD_EXTERNAL_IMAGES}", true)
            .putBoolean("${account.mailMd5}@${MailViewModel.PARAM_AUTO_LOAD_EMBEDDED_IMAGES}", false).commit()
        vm.checkImages(data)
        assertFalse(vm.showExternalImagesButtonVisible.get())
        assertTrue(vm.showEmbeddedImagesButtonVisible.get())

        // A click on the button counts for this mail from then on.
        open(vm, "INBOX", data.header!!.uid)
        vm.onShowEmbeddedImagesClicked { }
        assertTrue(vm.getUserClickedOnShowEmbeddedImages(data.header!!))
        vm.checkImages(data)
        assertFalse(vm.showEmbeddedImagesButtonVisible.get())

        // A plain mail has no image button.
        vm.checkImages(view("Treffen am Freitag?"))
        assertFalse(vm.showExternalImagesButtonVisible.get() || vm.showEmbeddedImagesButtonVisible.get())
    }

    @Test
    fun inlineImagesCountAsEmbeddedOtherHostsAsExternal() {
        val base = MailApp.get(R.string.api_location)
        assertTrue(MailViewModel.isEmbeddedImage(android.net.Uri.parse(base + "mail/getinlineimage/uniqueId/3/folder/INBOX/section/2")))
        assertFalse(MailViewModel.isEmbeddedImage(android.net.Uri.parse(base + "external/banner.png")))
        assertFalse(MailViewModel.isEmbeddedImage(android.net.Uri.parse("https://tracker.example.org/pixel.gif")))
    }

    @Test
    fun flagMoveAndDeleteChangeTheServersMails() {
        val vm = mailViewModel()
        open(vm, "INBOX", inboxUid("Treffen am Freitag?"))
        val errors = ArrayList<AppError>()
        vm.setMailFlag(vm.currentMail.value!!.header!!, "\\Flagged", true) { errors.add(it) }
        idleUntil { vm.currentMail.value!!.header!!.isFlagged }
        assertTrue(serverMail("INBOX", "Treffen am Freitag?").toString().contains("\\\\Flagged"))

        var moved = false
        vm.moveCurrentMailToFolder("Projekte", {}, { moved = true }) { errors.add(it) }
        idleUntil { moved }
        assertTrue(serverMail("Projekte", "Treffen am Freitag?") != null)
        assertEquals("", vm.currentMail.value!!.globalUid)

        // Deleting outside Trash moves the mail there; in Trash it is gone for good.
        open(vm, "Projekte", serverMail("Projekte", "Treffen am Freitag?")!!.get("uid").asString)
        var deleted = false
        vm.deleteCurrentMail({}, { deleted = true }) { errors.add(it) }
        idleUntil { deleted }
        open(vm, "Trash", serverMail("Trash", "Treffen am Freitag?")!!.get("uid").asString)
        deleted = false
        vm.deleteCurrentMail({}, { deleted = true }) { errors.add(it) }
        idleUntil { deleted }
        assertTrue(server.mails(EMAIL, "Trash").isEmpty())
        assertTrue(errors.isEmpty())
    }

    private fun serverMail(folder: String, subject: String) =
        server.mails(EMAIL, folder).firstOrNull { it.get("subject").asString == subject }

    @Test
    fun attachmentsDownloadIntoTheCacheAndSaveOnlineOnlyForPremium() {
        val vm = mailViewModel()
        val header = view("Fotos vom Ausflug").header!!
        val pdf = header.attachmentInfo.first { it.filename == "programm.pdf" }
        var file: File? = null
        vm.downloadAttachment("INBOX", header.uid, pdf, { _, f -> file = f }) { }
        idleUntil { file != null }
        assertTrue(file!!.readText().startsWith("%PDF-1.4"))
        assertTrue(file!!.canonicalPath.startsWith(MailApp.getInstance().cacheDir.canonicalPath))

        // A free account: the server refuses (the screen shows the premium dialog before it asks).
        var error: AppError? = null
        vm.saveAttachmentOnline("INBOX", header.uid, pdf.section, "Dokumente", { }) { error = it }
        idleUntil { error != null }
        assertEquals("feature_disabled", (error as AppError.ApiError).error)

        server.setPremium(EMAIL, true)
        var path: String? = null
        vm.saveAttachmentOnline("INBOX", header.uid, pdf.section, "Dokumente", { path = it }) { error = it }
        idleUntil { path != null }
        assertEquals("Dokumente/programm.pdf", path)
        assertTrue(server.files(EMAIL).any { it.toString().contains("programm.pdf") })

        error = null
        vm.saveAttachmentOnline("INBOX", header.uid, "9", "Dokumente", { }) { error = it }
        idleUntil { error != null }
        assertEquals(SaveAttachmentOnlineError.AttachmentNotFoundError, error)
    }

    @Test
    fun replyAllAddressesSenderAndOthersButNotTheAccount() {
        val header = view("Willkommen").header!!
        val others = header.copy(
            toArray = header.toArray + de.pelraro.android.mailapp.model.EmailNamePair("ben.krause@example.net", "Ben"),
            ccArray = listOf(de.pelraro.android.mailapp.model.EmailNamePair(EMAIL.uppercase(), "me")),
        )
        val reply = ReplyComposer.reply(others, "<p>Hallo<br>Anna</p>", false, listOf(EMAIL))
        assertEquals(listOf("anna.berger@example.org"), reply.to.map { it.email })
        assertTrue(reply.cc.isEmpty())
        assertEquals("Re: Willkommen", reply.subject)
        assertEquals("INBOX", reply.inReplyToFolder)
        assertEquals(header.uid, reply.inReplyToUniqueId)
        assertTrue(reply.originalText!!.startsWith("\n\n> " + MailApp.get(R.string.reply_header, header.dateString, "Anna Berger")))
        assertTrue(reply.originalText!!.contains("> Hallo\n> Anna\n"))

        val replyAll = ReplyComposer.reply(others, "", true, listOf(EMAIL))
        assertEquals(listOf("ben.krause@example.net"), replyAll.cc.map { it.email })
    }

    @Test
    fun forwardWithAttachmentsHandsTheFilesToCompose() {
        val header = view("Fotos vom Ausflug").header!!
        val vm = MailDetailViewModel(accounts, remote, repository)
        var destination: PresentationDestination? = null
        vm.destination.observeForever { destination = it }
        val states = ArrayList<Boolean>()
        vm.viewState.observeForever { states.add(it.loadingAttachments) }
        vm.forwardMail(header, true)
        idleUntil { destination != null }
        val data = (destination as PresentationDestination.NewMail).composeData
        assertEquals("Fwd: Fotos vom Ausflug", data.subject)
        assertTrue(data.to.isEmpty())
        assertEquals(header.uid, data.forwardedUniqueId)
        assertTrue(data.originalText!!.contains(MailApp.get(R.string.forward_header)))
        assertEquals(listOf("see.png", "programm.pdf"), data.attachments.map { File(it).name })
        assertArrayEquals(File(data.attachments[1]).readBytes().copyOfRange(0, 4), "%PDF".toByteArray())
        assertEquals(listOf(false, true, false), states)
    }

    @Test
    fun anEncryptedMailGoesToThePgpProviderAndShowsItsFailure() {
        val armored = "-----BEGIN PGP MESSAGE-----\n\nhQEMA1234abcd\n=abcd\n-----END PGP MESSAGE-----"
        server.deliverMail(EMAIL, "Bob", "bob@example.org", "Geheim", armored)
        val data = view("Geheim")
        val vm = mailViewModel()
        val events = ArrayList<PGPDecryptionEvent>()
        val listener = object : PGPListener {
            override fun onPGPDecryptionEvent(event: PGPDecryptionEvent) {
                events.add(event)
                vm.onDecryptionFailedOrCanceled()
            }

            override fun userInterAction(requestCode: Int, pendingIntent: PendingIntent) {}
        }

        // PGP off in the settings: no PGP rows.
        vm.checkEncryption(data, listener)
        assertFalse(vm.pgpHeaderVisible.get())

        // On, and the provider app installed and bound: the block goes to it and its error shows.
        MailApp.getInstance().prefs.edit().putBoolean("pgp", true).commit()
        shadowOf(MailApp.getInstance().packageManager).addResolveInfoForIntent(
            Intent("org.sufficientlysecure.keychain.action.ENCRYPT_TEXT"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.sufficientlysecure.keychain"; name = "Encrypt" } })
        BindToPgpServiceListener(MailApp.getInstance()).onBound(null)
        vm.checkEncryption(data, listener)
        assertTrue(vm.pgpHeaderVisible.get())
        assertTrue(vm.getEncryptedBody().startsWith(PGP.ENCRYPTION_BEGIN))
        assertTrue(vm.getEncryptedBody().trim().endsWith(PGP.ENCRYPTION_END))
        idleUntil { events.isNotEmpty() }
        assertEquals(DecryptionStatus.FAILED, events.single().status)
        assertEquals(data.header!!.uid, events.single().uid)
        assertEquals(MailApp.get(R.string.pgp_encryption_failed), vm.pgpStatusEncryptionText.get())
        assertEquals(MailApp.get(R.string.pgp_signature_no_verification), vm.pgpStatusSignatureText.get())
        assertFalse(vm.pgpLoadingVisible.get())
    }

    @Test
    fun signatureResultCodesMapToTheirTexts() {
        assertEquals(R.string.pgp_signature_valid to true, MailViewModel.signatureStatus(1))
        assertEquals(R.string.pgp_signature_valid to true, MailViewModel.signatureStatus(3))
        assertEquals(R.string.pgp_signature_not_signed to false, MailViewModel.signatureStatus(-1))
        assertEquals(R.string.pgp_signature_missing_key to false, MailViewModel.signatureStatus(2))
        assertEquals(R.string.pgp_signature_revoked_key to false, MailViewModel.signatureStatus(4))
        assertEquals(R.string.pgp_signature_expired_key to false, MailViewModel.signatureStatus(5))
        assertEquals(R.string.pgp_signature_error to false, MailViewModel.signatureStatus(0))
        assertNotNull(MailHeader::class)
    }
}
