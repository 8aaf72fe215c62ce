/*
 * Shows a downloaded mail attachment in a preview screen and offers print, share,
 * save-to-Downloads and upload-to-online-storage actions on it. onViewCreated configures the
 * WebView, wires the buttons and asks mailViewModel to download the attachment. The download
 * callback, showPreviewImage, stores the local file in previewFile and picks one way to show it:
 * the bundled PDF viewer page, a direct file URL for images, video and audio, or a type icon.
 * Share, download and print all read previewFile, so they do nothing before the callback delivers
 * a file. Every type decision is driven by the attachment's icon string, and passwordProtectedPdf,
 * set while rendering, later decides whether a PDF may be printed.
 */
package de.pelraro.android.mailapp.mails.maildetails

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.print.PrintManager
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.print.PrintHelper
import com.lowagie.text.exceptions.BadPasswordException
import com.lowagie.text.pdf.PdfReader
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.AppError
import de.pelraro.android.mailapp.api.ChooseFileType
import de.pelraro.android.mailapp.api.SaveAttachmentOnlineError
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.databinding.FragmentAttachmentPreviewBinding
import de.pelraro.android.mailapp.model.AttachmentInfo
import de.pelraro.android.mailapp.model.StorageFolderObject
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.FileHelper
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.AttachmentPreviewViewModel
import de.pelraro.android.mailapp.viewstate.AttachmentPreviewViewState
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.URLEncoder

/**
 * Hilt generates Hilt_AttachmentPreviewFragment as a subclass of MailDeFragment, so this class
 * extends that generated base instead of MailDeFragment directly.
 */
@AndroidEntryPoint(MailDeFragment::class)
class AttachmentPreviewFragment : Hilt_AttachmentPreviewFragment<AttachmentPreviewViewState, Unit>() {

    override val viewModel: AttachmentPreviewViewModel by viewModels()
    private lateinit var binding: FragmentAttachmentPreviewBinding
    /**
     * Filled in onCreate from the fragment arguments and supplies the folder name, uid and
     * attachment used by the preview, upload and save steps.
     */
    private lateinit var args: AttachmentPreviewFragmentArgs

    /**
     * Local copy of the downloaded attachment. It is null until showPreviewImage receives a file,
     * and it is set back to null when a callback arrives without one.
     */
    private var previewFile: File? = null
    /**
     * True from loadPreview until showPreviewImage is called back.
     */
    private var downloadRunning = false
    /**
     * Set by showPreviewImage for PDFs. The print button reads it and shows a toast instead of
     * printing.
     */
    private var passwordProtectedPdf = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the arguments here, before onCreateView, makes them available to every later
        // lifecycle step. The generated fromBundle throws if a required argument is missing.
        args = AttachmentPreviewFragmentArgs.fromBundle(requireArguments())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Both branches inflate the same layout and differ only in the inflater and parent they
        // use.
        if (dialog == null) {
            binding = FragmentAttachmentPreviewBinding.inflate(layoutInflater, null, false)
            dialog?.setContentView(binding.root)
        } else {
            binding = FragmentAttachmentPreviewBinding.inflate(inflater, container, false)
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWebview()

        val attachment = args.attachment
        val isImage = attachment.icon == "image.png"
        val isPdf = attachment.icon == "pdf.png"

        // True for exactly the image and PDF icons. For PDFs, showPreviewImage later hides or
        // shows the button again depending on password protection.
        val canPrint = isPdf ||
                attachment.icon == "image.png"

        binding.title.setText(attachment.filename)
        // The download starts as soon as the view exists, and its result arrives through
        // showPreviewImage.
        loadPreview(args.folderName, args.uid, attachment)
        binding.cancel.setSafeOnClickListener {
            navigateTo(PresentationDestination.Back)
        }

        binding.printFile.setVisibility(if (canPrint) View.VISIBLE else View.GONE)
        binding.printFile.setSafeOnClickListener {
            // Images are printed as a bitmap through PrintHelper. Anything else reaching this
            // point has the PDF icon, because canPrint only shows the button for those two icons.
            if (isImage) {
                printPhoto(attachment.filename)
            } else {

                // passwordProtectedPdf stays false until showPreviewImage has checked the file. A
                // click before that goes to printDocument, which returns early while previewFile
                // is null.
                if (passwordProtectedPdf) {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.passwort_pdf_error),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    printDocument(attachment.filename)
                }
            }
        }

        binding.uploadFile.setSafeOnClickListener {
            uploadFileClicked(args, attachment)
        }

        binding.shareFile.setSafeOnClickListener {
            onShareClicked(attachment)
        }

        binding.downloadFile.setSafeOnClickListener {
            onDownloadClicked(attachment)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebview() {
        // A white background keeps transparent images and pages readable.
        binding.webview.setBackgroundColor(Color.WHITE)

        val webviewSettings = binding.webview.settings
        // JavaScript starts off, and showPreviewImage turns it on only for the bundled PDF viewer
        // page.
        webviewSettings.javaScriptEnabled = false
        webviewSettings.setSupportZoom(true)
        webviewSettings.builtInZoomControls = true
        webviewSettings.displayZoomControls = false
        webviewSettings.useWideViewPort = true
        webviewSettings.loadWithOverviewMode = true
        webviewSettings.domStorageEnabled = true
        webviewSettings.allowFileAccess = true
        webviewSettings.allowContentAccess = true
        webviewSettings.allowUniversalAccessFromFileURLs = false
        webviewSettings.allowFileAccessFromFileURLs = false
        webviewSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

        // The scale is a percentage, so 1 asks for the smallest zoom. Together with the wide
        // viewport and overview mode, content starts zoomed out to fit the width.
        binding.webview.setInitialScale(1)
        binding.webview.isVerticalScrollBarEnabled = true
        binding.webview.isHorizontalScrollBarEnabled = true
        binding.webview.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        // Setting clients makes link navigation load inside this WebView instead of being handed
        // to another app.
        binding.webview.webViewClient = WebViewClient()
        binding.webview.webChromeClient = WebChromeClient()
    }

    private fun uploadFileClicked(args: AttachmentPreviewFragmentArgs, attachment: AttachmentInfo) {
        // This key is looked up in the account's disabledFeatures list.
        val feature = "OnlineStorage"

        // Requires a selected account with a non-null me; the !! operators throw otherwise.
        mainViewModel.selectedAccount!!.me!!.apply {
            if (disabledFeatures.contains(feature)) {
                // The dialog gets a callback that re-enters this method, so the feature check runs
                // again before any folder is picked.
                MailApp.dialogHelper.showDisabledFeaturesDialog(feature, this@AttachmentPreviewFragment) {
                    uploadFileClicked(args, attachment)
                }
                return
            }

            // Registered before navigating, so the folder picker's result under this key reaches
            // saveOnline. The result bundle must hold a StorageFolderObject under storage_folder,
            // whose globalName becomes the target folder.
            setFragmentResultListener("storage_move_result") { _, bundle ->
                val folder = bundle.get("storage_folder") as StorageFolderObject
                saveOnline(args, attachment.section, folder.globalName)
            }
            navigateTo(PresentationDestination.PickStorageFolder(ChooseFileType.ALL_FILES, false, true))
        }
    }

    private fun onShareClicked(attachment: AttachmentInfo) {
        // Nothing happens until the download has produced a local file.
        previewFile?.let {
            val mimeType = FileHelper.getMimeType(attachment.filename)
            // The authority must match a FileProvider declared in the manifest, and getUriForFile
            // throws IllegalArgumentException for files outside that provider's configured paths.
            val authority: String = MailApp.getInstance().packageName + ".provider"
            val contentUri = FileProvider.getUriForFile(requireActivity(), authority, it)

            // The chooser carries the content URI as a stream extra. The read-grant flag lets the
            // chosen app open it without its own storage permission.
            val shareIntent = ShareCompat.IntentBuilder(requireActivity())
                .setType(mimeType)
                .setStream(contentUri)
                .createChooserIntent()
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            try {
                requireActivity().startActivity(shareIntent)
            } catch (e: android.content.ActivityNotFoundException) {
                e.printStackTrace()
                MailApp.showToast(R.string.can_not_show_file)
            }
        }
    }

    private fun onDownloadClicked(attachment: AttachmentInfo) {
        // Same precondition as sharing: without previewFile the click is ignored.
        previewFile?.let {
            copyToDownloadsFolderAndOpen(attachment, it)
        }
    }

    private fun loadPreview(folderName: String, uid: String, attachment: AttachmentInfo) {
        downloadRunning = true
        binding.previewProgress.visibility = View.VISIBLE
        // On success the callback is showPreviewImage; on failure it is mainViewModel.showError.
        mailViewModel.downloadAttachment(folderName, uid, attachment, ::showPreviewImage, mainViewModel::showError)
    }

    private fun copyToDownloadsFolderAndOpen(attachment: AttachmentInfo, file: File) {

        // downloadsPath is only used on the branch for versions below Q.
        val downloadsDirName = Environment.DIRECTORY_DOWNLOADS
        val downloadsPath = Environment.getExternalStorageDirectory().absolutePath + File.separator + downloadsDirName

        val values = ContentValues()
        values.put(MediaStore.MediaColumns.TITLE, file.name)
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
        // DATE_ADDED is in seconds, so the milliseconds are divided by 1000; for example, 5_250 ms
        // becomes 5.
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000)

        // From Android Q on, RELATIVE_PATH places the row in the Downloads collection. Older
        // versions need the absolute target path in DATA and the generic external Files
        // collection.
        val collection: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, downloadsDirName)
            MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            val fileWithPath = File(downloadsPath, file.name)
            values.put(MediaStore.MediaColumns.DATA, fileWithPath.absolutePath)
            MediaStore.Files.getContentUri("external")
        }

        val contentResolver = requireActivity().contentResolver
        // insert returns null when no row can be created, and the copy and the viewer are then
        // skipped without a message.
        val uri = contentResolver.insert(collection, values)

        try {

            FileInputStream(file).use { fileInputStream ->
                uri?.let {
                    val outputStream = requireActivity().contentResolver.openOutputStream(uri)
                    if (outputStream != null) {
                        outputStream.use {
                            // Copies in 8 KiB chunks until read returns -1 at end of file. Each
                            // write is limited to the bytes actually read, so the last partial
                            // chunk is not padded.
                            val buffer = ByteArray(8192)
                            var read: Int
                            while (fileInputStream.read(buffer).also { read = it } != -1) {
                                outputStream.write(buffer, 0, read)
                            }
                        }

                        val mimeType = FileHelper.getMimeType(attachment.filename)
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setDataAndType(uri, mimeType)
                        // Assigning flags replaces any set before, so the read grant is added
                        // afterwards for the viewing app.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                        try {
                            requireActivity().startActivity(intent)
                        } catch (e: android.content.ActivityNotFoundException) {
                            e.printStackTrace()
                            MailApp.showToast(R.string.can_not_show_file)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Deletes the row inserted above, so a failed copy leaves no empty or partial entry in
            // Downloads.
            uri?.let { contentResolver.delete(it, null, null) }
            Toast.makeText(requireContext(), "Cannot save the file to downloads", Toast.LENGTH_SHORT).show()
        }
    }

    private fun printPhoto(attachmentName: String) {
        activity?.let { activity ->

            PrintHelper(activity).apply {
                // SCALE_MODE_FIT scales the whole image onto the page without cropping.
                scaleMode = PrintHelper.SCALE_MODE_FIT
                previewFile?.let {
                    // decodeFile loads the full image into memory and returns null when the file
                    // cannot be decoded.
                    val bitmap = BitmapFactory.decodeFile(it.absolutePath)
                    printBitmap(attachmentName, bitmap)
                }
            }
        }
    }

    /**
     * An encrypted PDF counts as protected, and so does a BadPasswordException, which means
     * opening needs a password. Any other failure counts as unprotected, so a damaged file still
     * goes to the viewer, and a later print attempt is caught in printDocument.
     */
    private fun isPdfPasswordProtected(filePath: String): Boolean {
        try {

            val pdfReader = PdfReader(filePath)
            val isPasswordProtected = pdfReader.isEncrypted
            pdfReader.close()
            return isPasswordProtected
        } catch (e: BadPasswordException) {

            e.printStackTrace()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * The adapter copies previewFile byte for byte into the print destination, so the downloaded
     * file itself is the PDF the print framework receives. No rendering or page selection happens
     * here.
     */
    private fun printDocument(attachmentName: String) {

        // Printing needs the downloaded file; before the download callback this returns without
        // feedback.
        if(previewFile == null) return

        val printManager = requireContext().getSystemService(Context.PRINT_SERVICE) as PrintManager
        val printAdapter: PrintDocumentAdapter = object : PrintDocumentAdapter() {
            override fun onWrite(
                pages: Array<PageRange>?,
                destination: ParcelFileDescriptor,
                cancellationSignal: CancellationSignal?,
                callback: WriteResultCallback
            ) {

                var input: InputStream? = null
                var output: OutputStream? = null

                try {
                    // previewFile is read when the framework calls onWrite, not when the adapter
                    // is built.
                    input = FileInputStream(previewFile)
                    output = FileOutputStream(destination.fileDescriptor)

                    val buf = ByteArray(1024)
                    var bytesRead: Int

                    // The loop ends when read returns -1 at end of file, and a 0 result also ends
                    // it.
                    while (input.read(buf).also { bytesRead = it } > 0) {
                        output.write(buf, 0, bytesRead)
                    }

                    // Reports all pages as written whatever range was requested, because the whole
                    // file was copied.
                    callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
                } catch (e: Exception) {
                    callback.onWriteFailed(e.message)
                } finally {
                    try {
                        input?.close()
                        output?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onLayout(
                oldAttributes: PrintAttributes?,
                newAttributes: PrintAttributes?,
                cancellationSignal: CancellationSignal,
                callback: LayoutResultCallback,
                metadata: Bundle?
            ) {
                // A cancelled layout must be reported through onLayoutCancelled and must not
                // finish.
                if (cancellationSignal.isCanceled) {
                    callback.onLayoutCancelled()
                    return
                }

                // Only a name and a content type are given; the page count is left at its unknown
                // default.
                val pdi = PrintDocumentInfo.Builder(attachmentName)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .build()
                // Passing true reports the layout as changed, so the framework goes on to request
                // the content through onWrite.
                callback.onLayoutFinished(pdi, true)
            }
        }

        try {
            // A RuntimeException while starting the print job is shown to the user as a
            // malformed-PDF toast.
            printManager.print(attachmentName, printAdapter, null)
        } catch (exception: RuntimeException) {
            exception.printStackTrace()
            Toast.makeText(requireContext(), "Cannot print a malformed PDF file", Toast.LENGTH_SHORT).show()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun showPreviewImage(attachment: AttachmentInfo, file: File?) {
        previewFile = file
        downloadRunning = false
        try {
            binding.previewProgress.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Without a file only the type icon is shown, and the null previewFile keeps share,
        // download and print inactive.
        if (file == null) {
            setIcon(attachment.icon)
            return
        }

        // The path is URL-encoded, then slashes are restored and spaces become %20. For example,
        // /data/My File.pdf encodes to %2Fdata%2FMy+File.pdf and ends as /data/My%20File.pdf.
        val path = URLEncoder.encode(file.absolutePath, "UTF-8").replace("%2F", "/").replace("+", "%20").replace(" ", "_").replace("\t", "_")
        // Reset on every result, so an attachment never keeps the flag from an earlier one.
        passwordProtectedPdf = false

        if (attachment.icon == "pdf.png") {

            passwordProtectedPdf = isPdfPasswordProtected(file.absolutePath)

            // Password-protected PDFs can neither be rendered nor printed, so only the icon is shown.
            if (passwordProtectedPdf) {
                binding.printFile.visibility = View.GONE
                setIcon(attachment.icon)
            } else {
                binding.printFile.visibility = View.VISIBLE
                // JavaScript and file-URL access from file URLs are enabled only for the bundled
                // viewer page, which receives the PDF's file URL as its query string.
                binding.webview.settings.javaScriptEnabled = true
                binding.webview.settings.allowFileAccessFromFileURLs = true
                binding.webview.loadUrl("file:///android_asset/pdfviewer.html?" + "file:///" + path)
            }
        } else if (attachment.icon == "image.png" || attachment.contentType.contains("video") || attachment.contentType.contains("audio")) {

            // These settings persist on the WebView, so this branch turns off what the PDF branch
            // may have enabled before loading the raw file directly.
            binding.webview.settings.javaScriptEnabled = false
            binding.webview.settings.allowFileAccessFromFileURLs = false
            binding.webview.loadUrl("file:///$path")
        } else {
            // Any other type, such as doc or xls, only shows its icon.
            setIcon(attachment.icon)
        }
    }

    /**
     * Passes the mail's folder and uid, the attachment section and the target folder to
     * mailViewModel.saveAttachmentOnline. Success shows the returned file path, and each known
     * error type maps to its own toast.
     */
    private fun saveOnline(args: AttachmentPreviewFragmentArgs, section: String, targetFolder: String) {
        mailViewModel.saveAttachmentOnline(
            args.folderName,
            args.uid,
            section,
            targetFolder,
            { filePath ->
                MailApp.showToast(R.string.attachment_saved_online, filePath)
            },
            { error ->
                when (error) {
                    is SaveAttachmentOnlineError.ExceededOnlineStorageQuotaError -> {
                        MailApp.showToast(R.string.exceeded_online_storage_quota)
                    }
                    is SaveAttachmentOnlineError.MailNotFoundError -> {
                        MailApp.showToast(R.string.attachment_mail_not_found)
                    }
                    is SaveAttachmentOnlineError.AttachmentNotFoundError -> {
                        MailApp.showToast(R.string.attachment_file_not_found)
                    }
                    is AppError.NoNetworkError -> {
                        MailApp.showToast(R.string.no_internet_dialog_title)
                    }
                    else -> MailApp.showToast(R.string.save_to_online_storage_failed)
                }
            }
        )
    }

    private fun setIcon(icon: String) {

        // Maps the icon name to a bundled drawable. Unknown names fall back to the general
        // drawable, the same one general.png uses.
        val iconDrawable: Drawable? = when (icon) {

            "xls.png" -> {
                ContextCompat.getDrawable(requireContext(), R.drawable.xls)
            }
            "image.png" -> {
                ContextCompat.getDrawable(requireContext(), R.drawable.image)
            }
            "pdf.png" -> {
                ContextCompat.getDrawable(requireContext(), R.drawable.pdf)
            }
            "ppt.png" -> {
                ContextCompat.getDrawable(requireContext(), R.drawable.ppt)
            }
            "audio.png" -> {
                ContextCompat.getDrawable(requireContext(), R.drawable.audio)
            }
            "general.png" -> {
                ContextCompat.getDrawable(requireContext(), R.drawable.general)
            }
            "video.png" -> {
                ContextCompat.getDrawable(requireContext(), R.drawable.video)
            }
            "doc.png" -> {
                ContextCompat.getDrawable(requireContext(), R.drawable.doc)
            }
            else -> {
                ContextCompat.getDrawable(requireContext(), R.drawable.general)
            }
        }

        // The icon replaces the WebView, so the preview area shows only one of the two.
        binding.iconView.setImageDrawable(iconDrawable)
        binding.iconView.visibility = View.VISIBLE
        binding.webview.visibility = View.GONE
    }
}
