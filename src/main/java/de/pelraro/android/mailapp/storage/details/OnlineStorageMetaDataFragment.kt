/*
 * Shows the details screen for one online-storage file and runs the actions on it: preview, open,
 * share, send, save, download, move and delete. The file and its folder come from navigation
 * arguments read in onCreate. The click handlers set up in createBinding call the private actions,
 * and most of those need a local copy held in previewFile. That copy is fetched by download
 * through the view model, and the injected ProgressListener feeds its progress into a horizontal
 * dialog. The copy's path survives recreation through the saved-state bundle, and leaving by up
 * deletes the local copy.
 */
package de.pelraro.android.mailapp.storage.details

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.MediaStore.VOLUME_EXTERNAL_PRIMARY
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.view.isVisible
import androidx.databinding.ViewDataBinding
import androidx.documentfile.provider.DocumentFile
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.ChooseFileType
import de.pelraro.android.mailapp.api.ProgressListener
import de.pelraro.android.mailapp.app.BaseViewModelFragment
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.databinding.DialogStorageSendBinding
import de.pelraro.android.mailapp.databinding.FragmentOnlineStorageMetaDataBinding
import de.pelraro.android.mailapp.model.ComposeData
import de.pelraro.android.mailapp.model.StorageFolderObject
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.FileHelper
import de.pelraro.android.mailapp.utilities.MyLog
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.OnlineStorageMetaDataViewModel
import de.pelraro.android.mailapp.viewstate.OnlineStorageMetaDataViewState
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.URLEncoder
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Hilt generates the Hilt_ superclass, which extends the BaseViewModelFragment named in the
 * annotation, and it injects progressListener when the fragment attaches.
 */
@AndroidEntryPoint(BaseViewModelFragment::class)
class OnlineStorageMetaDataFragment : Hilt_OnlineStorageMetaDataFragment<OnlineStorageMetaDataViewState, Unit>() {
    /**
     * Local copy of the downloaded file. It is null until a download succeeds and is set back to
     * null when one fails. Preview, open, share, save and download all work from it.
     */
    private var previewFile: File? = null
    private lateinit var binding: FragmentOnlineStorageMetaDataBinding
    /**
     * Disabled when a preview download starts and enabled once a preview has loaded; every access
     * is null-safe.
     */
    private var sendButton: MenuItem? = null
    /**
     * The single download progress dialog. showProgressDialog dismisses any earlier instance
     * before creating a new one, and hideProgressDialog nulls it so later progress updates land on
     * null.
     */
    private var barProgressDialog: ProgressDialog? = null
    /**
     * Set by copyPreview when the copy in the public Downloads folder exists afterwards; save then
     * refuses to copy the same preview again.
     */
    private var fileDownloaded = false
    /**
     * True from the start of download until either view-model callback runs; save and open check
     * it so that a second tap does not start a parallel download.
     */
    private var downloadRunning = false

    /**
     * Shared progress hook. download installs a callback that updates the dialog, and
     * hideProgressDialog removes it by passing null.
     */
    @Inject
    lateinit var progressListener: ProgressListener

    /**
     * Assigned in onCreate, which runs before createBinding reads args.file, so the view setup
     * relies on that order.
     */
    private lateinit var args: OnlineStorageMetaDataFragmentArgs

    /**
     * Fragment-scoped. It performs the storage requests, and its destination LiveData, observed in
     * createBinding, drives navigation.
     */
    override val viewModel: OnlineStorageMetaDataViewModel by viewModels()

    /**
     * Sets the title and hides navigation, then restores the preview path. A recreated fragment
     * can then reuse the local copy instead of downloading it again, because createBinding checks
     * previewFile.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        args = OnlineStorageMetaDataFragmentArgs.fromBundle(requireArguments())
        mainViewModel.setupTitle(args.filename, true)
        mainViewModel.showNavigation(false)

        if (savedInstanceState != null) {
            val filePath = savedInstanceState.getString("previewFile")
            if (filePath != null) {
                previewFile = File(filePath)
            }
        }
    }

    /**
     * Inflates the layout, keeps it in binding for the other methods, and wires the actions. Only
     * files whose icon is image.png or pdf.png get a web view preview, downloaded first unless a
     * restored copy exists. Any other icon shows a static drawable chosen by setIcons.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): ViewDataBinding = FragmentOnlineStorageMetaDataBinding.inflate(inflater, container, false).also { binding = it }.apply {
        iconView.setSafeOnClickListener { open() }

        val icon = args.file.icon
        if ((icon == "image.png") || (icon == "pdf.png")) {
            // Preview
            if (previewFile == null) {
                downloadPreviewFile { showPreviewImage() }
            } else {
                showPreviewImage()
            }
        } else {
            // Klein
            setIcons(icon)
        }

        // Moving and deleting talk to the server, so they are gated on connectivity here. Send,
        // share and download are not gated at this point.
        moveFile.setSafeOnClickListener {
            if (mainViewModel.isNetworkAvailable) {
                moveFile()
            } else {
                MailApp.dialogHelper.showNoConnectionDialog()
            }
        }
        deleteFile.setSafeOnClickListener {
            if (mainViewModel.isNetworkAvailable) {
                deleteFile()
            } else {
                MailApp.dialogHelper.showNoConnectionDialog()
            }
        }
        sendFile.setSafeOnClickListener { sendFile() }
        shareFile.setSafeOnClickListener { shareFile() }
        downloadFile.setSafeOnClickListener { onDownloadClicked() }

        setupWebview()
        // Observing with viewLifecycleOwner stops navigation events once the view is destroyed.
        this@OnlineStorageMetaDataFragment.viewModel.destination.observe(viewLifecycleOwner) { dest -> navigateTo(dest) }
    }

    /**
     * Sets up the preview web view. Pinch zoom works without on-screen controls, content is fitted
     * to the width, and file and content access are on so that the local preview path and the
     * bundled viewer page can load.
     */
    private fun setupWebview() {
        binding.webview.setBackgroundColor(Color.WHITE)
        val settings = binding.webview.settings
        // Only the bundled PDF viewer needs scripts; image previews are shown without them
        settings.javaScriptEnabled = args.file.icon == "pdf.png"
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.domStorageEnabled = true
        settings.allowFileAccess = true
        settings.allowContentAccess = true
        settings.allowFileAccessFromFileURLs = true
        settings.allowUniversalAccessFromFileURLs = false
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        binding.webview.setInitialScale(1)
        binding.webview.isVerticalScrollBarEnabled = true
        binding.webview.isHorizontalScrollBarEnabled = true
        binding.webview.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        // Setting a plain WebViewClient makes link loads stay inside this view instead of going to
        // a browser app.
        binding.webview.setWebViewClient(WebViewClient())
        binding.webview.setWebChromeClient(WebChromeClient())
    }

    /**
     * Deletes the local copy before going back, so the preview does not stay in storage after
     * leaving this screen by up.
     */
    override fun onNavigateUp() {
        deletePreviewFile()
        navigateTo(PresentationDestination.Back)
    }

    /**
     * Builds a fresh horizontal dialog running from 0 to 100 on the UI thread. The guard skips
     * this when the fragment has no activity or the activity is finishing.
     */
    private fun showProgressDialog() {
        if (activity != null && !requireActivity().isFinishing) {
            activity?.runOnUiThread {
                // Replacing the dialog instead of reusing it means repeated calls, as when save
                // calls this and download calls it again, leave only one dialog visible.
                if (barProgressDialog != null) {
                    hideProgressDialog()
                }
                barProgressDialog = ProgressDialog(activity)
                barProgressDialog!!.setTitle(MailApp.get(R.string.download_progress))
                barProgressDialog!!.setMessage(MailApp.get(R.string.download_message, args.file.filename))
                barProgressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                barProgressDialog!!.setProgress(0)
                // Progress is reported as a whole percentage, so max is 100 to match the values
                // computed in download.
                barProgressDialog!!.max = 100
                barProgressDialog!!.setCanceledOnTouchOutside(false)
                barProgressDialog!!.show()
            }
        }
    }

    /**
     * Only the path is stored, and onCreate turns it back into a File; a null preview stores
     * nothing.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        previewFile?.let { outState.putSerializable("previewFile", it.absolutePath) }
    }

    /**
     * Saves the file into the public Downloads folder. Without a local copy it downloads first,
     * but only when online and no download is running, and copies in the callback. With a copy it
     * copies directly unless an earlier save already succeeded. It is only reached from a granted
     * permission result.
     */
    private fun save() {
        if (previewFile == null) {
            if (mainViewModel.isNetworkAvailable) {
                if (!downloadRunning) {
                    showProgressDialog()
                    // This callback also runs after a failed download, with previewFile null,
                    // which is why it checks before copying.
                    downloadPreviewFile {
                        if (previewFile != null) {
                            copyPreview()
                        } else {
                            MailApp.showToast(R.string.file_save_error)
                        }
                    }
                }
            } else {
                MailApp.dialogHelper.showNoConnectionDialog()
            }
        } else {
            if (fileDownloaded) {
                MailApp.showToast(R.string.file_already_downloaded)
            } else {
                copyPreview()
            }
        }
    }

    /**
     * From Android 10 (Q) on, the copy goes into a new MediaStore Downloads entry. Below that, it
     * is written directly under the public Downloads directory with a free name. fileDownloaded
     * records whether the target exists afterwards and picks the toast.
     */
    private fun copyPreview() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val fileUri = createNewImageFile(args.file.filename)
            if (fileUri != null) {
                // previewFile is non-null here because save, the only caller, checks it first.
                copyFileData(fileUri, previewFile!!)
                val downloadDocumentFile = DocumentFile.fromSingleUri(requireContext(), fileUri)
                fileDownloaded = downloadDocumentFile!!.exists()

            } else {
                fileDownloaded = false
            }
        } else {
            val externalStoragePublicDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            val fileName = args.file.filename
            var file = File(externalStoragePublicDirectory, fileName)
            val name = file.name
            // The name is split at its last dot so that a counter can go before the extension.
            // Without a dot, the whole name is the stem and the extension is empty.
            var extensionIndex = name.lastIndexOf(".")
            if (extensionIndex == -1) {
                extensionIndex = file.name.length
            }
            val andFileName = file.name.substring(0, extensionIndex)
            val extension = file.name.substring(extensionIndex)
            // Example: if report.pdf exists, the loop tries report (1).pdf, then report (2).pdf,
            // and keeps the first name not yet taken.
            var n = 0
            while (file.exists()) {
                file = File(externalStoragePublicDirectory, "$andFileName (${++n})$extension")
            }
            // createNewFile returns false if a file with that name already exists by now, which
            // counts as a failed save.
            if (file.createNewFile()) {
                val dst = file
                // If copyFile returns false, fileDownloaded stays false, since save only reaches
                // this point while it is false.
                if (copyFile(previewFile!!, dst)) {
                    fileDownloaded = dst.exists()
                }
            } else {
                fileDownloaded = false
            }
        }

        if (fileDownloaded) {
            MailApp.showToast(R.string.file_save_success)
        } else {
            MailApp.showToast(R.string.file_save_error)
        }
    }

    /**
     * Inserts a Downloads row that carries only the display name and returns its content URI, or
     * null if the insert yields none. It is only called on Q and later, where MediaStore.Downloads
     * exists.
     */
    fun createNewImageFile(fileName: String): Uri? {
        val resolver = requireActivity().contentResolver
        val contentUri = MediaStore.Downloads.getContentUri(VOLUME_EXTERNAL_PRIMARY)
        val contentValues = ContentValues().apply {
            put(MediaStore.Downloads.DISPLAY_NAME, fileName)
        }
        return resolver.insert(contentUri, contentValues)
    }

    /**
     * Reads the whole file into memory and writes it through a write-mode descriptor; use closes
     * the descriptor even if the write throws.
     */
    private fun copyFileData(destinationContentUri: Uri, fileToExport: File) {
        requireActivity().contentResolver.openFileDescriptor(destinationContentUri, "w").use {
            ParcelFileDescriptor.AutoCloseOutputStream(it).write(fileToExport.readBytes())
        }
    }

    /**
     * Copies with channel transferTo from offset 0 over the full source size. It returns true when
     * transferTo completes and false when it throws. Opening either stream happens before the try,
     * so an IOException there reaches the caller.
     */
    @Throws(IOException::class)
    fun copyFile(src: File, dst: File): Boolean {
        val sourceStream = FileInputStream(src)
        val destStream = FileOutputStream(dst)
        val sourceChannel = sourceStream.channel
        val destChannel = destStream.channel
        return try {
            sourceChannel.transferTo(0, sourceChannel.size(), destChannel)
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        } finally {
            sourceChannel.close()
            destChannel.close()
        }
    }

    /**
     * Shows a small dialog with mail, link and fax buttons. Whether fax is allowed is worked out
     * from the name's ending and the filetype before the dialog opens.
     */
    private fun sendFile() {
        val filetype = args.file.filetype
        val filename = args.file.filename

        // Endings are compared in lowercase, so Scan.JPG counts as jpg.
        val isPdf = filename.lowercase(Locale.getDefault()).endsWith(".pdf")
        val isJpg = filename.lowercase(Locale.getDefault()).endsWith("jpg")
        val isJpeg = isJpg || filename.lowercase(Locale.getDefault()).endsWith("jpeg")
        val isGif = filename.lowercase(Locale.getDefault()).endsWith("gif")
        val isPng = filename.lowercase(Locale.getDefault()).endsWith("png")
        // Example: filetype image with the name photo.png gives canSendFax true. A PDF passes
        // through isPdf whatever its filetype is.
        val canSendFax = (filetype == "image") && (isGif || isJpeg || isPng)


        val builder = AlertDialog.Builder(requireActivity())
        val binding = DialogStorageSendBinding.inflate(LayoutInflater.from(requireActivity()), null, false)
        builder.setView(binding.root)

        val dialog = builder.create()

        dialog.show()
        val window = dialog.window
        // The transparent window background lets the layout's own shapes show, and the gravity
        // pins the dialog to the bottom end corner.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val layoutParams = window?.attributes
        layoutParams?.gravity = Gravity.BOTTOM or Gravity.END
        window?.attributes = layoutParams
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND) //Dim entfernen


        // Tapping the root area outside the buttons closes the dialog.
        binding.root.setSafeOnClickListener {
            dialog.dismiss()
        }

        // The fax button is hidden whenever isFaxHiddenFeature is true.
        binding.btnSendFax.isVisible = mainViewModel.isFaxHiddenFeature.not()

        binding.btnSendMail.setSafeOnClickListener {
            viewModel.sendMail(args.file)
            dialog.dismiss()
        }
        binding.btnSendLink.setSafeOnClickListener {
            if (mainViewModel.isNetworkAvailable) {
                sendLink()
            } else {
                MailApp.dialogHelper.showNoConnectionDialog()
            }
            // Each button dismisses the dialog whether or not its action ran.
            dialog.dismiss()
        }
        binding.btnSendFax.setSafeOnClickListener {
            // For other file types, tapping fax only closes the dialog.
            if (canSendFax || isPdf) {
                sendFax()
            }
            dialog.dismiss()
        }
    }

    /**
     * Maps the server's icon name to a bundled drawable and shows the icon view in place of the
     * web view. Unknown names fall back to the general drawable, while image.png yields no
     * drawable and leaves the icon view empty.
     */
    private fun setIcons(iconName: String) {
        val icon = when (iconName) {
            "doc.png" -> ContextCompat.getDrawable(requireContext(), R.drawable.doc)
            "xls.png" -> ContextCompat.getDrawable(requireContext(), R.drawable.xls)
            "pdf.png" -> ContextCompat.getDrawable(requireContext(), R.drawable.pdf)
            "ppt.png" -> ContextCompat.getDrawable(requireContext(), R.drawable.ppt)
            "video.png" -> ContextCompat.getDrawable(requireContext(), R.drawable.video)
            "audio.png" -> ContextCompat.getDrawable(requireContext(), R.drawable.audio)
            "general.png" -> ContextCompat.getDrawable(requireContext(), R.drawable.general)
            "image.png" -> null
            else -> ContextCompat.getDrawable(requireContext(), R.drawable.general)
        }
        binding.iconView.setImageDrawable(icon)
        binding.iconView.isVisible = true
        binding.webview.isVisible = false
    }

    /**
     * Loads the local copy into the web view once the file exists. It returns early when the
     * fragment is no longer attached to an activity.
     */
    private fun showPreviewImage() {
        if (activity == null) {
            return
        }
        if (previewFile != null && previewFile!!.exists()) {
            // Load in Webview
            var absolutePath = previewFile!!.absolutePath
            // The path is URL-encoded so that characters such as # or ? cannot end the path part.
            // Slashes are then turned back, and the + produced for spaces becomes %20. Example:
            // /data/My Files/a.pdf encodes to %2Fdata%2FMy+Files%2Fa.pdf and ends as
            // /data/My%20Files/a.pdf.
            absolutePath = URLEncoder.encode(absolutePath, "UTF-8")
            absolutePath = absolutePath.replace("%2F", "/").replace("+", "%20").replace(" ", "_")
            absolutePath = absolutePath.replace("\t", "_")
            if (args.file.icon == "pdf.png") {
                // PDFs open in the bundled viewer page, which receives the file URL as its query
                // string; images load directly.
                binding.webview.loadUrl("file:///android_asset/pdfviewer.html?file:///$absolutePath")
            } else {
                binding.webview.loadUrl("file:///$absolutePath")
            }
            sendButton?.isEnabled = true
        }
    }

    /**
     * Downloads only when online. Offline it returns without calling onResult, so the caller's
     * callback never runs. On completion it hides the progress dialog before handing over.
     */
    private fun downloadPreviewFile(onResult: () -> Unit) {
        if (mainViewModel.isNetworkAvailable) {
            sendButton?.isEnabled = false
            download {
                hideProgressDialog()
                onResult.invoke()
            }
        }
    }

    /**
     * Marks a download as running, shows the progress dialog, installs the progress callback, then
     * asks the view model for the file. Both outcome callbacks clear downloadRunning and set
     * previewFile, to the result or to null, before calling onResult. onResult can therefore tell
     * success from failure by looking at previewFile.
     */
    private fun download(onResult: () -> Unit) {
        downloadRunning = true
        lifecycleScope.launch {
            showProgressDialog()

            progressListener.setProgressListener { bytesRead: Long, contentLength: Long, _: Boolean ->
                if (activity != null && !requireActivity().isFinishing) {
                    // The dialog is updated through runOnUiThread, so the callback may be called
                    // from any thread.
                    activity?.runOnUiThread {
                        // Example: 2500 of 10000 bytes gives 2500 * 100 / 10000 = 25. Multiplying
                        // in Long before dividing gives whole percents, where dividing first would
                        // truncate to 0.
                        val percent = (bytesRead * 100L / contentLength).toInt()
                        barProgressDialog?.progress = percent
                    }
                }
            }
            viewModel.downloadFile(
                mainViewModel.selectedAccount!!,
                args.file,
                { result ->
                    downloadRunning = false
                    previewFile = result
                    onResult.invoke()
                },
                {
                    downloadRunning = false
                    previewFile = null
                    onResult.invoke()
                }
            )
        }
    }

    /**
     * Publishes the local copy through MediaStore and opens the new entry in a viewer app. On Q
     * and later it uses the Downloads collection with a relative path. Before Q it inserts into
     * the external video collection with an absolute DATA path under Downloads. The MIME type
     * comes from the file name.
     */
    private fun copyToDownloadsFolderAndOpen(file: File) {
        val DIRECTORY_DOWNLOADS = Environment.DIRECTORY_DOWNLOADS
        val downloadsRoot: String = Environment.getExternalStorageDirectory().absolutePath + File.separator + Environment.DIRECTORY_DOWNLOADS

        val values = ContentValues()
        values.put(MediaStore.Video.Media.TITLE, file.name)
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
        values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000)
        var collection: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, DIRECTORY_DOWNLOADS)
            collection = MediaStore.Downloads.getContentUri(VOLUME_EXTERNAL_PRIMARY)
        } else {
            values.put(MediaStore.MediaColumns.DATA, File(downloadsRoot, file.name).absolutePath)
        }
        val uri = requireActivity().contentResolver.insert(collection, values)

        try {
            // use closes the input stream, and the output stream is closed after the loop. A null
            // URI or a null output stream skips both copying and opening without any message.
            FileInputStream(file).use { inputStream ->
                if (uri != null) {
                    val outputStream = requireActivity().contentResolver.openOutputStream(uri)
                    if (outputStream != null) {
                        // Copies in 8 KB chunks. read returns -1 at the end of the stream, and len
                        // limits each write to the bytes actually read.
                        val buf = ByteArray(8192)
                        var len: Int
                        while (inputStream.read(buf).also { len = it } != -1) {
                            outputStream.write(buf, 0, len)
                        }
                        outputStream.close()

                        val type = FileHelper.getMimeType(args.file.filename)

                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.setDataAndType(uri, type)
                        // Read permission is granted on the content URI so that the viewer app can
                        // open it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        try {
                            requireActivity().startActivity(intent)
                        } catch (ex: ActivityNotFoundException) {
                            MailApp.showToast(R.string.can_not_show_file)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception while opening or copying ends in the save error toast.
            e.printStackTrace()
            MailApp.showToast(R.string.file_save_error)
        }
    }

    /**
     * Dismisses and forgets the dialog and removes the progress callback, all on the UI thread. It
     * does nothing when the fragment has no activity. Exceptions from dismiss are swallowed, and
     * the listener is cleared either way.
     */
    private fun hideProgressDialog() {
        Log.d("Progress", "Cancel")
        activity?.runOnUiThread {
            try {
                barProgressDialog?.dismiss()
                barProgressDialog = null
            } catch (e: Exception) {
                // ignore
            }
            progressListener.setProgressListener(null)
        }
    }

    /**
     * Shares the local copy in a chooser through the FileProvider authority made of the package
     * name plus .provider. It does nothing until a preview has been downloaded.
     */
    private fun shareFile() {
        previewFile?.let {
            val type = FileHelper.getMimeType(args.file.filename)

            val fileUri = FileProvider.getUriForFile(requireContext(), requireActivity().applicationContext.packageName + ".provider", previewFile!!)
            val intent = ShareCompat.IntentBuilder.from(requireActivity())
                .setType(type)
                .setStream(fileUri)
                .createChooserIntent()
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            requireContext().startActivity(intent)
        }
    }

    /**
     * Does nothing until a local copy exists; this path only publishes and opens the file and
     * never fetches it.
     */
    private fun onDownloadClicked() {
        previewFile?.let {
            copyToDownloadsFolderAndOpen(it)
        }
    }

    /**
     * Asks the server for a share link. On success it starts a new mail whose body is the location
     * text followed by the link's dl value. The link is looked up by the file's id, and a missing
     * map or entry is treated as failure.
     */
    private fun sendLink() {
        val progress = MailApp.instance.getProgressDialog(activity)
        progress.setMessage(MailApp.get(R.string.file_share_progress))
        progress.show()

        viewModel.createExternalStorateLink(
            mainViewModel.selectedAccount!!,
            args.file,
            { result ->
                try {
                    // Any exception from cancelling the dialog is swallowed so that the result is
                    // still handled.
                    progress.cancel()
                } catch (_: Exception) {
                }
                if (result.linkInfo != null && result.linkInfo!!.containsKey(args.file.id)) {
                    val link = result.linkInfo!![args.file.id]!!
                    val location = MailApp.get(R.string.onlinestorage_link_location) + link.dl
                    val data = ComposeData(body = location)
                    navigateTo(PresentationDestination.NewMail(data))
                } else {
                    MailApp.showToast(R.string.file_share_error)
                }
            },
            {
                try {
                    progress.cancel()
                } catch (_: Exception) {
                }
                MailApp.showToast(R.string.file_share_error)
            }
        )
    }

    /**
     * Opens the fax composer with this file only when isFaxPossible is true; otherwise it shows
     * the no-fax-number dialog.
     */
    private fun sendFax() {
        if (mainViewModel.isFaxPossible) {
            navigateTo(PresentationDestination.NewFax(fileObject = args.file))
        } else {
            MailApp.dialogHelper.showNoFaxNumberErrorDialog()
        }
    }

    /**
     * Deletes the file from its folder on the server behind a dialog that outside taps cannot
     * close. Success goes back to the previous screen; failure stays here and shows an error
     * toast.
     */
    private fun deleteFile() {
        val progress = ProgressDialog(activity)
        progress.setMessage(MailApp.get(R.string.delete_file_progress))
        progress.setCanceledOnTouchOutside(false)
        progress.show()
        viewModel.deleteFile(
            mainViewModel.selectedAccount!!,
            args.folderObject,
            args.file,
            {
                try {
                    progress.cancel()
                } catch (_: Exception) {
                }
                MailApp.showToast(R.string.delete_file_success)
                navigateTo(PresentationDestination.Back)
            },
            {
                try {
                    progress.cancel()
                } catch (_: Exception) {
                }
                MailApp.showToast(R.string.delete_files_unknown_error)
            }
        )
    }

    /**
     * Registers the result listener before opening the folder picker, so the chosen folder is
     * received when the picker returns. The current folder is passed to the picker in an array.
     * Picking the trash folder deletes the file instead of moving it.
     */
    private fun moveFile() {
        setFragmentResultListener("storage_move_result") { _, bundle ->
            val value = bundle.get("storage_folder") as StorageFolderObject
            if (value.isTrashFolder) {
                deleteFile()
            } else {
                moveFile(value)
            }
        }
        navigateTo(PresentationDestination.PickStorageFolder(ChooseFileType.ALL_FILES, false, true, arrayOf(args.folderObject)))
    }

    /**
     * Moves the file from its current folder to targetFolder, with the same dialog and outcome
     * handling as deleteFile.
     */
    private fun moveFile(targetFolder: StorageFolderObject) {
        val progress = ProgressDialog(activity)
        progress.setMessage(MailApp.get(R.string.move_file_progress))
        progress.setCanceledOnTouchOutside(false)
        progress.show()

        viewModel.moveFile(
            mainViewModel.selectedAccount!!,
            args.folderObject,
            args.file,
            targetFolder,
            {
                try {
                    progress.cancel()
                } catch (_: Exception) {
                }
                MailApp.showToast(R.string.move_file_success)
                navigateTo(PresentationDestination.Back)
            },
            {
                try {
                    progress.cancel()
                } catch (_: Exception) {
                }
                MailApp.showToast(R.string.move_unknown_error)
            }
        )
    }

    /**
     * Opens the file in an external app, downloading it first if needed. Offline with no copy, it
     * shows the no-connection dialog, and a tap while a download runs is ignored.
     */
    private fun open() {
        if (previewFile == null) {
            // Kein Vorschauobjekt
            if (mainViewModel.isNetworkAvailable) {
                if (!downloadRunning) {
                    downloadPreviewFile {
                        // The activity is checked again because the download can finish after the
                        // fragment has left its activity.
                        if (activity != null && !requireActivity().isFinishing) {
                            activity?.runOnUiThread {
                                if (previewFile != null) {
                                    show()
                                } else {
                                    MailApp.showToast(R.string.file_dowload_error)
                                }
                            }
                        }
                    }
                }
            } else {
                MailApp.dialogHelper.showNoConnectionDialog()
            }
        } else {
            show()
        }
    }

    /**
     * Opens the local copy with ACTION_VIEW through a FileProvider content URI. A name without a
     * known MIME type stops early, and a missing viewer app or a refused URI ends in a toast. Both
     * callers reach it only with previewFile set.
     */
    private fun show() {
        val mimeType = FileHelper.getMimeType(args.file.filename)
        if (mimeType == null) {
            MailApp.showToast(R.string.unknown_file_type)
        } else {
            try {
                val path =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" + args.file.filename
                val file = File(path)
                val fileUri = FileProvider.getUriForFile(requireActivity(), requireActivity().applicationContext.packageName + ".provider", previewFile!!)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(fileUri, mimeType)
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                startActivity(intent)
            } catch (ex: ActivityNotFoundException) {
                MailApp.showToast(R.string.can_not_show_file)
            } catch (sX: SecurityException) {
                MailApp.showToast(R.string.can_not_show_file_with_this_app)
            }
        }
    }

    /**
     * Only the first grant result is read, whatever the request code. A grant leads to save;
     * anything else leads to an error toast.
     */
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An interrupted permission request delivers an empty result array
        if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            save()
        } else {
            MailApp.showToast(R.string.file_dowload_error)
        }
    }

    /**
     * Removes the local copy if it exists and logs only when the deletion succeeded.
     */
    fun deletePreviewFile() {
        if (previewFile != null && previewFile!!.exists() && previewFile!!.delete()) {
            MyLog.d("Onlinestorage Preview File Deleted")
        }
    }
}
