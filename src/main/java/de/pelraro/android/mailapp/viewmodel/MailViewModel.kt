package de.pelraro.android.mailapp.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Html
import android.util.Base64
import android.webkit.CookieManager
import androidx.core.content.ContextCompat
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.mails.maildetails.PGP
import de.pelraro.android.mailapp.mails.maildetails.PGPListener
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.AttachmentInfo
import de.pelraro.android.mailapp.model.MailDetailData
import de.pelraro.android.mailapp.model.MailHeader
import de.pelraro.android.mailapp.model.PGPDecryptionEvent
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.repository.LocalMailListDataSource
import de.pelraro.android.mailapp.repository.MailDetailRepository
import de.pelraro.android.mailapp.repository.MailFolderRepository
import de.pelraro.android.mailapp.repository.RemoteMailListDataSource
import java.io.File
import java.util.regex.Pattern
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * What fragment_mail_list (edit bar) and fragment_mail_detail (header, PGP rows, image buttons)
 * bind. The mail list part (folder, headers, search, selection) is MailListBaseViewModel.
 */
@HiltViewModel
class MailViewModel @Inject constructor(
  accountRepository: AccountRepository,
  localMailListDataSource: LocalMailListDataSource,
  remoteMailListDataSource: RemoteMailListDataSource,
  mailFolderRepository: MailFolderRepository,
  private val mailDetailRepository: MailDetailRepository,
) : MailListBaseViewModel(accountRepository, localMailListDataSource, remoteMailListDataSource, mailFolderRepository) {

  // fragment_mail_detail
  val showHeaderDetails = ObservableBoolean(false)
  val toVisible = ObservableBoolean(false)
  val ccVisible = ObservableBoolean(false)
  val bccVisible = ObservableBoolean(false)
  val pgpHeaderVisible = ObservableBoolean(false)
  val pgpLoadingVisible = ObservableBoolean(false)
  val pgpStatusSignatureText = ObservableField("")
  val pgpStatusEncryptionText = ObservableField("")
  val pgpSignatureDrawable = ObservableField<Drawable>()
  val pgpEncryptionDrawable = ObservableField<Drawable>()
  val showEmbeddedImagesButtonVisible = ObservableBoolean(false)
  val showExternalImagesButtonVisible = ObservableBoolean(false)

  /** The "details" button shows or hides the To/Cc/Bcc header rows (Cc and Bcc only when the mail has them). */
  fun onDetailsButtonClicked() {
    showHeaderDetails.set(!showHeaderDetails.get())
    toVisible.set(showHeaderDetails.get())
    ccVisible.set(showHeaderDetails.get() && hasCC)
    bccVisible.set(showHeaderDetails.get() && hasBCC)
  }

  // mail detail: the open mail, its images, PGP, flags, move, delete and attachments
  var hasCC = false
  var hasBCC = false

  /** The armored PGP block of the open mail's HTML body ("" when there is none). */
  var pgpPart = ""
    private set
  var isDecryptionSuccessful = false
  private var decryptedBody: String? = null
  private var hasExternalImages = false
  private var hasEmbeddedImages = false

  private val selectedAccount: Account?
    get() = accountRepository.getSelectedAccount()

  fun onPreviousMailAction(onError: (AppError) -> Unit) = stepMail(-1, onError)

  fun onNextMailAction(onError: (AppError) -> Unit) = stepMail(1, onError)

  private fun stepMail(step: Int, onError: (AppError) -> Unit) {
    val index = currentGlobalUids.indexOf(currentMail.value?.globalUid ?: return)
    if (index < 0) return
    currentGlobalUids.getOrNull(index + step)?.let { setCurrentGlobalUid(it, onError) }
  }

  /** The web view's requests for inline images carry the account's token as the cookie "access_token". */
  fun setCookie(context: Context) {
    val token = selectedAccount?.accessToken ?: return
    CookieManager.getInstance().apply {
      setAcceptCookie(true)
      setCookie(context.getString(R.string.api_location), "access_token=$token")
    }
  }

  /** The page of a mail body for the web view; an empty body shows as an empty line. */
  fun getHtmlMailBody(body: String): String =
    "<head><meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" /></head>${body.ifEmpty { "<br>" }}</body></html>"

  /**
   * Which image button the mail needs: the body's img sources are embedded (the provider's own
   * hosts or its inline-image path) or external (any other host; data: images are neither). A
   * forced load shows none; otherwise external first, then embedded, when the setting and this
   * mail's earlier click do not load them already.
   */
  fun checkImages(data: MailDetailData) {
    showExternalImagesButtonVisible.set(false)
    showEmbeddedImagesButtonVisible.set(false)
    hasExternalImages = false
    hasEmbeddedImages = false
    val body = data.body ?: return
    val header = data.header ?: return
    val matcher = IMG_PATTERN.matcher(body)
    while (matcher.find()) {
      val link = matcher.group(2) ?: continue
      when {
        isEmbeddedImage(Uri.parse(link)) -> hasEmbeddedImages = true
        !link.startsWith("data:image") && !link.startsWith("cid:") -> hasExternalImages = true
      }
    }
    val autoLoadExternal = globalAutoLoadExternalImages() || getUserClickedOnShowExternalImages(header)
    val autoLoadEmbedded = globalAutoLoadEmbeddedImages() || getUserClickedOnShowEmbeddedImages(header)
    if (data.forceLoadImages) return
    if (hasExternalImages && !autoLoadExternal) {
      showExternalImagesButtonVisible.set(true)
    } else if (hasEmbeddedImages && !autoLoadEmbedded) {
      showEmbeddedImagesButtonVisible.set(true)
    }
  }

  fun onShowExternalImagesClicked(reload: () -> Unit) {
    val header = currentMail.value?.header ?: return
    imagePrefs().edit().putBoolean(imageKey("externalImages", header), true).apply()
    reload()
  }

  fun onShowEmbeddedImagesClicked(reload: () -> Unit) {
    val header = currentMail.value?.header ?: return
    imagePrefs().edit().putBoolean(imageKey("embeddedImages", header), true).apply()
    reload()
    // Only one button shows at a time: the external one may be due now.
    if (hasExternalImages && !globalAutoLoadExternalImages() && !getUserClickedOnShowExternalImages(header)) {
      showExternalImagesButtonVisible.set(true)
    }
  }

  /** The server's order to load every image of this mail. */
  fun getForceLoadImages(header: MailHeader): Boolean =
    currentMail.value?.takeIf { it.globalUid == header.globalUid }?.forceLoadImages ?: false

  /** Setting of the account (e-mail display): load external images (default off). */
  fun globalAutoLoadExternalImages(): Boolean =
    MailApp.getInstance().prefs.getBoolean("${selectedAccount?.mailMd5}@$PARAM_AUTO_LOAD_EXTERNAL_IMAGES", false)

  /** Setting of the account (e-mail display): load embedded images (default on). */
  fun globalAutoLoadEmbeddedImages(): Boolean =
    MailApp.getInstance().prefs.getBoolean("${selectedAccount?.mailMd5}@$PARAM_AUTO_LOAD_EMBEDDED_IMAGES", true)

  fun getUserClickedOnShowEmbeddedImages(header: MailHeader): Boolean =
    imagePrefs().getBoolean(imageKey("embeddedImages", header), false)

  fun getUserClickedOnShowExternalImages(header: MailHeader): Boolean =
    imagePrefs().getBoolean(imageKey("externalImages", header), false)

  private fun imagePrefs(): android.content.SharedPreferences = MailApp.getInstance().getSharedPreferences(IMAGE_PREFS, Context.MODE_PRIVATE)

  private fun imageKey(kind: String, header: MailHeader) = "${selectedAccount?.mailMd5}@${kind}_${header.folder}_${header.uid}"

  /**
   * PGP (settings "pgp" on and the OpenPGP provider app installed): an encrypted or signed body
   * shows the PGP rows and goes to the provider to be decrypted and verified; the answer comes to
   * [listener]. Without a bound provider the mail shows the failed state.
   */
  fun checkEncryption(data: MailDetailData, listener: PGPListener) {
    pgpPart = ""
    decryptedBody = null
    isDecryptionSuccessful = false
    pgpLoadingVisible.set(false)
    val pgpActivated = MailApp.getInstance().prefs.getBoolean("pgp", false) && MailApp.checkOpenKeychainInstallation()
    pgpHeaderVisible.set(pgpActivated)
    setPgpStatus(R.string.pgp_encryption_not_encrypted, R.drawable.ic_not_encrypted, R.string.pgp_signature_not_signed, R.drawable.ic_not_signed)
    val body = data.body ?: return
    val header = data.header ?: return
    if (!pgpActivated) return
    val text = Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY).toString()
    pgpPart = when {
      PGP.isEncrypted(text) && body.contains(PGP.ENCRYPTION_BEGIN) && body.contains(PGP.ENCRYPTION_END) ->
        body.substring(body.indexOf(PGP.ENCRYPTION_BEGIN), body.indexOf(PGP.ENCRYPTION_END) + PGP.ENCRYPTION_END.length)
      PGP.isSigned(text) && body.contains(PGP.SIGNATURE_BEGIN) && body.contains(PGP.SIGNATURE_END) ->
        body.substring(body.indexOf(PGP.SIGNATURE_BEGIN), body.indexOf(PGP.SIGNATURE_END) + PGP.SIGNATURE_END.length)
      else -> return
    }
    pgpLoadingVisible.set(true)
    if (PGP.api == null) {
      onDecryptionFailedOrCanceled()
    } else {
      PGP.decryptAndVerify(android.content.Intent(), getEncryptedBody(), header.uid, listener)
    }
  }

  /** The armored block as plain text, as the provider reads it. */
  fun getEncryptedBody(): String = Html.fromHtml(pgpPart, Html.FROM_HTML_MODE_LEGACY).toString()

  /** The body with the decrypted text in place of the PGP block (quoted in replies). */
  fun setDecryptedBody(body: String) {
    decryptedBody = body
  }

  fun getDecryptedBody(): String? = decryptedBody

  fun onDecryptionFailedOrCanceled() {
    pgpLoadingVisible.set(false)
    setPgpStatus(R.string.pgp_encryption_failed, R.drawable.ic_not_encrypted, R.string.pgp_signature_no_verification, R.drawable.ic_not_signed)
  }

  /** The provider's result codes: decryption -1/0 not encrypted, 1 encrypted; signature per [signatureStatus]. */
  fun setEncyptionButtons(event: PGPDecryptionEvent) {
    pgpLoadingVisible.set(false)
    val encrypted = event.decryptionResult?.result == 1
    val (signatureText, signed) = signatureStatus(event.signatureResult?.result ?: -1)
    setPgpStatus(
      if (encrypted) R.string.pgp_encryption_encrypted else R.string.pgp_encryption_not_encrypted,
      if (encrypted) R.drawable.ic_encrypted else R.drawable.ic_not_encrypted,
      signatureText,
      if (signed) R.drawable.ic_signed else R.drawable.ic_not_signed,
    )
  }

  private fun setPgpStatus(encryptionText: Int, encryptionIcon: Int, signatureText: Int, signatureIcon: Int) {
    val context = MailApp.getInstance()
    pgpStatusEncryptionText.set(context.getString(encryptionText))
    pgpEncryptionDrawable.set(ContextCompat.getDrawable(context, encryptionIcon))
    pgpStatusSignatureText.set(context.getString(signatureText))
    pgpSignatureDrawable.set(ContextCompat.getDrawable(context, signatureIcon))
  }

  /**
   * Deletes the open mail (the server moves it to Trash unless it is in Trash, Spam or Drafts); it
   * leaves the list and is no longer open.
   */
  fun deleteCurrentMail(showProgress: (Boolean) -> Unit, onSuccess: () -> Unit, onError: (AppError) -> Unit) {
    val mail = currentMail.value?.takeIf { it.globalUid.isNotEmpty() } ?: return
    showProgress(true)
    deleteSelectedMails(listOf(mail.globalUid), mail.header?.folder ?: currentFolder, {
      showProgress(false)
      clearCurrentMail()
      onSuccess()
    }) {
      showProgress(false)
      onError(it)
    }
  }

  /** Moves the open mail to [targetFolder]; the list is read again without it. */
  fun moveCurrentMailToFolder(targetFolder: String, showProgress: (Boolean) -> Unit, onSuccess: () -> Unit, onError: (AppError) -> Unit) {
    val account = selectedAccount ?: return
    val globalUid = currentMail.value?.globalUid?.takeIf { it.isNotEmpty() } ?: return
    showProgress(true)
    viewModelScope.launch {
      val result = accountRepository.authorized(account) { auth ->
        remoteMailListDataSource.moveMails(account, auth, listOf(globalUid), targetFolder)
      }
      showProgress(false)
      result.onSuccess {
        clearCurrentMail()
        if (currentFolder.isNotEmpty()) refreshMailList(onError)
        onSuccess()
      }.onFailure { onError(it.toMailError()) }
    }
  }

  /**
   * Downloads the attachment into the app's cache (one folder per account, mail and section); the
   * callback gets the file, or null after an error.
   */
  fun downloadAttachment(folder: String, uid: String, attachment: AttachmentInfo, onResult: (AttachmentInfo, File?) -> Unit, onError: (AppError) -> Unit) {
    val account = selectedAccount ?: return onResult(attachment, null)
    val target = attachmentFile(account, folder, uid, attachment.section, attachment.filename)
    viewModelScope.launch {
      mailDetailRepository.downloadAttachment(account, folder, uid, attachment.section, target)
        .onSuccess { onResult(attachment, it) }
        .onFailure { onError(it.toMailError()); onResult(attachment, null) }
    }
  }

  /** The attachment's image, for the thumbnail in the attachment row. */
  fun getAttachmentPreview(folder: String, uid: String, section: String, onResult: (Bitmap) -> Unit, onError: (AppError) -> Unit) {
    val account = selectedAccount ?: return
    val target = attachmentFile(account, folder, uid, section, "preview")
    viewModelScope.launch {
      mailDetailRepository.downloadAttachment(account, folder, uid, section, target)
        .onSuccess { file -> withContext(Dispatchers.IO) { BitmapFactory.decodeFile(file.absolutePath) }?.let(onResult) }
        .onFailure { onError(it.toMailError()) }
    }
  }

  /** Saves the attachment into the online storage folder; onSuccess gets the stored file's path. */
  fun saveAttachmentOnline(folder: String, uid: String, section: String, targetFolder: String, onSuccess: (String) -> Unit, onError: (AppError) -> Unit) {
    val account = selectedAccount ?: return
    viewModelScope.launch {
      mailDetailRepository.saveAttachmentOnline(account, folder, uid, section, targetFolder)
        .onSuccess(onSuccess)
        .onFailure { onError(it.toMailError()) }
    }
  }

  /** cache/attachments/<account>/<folder>_<uid>/<section>/<file name without any path>. */
  private fun attachmentFile(account: Account, folder: String, uid: String, section: String, filename: String): File {
    val mailDir = Base64.encodeToString(folder.toByteArray(), Base64.NO_WRAP or Base64.URL_SAFE) + "_" + uid
    val name = File(filename).name.ifEmpty { "attachment" }
    return File(MailApp.getInstance().cacheDir, "attachments/${account.mailMd5}/$mailDir/${File(section).name}/$name")
  }

  companion object {
    const val PARAM_AUTO_LOAD_EXTERNAL_IMAGES = "EmailSettingsFragment_Autoload_external_images"
    const val PARAM_AUTO_LOAD_EMBEDDED_IMAGES = "EmailSettingsFragment_Autoload_embedded_images"
    private const val IMAGE_PREFS = "de.mailde.app.images"
    private val IMG_PATTERN: Pattern = Pattern.compile("(<img\\s[\\s\\S]*?src\\s*?=\\s*?['\"](.*?)['\"][\\s\\S]*?>)+?")

    /** Images of the provider's own hosts and its inline-image path count as embedded. */
    @JvmStatic
    fun isEmbeddedImage(uri: Uri): Boolean =
      uri.authority?.let { it.endsWith(MailApp.get(R.string.app_name)) || it.endsWith(".assets.example") } == true ||
        uri.path?.contains("mail/getinlineimage/uniqueId") == true

    /** A signature result code: 1 and 3 are valid, -1 not signed, 2 missing key, 4 revoked, 5 expired, else an error. */
    @JvmStatic
    fun signatureStatus(result: Int): Pair<Int, Boolean> = when (result) {
      -1 -> R.string.pgp_signature_not_signed to false
      2 -> R.string.pgp_signature_missing_key to false
      4 -> R.string.pgp_signature_revoked_key to false
      5 -> R.string.pgp_signature_expired_key to false
      1, 3 -> R.string.pgp_signature_valid to true
      else -> R.string.pgp_signature_error to false
    }
  }
}

