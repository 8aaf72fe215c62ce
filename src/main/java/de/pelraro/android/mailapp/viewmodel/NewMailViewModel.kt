package de.pelraro.android.mailapp.viewmodel

import android.content.Context
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.Attachment
import de.pelraro.android.mailapp.model.ComposeData
import de.pelraro.android.mailapp.model.ContactBubble
import de.pelraro.android.mailapp.model.StorageFile
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.repository.ComposeRepository
import de.pelraro.android.mailapp.repository.OutgoingMail
import de.pelraro.android.mailapp.repository.composeErrors
import de.pelraro.android.mailapp.viewstate.NewMailViewState
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Compose-mail state that fragment_new_mail binds (the subject, two-way, and whether the attachment
 * counter shows), the body's parts (typed text, signature, quoted original), the attachments, and the
 * calls that send the mail or keep it as a draft. Drafts saved while the screen is open (auto-save every
 * 20 s, or on leaving) replace each other; sending deletes them.
 */
@HiltViewModel
class NewMailViewModel @Inject constructor(
  @ApplicationContext private val context: Context,
  private val accountRepository: AccountRepository,
  private val composeRepository: ComposeRepository,
) : BaseViewModel<NewMailViewState, Unit>() {

  val subject = ObservableField("")
  val attachmentCountVisible = ObservableBoolean(false)

  var isCcBccVisible = false
  var isEncryptionOn = false
  var isSigningOn = false
  /** Set by any edit: leaving then asks whether to keep the mail as a draft. */
  var isShowSaveDraftMessage = false
  /** The field ("to", "cc" or "bcc") that a contact picked from the address book goes to. */
  var pickContactHelper: String? = null

  val attachments: MutableList<Attachment> = ArrayList()
  val filesToEncrypt: MutableList<File> = ArrayList()
  val encryptedFileMap: MutableMap<String, ByteArray> = LinkedHashMap()

  private var composeData = ComposeData()
  var initialized = false
    private set
  /** Uids (in Drafts) of the drafts that this screen saved; the newest last. */
  private val savedDraftUids = ArrayList<String>()
  /** What the last saved draft held, so that auto-save only saves changes. */
  private var lastSavedDraft: Map<String, String>? = null
  private var requestRunning = false
  private var autoSaveStopped = false
  private val requestLock = Mutex()

  private val account: Account?
    get() = accountRepository.getSelectedAccount()

  /** Starts the screen with [data]; a recreated screen keeps what was entered. */
  fun init(data: ComposeData) {
    if (initialized) return
    initialized = true
    composeData = data
    subject.set(data.subject ?: "")
    data.attachments.map { File(it) }.filter { it.exists() }.forEach { addAttachment(Attachment.fromLocalFile(it), false) }
    checkAttachments()
    val senders = senderEmails()
    val from = data.from?.takeIf { senders.contains(it) } ?: senders.firstOrNull() ?: ""
    val (wanted, signature) = signatureFor(from, data.body ?: "")
    // a draft that holds the signature already keeps it as it is
    val use = wanted && !(data.draftId != null && (data.body ?: "").contains(signature.trim()))
    updateViewState(
      NewMailViewState(
        senderEmails = senders,
        initialText = data.body ?: "",
        useSignature = use,
        signature = signature,
        originalText = data.originalText ?: "",
        fromDraft = data.draftId != null,
      )
    )
  }

  /** Loads the account's "me" again, so that the sender list is current. */
  fun onEnter(onError: (AppError) -> Boolean) {
    val account = account ?: return
    viewModelScope.launch {
      accountRepository.updateMe(account, false)
        .onSuccess {
          val state = viewState.value ?: return@onSuccess
          val senders = senderEmails()
          if (senders != state.senderEmails) updateViewState(state.copy(senderEmails = senders))
        }
        .onFailure { (it as? AppError)?.let(onError) }
    }
  }

  /** The sender changed: its signature replaces the old one (or the old one goes). */
  fun changeSignature(address: String) {
    val state = viewState.value ?: return
    val (use, signature) = signatureFor(address, state.initialText)
    if (state.fromDraft && state.initialText.contains(signature.trim()) && signature.isNotBlank()) return
    if (use) {
      updateViewState(state.copy(useSignature = true, signature = signature))
    } else {
      // the old signature is named, so that the screen can take it out
      updateViewState(state.copy(useSignature = false))
    }
  }

  private fun senderEmails(): List<String> {
    val account = account ?: return emptyList()
    val mails = account.me?.allActiveEmailAddresses?.mails().orEmpty()
    return mails.ifEmpty { listOf(account.email) }
  }

  /**
   * The signature settings of the account (SignatureFragment's preferences): "for all" addresses, or
   * "for main" (mail id "0") only; the text, else the default signature of the brand.
   */
  private fun signatureFor(address: String, text: String): Pair<Boolean, String> {
    val account = account ?: return false to ""
    val prefs = MailApp.getInstance().prefs
    val md5 = account.mailMd5
    val mailId = account.me?.allActiveEmailAddresses?.getId(address) ?: "0"
    val forAll = prefs.getBoolean("$md5@SignatureFragment_Signature_for_all", false)
    val forMain = prefs.getBoolean("$md5@SignatureFragment_Signature_for_main", false) && mailId == "0"
    val res = context.resources
    val defaultSignature = when {
      res.getBoolean(R.bool.mail_de) -> context.getString(R.string.signature_default, "pelraro.de")
      res.getBoolean(R.bool.mail_ch) -> context.getString(R.string.signature_default, "mail.ch")
      res.getBoolean(R.bool.mail_fr) -> context.getString(R.string.signature_default, "mail.fr")
      res.getBoolean(R.bool.mail_co_uk) -> context.getString(R.string.signature_default, "mail.co.uk")
      else -> ""
    }
    val signatureText = prefs.getString("$md5@SignatureFragment_Signature_text", defaultSignature) ?: defaultSignature
    return (forAll || forMain) to "\n\n" + signatureText
  }

  fun addAttachment(attachment: Attachment, update: Boolean) {
    attachments.add(attachment)
    if (update) {
      isShowSaveDraftMessage = true
      checkAttachments()
    }
  }

  fun removeAttachment(attachment: Attachment) {
    attachments.remove(attachment)
    isShowSaveDraftMessage = true
    checkAttachments()
  }

  fun checkAttachments() {
    attachmentCountVisible.set(attachments.isNotEmpty())
  }

  /** The preview image (bytes, for Glide) of an online-storage image. */
  fun getStoragePreview(account: Account, storageFile: StorageFile, onSuccess: (Any?) -> Unit, onError: (AppError) -> Boolean) {
    viewModelScope.launch {
      accountRepository.authorized(account) { composeRepository.storageFilePreview(it, storageFile.id) }
        .composeErrors()
        .onSuccess(onSuccess)
        .onFailure { onError(it as AppError) }
    }
  }

  /** Downloads an online-storage file into the cache (to encrypt it); null when it came empty. */
  fun downloadStorageFile(account: Account, storageFile: StorageFile, onSuccess: (File?) -> Unit, onError: (AppError) -> Boolean) {
    val dir = File(context.cacheDir, "storage").apply { mkdirs() }
    val target = File(dir, File(storageFile.filename).name)
    viewModelScope.launch {
      accountRepository.authorized(account) { composeRepository.downloadStorageFile(it, storageFile.id, target) }
        .composeErrors()
        .onSuccess { onSuccess(it.takeIf { f -> f.length() > 0 }) }
        .onFailure { onError(it as AppError) }
    }
  }

  fun sendMail(
    from: String, body: String, to: List<ContactBubble>, cc: List<ContactBubble>, bcc: List<ContactBubble>,
    onProgress: (Int) -> Unit, onSuccess: () -> Unit, onError: (AppError) -> Unit,
  ) = request(false, from, body, to, cc, bcc, onProgress, { onSuccess() }, onError)

  fun saveMailAsDraft(
    from: String, body: String, to: List<ContactBubble>, cc: List<ContactBubble>, bcc: List<ContactBubble>,
    onProgress: (Int) -> Unit, onSuccess: () -> Unit, onError: (AppError) -> Unit,
  ) = request(true, from, body, to, cc, bcc, onProgress, { onSuccess() }, onError)

  /** Saves the mail as a draft when it changed since the last save; errors are left to the next try. */
  fun autoSaveDraft(from: String, body: String, to: List<ContactBubble>, cc: List<ContactBubble>, bcc: List<ContactBubble>) {
    if (autoSaveStopped || requestRunning || !isShowSaveDraftMessage) return
    val fields = mailFields(from, body, to, cc, bcc)
    if (fields == lastSavedDraft) return
    request(true, from, body, to, cc, bcc, {}, {}, {})
  }

  /**
   * Leaving the screen: [stopAutoSave] ends auto-saving; the drafts that this screen saved are deleted,
   * but for the newest when [keepLast]. Then [done].
   */
  fun deletesDrafts(stopAutoSave: Boolean, keepLast: Boolean, done: () -> Unit) {
    if (stopAutoSave) autoSaveStopped = true
    val doomed = if (keepLast) savedDraftUids.dropLast(1) else savedDraftUids.toList()
    val account = account
    if (doomed.isEmpty() || account == null) {
      done()
      return
    }
    viewModelScope.launch {
      accountRepository.authorized(account) { auth ->
        composeRepository.deleteMails(auth, doomed.map { DRAFTS_ID_PREFIX + it })
      }.onSuccess { savedDraftUids.removeAll(doomed.toSet()) }
      done()
    }
  }

  private fun mailFields(from: String, body: String, to: List<ContactBubble>, cc: List<ContactBubble>, bcc: List<ContactBubble>): Map<String, String> {
    val fields = LinkedHashMap<String, String>()
    fields["from"] = account?.me?.allActiveEmailAddresses?.getId(from) ?: "0"
    fields["to"] = to.joinToString(";") { it.rawdata }
    if (cc.isNotEmpty()) fields["cc"] = cc.joinToString(";") { it.rawdata }
    if (bcc.isNotEmpty()) fields["bcc"] = bcc.joinToString(";") { it.rawdata }
    fields["subject"] = subject.get() ?: ""
    fields["bodyText"] = body
    fields["dispositionNotification"] = "0"
    composeData.inReplyTo?.takeIf { it.isNotEmpty() }?.let { fields["inReplyTo"] = it }
    if (composeData.inReplyToFolder != null && composeData.inReplyToUniqueId != null) {
      fields["inReplyToFolder"] = composeData.inReplyToFolder!!
      fields["inReplyToUniqueId"] = composeData.inReplyToUniqueId!!
    }
    if (composeData.forwardedFolder != null && composeData.forwardedUniqueId != null) {
      fields["forwardedFolder"] = composeData.forwardedFolder!!
      fields["forwardedUniqueId"] = composeData.forwardedUniqueId!!
    }
    fields["storageFileIds"] = attachments.filter { !it.isLocalFile }.joinToString(",") { it.storageFile.id }
    fields["attachments"] = attachments.filter { it.isLocalFile }.joinToString(",") { it.file.absolutePath }
    return fields
  }

  private fun request(
    draft: Boolean, from: String, body: String, to: List<ContactBubble>, cc: List<ContactBubble>, bcc: List<ContactBubble>,
    onProgress: (Int) -> Unit, onSuccess: () -> Unit, onError: (AppError) -> Unit,
  ) {
    val account = account ?: return
    val snapshot = mailFields(from, body, to, cc, bcc)
    val fields = LinkedHashMap(snapshot)
    fields.remove("attachments")
    val files = attachments.filter { it.isLocalFile }.map { it.file }
    val fileBytes = encryptedFileMap.mapKeys { it.key + ".gpg" }
    requestRunning = true
    onProgress(0)
    viewModelScope.launch {
      // one request at a time: a mail sent while a draft is being saved waits for its uid
      val result = requestLock.withLock {
        // the drafts saved so far are replaced by this one, or deleted when the mail goes out
        if (savedDraftUids.isNotEmpty()) fields["oldUniqueIds"] = savedDraftUids.joinToString(",")
        val mail = OutgoingMail(fields = fields, files = files, fileBytes = fileBytes)
        accountRepository.authorized(account) { auth ->
          if (draft) composeRepository.saveDraft(auth, mail) else composeRepository.sendMail(auth, mail)
        }.composeErrors().also { requestRunning = false }
      }
      result.onSuccess { answer ->
        savedDraftUids.clear()
        if (draft) {
          answer.get("uid")?.asString?.let { savedDraftUids.add(it) }
          lastSavedDraft = snapshot
        } else {
          autoSaveStopped = true
          encryptedFileMap.clear()
        }
        onProgress(100)
        onSuccess()
      }.onFailure { onError(it as AppError) }
    }
  }

  private companion object {
    /** Base64.NO_WRAP("Drafts") + "|": the global ids of drafts. */
    const val DRAFTS_ID_PREFIX = "RHJhZnRz|"
  }
}
