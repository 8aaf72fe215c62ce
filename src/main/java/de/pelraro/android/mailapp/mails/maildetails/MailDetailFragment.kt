/*
 * Shows one mail: sender and recipient rows, attachment tiles and the HTML body in a WebView, plus
 * actions for replying, deleting, moving, flagging and printing. Every emission of
 * mailViewModel.currentMail drives updateScreen, displayHeader and displayMailBody. The body is
 * loaded twice: into the visible WebView, and as a print version with header lines into a hidden
 * WebView whose client builds the print adapter that printMail needs. One WebViewClient decides
 * for each sub-resource whether it may load, using per-mail and global image settings. PGP content
 * goes from checkEncryption through userInterAction and onActivityResult to PGP.decryptAndVerify,
 * which reports back through onPGPDecryptionEvent. Tablets put previous and next in a toolbar in
 * this layout, while phones use the options menu.
 */
package de.pelraro.android.mailapp.mails.maildetails

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.PendingIntent
import android.app.ProgressDialog
import android.content.Context
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.IntentSender
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.databinding.DialogMarkBinding
import de.pelraro.android.mailapp.databinding.DialogReplyBinding
import de.pelraro.android.mailapp.databinding.FragmentMailDetailBinding
import de.pelraro.android.mailapp.databinding.ItemAttachmentBinding
import de.pelraro.android.mailapp.databinding.ItemMailDetailAdressBinding
import de.pelraro.android.mailapp.databinding.ItemMailDetailAdressWTitleBinding
import de.pelraro.android.mailapp.model.AttachmentInfo
import de.pelraro.android.mailapp.model.ComposeData
import de.pelraro.android.mailapp.model.DecryptionStatus
import de.pelraro.android.mailapp.model.EmailNamePair
import de.pelraro.android.mailapp.model.FolderObject
import de.pelraro.android.mailapp.model.MailDetailData
import de.pelraro.android.mailapp.model.MailHeader
import de.pelraro.android.mailapp.model.PGPDecryptionEvent
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.MyLog
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.InputPinViewModel
import de.pelraro.android.mailapp.viewmodel.MailDetailViewModel
import de.pelraro.android.mailapp.viewstate.MailDetailViewState
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Implements PGPListener so decryption progress, user-interaction requests and results come back
 * here, and Toolbar.OnMenuItemClickListener for the tablet toolbar.
 */
@AndroidEntryPoint(BaseShowArticleFragment::class)
class MailDetailFragment : Hilt_MailDetailFragment<MailDetailViewState, AppError>(),
    Toolbar.OnMenuItemClickListener, PGPListener {
    /**
     * Filled either from the tablet toolbar or from the phone options menu, and null until one of
     * them is inflated, so every use goes through a safe call.
     */
    private var previousMailButton: MenuItem? = null
    private var nextMailButton: MenuItem? = null
    /**
     * Scoped to the activity, so the PIN pause set while printing is seen by the activity's other
     * screens as well.
     */
    private val inputPinViewModel: InputPinViewModel by activityViewModels()

    private lateinit var binding: FragmentMailDetailBinding
    /**
     * Never added to a layout; it only holds the print version of the mail and is assigned in init
     * before any body can be loaded into it.
     */
    private lateinit var printWebView: WebView
    /**
     * Stays null until the print WebView has finished loading a page once; printMail does nothing
     * while it is null.
     */
    private var printAdapter: PrintDocumentAdapter? = null
    /**
     * One slot shared by the delete, move and attachment-loading dialogs; showing a new dialog
     * replaces the reference.
     */
    private var progressDialog: ProgressDialog? = null

    override val viewModel: MailDetailViewModel by viewModels()

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ViewDataBinding {
        // Assigned before init because init reads binding straight away.
        binding = FragmentMailDetailBinding.inflate(inflater, container, false)
        init()
        return binding
    }

    override fun onNavigateUp() {
        // On tablets the detail sits beside the list, so up does nothing; on phones it pops back
        // to the list.
        if (requireActivity().resources.getBoolean(R.bool.isTablet))
            return
        else {
            navigateTo(PresentationDestination.Back)
        }
    }

    private fun init() {
        mailViewModel.setCookie(requireContext())

        //WebView initialisieren
        initWebView(binding.mailDetail, false)
        // Created in code with the fragment's context. It uses the same settings as the visible
        // view, but forPrinting makes its client build the print adapter.
        printWebView = WebView(requireContext())
        initWebView(printWebView, true)

        binding.vm = mailViewModel

        binding.answerMail.setSafeOnClickListener { onReplyClicked() }
        binding.deleteMail.setSafeOnClickListener { onDeleteMailClicked() }
        binding.moveMail.setSafeOnClickListener { onMoveMailClicked() }
        binding.flagMail.setSafeOnClickListener { onFlagMailClicked() }
        binding.print.setSafeOnClickListener { printMail() }
        binding.tvShowExternalImages.setSafeOnClickListener { onShowExternalImagesClicked() }
        binding.tvShowEmbeddedImages.setSafeOnClickListener { onShowEmbeddedImagesClicked()  }

        // Tablet: previous and next live in this layout's toolbar, and the options menu is turned
        // off so the items don't appear twice. Phone: the activity's options menu supplies them
        // instead.
        if (resources.getBoolean(R.bool.isTablet)) {
            mainViewModel.showNavigation(true)
            binding.detailsToolbar.visibility = View.VISIBLE
            binding.detailsToolbar.inflateMenu(R.menu.menu_mail_details)
            previousMailButton = binding.detailsToolbar.menu.findItem(R.id.previous_mail)
            nextMailButton = binding.detailsToolbar.menu.findItem(R.id.next_mail)
            binding.detailsToolbar.setOnMenuItemClickListener(this)
            // Run right after the items are found so they match the current mail before the first
            // emission arrives.
            updateMailButtonState()
            setHasOptionsMenu(false)
        } else {
            mainViewModel.showNavigation(false)
            binding.detailsToolbar.visibility = View.GONE
            setHasOptionsMenu(true)
        }

        // A new list keeps the current mail but changes its position and the total. With no
        // current mail the uid is "", which updateScreen treats as no-mail mode on tablets.
        mailViewModel.mailListData.observe(viewLifecycleOwner) {
            val currentGlobalUid = mailViewModel.currentMail.value?.globalUid ?: ""
            updateScreen(currentGlobalUid, it.globalUidList)
        }

        // Order: counter and buttons, then header, then body. The loading overlay is hidden only
        // once a body is present, so an emission that has only a header keeps it visible.
        mailViewModel.currentMail.observe(viewLifecycleOwner) {
            updateScreen(it.globalUid, mailViewModel.currentGlobalUids)
            it.header?.let { header -> displayHeader(header) }
            displayMailBody(it)
            it.body?.let { _ -> binding.mailLoadingProgressLayout.visibility = View.GONE }
        }

        viewModel.destination.observe(viewLifecycleOwner) { navigateTo(it) }

        viewModel.viewState.observe(viewLifecycleOwner) {
            // Here the view state only drives the attachment-loading dialog.
            showAttachmentLoadingDialog(it.loadingAttachments)
        }

        viewModel.notification.observe(viewLifecycleOwner) { appError -> mainViewModel.showError(appError) }
    }

    //WebView initialisieren
    private fun initWebView(webView: WebView, forPrinting: Boolean) {
        // JavaScript is off; pinch zoom works without on-screen controls; wide viewport plus
        // overview mode scales wide HTML mails down to the screen width.
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        webView.settings.setSupportZoom(true)
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.javaScriptEnabled = false
        webView.settings.defaultTextEncodingName = "UTF-8"
        webView.settings.loadsImagesAutomatically = true
        // Setzt den CacheMode auf LOAD_CACHE_ELSE_NETWORK, im Gegensatz zu LOAD_DEFAULT.
        webView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        // Both WebViews get the same rules; forPrinting only changes what happens when a page
        // finishes loading.
        setWebviewClient(webView, forPrinting)
    }

    private fun updateScreen(currentGlobalUid: String?, globalUids: List<String>) {
        // indexOf returns -1 for a uid not in the list, so the position becomes 0 and is raised to
        // 1. Example: uid at index 2 of 5 entries shows 3 of 5; an unknown uid shows 1 of 5.
        var currentIndex = globalUids.indexOf(currentGlobalUid) + 1
        currentIndex = if (currentIndex == 0) 1 else currentIndex
        val size = globalUids.size
        updateMailButtonState()
        val isTablet = resources.getBoolean(R.bool.isTablet)
        if (isTablet) {
            // No-mail mode hides the body, dividers, icon and details button and clears the texts,
            // leaving the placeholder.
            val isNoMailMode = currentGlobalUid == ""
            binding.noMailSelected.visibility = if (isNoMailMode) View.VISIBLE else View.GONE
            binding.mailDetail.visibility = if (isNoMailMode) View.GONE else View.VISIBLE
            binding.divider.visibility = if (isNoMailMode) View.GONE else View.VISIBLE
            binding.divider2.visibility = if (isNoMailMode) View.GONE else View.VISIBLE
            binding.pgpDivider.visibility = if (isNoMailMode) View.GONE else View.VISIBLE
            binding.iconCard.visibility = if (isNoMailMode) View.GONE else View.VISIBLE
            binding.btnDetails.visibility = if (isNoMailMode) View.GONE else View.VISIBLE
            if (isNoMailMode) {
                binding.tvMailSubject.text = ""
                binding.tvVon.text = ""
                binding.tvDate.text = ""
                binding.mailLoadingProgressLayout.visibility = View.GONE
                binding.toolbarTitle.text = ""
                binding.toolbarSubtitle.text = ""
            } else {
                binding.toolbarTitle.text = MailApp.get(R.string.mail_item, currentIndex, size)
                // Assumes an account is selected; the !! throws if none is.
                binding.toolbarSubtitle.text = mainViewModel.getSelectedAccount()!!.email
            }
        } else {
            binding.noMailSelected.visibility = View.GONE
            // Phones show the position in the activity title instead of a local toolbar.
            mainViewModel.setupTitle(MailApp.get(R.string.mail_item, currentIndex, size), true)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Reached only on phones, where init called setHasOptionsMenu(true).
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_mail_details, menu)
        previousMailButton = menu.findItem(R.id.previous_mail)
        nextMailButton = menu.findItem(R.id.next_mail)
        updateMailButtonState()
    }

    /**
     * Called when decryption needs the user, for example to choose a key. The result comes back in
     * onActivityResult with the same requestCode, and a failed send is only logged.
     */
    override fun userInterAction(requestCode: Int, pi: PendingIntent) {
        try {
            startIntentSenderForResult(pi.intentSender,requestCode,null,0,0,0,null)
        }
        catch(ex:IntentSender.SendIntentException) {
            MyLog.e("PGP " + ex.stackTraceToString())
        }

    }

    /*---------------- PGP ---------------------------*/
    override fun onPGPDecryptionEvent(event: PGPDecryptionEvent) {
        // Events are matched to the mail on screen by header uid, so an event for a mail the user
        // has already left is dropped.
        val uid = event.uid
        val headerUid = mailViewModel.currentMail.value?.header?.uid
        if (uid == headerUid) {
            when(event.status) {
                DecryptionStatus.SUCESSFUL -> onMessageDecrypted(event)
                DecryptionStatus.FAILED, DecryptionStatus.CANCELED -> mailViewModel.onDecryptionFailedOrCanceled()
            }
        }
    }

    /*---------------- PGP ---------------------------*/

    private fun updateMailButtonState() {
        // Both buttons are visible only while a mail is shown. Enabled state follows the 1-based
        // position: at step 1 previous is off, and at step equal to the list size next is off. A
        // uid not in the list gives step 0, which turns previous off and leaves next on when the
        // list has entries.
        val currentMailId = mailViewModel.currentMail.value?.globalUid ?: ""
        previousMailButton?.isVisible = currentMailId != ""
        nextMailButton?.isVisible = currentMailId != ""
        val maxSteps = mailViewModel.currentGlobalUidsSize
        val currentStep = mailViewModel.currentGlobalUids.indexOf(currentMailId) + 1
        previousMailButton?.isEnabled = currentStep > 1
        nextMailButton?.isEnabled = currentStep < maxSteps
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem) = options(item)

    override fun onMenuItemClick(item: MenuItem) = options(item)

    /**
     * Serves both the options menu and the toolbar; returns true for handled items and passes
     * anything else to the default handler.
     */
    private fun options(item: MenuItem) = when (item.itemId) {
        R.id.previous_mail -> {mailViewModel.onPreviousMailAction(mainViewModel::showError); true}
        R.id.next_mail -> {mailViewModel.onNextMailAction(mainViewModel::showError); true}
        else -> super.onOptionsItemSelected(item)
    }

    private fun displayHeader(header: MailHeader) {
        // Shows "name <address>" when a name exists, otherwise the bare address.
        if (header.fromName != "") {
            binding.tvVon.text = "${header.fromName} <${header.fromEmail}>"
        } else if (header.fromEmail != "") {
            binding.tvVon.text = header.fromEmail
        }
        // Tapping the sender opens the add-to-contact screen with the sender's address and name.
        binding.tvVon.setSafeOnClickListener { onEmailClicked(header.fromEmail, header.fromName) }

        binding.tvDate.text = header.dateString
        binding.tvMailSubject.text = header.subject

        val to = header.to
        val cc = header.cc
        val bcc = header.bcc
        showHeaderField(to, binding.layoutTextviewAn, R.string.to)
        showHeaderField(cc, binding.layoutTextviewCc, R.string.cc)
        showHeaderField(bcc, binding.layoutTextviewBcc, R.string.bcc)

        // Flags on the view model are derived from whether the raw cc and bcc strings are empty.
        mailViewModel.hasCC = !TextUtils.isEmpty(cc)
        mailViewModel.hasBCC = !TextUtils.isEmpty(bcc)

        // Runs in the fragment's lifecycleScope, so the icon request is cancelled if the fragment
        // is destroyed first.
        lifecycleScope.launch {
            val bitmap = contactsViewModel.getMailIcon(mainViewModel.getSelectedAccount()!!, header, 40f, 14f)
            binding.ivMailIcon.setImageBitmap(bitmap)
        }

        // Anhaenge nur dann anzeigen, wenn sie wirklich vorhanden sind
        binding.llAttachments.removeAllViews()
        //Anhang-Preview
        for (info in header.attachmentInfo) {
            val itemAttachmentBinding =
                ItemAttachmentBinding.inflate(LayoutInflater.from(requireContext()), binding.llAttachments, false)
            val section = info.section
            val fileSize = info.filesize
            val icon = info.icon

            itemAttachmentBinding.attachmentItemName.text = info.filename
            itemAttachmentBinding.attachmentItemSize.text = getFileSizeFromKb(fileSize)
            setIcon(itemAttachmentBinding.storageFileIcon, icon)

            itemAttachmentBinding.root.setSafeOnClickListener { onAttachmentClicked(header, info) }
            binding.llAttachments.addView(itemAttachmentBinding.root)
            // Only image attachments have a preview fetched; the generic image icon set above
            // stays until the bitmap arrives.
            if (icon == "image.png"){
                loadAttachmentPreview(header, section, itemAttachmentBinding.storageFileIcon)
            }
        }
        binding.attachmentDivider.visibility = if (header.attachmentInfo.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun onAttachmentClicked(header: MailHeader, attachment: AttachmentInfo) {
        // The preview screen gets folder and uid so it can fetch the attachment itself.
        navigateTo(PresentationDestination.PreviewAttachment(header.folder, header.uid, attachment))
    }

    private fun displayMailBody(mailDetailData: MailDetailData) {
        // Image and encryption checks run before loading, and passing this as the listener routes
        // decryption events back to this fragment.
        mailViewModel.checkImages(mailDetailData)
        mailViewModel.checkEncryption(mailDetailData, this)
        mailDetailData.body?.let {
            val htmlCode = mailViewModel.getHtmlMailBody(it)
            // Loaded with the API base URL, so relative links in the mail resolve against it and
            // its requests pass through the client's loadImage checks.
            binding.mailDetail.loadDataWithBaseURL(MailApp.get(R.string.api_location), htmlCode , "text/html", "utf-8", null)
            loadDataForPrintWebview(mailDetailData)
        } ?: run {
            // A mail without a body blanks the view, so the previous mail's content doesn't stay
            // on screen.
            binding.mailDetail.loadUrl("about:blank")
        }
    }

    /**
     * Replaces mailViewModel.pgpPart in the body with the decrypted UTF-8 text, then turns every
     * newline into <br>. Example: body "A [block] B" with decrypted bytes "hi\nyou" becomes "A
     * hi<br>you B", and newlines that were already in the body are converted too.
     */
    private fun onMessageDecrypted(event: PGPDecryptionEvent) {
        mailViewModel.pgpLoadingVisible.set(false)
        mailViewModel.isDecryptionSuccessful = true
        val mailDetailData = mailViewModel.currentMail.value
        val body = mailDetailData?.body
        if(mailDetailData != null && body != null) {

            var htmlCode = "" ;

                val bytes = event.bytes
                if (bytes != null) {
                    htmlCode = body.replace(
                        mailViewModel.pgpPart,
                        String(bytes, Charsets.UTF_8)
                    ).replace("\n", "<br>")
                }

            binding.mailDetail.loadDataWithBaseURL(MailApp.get(R.string.api_location),
                "<head><meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" /></head>" + htmlCode + "</body></html>", "text/html", "utf-8", null)
            // The decrypted HTML is handed to the view model, and the print copy is built again
            // from the current mail.
            mailViewModel.setDecryptedBody(htmlCode)
            loadDataForPrintWebview(mailDetailData)
        }
        // Runs whether or not a mail is on screen, so the encryption buttons always reflect the
        // event.
        mailViewModel.setEncyptionButtons(event)
    }


    /**
     * Shows a dialog anchored to the bottom edge. Each label offers the opposite of the mail's
     * current state, and the spam action is hidden when the mail is already in "Spam". Every
     * action closes the dialog.
     */
    private fun onFlagMailClicked() {
        val header = mailViewModel.currentMail.value?.header
        if(header != null) {
            val dialogBinding = DialogMarkBinding.inflate(LayoutInflater.from(requireContext()), null, false)
            val mBuilder = AlertDialog.Builder(activity)
            mBuilder.setView(dialogBinding.root)
            val mAlertDialog = mBuilder.create()
            mAlertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val layoutParams = mAlertDialog.window?.attributes
            layoutParams?.gravity = Gravity.BOTTOM
            mAlertDialog.window?.attributes = layoutParams
            //Text Buttons handeling
            val mark = getString(R.string.markMail)
            val unmark = getString(R.string.unmarkMail)
            val read = getString(R.string.setMailSeen)
            val unread = getString(R.string.setMailUnseen)
            //Existierende Werte entnehmen
            dialogBinding.btnMark.text = if (header.isFlagged) unmark else mark
            dialogBinding.btnRead.text = if (header.isSeen) unread else read
            dialogBinding.btnSpam.visibility = if (header.folder == "Spam") View.GONE else View.VISIBLE

            dialogBinding.btnRead.setSafeOnClickListener {
                onSeenUnseenClicked(header)
                mAlertDialog.dismiss()
            }

            dialogBinding.btnMark.setSafeOnClickListener {
                onSetFlaggedClicked(header)
                mAlertDialog.dismiss()
            }

            dialogBinding.btnSpam.setSafeOnClickListener {
                // Reuses the normal move path, so it shows the same progress dialog and returns to
                // the list on success.
                moveCurrentMailToFolder("Spam")
                mAlertDialog.dismiss()
            }

            dialogBinding.btnCancel.setSafeOnClickListener { mAlertDialog.dismiss() }

            mAlertDialog.show()

        }
    }

    private fun onSetFlaggedClicked(header: MailHeader) {
        // "\\Flagged" in Kotlin is the IMAP system flag \Flagged; the new value is the opposite of
        // the current one.
        mailViewModel.setMailFlag(header, "\\Flagged", !header.isFlagged, mainViewModel::showError)
    }

    private fun onSeenUnseenClicked(header: MailHeader) {
        // Same toggle, using the IMAP \Seen flag for read and unread.
        mailViewModel.setMailFlag(header, "\\Seen", !header.isSeen, mainViewModel::showError)
    }

    private fun onReplyClicked() {
        // Both early returns mean the dialog doesn't open while no mail or header is loaded.
        val mailDetailData: MailDetailData = mailViewModel.currentMail.value ?: return
        val header = mailDetailData.header ?: return

        val to = header.toArray;
        val cc = header.ccArray;
        val bcc = header.bccArray;

        val dialogReplyBinding = DialogReplyBinding.inflate(layoutInflater, null, false)
        val mBuilder = AlertDialog.Builder(requireActivity())
        mBuilder.setView(dialogReplyBinding.root)
        val mAlertDialog = mBuilder.create()
        mAlertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val layoutParams = mAlertDialog.window?.attributes
        layoutParams?.gravity = Gravity.BOTTOM
        mAlertDialog.window?.attributes = layoutParams

        // Reply-all appears only with more than one recipient across to, cc and bcc. Example: one
        // to and one cc gives 2, so it is shown; one to alone hides it.
        val toCount = to.size + cc.size + bcc.size
        dialogReplyBinding.btnReplyAll.visibility =
            if (toCount > 1) View.VISIBLE else View.GONE
        dialogReplyBinding.btnReplyAllDivider.visibility =
            if (toCount > 1) View.VISIBLE else View.GONE

        // The handlers keep the mail that was shown when the dialog opened, even if currentMail
        // changes before the tap.
        dialogReplyBinding.btnReply.setSafeOnClickListener {
            mAlertDialog.cancel()
            onReplyClicked(mailDetailData)
        }

        dialogReplyBinding.btnReplyAll.setSafeOnClickListener {
            mAlertDialog.cancel()
            onReplyAllClicked(mailDetailData)
        }

        dialogReplyBinding.btnForward.setSafeOnClickListener {
            mAlertDialog.cancel()
            onForwardClicked(mailDetailData)
        }

        dialogReplyBinding.btnCancel.setSafeOnClickListener { mAlertDialog.dismiss() }
        mAlertDialog.show()
    }

    private fun onReplyClicked(mail: MailDetailData) {
        val header = mail.header ?: return
        viewModel.replyToMail(header, false)
    }

    private fun onReplyAllClicked(mail: MailDetailData) {
        val header = mail.header ?: return
        viewModel.replyToMail(header, true)
    }

    private fun onForwardClicked(mail: MailDetailData) {
        // Bei keinen Anhaengen das Dialogfenster nicht anzeigen.
        val header = mail.header ?: return
        val attachmentCount = header.attachmentCount

        // With attachments, the user chooses whether they go along: apply forwards with them,
        // don't-apply forwards without.
        if (attachmentCount > 0) {
            val builder = AlertDialog.Builder(requireActivity())
            builder.setTitle(MailApp.get(R.string.forward_mail_with_attachment_dialog_title))
            builder.setMessage(MailApp.get(R.string.forward_mail_with_attachment_dialog_text))

            builder.setPositiveButton(MailApp.get(R.string.apply)) { _, _ -> viewModel.forwardMail(header, true) }
            builder.setNegativeButton(MailApp.get(R.string.dont_apply)) { _, _ -> viewModel.forwardMail(header, false) }
            builder.create().show()
        } else {
            viewModel.forwardMail(header, false)
        }
    }

    private fun onDeleteMailClicked() {
        // Three callbacks: a busy flag that shows or hides an undismissable progress dialog, a
        // success action that leaves the screen, and an error handler.
        mailViewModel.deleteCurrentMail({
            if (it) {
                progressDialog = ProgressDialog(requireContext()).apply {
                    setMessage(MailApp.get(R.string.mail_delete_progress))
                    setCancelable(false)
                    setCanceledOnTouchOutside(false)
                    show()
                }
            } else progressDialog?.dismiss()
        }, {
            navigateTo(PresentationDestination.Back)
        }, mainViewModel::showError)
    }

    private fun onShowExternalImagesClicked() {
        // Once the view model has recorded the choice, the body is loaded again so loadImage is
        // asked again and now lets the images through; the !! assumes a mail is still shown.
        mailViewModel.onShowExternalImagesClicked() {
            displayMailBody(mailViewModel.currentMail.value!!)
            mailViewModel.showExternalImagesButtonVisible.set(false)
        }
    }

    private fun onShowEmbeddedImagesClicked() {
        mailViewModel.onShowEmbeddedImagesClicked() {
            displayMailBody(mailViewModel.currentMail.value!!)
            mailViewModel.showEmbeddedImagesButtonVisible.set(false)
        }
    }

    private fun onMoveMailClicked() {
        val mail = mailViewModel.currentMail.value ?: return
        val header = mail.header ?: return

        // The picker hides Drafts and the mail's current folder as targets.
        val invalidFolders = ArrayList<String>()
        invalidFolders.add("Drafts")
        invalidFolders.add(header.folder)

        // Registered before navigating. The key strings must match the ones the picker sets, and
        // the result reaches this listener only while this view's lifecycle is at least started;
        // it is removed when the view is destroyed.
        requireActivity().supportFragmentManager.setFragmentResultListener(
            "mail_folder_select_result",
            viewLifecycleOwner
        ) { _, bundle ->
            if (bundle.containsKey("mail_folder")) {
                val obj = bundle.get("mail_folder") as FolderObject
                moveCurrentMailToFolder(obj.globalName)
            }
        }

        navigateTo(PresentationDestination.PickMailFolder(invalidFolders.toTypedArray()))
    }

    private fun moveCurrentMailToFolder(targetFolder: String) {
        // Same callback pattern as delete: a busy flag, navigation back on success, and errors to
        // the main view model.
        mailViewModel.moveCurrentMailToFolder(targetFolder, {
            if (it) {
                progressDialog = ProgressDialog(requireContext()).apply {
                    setMessage(MailApp.get(R.string.mail_move_progress))
                    setCancelable(false)
                    setCanceledOnTouchOutside(false)
                    show()
                }
            } else progressDialog?.dismiss()
        }, {
            navigateTo(PresentationDestination.Back)
        }, mainViewModel::showError)
    }

    //Anhang-Preview
    private fun loadAttachmentPreview(
        mail: MailHeader,
        section: String,
        imageView: ImageView
    ) {
        // Fetched by folder, uid and MIME section; the bitmap replaces the placeholder icon.
        mailViewModel.getAttachmentPreview(
            mail.folder,
            mail.uid,
            section, {
            imageView.setImageBitmap(it)
        }, mainViewModel::showError)
    }

    private fun showAttachmentLoadingDialog(show: Boolean) {
        // true opens a fresh progress dialog, and false dismisses the current one and clears the
        // shared reference.
        if (show) {
            progressDialog = ProgressDialog(requireContext()).apply {
                setMessage(MailApp.get(R.string.load_attachments_progress))
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                show()
            }
        } else {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    private fun loadDataForPrintWebview(mailDetailData: MailDetailData) {
        val header = mailDetailData.header
        val body = mailDetailData.body
        // Without header or body nothing is loaded, so the print adapter keeps the previous
        // content or stays null.
        if(header != null && body != null) {
            // Kopfzeilen fuer den Ausdruck erstellen
            val mailfrom = ArrayList<String>()
            if (header.fromName != "") {
                // All header values are HTML-encoded before they go into the print markup.
                // Example: a sender "A&B" prints as "A&amp;B".
                mailfrom.add(getString(R.string.print_from, TextUtils.htmlEncode(header.fromName)))
            } else if (header.fromEmail != "") {
                mailfrom.add(getString(R.string.print_from, TextUtils.htmlEncode(header.fromEmail)))
            } else
                mailfrom.add(getString(R.string.print_from, ""))

            mailfrom.add(getString(R.string.print_to, TextUtils.htmlEncode(header.to)))

            // Priorities 1 to 5 add a line, and any other value adds none.
            when(header.priority) {
                1 -> mailfrom.add(getString(R.string.print_priority, getString(R.string.priority1)))
                2 -> mailfrom.add(getString(R.string.print_priority, getString(R.string.priority2)))
                3 -> mailfrom.add(getString(R.string.print_priority, getString(R.string.priority3)))
                4 -> mailfrom.add(getString(R.string.print_priority, getString(R.string.priority4)))
                5 -> mailfrom.add(getString(R.string.print_priority, getString(R.string.priority5)))
            }

            val cc = header.cc
            if (cc != "")
                mailfrom.add(getString(R.string.print_copy, TextUtils.htmlEncode(cc)))

            mailfrom.add(getString(R.string.print_subject, TextUtils.htmlEncode(header.subject)))

            mailfrom.add(getString(R.string.print_date, TextUtils.htmlEncode(header.dateString)))

            // Header lines joined with <br> form the first paragraph. The body follows unencoded
            // on a white page with fixed padding and font, and both go in as %s arguments, so a %
            // in the body is not parsed.
            val htmlCode = String.format(
                "<html><head><meta name=\"viewport\" content=\"width=device-width, maximum-scale=5, minimum-scale=0.2\"/></head><body style=\"background-color:white;padding:12px;margin:0;font-family:Verdana,sans-serif;font-size:13px;\"><p>%s</p>\n%s</body></html>",
                TextUtils.join("<br>\n", mailfrom),
                body
            )

            // Finishing this load runs onPageFinished for the print WebView, which creates a new
            // print adapter for this content.
            printWebView.loadDataWithBaseURL(
                MailApp.get(R.string.api_location),
                htmlCode,
                "text/html",
                "utf-8",
                null
            )
        }
    }

    private fun printMail() {
        // Starte die Pausierung der PIN-Überprüfung
        inputPinViewModel.setPinProtectionPaused(true, "MailDetailFragment printMail")
        // Nothing happens until the print WebView has finished loading a page; the job is preset
        // to ISO A4.
        printAdapter?.let { adapter ->
            val printManager = requireActivity().getSystemService(Context.PRINT_SERVICE) as PrintManager
            val printJob = printManager.print(
                "Print Document",
                adapter,
                PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build()
            )

            if (printJob.isCompleted) {
                Toast.makeText(requireActivity(), "Complete", Toast.LENGTH_LONG).show()
            } else if (printJob.isFailed) {
                Toast.makeText(requireActivity(), "Failed", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun setWebviewClient(webView: WebView, forPrinting: Boolean) {
        webView.webViewClient = object : WebViewClient() {

            // Clears the PGP loading indicator at the start of each load once decryption has
            // succeeded.
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                if(mailViewModel.isDecryptionSuccessful)
                    mailViewModel.pgpLoadingVisible.set(false)
            }

            override fun onPageFinished(view: WebView, url: String) {
                // Every finished load in the print WebView replaces the adapter, so it always
                // matches the latest print HTML.
                if (forPrinting)
                    createWebPrintJob(webView)

            }

            @SuppressLint("NewApi")
            @Deprecated("Deprecated in Java")
            override fun shouldInterceptRequest(view: WebView, url: String): WebResourceResponse? {
                val response: WebResourceResponse?
                response = if (url == "data:text/html;charset=utf-8;base64,")
                    super.shouldInterceptRequest(view, url)
                else {
                    if (url.lowercase(Locale.getDefault()).contains("/favicon.ico"))
                        try {
                            WebResourceResponse("image/png", null, null)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    else {
                        val uri = Uri.parse(url)
                        if (loadImage(uri))
                            super.shouldInterceptRequest(view, url)
                        else nullResponse()
                    }
                }
                return response
            }

            @SuppressLint("NewApi")
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {

                val response: WebResourceResponse?
                val path: String? = request.url.path
                response = if (request.isForMainFrame) super.shouldInterceptRequest(view, request) else
                    if (!request.isForMainFrame && path != null && path.equals("/favicon.ico", true))
                        try {
                            WebResourceResponse("image/png", null, null)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                    else {
                        val uri = request.url
                        if (loadImage(uri))
                            super.shouldInterceptRequest(view, request)
                        else nullResponse()
                    }
                return response
            }

            // A per-mail force-load setting wins. Otherwise the URI counts as embedded when its
            // host equals the app_name string or is a subdomain of it, ends in ".assets.example",
            // or its path holds the inline-image marker. Embedded and external resources each load
            // only if their global auto-load setting is on or the user pressed the matching show
            // button for this mail. Example: an image from an unrelated host with external
            // auto-load off and no click is blocked.
            private fun loadImage(uri: Uri): Boolean {
                // Domänenerkennung
                val isEmbedded = uri.authority?.let {
                    val domain = MailApp.get(R.string.app_name)
                    it == domain || it.endsWith(".$domain") || it.endsWith(".assets.example")
                } == true || uri.path?.let {
                    "mail/getinlineimage/uniqueId" in it
                } ?: false

                // Allgemeine Erlaubnis
                val allowedForHeader = mailViewModel.currentMail.value?.header?.let { header ->
                    mailViewModel.getForceLoadImages(header) // In this mail are images forced to load
                } ?: false

                if (allowedForHeader)
                    return true
                else {
                    if (isEmbedded) {
                        val globalLoad = mailViewModel.globalAutoLoadEmbeddedImages()
                        val eachMailLoad = mailViewModel.currentMail.value?.header?.let { header ->
                            val userClickedOnShowEmbeddedImagesButton =
                                mailViewModel.getUserClickedOnShowEmbeddedImages(header)
                            userClickedOnShowEmbeddedImagesButton
                        } ?: false
                        if (globalLoad || eachMailLoad)
                            return true
                    } else {
                        val globalLoad = mailViewModel.globalAutoLoadExternalImages()
                        val eachMailLoad = mailViewModel.currentMail.value?.header?.let { header ->
                            val userClickedOnShowExternalImagesButton =
                                mailViewModel.getUserClickedOnShowExternalImages(header)
                            userClickedOnShowExternalImagesButton
                        } ?: false
                        if (globalLoad || eachMailLoad)
                            return true
                    }
                }
                return false
            }

            // Used for blocked requests: the WebView gets this response without a data stream
            // instead of fetching the resource.
            private fun nullResponse(): WebResourceResponse {
                return WebResourceResponse("", "", null)
            }

            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                // Web links go to an external app through ACTION_VIEW. true keeps the WebView from
                // navigating away from the mail, even when no app can open the link.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    try {
                        view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: ActivityNotFoundException) {
                        // No app can open the link; it is not loaded in the mail view either.
                    }
                    return true
                } else if (url != null && url.startsWith("mailto:")) {
                    val emailPrefix = url.split(":")

                    if (emailPrefix.size >= 2) {
                        val email = emailPrefix[1]
                        val to = arrayOf(EmailNamePair(email, email))
                        navigateTo(PresentationDestination.NewMail(ComposeData(to = to.toList())))
                    }
                    return true
                } else {
                    // Any other scheme is left to the WebView.
                    return false
                }
            }
        }
    }

    private fun createWebPrintJob(webView: WebView) {
        // The adapter captures the WebView's currently loaded page.
        printAdapter = webView.createPrintDocumentAdapter(
            "Print Document"
        )
    }

    /**
     * Uses decimal units and truncates, and each threshold must be strictly exceeded. Example:
     * 1,500,000 gives 1.5 MB, shown as "1 MB"; exactly 1000 gives 1.0 KB, which is not above 1, so
     * it shows "1000 Byte".
     */
    private fun getFileSizeFromKb(sizeInByte: Long): String {
        val sizeInGB = (sizeInByte / 1e9)
        if (sizeInGB > 1)
            return "${sizeInGB.toInt()} GB"

        val sizeInMB = (sizeInByte / 1e6)
        if (sizeInMB > 1)
            return "${sizeInMB.toInt()} MB"

        val sizeInKb = (sizeInByte / 1000.0)
        if (sizeInKb > 1)
            return "${sizeInKb.toInt()} KB"

        return "${sizeInByte.toInt()} Byte"
    }

    private fun setIcon(imageView: ImageView, iconName: String) {
        // Maps the icon names the header supplies to bundled drawables; unknown names fall back to
        // the general icon.
        val drawable = when (iconName) {
            "xls.png" -> ContextCompat.getDrawable(requireContext(), R.drawable.xls)
            "image.png" -> ContextCompat.getDrawable(requireContext(), R.drawable.image) //Bitmap + Preview
            "pdf.png" -> ContextCompat.getDrawable(requireContext(), R.drawable.pdf)
            "ppt.png" -> ContextCompat.getDrawable(requireContext(), R.drawable.ppt)
            "audio.png" -> ContextCompat.getDrawable(requireContext(), R.drawable.audio)
            "general.png" -> ContextCompat.getDrawable(requireContext(), R.drawable.general)
            "video.png" -> ContextCompat.getDrawable(requireContext(), R.drawable.video)
            "doc.png" -> ContextCompat.getDrawable(requireContext(), R.drawable.doc)
            else -> ContextCompat.getDrawable(requireContext(), R.drawable.general)
        }
        imageView.setImageDrawable(drawable)
    }

    private fun showHeaderField(
        field: String,
        parent: LinearLayout,
        @StringRes fieldTitle: Int
    ) {
        // Cleared first so that redisplay replaces the rows instead of adding to them.
        parent.removeAllViews()

        // Some of these fields can have multiple entries, separated with a ",".
        // Display on separate rows when that's the case.
        if(field.contains(",")) {
            // Only the first entry gets the field title. Example: "Ann <a@x>, b@y" gives two rows,
            // the first labelled To.
            field.split(", ").forEachIndexed { index, toListItem ->
                setBubbleTextView(toListItem, parent, index == 0, fieldTitle)
            }
        } else {
            setBubbleTextView(field, parent, true, fieldTitle)
        }
    }

    private fun setBubbleTextView(
        toListItem: String,
        parent: LinearLayout,
        withTitle: Boolean,
        @StringRes fieldTitle: Int
    ) {
        // Empty entries, such as an empty cc field, add no row, not even the title.
        if(TextUtils.isEmpty(toListItem)) return

        var newField = toListItem
        var fieldContactName = ""

        // Display name of the correspondent rather than his mail address
        if (toListItem.contains("<") && toListItem.contains(">")) {
            val split = toListItem.split("<")
            fieldContactName = split[0]

            if (split.size > 1) {
                val split2 = split[1].split(">")
                if (split2.isNotEmpty()) newField = split2[0]
            }
        }

        // field from the correspondent
        val layoutInflater = LayoutInflater.from(requireContext())
        if (withTitle) {
            ItemMailDetailAdressWTitleBinding.inflate(layoutInflater, parent, false)
                .apply {
                    tvEmail.text = if (fieldContactName != "") fieldContactName else newField
                    tvTitle.setText(fieldTitle)
                    tvEmail.setSafeOnClickListener {onEmailClicked(newField, fieldContactName)}
                    parent.addView(this.root)
                }
        } else {
            ItemMailDetailAdressBinding.inflate(layoutInflater, parent, false)
                .apply {
                    tvEmail.text = if (fieldContactName != "") fieldContactName else newField
                    tvEmail.setSafeOnClickListener {onEmailClicked(newField, fieldContactName)}
                    parent.addView(this.root)
                }
        }
    }

    private fun onEmailClicked(email: String, displayName: String) {
        // Sender and recipient rows all route here with the address and whatever name was parsed.
        navigateTo(PresentationDestination.AddToContact(displayName, email))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful return from the decrypt request is handled. Missing data is replaced
        // by an empty Intent, the !! assumes the shown mail has a header, and decryption runs
        // again with the same listener so its outcome arrives in onPGPDecryptionEvent.
        if(resultCode == Activity.RESULT_OK && requestCode == PGP.REQUEST_CODE_DECRYPT_AND_VERIFY) {
            val header = mailViewModel.currentMail.value?.header
            val intent = data ?: Intent()
            PGP.decryptAndVerify(intent, mailViewModel.getEncryptedBody(), header!!.uid, this)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

}
