package de.pelraro.android.mailapp.viewmodel

import android.content.Context
import android.net.MailTo
import android.net.Uri
import android.provider.OpenableColumns
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.model.ComposeData
import de.pelraro.android.mailapp.model.EmailNamePair
import de.pelraro.android.mailapp.model.StorageFolderObject
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.repository.AccountRepository
import de.pelraro.android.mailapp.repository.StorageRepository
import de.pelraro.android.mailapp.utilities.MyLog
import de.pelraro.android.mailapp.viewstate.ShareViewState
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Content shared into the app (ShareFragment): text, files or a mailto link. The shared files are
 * copied into the app's cache, so the compose screens and the upload read plain files. What is
 * shared decides the targets: text goes to mail, SMS, fax or postcard; one PDF to mail, fax or the
 * online storage; one image (JPEG, PNG, GIF) also to a postcard; anything else (several files, other
 * types) to mail or the online storage; a mailto link only to a mail. Targets the account's "me"
 * hides (hiddenFeatures SMS, Fax, Postcard) are left out; all targets are enabled only for a
 * logged-in selected account.
 */
@HiltViewModel
class ShareViewModel @Inject constructor(
    private val accountRepository: AccountRepository,
    private val storageRepository: StorageRepository,
    @ApplicationContext private val context: Context,
) : BaseViewModel<ShareViewState, Unit>(ShareViewState()) {

  val selectHintVisible = ObservableBoolean(false)
  val mailText = ObservableField("")

  var sendMultiple = false
    private set
  private var textOnly = false
  private var mailTo: String? = null
  private var shareText = ""
  private val shareFilePaths = ArrayList<String>()
  private var fileSize = 0

  /** Reads the share once per screen start; [shareUri] is the text, or the whole mailto link. */
  fun onEnter(sendMultiple: Boolean, textOnly: Boolean, isMailTo: Boolean, shareUri: String, filePaths: ArrayList<Uri>) {
    this.sendMultiple = sendMultiple
    mailTo = if (isMailTo) shareUri else null
    this.textOnly = textOnly && !isMailTo
    shareText = if (this.textOnly) shareUri else ""
    shareFilePaths.clear()
    var size = 0L
    if (!isMailTo) {
      for (uri in filePaths) {
        val file = copyToCache(uri) ?: continue
        if (!shareFilePaths.contains(file.absolutePath)) {
          shareFilePaths.add(file.absolutePath)
          size += file.length()
        }
      }
    }
    fileSize = size.coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
    mailText.set(
      context.getString(
        when {
          isMailTo -> R.string.share_as_mail
          this.textOnly -> R.string.share_send_text_mail
          else -> R.string.share_send_file_mail
        }
      )
    )
    publish()
  }

  fun isMailAddress(): Boolean = mailTo != null

  fun isPlainText(): Boolean = textOnly

  fun getShareText(): String = shareText

  fun getShareFilePaths(): ArrayList<String> = ArrayList(shareFilePaths)

  /** All shared files together, in bytes. */
  fun getFileSize(): Int = fileSize

  /** Faxes go out from the selected account's own fax number. */
  fun isFaxPossible(): Boolean {
    val number = viewState.value?.selectedAccount?.me?.faxNumber
    return !number.isNullOrEmpty() && number != "null"
  }

  /** The share goes out with [account] from now on (also the app's selected account). */
  fun selectAccount(account: Account) {
    account.selected = true
    accountRepository.update(account)
    publish()
    viewModelScope.launch {
      accountRepository.updateMe(account, false).onSuccess { publish() }
    }
  }

  /** A new mail with what is shared: the mailto link's fields, the text as body, or the files attached. */
  fun writeMail(account: Account) {
    if (!account.loggedIn || !account.hasTokens()) return
    if (account != accountRepository.getSelectedAccount()) {
      account.selected = true
      accountRepository.update(account)
    }
    val link = mailTo
    val data = if (link != null) {
      val parsed = MailTo.parse(link)
      ComposeData(
        to = addresses(parsed.to),
        cc = addresses(parsed.cc),
        bcc = addresses(parsed.headers["bcc"]),
        subject = parsed.subject,
        body = parsed.body,
        share = true,
      )
    } else if (textOnly) {
      ComposeData(body = shareText, share = true)
    } else {
      ComposeData(share = true, attachments = getShareFilePaths())
    }
    navigate(PresentationDestination.NewMail(data))
  }

  /** Uploads one shared file into [folder] of the online storage. */
  fun uploadFile(
    account: Account,
    folder: StorageFolderObject,
    file: File,
    name: String,
    progress: (Int) -> Unit,
    success: () -> Unit,
    error: () -> Unit,
  ) {
    viewModelScope.launch {
      storageRepository.upload(account, folder, file, name, progress)
        .onSuccess { success() }
        .onFailure {
          MyLog.e("ShareViewModel", "upload of $name failed: $it")
          error()
        }
    }
  }

  private fun publish() {
    val accounts = accountRepository.getAllAccounts()
    val selected = accountRepository.getSelectedAccount() ?: accounts.singleOrNull()
    val usable = selected != null && selected.loggedIn && selected.hasTokens()
    val hidden = selected?.me?.hiddenFeatures.orEmpty()
    val single = shareFilePaths.singleOrNull()?.lowercase()
    val isPdf = single?.endsWith(".pdf") == true
    val isImage = single != null && (single.endsWith(".jpg") || single.endsWith(".jpeg") || single.endsWith(".png") || single.endsWith(".gif"))
    val isText = textOnly
    val isLink = mailTo != null
    val sms = isText && !hidden.contains("SMS")
    val fax = (isText || isPdf || isImage) && !hidden.contains("Fax")
    val postcard = (isText || isImage) && !hidden.contains("Postcard")
    val storage = !isText && !isLink
    selectHintVisible.set(usable)
    updateViewState(
      ShareViewState(
        accounts = accounts,
        selectedAccount = selected,
        mailVisible = true,
        smsVisible = sms && !isLink,
        faxVisible = fax && !isLink,
        postcardVisible = postcard && !isLink,
        onlineStorageVisible = storage,
        mailEnabled = usable,
        smsEnabled = usable,
        faxEnabled = usable,
        postcardEnabled = usable,
        onlineStorageEnabled = usable,
      )
    )
  }

  private fun addresses(list: String?): List<EmailNamePair> =
    list.orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }.map { EmailNamePair(it, "") }

  /**
   * The shared content as a file of the app's cache ("share/<name>", replacing an older one of that
   * name); a file:// URI outside the app's own data is used in place. Null when it cannot be read.
   */
  private fun copyToCache(uri: Uri): File? {
    if (uri.scheme == "file") {
      val file = uri.path?.let { runCatching { File(it).canonicalFile }.getOrNull() } ?: return null
      val dataDir = runCatching { File(context.applicationInfo.dataDir).canonicalPath }.getOrNull() ?: return null
      if (file.path == dataDir || file.path.startsWith(dataDir + File.separator)) return null
      return file.takeIf { it.isFile }
    }
    return try {
      val name = displayName(uri) ?: uri.lastPathSegment?.substringAfterLast('/') ?: "shared"
      val dir = File(context.cacheDir, "share").apply { mkdirs() }
      val target = File(dir, File(name).name)
      val input = context.contentResolver.openInputStream(uri) ?: return null
      input.use { source -> target.outputStream().use { source.copyTo(it) } }
      target
    } catch (e: Exception) {
      MyLog.e("ShareViewModel", "cannot read $uri: $e")
      null
    }
  }

  private fun displayName(uri: Uri): String? = try {
    context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use { cursor ->
      if (cursor.moveToFirst()) cursor.getString(0) else null
    }
  } catch (e: Exception) {
    null
  }
}
