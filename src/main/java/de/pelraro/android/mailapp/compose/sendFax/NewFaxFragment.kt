/*
 * Lets the user compose a fax: they enter receiver numbers as bubbles, type text and attach one
 * PDF or image, and the screen shows a live price before sending. Setup in onViewCreated wires the
 * listeners and fills the fields from the navigation arguments and the selected account. Each edit
 * runs updateInfo, which reprices through NewFaxViewModel. The view model holds the single
 * attachment as either a local file or an online storage id, and the attachment paths set one and
 * clear the other. Sending and storage downloads go through the view model and report back by
 * callbacks, while one shared progress dialog field covers both.
 */
package de.pelraro.android.mailapp.compose.sendFax

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.api.ChooseFileType
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.compose.BubbleTextView
import de.pelraro.android.mailapp.compose.ContactsAdapter
import de.pelraro.android.mailapp.databinding.FragmentNewFaxBinding
import de.pelraro.android.mailapp.databinding.PopupAttachmentsBinding
import de.pelraro.android.mailapp.hideKeyboard
import de.pelraro.android.mailapp.loadAddressBook
import de.pelraro.android.mailapp.model.ContactBubble
import de.pelraro.android.mailapp.model.ContactCategory
import de.pelraro.android.mailapp.model.StorageFile
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.usecases.compose.SendFaxUseCase
import de.pelraro.android.mailapp.utilities.BitmapWorkerTask
import de.pelraro.android.mailapp.utilities.FilePickHelper
import de.pelraro.android.mailapp.utilities.FileUtils
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.ContactDetailsViewModel
import de.pelraro.android.mailapp.viewmodel.NewFaxViewModel
import de.pelraro.android.mailapp.viewstate.NewFaxViewState
import java.io.File
import java.util.Locale
import kotlin.math.pow
import kotlinx.coroutines.launch

@AndroidEntryPoint(MailDeFragment::class)
class NewFaxFragment : Hilt_NewFaxFragment<NewFaxViewState, Unit>() {

    /**
     * Parsed in onCreate, so it is ready before onViewCreated and initData read it.
     */
    private lateinit var args: NewFaxFragmentArgs
    override val viewModel: NewFaxViewModel by viewModels()
    /**
     * Scoped to the activity so the contact details screen opened from a bubble reads the same
     * contact that is set here.
     */
    private val contactDetailsViewModel: ContactDetailsViewModel by activityViewModels()
    lateinit var binding: FragmentNewFaxBinding
    /**
     * Shared by the send progress dialog and the download progress dialog; it holds whichever was
     * created last, and both hide paths cancel that one.
     */
    private var sProgressDialog: ProgressDialog? = null
    /**
     * Set by the takePhoto callback before the camera starts and read back in onActivityResult
     * once the capture returns.
     */
    private var currentPhoto: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        args = NewFaxFragmentArgs.fromBundle(requireArguments())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (dialog == null) {
            binding = FragmentNewFaxBinding.inflate(layoutInflater, null, false)
            dialog?.setContentView(binding.root)
        } else {
            binding = FragmentNewFaxBinding.inflate(inflater, container, false)
        }
        return binding.root
    }

    /**
     * Up navigation goes through deleteFax, so a draft with content asks for confirmation before
     * it is left.
     */
    override fun onNavigateUp() {
        deleteFax()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setSafeOnClickListener(binding.cancel) {
            deleteFax()
        }
        binding.vm = viewModel
        binding.newFaxReceivers.threshold = 1
        binding.newFaxReceivers.requestFocus()

        binding.newFaxReceivers.setDataTypeFax()
        initActions()
        initData()
        // firstStart lives in the view model, so it survives view rebuilds; the keyboard opens
        // only when the screen is first shown, not after rotation.
        if (viewModel.firstStart) {
            setFocusOnEmptyEditText()
            viewModel.firstStart = false
        }
        // While loading is true, a progress dialog shows the send message with a start value of
        // 0%. When it turns false, the dialog held in sProgressDialog is cancelled and cleared.
        viewModel.loading.observe(viewLifecycleOwner) {
            try {
                if (it) {
                    if (activity != null) {
                        val mText = MailApp.get(R.string.fax_send_progress)

                        requireActivity().runOnUiThread(Runnable {
                            sProgressDialog = MailApp.getInstance().getProgressDialog(requireActivity())
                            sProgressDialog!!.setCanceledOnTouchOutside(false)
                            // Back can cancel the dialog, and the empty cancel listener means that
                            // only closes the dialog and does not stop the send.
                            sProgressDialog!!.setCancelable(true)
                            sProgressDialog!!.setMessage("$mText 0%")
                            sProgressDialog!!.setOnCancelListener { }
                            sProgressDialog!!.show()
                        })
                    }
                } else {
                    sProgressDialog?.let {
                        it.cancel()
                        sProgressDialog = null
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        (requireActivity() as MainActivity).loadAddressBook(mainViewModel.selectedAccount!!, ContactCategory.BOTH)
    }

    /**
     * Focuses the receivers field when it has no bubbles, otherwise the text field. The soft
     * keyboard is opened 200 ms later, and only if the fragment is still attached.
     */
    private fun setFocusOnEmptyEditText() {
        val to = binding.newFaxReceivers.data
        if (to.isEmpty()) {
            binding.newFaxReceivers.requestFocus()
            binding.newFaxReceivers.postDelayed({
                if (activity != null) {
                    val imm: InputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(binding.newFaxReceivers, 0)
                }
            }, 200)
        } else {
            binding.newFaxText.requestFocus()
            binding.newFaxText.postDelayed({
                if (activity != null) {
                    val imm: InputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(binding.newFaxText, 0)
                }
            }, 200)
        }
    }

    /**
     * Hides the keyboard, then leaves at once when receivers, text, local file and storage id are
     * all empty. Otherwise a non-cancelable yes/no dialog is shown and only "yes" leaves. For
     * example, an empty draft with just a camera photo attached still asks.
     */
    private fun deleteFax() {
        if (requireActivity().currentFocus != null) {
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(requireActivity().currentFocus!!.windowToken, 0)
        }

        val toEmpty = binding.newFaxReceivers.text.isEmpty()
        val textEmpty = binding.newFaxText.text!!.isEmpty()

        if (toEmpty && textEmpty && (viewModel.file == null) && viewModel.onlineStorageFileId == null) {
            goBack()
        } else {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(MailApp.get(R.string.discard_fax_title))
            builder.setMessage(MailApp.get(R.string.discard_fax_message))
            builder.setPositiveButton(MailApp.get(R.string.yes)) { _, _ -> goBack() }
            builder.setNegativeButton(MailApp.get(R.string.no), null)
            builder.setCancelable(false)
            builder.create().show()
        }
    }

    private fun initActions() {
        // Sending needs a network; without one, only the no-connection dialog is shown.
        setSafeOnClickListener(binding.send) {
            if (mainViewModel.isNetworkAvailable()) {
                checkBubblesBeforeSend()
            } else {
                MailApp.getDialogHelper().showNoConnectionDialog()
            }
        }

        // A tapped bubble opens contact details only when some loaded contact has a fax equal to
        // the bubble's raw data. The flag passed on tells whether that contact, matched by mId, is
        // also in mailDeContacts.
        binding.newFaxReceivers.setOnBubbleClickListener { bubble ->
            val contacts = contactsViewModel.allContacts.value.orEmpty()
            contacts.firstOrNull { it.containsFax(bubble.rawdata) }?.let { contact ->
                contactDetailsViewModel.contact = contact
                val mailDeContact =
                    contactsViewModel.mailDeContacts.value?.firstOrNull { it.mId == contact.mId }
                navigateTo(PresentationDestination.PickContactDetails(mailDeContact != null))
            }
        }

        binding.newFaxReceivers.setTokenListener {
            updateInfo()
        }

        // Opens the balance screen after hiding any open keyboard, and only when the network is
        // available.
        setSafeOnClickListener(binding.creditsReloadLayout) {
            if (mainViewModel.isNetworkAvailable()) {
                if (activity != null && requireActivity().currentFocus != null) {
                    val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(requireActivity().currentFocus!!.windowToken, 0)
                }
                navigateTo(PresentationDestination.Balance())
            } else {
                MailApp.getDialogHelper().showNoConnectionDialog()
            }
        }

        setSafeOnClickListener(binding.faxScrolltextAreaLayout) {
            binding.newFaxText.requestFocus()
            binding.newFaxText.postDelayed({
                val imm: InputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(binding.newFaxText, 0)
            }, 200)
        }

        // Every change to the text reprices the fax, since the message text is an input to
        // getFaxPrice.
        binding.newFaxText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                updateInfo()
            }
        })

        setSafeOnClickListener(binding.btnAttachment) {
            showAttachmentPicker()
        }
    }

    /**
     * Fills the form from the arguments and the account, and keeps the receiver suggestions in
     * step with the contact list.
     */
    private fun initData() {
        binding.newFaxReceivers.expand()
        binding.newFaxReceivers.setTokenListener {
            updateInfo()
        }
        // Builds one suggestion per distinct fax number. distinctBy keeps the first contact that
        // lists a number, so if two contacts share a number, only the first one's name is
        // suggested. The adapter is replaced each time the contact list changes.
        contactsViewModel.allContacts.observe(viewLifecycleOwner) { allContacts ->
            val contactFaxes = allContacts.flatMap { contact ->
                contact.mFaxes.map { fax ->
                    fax.mNumber to contact
                }
            }
                .distinctBy { it.first }
                .toMap()
            val contactBubbles: MutableList<ContactBubble> = arrayListOf()
            contactFaxes.forEach { (number, contact) ->
                contactBubbles.add(
                    ContactBubble(
                        contact.mDisplayName,
                        number,
                        true,
                        false
                    )
                )
            }
            val adapter = ContactsAdapter(requireActivity(), contactBubbles)
            binding.newFaxReceivers.setAdapter(adapter)
        }

        val to = args.to
        // Set on the first view only: a rebuilt view restores the bubbles that it held.
        if (viewModel.firstStart) setBubbles(binding.newFaxReceivers, to ?: "".replace(",", ", "))
        if (args.body != null) binding.newFaxText.setText(args.body)
        // A storage file passed in the arguments is downloaded so that it becomes the attachment
        // and its preview is shown.
        if (args.sendStorageFile != null) downloadPreviewImage(args.sendStorageFile!!)
        val me = mainViewModel.selectedAccount!!.me!!

        // A blank fax number and the literal text "null" both leave the sender field empty.
        if (!TextUtils.isEmpty(me.faxNumber) && me.faxNumber != "null") {
            binding.newFaxSender.setText(me.faxNumber)
        } else {
            binding.newFaxSender.setText("")
        }
        updateInfo()

        // get path to fax image
        viewModel.file = args.fileName?.let { File(it) }
        viewModel.file?.let { showPreviewImage(it) }

        // Runs after updateInfo, so the price label shows a zero amount formatted with the default
        // locale.
        var mText = MailApp.get(R.string.currency_format)
        mText = MailApp.get(R.string.price, String.format(Locale.getDefault(), mText, 0.00))
        binding.faxPrice.text = mText
    }

    /**
     * Shows the attachment choices as a bottom-anchored dialog with a transparent background. The
     * local PopupAttachmentsBinding shadows the fragment's binding, which is why the remove action
     * writes through this.binding.
     */
    private fun showAttachmentPicker() {
        // The keyboard is hidden 100 ms later, and the focus is checked again then, because it may
        // have moved by that time.
        if (requireActivity().currentFocus != null && requireActivity().currentFocus is EditText) {
            val mHandler = Handler(Looper.getMainLooper())
            mHandler.postDelayed({
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (requireActivity().currentFocus != null) {
                    imm.hideSoftInputFromWindow(requireActivity().currentFocus!!.windowToken, 0)
                }
            }, 100)
        }

        val inflater = LayoutInflater.from(requireContext())
        val binding = PopupAttachmentsBinding.inflate(inflater, null, false)

        val builderSingle = AlertDialog.Builder(activity)
        builderSingle.setView(binding.root)
        val alert: AlertDialog = builderSingle.create()
        val window = alert.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params: WindowManager.LayoutParams? = window?.attributes
        params?.gravity = Gravity.BOTTOM
        window?.attributes = params

        // The remove row and its divider appear only when there is a local file or a storage id to
        // remove.
        val hasFile = viewModel.file != null || viewModel.onlineStorageFileId != null
        binding.btnRemoveAttachment.visibility = if (hasFile) View.VISIBLE else View.GONE
        binding.deleteAttachmentDivider.visibility = if (hasFile) View.VISIBLE else View.GONE
        // Removing clears both attachment sources and the preview, so the draft counts as having
        // no attachment in deleteFax and showAttachmentPicker.
        setSafeOnClickListener(binding.btnRemoveAttachment) {
            viewModel.file = null
            viewModel.onlineStorageFileId = null

            this.binding.faxImageLayout.visibility = View.GONE
            this.binding.newFaxImage.setImageBitmap(null)
            this.binding.faxPdfFileName.text = ""
        }

        setSafeOnClickListener(binding.btnMailAttachmentOnlineStorage)
        {
            alert.dismiss()
            onPickAttachmentFromStorageClicked()
        }

        setSafeOnClickListener(binding.btnMailAttachmentDevice)
        {
            alert.dismiss()
            FilePickHelper.pickFile(this, ChooseFileType.PDF_OR_IMAGE)
        }

        setSafeOnClickListener(binding.btnMailAttachmentCamera)
        {
            alert.dismiss()
            FilePickHelper.takePhoto(this) { currentPhoto = it }
        }

        setSafeOnClickListener(binding.btnCancel) { alert.dismiss() }
        alert.show()
    }

    /**
     * When the account has OnlineStorage among its disabled features, the feature dialog is shown
     * with this same method as its retry callback. Otherwise a result listener is registered
     * before navigating, so the picker's "storage_file" result arrives here and is downloaded as
     * the attachment. IllegalStateException from either branch is only logged.
     */
    private fun onPickAttachmentFromStorageClicked() {
        try {
            if (mainViewModel.selectedAccount!!.me!!.disabledFeatures.contains("OnlineStorage")) {
                MailApp.getDialogHelper().showDisabledFeaturesDialog("OnlineStorage", this) {
                    onPickAttachmentFromStorageClicked()
                }
            } else {
                setFragmentResultListener("pick_storage_file_result") { _, bundle ->
                    val sf = bundle.get("storage_file") as StorageFile
                    viewModel.onlineStorageFileId = sf.id
                    downloadPreviewImage(sf)
                }

                navigateTo(PresentationDestination.PickStorageFolder(ChooseFileType.PDF_OR_IMAGE, true, false))
            }
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
        }
    }

    /**
     * Turns a comma-separated string into bubbles whose label and data are the same piece. For
     * example, "0301,0302" gives two bubbles, and an empty string adds none.
     */
    private fun setBubbles(textview: BubbleTextView, text: String) {
        if (text == "") return
        val list = text.split(",").toTypedArray()
        for (mail in list) {
            val contactBubble = ContactBubble(mail, mail, true, false)
            textview.addObject(contactBubble)
        }
    }

    /**
     * Refreshes the available fax count, the balance and the price, and returns early when the
     * account has no me. The price is computed only when the receivers hold no duplicate or
     * invalid number; otherwise the label shows "-".
     */
    private fun updateInfo() {
        val me = mainViewModel.selectedAccount!!.me ?: return

        viewModel.faxAvail = me.fax.available
        binding.faxAvailable.text = MailApp.get(R.string.fax_available, viewModel.faxAvail)
        viewModel.balance = me.balance
        if (!binding.newFaxReceivers.hasDuplicateOrInvalidFaxNumbers()) {
            // The cast assumes the receivers field holds only ContactBubble items, as setBubbles
            // and the suggestion adapter supply.
            @Suppress("UNCHECKED_CAST")
            val receivers = binding.newFaxReceivers.data as List<ContactBubble>

            val price = viewModel.getFaxPrice(
                account = mainViewModel.selectedAccount!!,
                receivers = receivers,
                messageText = binding.newFaxText.text.toString()
            )
            var mText = MailApp.get(R.string.currency_format)
            mText = MailApp.get(R.string.price, String.format(Locale.getDefault(), mText, price))
            binding.faxPrice.text = mText
        } else {
            binding.faxPrice.text = "-"
        }
    }

    private fun checkBubblesBeforeSend() {
        activity
        // Unfinished typed text is turned into bubbles first, so sendFax reads a receivers list
        // that includes it.
        if (binding.newFaxReceivers.hasUnfinishedTokens()) {
            binding.newFaxReceivers.checkBubbles()
        }
        sendFax()
    }

    /**
     * Sends with the current receivers and text. Only FAX_SEND_SUCCESS leaves the screen; each
     * other result shows its own toast and keeps the draft for correction. Among errors, only
     * AppError.ApiError shows its message; other errors show nothing here.
     */
    private fun sendFax() {
        viewModel.sendFax(
            account = mainViewModel.selectedAccount!!,
            receivers = binding.newFaxReceivers.data,
            messageText = binding.newFaxText.text.toString(),
            onResult = { result ->
                when (result) {
                    SendFaxUseCase.SendFaxResult.FAX_SEND_SUCCESS -> {
                        MailApp.showToast(R.string.fax_send_success)
                        goBack()
                    }

                    SendFaxUseCase.SendFaxResult.NO_RECEIVERS -> MailApp.showToast(R.string.empty_receipent)
                    SendFaxUseCase.SendFaxResult.INVALID_FAX_NUMBER -> MailApp.showToast(R.string.invalid_fax_number)
                    SendFaxUseCase.SendFaxResult.INSUFFICIENT_BALANCE -> MailApp.showToast(R.string.insufficient_balance)
                    SendFaxUseCase.SendFaxResult.MESSAGE_TOO_LONG -> MailApp.showToast(R.string.message_too_long)
                    SendFaxUseCase.SendFaxResult.NO_FILE_FOUND -> MailApp.showToast(R.string.file_not_found)
                    SendFaxUseCase.SendFaxResult.OTHER_ERROR -> MailApp.showToast(R.string.send_error)
                }
            },
            onError = { throwable ->
                if (throwable is AppError.ApiError) {
                    Toast.makeText(requireContext(), throwable.error, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Makes the storage file the attachment before the download starts: the id is set and any
     * local file is cleared. The progress dialog is hidden on both success and error, and a
     * preview is shown only when a file comes back.
     */
    private fun downloadPreviewImage(
        storageFile: StorageFile
    ) {
        showDownloadProgressDialog(storageFile.filename)
        viewModel.onlineStorageFileId = storageFile.id
        viewModel.file = null
        viewModel.downloadStorageFile(
            account = mainViewModel.selectedAccount!!,
            storageFile = storageFile,
            onSuccess = { previewFile: File? ->
                hideDownloadProgressDialog()
                previewFile?.let { showPreviewImage(it) }
            },
            onError = {
                hideDownloadProgressDialog()
            }
        )
    }

    /**
     * Creates a horizontal dialog with progress 0 of 100. It is skipped when the fragment is
     * detached or the activity is finishing.
     */
    private fun showDownloadProgressDialog(fileName: String) {
        if (activity != null && !requireActivity().isFinishing) {
            requireActivity().runOnUiThread {
                sProgressDialog = ProgressDialog(requireActivity())
                sProgressDialog?.let {
                    it.setTitle(MailApp.get(R.string.download_file_progress, fileName))
                    it.setMessage(MailApp.get(R.string.download_progress))
                    it.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                    it.progress = 0
                    it.max = 100
                    it.setCanceledOnTouchOutside(false)
                    it.show()
                }
            }
        }
    }

    private fun hideDownloadProgressDialog() {
        sProgressDialog?.let {
            it.cancel()
            sProgressDialog = null
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            // request code 2 is the camera capture
            if (requestCode == FilePickHelper.REQUEST_IMAGE_CAPTURE) {
                // The photo replaces the file only once it is taken: a cancelled camera keeps the old one.
                viewModel.file = currentPhoto
                addFile(viewModel.file)
                viewModel.file?.let { showPreviewImage(it) }
            } else {
                // With several picked items, each is copied and checked in turn, and each
                // overwrites viewModel.file. For three valid picks, the third stays attached. A
                // single pick may arrive in data, which is handled after clipData.
                if (intent!!.clipData != null) {
                    val count = intent.clipData!!.itemCount
                    var i = 0
                    while (i < count) {
                        val imageUri = intent.clipData!!.getItemAt(i).uri
                        addFile(imageUri!!)
                        viewModel.file?.let { showPreviewImage(it) }
                        i++
                    }
                }
                if (intent.data != null) {
                    val fileUri = intent.data
                    addFile(fileUri!!)
                    viewModel.file?.let { showPreviewImage(it) }
                }
            }
        }
    }

    /**
     * Copies the picked content into the app's external files directory under its own file name,
     * then checks its size. On success it becomes the attachment and replaces any storage id. An
     * empty or oversized copy clears the file, and any exception only shows an error toast.
     */
    private fun addFile(uri: Uri) {
        try {
            val fileName = FileUtils.getFileName(uri)
            val path: String = requireActivity().getExternalFilesDir(null).toString()
            val file = File("$path/$fileName")
            // Stops a file name such as "../x", which would resolve outside the target directory,
            // before anything is written.
            if (!isInsideDirectory(File(path), file)) {
                throw SecurityException("File name leaves the target directory: $fileName")
            }

            // copy file
            FileUtils.copyFileStream(file, uri, requireContext())

            if (isFileEmpty(file)) {
                MailApp.showToast(R.string.pick_file_empty)
                viewModel.file = null
                return
            } else if (isFileToBig(file)) {
                MailApp.showToast(R.string.pick_file_too_large)
                viewModel.file = null
                return
            }
            viewModel.file = file
            viewModel.onlineStorageFileId = null
        } catch (e: Exception) {
            MailApp.showToast(R.string.pick_file_open_error)
            e.printStackTrace()
        }
    }

    /**
     * Applies the same empty and size checks to a file already on disk; it is used for the camera
     * photo.
     */
    private fun addFile(f: File?) {
        if (isFileEmpty(f)) {
            MailApp.showToast(R.string.pick_file_empty)
            viewModel.file = null
            return
        } else if (isFileToBig(f)) {
            MailApp.showToast(R.string.pick_file_too_large)
            viewModel.file = null
            return
        }
        viewModel.file = f
        viewModel.onlineStorageFileId = null
    }

    /**
     * Compares canonical paths, so "." and ".." parts are resolved first. The trailing separator
     * keeps a sibling such as "/data/files2/a" from matching the base "/data/files". For example,
     * "/data/files/../a" becomes "/data/a" and is rejected.
     */
    private fun isInsideDirectory(dir: File, file: File): Boolean {
        val basePath = dir.canonicalPath.trimEnd(File.separatorChar) + File.separator
        return file.canonicalPath.startsWith(basePath)
    }

    private fun isFileEmpty(file: File?): Boolean {
        // A length of 0 counts as empty. File.length also returns 0 for a file that does not
        // exist, so a missing file counts as empty too.
        return file!!.length() <= 0
    }

    private fun isFileToBig(file: File?): Boolean {
        // The limit is 2^31 bytes: 2,147,483,647 bytes passes, while 2,147,483,648 bytes or more
        // is rejected.
        return file!!.length() >= 2.0.pow(31.0)
    }

    /**
     * A PDF shows a fixed icon and the file name. Any other file is decoded to a bitmap off the
     * click path by BitmapWorkerTask, which is handed the progress view that is made visible
     * first. The preview area becomes visible in both cases.
     */
    private fun showPreviewImage(previewFile: File) {
        binding.faxPreviewProgress.visibility = View.VISIBLE
        // The match ignores case, so a name ending in "PDF" also shows the PDF icon.
        if (previewFile.name.endsWith("pdf", ignoreCase = true)) {
            binding.newFaxImage.setImageDrawable(resources.getDrawable(R.drawable.online_storage_pdf))
            binding.faxPdfFileName.text = previewFile.name
        } else {
            if (activity != null) {
                lifecycleScope.launch {
                    BitmapWorkerTask(previewFile.absolutePath, binding.faxPreviewProgress) { bitmap ->
                        binding.newFaxImage.setImageBitmap(bitmap)
                    }.execute()
                }
            }
        }
        binding.faxImageLayout.visibility = View.VISIBLE
    }

    private fun goBack() {
        // When opened through sharing, finishAffinity closes this activity and the ones below it
        // in the task with the same affinity. Otherwise the keyboard is hidden and navigation pops
        // back.
        if (args.share) {
            requireActivity().finishAffinity()
        } else {
            (requireActivity() as MainActivity).hideKeyboard()
            navigateTo(PresentationDestination.Back)
        }
    }
}
