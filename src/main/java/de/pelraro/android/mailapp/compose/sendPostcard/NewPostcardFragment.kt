/*
 * Builds a postcard from an image, a text and a recipient address, and sends it through the
 * activity-scoped NewPostcardViewModel. That view model holds the card's state across this
 * fragment and the editors it opens. A bottom navigation bar switches between the photo, text and
 * preview panes of one binding. An image chosen from online storage, the device picker or the
 * camera ends up in viewModel.image or viewModel.storageFileId, and each change calls
 * enableDisableSendButton, which also refreshes price and availability through updateInfo. Text
 * and address come back from separate editor destinations through fragment result listeners
 * registered just before navigating, and sending or discarding ends in goBack.
 */
package de.pelraro.android.mailapp.compose.sendPostcard

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.ChooseFileType
import de.pelraro.android.mailapp.api.ComposeError
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.databinding.FragmentNewPostcardBinding
import de.pelraro.android.mailapp.databinding.PopupAttachmentsBinding
import de.pelraro.android.mailapp.hideKeyboard
import de.pelraro.android.mailapp.model.StorageFile
import de.pelraro.android.mailapp.model.StorageFolderObject
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.BitmapWorkerTask
import de.pelraro.android.mailapp.utilities.FilePickHelper
import de.pelraro.android.mailapp.utilities.FileUtils
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.NewPostcardViewModel
import de.pelraro.android.mailapp.viewstate.NewPostcardViewState
import java.io.File
import java.util.Locale
import kotlin.math.pow
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Fragment User can send a postcard with this
 */
@AndroidEntryPoint(MailDeFragment::class)
class NewPostcardFragment : Hilt_NewPostcardFragment<NewPostcardViewState, Unit>() {

    // safe args
    override val viewModel: NewPostcardViewModel by activityViewModels()
    /**
     * Set from the fragment arguments in onCreate. body and fileName seed a new card, and share
     * decides in goBack whether the whole task is finished.
     */
    private lateinit var args: NewPostcardFragmentArgs

    /**
     * Progress dialog shown while a postcard is sent; cancelling it cancels the postcard job.
     */
    private var sProgressDialog: ProgressDialog? = null
    /**
     * Horizontal progress dialog shown while an online storage file downloads.
     */
    private var barProgressDialog: ProgressDialog? = null
    /**
     * Target file handed to the camera by FilePickHelper.takePhoto. It becomes the postcard image
     * only when onActivityResult reports REQUEST_IMAGE_CAPTURE with RESULT_OK.
     */
    private var currentPhoto: File? = null

    //-------------------------router--------------
    private var postcard: Job? = null

    //-------------------------datbinding--------------
    lateinit var binding: FragmentNewPostcardBinding
    private var mShortAnimationDuration : Int = 0
    /**
     * Used by flipIt: the outgoing side speeds up as it turns away, and the incoming side slows
     * down as it settles.
     */
    private val accelerator = AccelerateInterpolator()
    private val decelerator = DecelerateInterpolator()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //navigation / save instance
        args = NewPostcardFragmentArgs.fromBundle(requireArguments())
        // The view model is activity-scoped and outlives this fragment, so every field is reset
        // here when a new postcard starts, taking the body and file from the arguments.
        if (savedInstanceState == null) {
        viewModel.name = ""
        viewModel.street = ""
        viewModel.city = ""
        viewModel.country = ""
        // The text field gets the body argument, or an empty string when none was passed.
        viewModel.text.set(args.body ?: "")
        viewModel.avail = 0
        viewModel.availNat = 0
        viewModel.availInt = 0
        viewModel.price = 0.0
        viewModel.priceNat = 0.0
        viewModel.priceInt = 0.0
        viewModel.balance = 0.0
        // A fileName argument becomes the starting image; onViewCreated checks its size through
        // showLocalFile.
        viewModel.image = args.fileName?.let { File(it) }
        viewModel.storageFileId = null
        }
    }

    /**
     * Sets binding in both branches, so it exists before onViewCreated uses it. The layout is
     * inflated detached or into the given container depending on whether the fragment has a
     * dialog.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val isFAB = dialog == null

        if (isFAB) {
            binding = FragmentNewPostcardBinding.inflate(layoutInflater, null, false)
            dialog?.setContentView(binding.root)
        } else {
            binding = FragmentNewPostcardBinding.inflate(inflater, container, false)
        }
        return binding.root
    }

    /**
     * Up navigation runs the same discard check as the cancel button, so a card with content asks
     * before it is dropped.
     */
    override fun onNavigateUp() {
        deletePostcard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // init databinding
        super.onViewCreated(view, savedInstanceState)
        // All three panes bind to the shared view model, so values such as address and text show
        // in both the text pane and the preview.
        binding.photo.vm = viewModel
        binding.text.vm = viewModel
        binding.preview.vm = viewModel

        // set layout listener
        binding.navView.setOnItemSelectedListener { item ->
            when (item.itemId) {
                // Each tab shows exactly one of the three panes, and only the send tab shows the
                // send button. Returning true marks the tab as selected; any other item id returns
                // false.
                R.id.postcardPhoto -> {
                    binding.send.visibility = View.INVISIBLE
                    binding.title.setText(R.string.choose_image)
                    binding.photo.root.visibility = View.VISIBLE
                    binding.text.root.visibility = View.GONE
                    binding.preview.root.visibility = View.GONE
                    true
                }
                R.id.postcardText -> {
                    binding.send.visibility = View.INVISIBLE
                    binding.title.setText(R.string.input_text)
                    binding.photo.root.visibility = View.GONE
                    binding.text.root.visibility = View.VISIBLE
                    binding.preview.root.visibility = View.GONE
                    true
                }
                R.id.postcardSend -> {
                    binding.send.visibility = View.VISIBLE
                    binding.title.text = "Postkarte versenden"
                    binding.photo.root.visibility = View.GONE
                    binding.text.root.visibility = View.GONE
                    binding.preview.root.visibility = View.VISIBLE
                    true
                }
                else -> false
            }
        }

        // Joins the four address parts with line breaks, so the address reappears whenever the
        // view is created again, for example on return from an editor.
        viewModel.address.set(viewModel.name + "\n" + viewModel.street + "\n" + viewModel.city + "\n" + viewModel.country)

        // Read from the system configuration; the flip animation below uses its own fixed 400 ms
        // instead.
        mShortAnimationDuration = resources.getInteger(android.R.integer.config_shortAnimTime)

        // adapt size of post card text to frame size
        binding.root.viewTreeObserver.addOnGlobalLayoutListener {
            // Runs on every global layout pass. It measures a fixed run of wide characters as the
            // width one line of postcard text needs. Example: a 600 px view and a 500 px run give
            // newPaddingSpace 100, startPadding 49 and topPadding 24. A 400 px view gives -100 and
            // widens both text views to 500 px.
            val textPaint = binding.text.newPostcardWriteText.paint
            var textRectangle = Rect()
            textPaint.getTextBounds("WWWWWWWWWWWWWWWWWW", 0, "WWWWWWWWWWWWWWWWWW".length, textRectangle)
            val textWidth = textRectangle.width()

            val newPaddingSpace = binding.text.newPostcardWriteText.width - textWidth

            if (newPaddingSpace < 0) {

                val newWidth = binding.text.newPostcardWriteText.width - newPaddingSpace
                binding.text.newPostcardWriteText.width = newWidth
                binding.preview.newPostcardWriteText.width = newWidth
            } else {
                // just center text
                val startPadding = (newPaddingSpace / 2) - 1
                val topPadding = startPadding / 2
                binding.text.newPostcardWriteText.setPadding(startPadding, topPadding, startPadding, 0)
                binding.preview.newPostcardWriteText.setPadding(startPadding, topPadding, startPadding, 0)
            }
        }


        // Opens the balance screen to top up credits. Without a network only the no-connection
        // dialog shows, and the soft keyboard is hidden first when a view has focus.
        binding.preview.creditsReloadLayout.setSafeOnClickListener {
            if (!mainViewModel.isNetworkAvailable) {
                MailApp.getDialogHelper().showNoConnectionDialog()
            } else {
                if (requireActivity().currentFocus != null) {
                    val imm: InputMethodManager =
                        requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(requireActivity().currentFocus!!.windowToken, 0)
                }
                navigateTo(PresentationDestination.Balance())
            }
        }

        binding.cancel.setSafeOnClickListener {
            deletePostcard()
        }

        binding.send.setSafeOnClickListener {
            sendPostcard()
        }

        binding.photo.pickFoto.setSafeOnClickListener {
            showAttachmentPicker()
        }

        binding.photo.ivPostcardImagePreview.setSafeOnClickListener {
            showAttachmentPicker()
        }

        // The listener is registered before navigating, so the editor's "text" value under
        // postcard_text_result lands in the view model on return. Registering again for the same
        // key replaces the earlier listener.
        binding.text.newPostcardWriteText.setSafeOnClickListener {
            setFragmentResultListener("postcard_text_result") { requestKey, bundle ->

                var text = bundle.get("text") as String

                viewModel.text.set(text)

                enableDisableSendButton()
            }
            navigateTo(PresentationDestination.EditPostcardText(viewModel.text.get() ?: ""))
        }

        // Works like the text editor: the address editor gets the four current parts, and the
        // name, street, city and country it returns are written back and joined into the displayed
        // address.
        binding.text.newPostcardWriteAddress.setSafeOnClickListener {
            setFragmentResultListener("postcard_address_result") { requestKey, bundle ->

                viewModel.name = bundle.get("name") as String
                viewModel.street = bundle.get("street") as String
                viewModel.city = bundle.get("city") as String
                viewModel.country = bundle.get("country") as String

                viewModel.address.set(viewModel.name + "\n" + viewModel.street + "\n" + viewModel.city + "\n" + viewModel.country)
                enableDisableSendButton()
            }
            navigateTo(PresentationDestination.EditPostcardAddress(viewModel.name, viewModel.street, viewModel.city, viewModel.country))
        }

        // The flip buttons on the text and photo panes only switch tabs; only the preview flips
        // with an animation.
        binding.text.btnPostcardFlip.setSafeOnClickListener {
            binding.navView.selectedItemId = R.id.postcardPhoto
        }

        binding.photo.btnPostcardFlip.setSafeOnClickListener {
            binding.navView.selectedItemId = R.id.postcardText
        }

        binding.preview.btnPostcardFlip.setSafeOnClickListener {
            // from preview to photo
            flipIt()
        }

        // A body from the arguments is written straight into the text view as well as through the
        // binding.
        if (args.body != null) {
            binding.text.newPostcardWriteText.text = viewModel.text.get()
        }

        if (args.fileName == null) {
            // onCreate started the card without an image; a view made again on the way back from
            // the text or address editor keeps the chosen one
            if (viewModel.image != null) showLocalFile()
        } else {
            if (viewModel.image != null) showLocalFile()
        }

        // Runs once at the end of setup, so the send button and price texts match the restored
        // view-model state.
        enableDisableSendButton()
    }

    /**
     * Shows a bottom-aligned chooser offering online storage, the device picker, the camera and
     * cancel. Each choice dismisses the dialog first. Picker and camera results come back through
     * onActivityResult.
     */
    private fun showAttachmentPicker() {
        if (requireActivity().currentFocus != null) {
            if (requireActivity().currentFocus is EditText) {
                // delay hiding because of the animation when opening keyboard
                Handler(Looper.getMainLooper()).postDelayed({
                    val imm: InputMethodManager = requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                    requireActivity().currentFocus?.let { cu ->
                        imm.hideSoftInputFromWindow(cu.windowToken, 0)
                    }
                }, 100)
            }
        }
        val binding = PopupAttachmentsBinding.inflate(LayoutInflater.from(requireContext()), null, false)
        val builder: android.app.AlertDialog.Builder = android.app.AlertDialog.Builder(activity)
        builder.setView(binding.root)

        // add a button
        val dialog = builder.create()
        // A transparent window background lets the popup layout draw its own shape, and gravity
        // BOTTOM pins it to the lower edge of the screen.
        dialog.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        val wmlp = dialog.window?.attributes
        wmlp?.gravity = Gravity.BOTTOM
        dialog.window?.attributes = wmlp

        binding.btnMailAttachmentOnlineStorage.setSafeOnClickListener {
            dialog.dismiss()
            onPickAttachmentFromStorageClicked()
        }

        binding.btnMailAttachmentDevice.setSafeOnClickListener {
            dialog.dismiss()
            // Image-only picker; its result arrives under REQUEST_FILE_SELECT.
            FilePickHelper.pickFile(this, ChooseFileType.IMAGE_ONLY)
        }

        binding.btnMailAttachmentCamera.setSafeOnClickListener {
            dialog.dismiss()
            // The callback stores the file the camera will write to.
            FilePickHelper.takePhoto(this) { file -> currentPhoto = file }
        }

        binding.btnCancel.setSafeOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * When the account does not have OnlineStorage among its disabled features, opens the storage
     * picker for images and waits for pick_storage_file_result. Otherwise the disabled-features
     * dialog shows with this method as its callback, so the check runs again. An
     * IllegalStateException, such as one from requireActivity after detach, is swallowed.
     */
    private fun onPickAttachmentFromStorageClicked() {
        try {
            // Check if Postcard can be sent from storage
            if (!mainViewModel.selectedAccount!!.me!!.disabledFeatures.contains("OnlineStorage")) {
                setFragmentResultListener("pick_storage_file_result") { requestKey, bundle ->
                    val file = bundle.get("storage_file") as StorageFile

                    // A storage pick replaces any local image. image is cleared, and the storage
                    // id alone marks the card as having a picture, which is enough for
                    // enableDisableSendButton.
                    viewModel.image = null
                    viewModel.storageFileId = file.id

                    enableDisableSendButton()

                    downloadPreviewFile(file)

                }
                navigateTo(PresentationDestination.PickStorageFolder(ChooseFileType.IMAGE_ONLY, true, false, arrayOf<StorageFolderObject>()))
            } else {
                MailApp.getDialogHelper().showDisabledFeaturesDialog("OnlineStorage", this) {
                    onPickAttachmentFromStorageClicked()
                }
            }
        } catch (e: IllegalStateException) {
            // ignored
        }
    }

    /**
     * Turns the preview card around its vertical axis in two 400 ms halves, about 800 ms in all.
     * The visible side rotates from 0 to 90 degrees, edge-on, and is hidden. The other side then
     * rotates from edge-on back to 0.
     */
    private fun flipIt() {

        val visibleBack: View
        val visibleFront: View
        val endRotation: Float
        val startRotation: Float

        // An invisible postcardButtonLayout means the image side is showing. The image then
        // rotates out to -90 and the layout rotates in from 90; otherwise the directions are
        // mirrored.
        if (binding.preview.postcardButtonLayout.visibility == View.INVISIBLE) {
            visibleBack = binding.preview.ivPostcardImagePreview
            visibleFront = binding.preview.postcardButtonLayout
            endRotation = -90f
            startRotation = 90f
            binding.photo.btnPostcardFlip.bringToFront()
        } else {
            visibleBack = binding.preview.postcardButtonLayout
            visibleFront = binding.preview.ivPostcardImagePreview
            endRotation = 90f
            startRotation = -90f
            binding.text.btnPostcardFlip.bringToFront()
        }
        // hide the flip button while rotating
        binding.preview.btnPostcardFlip.setVisibility(View.GONE)
        val animatorOut = ObjectAnimator.ofFloat(visibleBack, "rotationY", 0f, endRotation)
        animatorOut.duration = 400
        animatorOut.interpolator = accelerator

        val animatorIn = ObjectAnimator.ofFloat(visibleFront , "rotationY", startRotation, 0f)
        animatorIn.duration = 400
        animatorIn.interpolator = decelerator
        animatorIn.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(anim: Animator) {
                binding.preview.btnPostcardFlip.setVisibility(View.VISIBLE)
            }
        })
        // swap the visible side and rotate the other one in
        animatorOut.addListener(object : AnimatorListenerAdapter() {
            // The second half starts only when the first ends, so the two sides never turn at the
            // same time.
            override fun onAnimationEnd(anim: Animator) {
                visibleBack.visibility = View.INVISIBLE
                animatorIn.start()
                visibleFront.visibility = View.VISIBLE
            }
        })
        animatorOut.start()
    }

    /**
     * update info of account
     */
    private fun updateInfo() {
        // Copies postcard quotas, prices and the balance from the account; without account details
        // nothing changes. National values apply only when country is exactly "Deutschland",
        // international values apply to any other non-empty country, and an empty country gives
        // zero.
        val me = mainViewModel.selectedAccount!!.me ?: return

        viewModel.availNat = me.postcard.availNational
        viewModel.availInt = me.postcard.availInternational
        viewModel.priceNat = me.postcard.priceNational
        viewModel.priceInt = me.postcard.priceInternational
        viewModel.balance = me.balance
        when (viewModel.country) {
            "" -> {
                viewModel.price = 0.0
                viewModel.avail = 0
            }
            "Deutschland" -> {
                viewModel.price = viewModel.priceNat
                viewModel.avail = viewModel.availNat
            }
            else -> {
                viewModel.price = viewModel.priceInt
                viewModel.avail = viewModel.availInt
            }
        }

        val pattern = MailApp.get(R.string.currency_format)
        binding.preview.postcardPrice.text = MailApp.get(R.string.price, String.format(Locale.getDefault(), pattern, 0.0))
        // With free postcards left, the count is shown and price is forced to 0.0, so the card
        // costs nothing. With none left, the balance is shown and the price stays. Example:
        // availInt 0 and priceInt 1.5 abroad show a price of 1.5.
        if (viewModel.avail == 0) {
            binding.preview.postcardAvailable.text = MailApp.get(R.string.balance, String.format(Locale.getDefault(), "%.2f€", viewModel.balance))
        } else {
            binding.preview.postcardAvailable.text = MailApp.get(R.string.postcards_available, viewModel.avail)
            viewModel.price = 0.0
        }
        binding.preview.postcardPrice.text = MailApp.get(R.string.price, String.format(Locale.getDefault(), pattern, viewModel.price))
    }

    /**
     * check if the postcard send conditions are met and send the postcard
     */
    private fun sendPostcard() {
        // Blocks sending only when no free postcards remain and the price exceeds the balance.
        // Example: avail 0, price 1.8 and balance 1.0 show the insufficient-balance toast and
        // stop.
        if (viewModel.avail == 0 && viewModel.price > viewModel.balance) {
            MailApp.showToast(R.string.insufficient_balance)
            return
        }

        // The address sent has name, street and city on separate lines; the country feeds only the
        // price choice and the send button check.
        val address = viewModel.name + "\n" + viewModel.street + "\n" + viewModel.city

        showProgressDialog(MailApp.get(R.string.postcard_send_progress))

        // The job is kept so the progress dialog's cancel listener can cancel it. On success the
        // account data is refreshed before the dialog closes and the fragment leaves. Errors close
        // the dialog and map known compose errors to toasts; anything else goes to
        // mainViewModel.showError, with a generic send-error toast when that returns false.
        postcard = viewModel.sendPostcard(
            account = mainViewModel.selectedAccount!!,
            address = address,
            success = {
                mainViewModel.updateMe(false) {
                    cancelProgressDialog()
                    MailApp.showToast(R.string.postcard_send_success)
                    goBack()
                }
            },
            error = { error ->
                cancelProgressDialog()
                if (error == ComposeError.MessageTooLongError) {
                    MailApp.showToast(R.string.message_too_long)
                } else if (error == ComposeError.NotEnoughMoneyError) {
                    MailApp.showToast(R.string.insufficient_balance)
                } else if (error == ComposeError.NoFileFoundError) {
                    MailApp.showToast(R.string.file_not_found)
                } else if (!mainViewModel.showError(error)) {
                    MailApp.showToast(R.string.send_error)
                }
            }
        )
    }

    /**
     * show progress dialog
     */
    private fun showProgressDialog(progressMessage: String) {
        // The dialog closes on back but not on touches outside it, and cancelling it cancels the
        // postcard job. Any exception while creating or showing it is swallowed.
        try {
            sProgressDialog = MailApp.getInstance().getProgressDialog(requireActivity())
            sProgressDialog!!.setCanceledOnTouchOutside(false)
            sProgressDialog!!.setCancelable(true)
            sProgressDialog!!.setMessage("$progressMessage 0%")
            sProgressDialog!!.setOnCancelListener(DialogInterface.OnCancelListener { postcard?.cancel() })
            sProgressDialog!!.show()
        } catch (ex: Exception) {
        }
    }

    /**
     * cancel progress dialog
     */
    private fun cancelProgressDialog() {
        // Cancels and forgets the send dialog; with no dialog open it does nothing.
        try {
            if (sProgressDialog != null) {
                sProgressDialog!!.cancel()
                sProgressDialog = null
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * Pops the back stack once when the activity's fragment manager holds a fragment tagged with
     * CountryFragment's class name.
     */
    private fun returnToAddressDetailLayout() {
        val fragmentManager = requireActivity().supportFragmentManager
        if (fragmentManager.findFragmentByTag(CountryFragment::class.java.name) != null) {
            fragmentManager.popBackStack()
        }
    }

    /**
     * delete postcard if every field is empty
     * else asking user for deleting
     */
    private fun deletePostcard() {

        // The card counts as empty only when all four address parts and the text are empty and
        // there is neither a local image nor a storage id. An empty card leaves at once; otherwise
        // a non-cancelable dialog asks before discarding.
        val isPostcardEmpty = viewModel.name.isEmpty() &&
                viewModel.street.isEmpty() &&
                viewModel.city.isEmpty() &&
                viewModel.country.isEmpty() &&
                viewModel.text.get().isNullOrEmpty() &&
                viewModel.image == null &&
                viewModel.storageFileId == null

        if (isPostcardEmpty) {
            goBack()
        } else {
            val alertDialog = AlertDialog.Builder(requireActivity())
            alertDialog.setTitle(MailApp.get(R.string.discard_postcard_dialog_title))
            alertDialog.setMessage(MailApp.get(R.string.discard_postcard_dialog_message))
            alertDialog.setPositiveButton(MailApp.get(R.string.yes)) { dialog, which -> goBack() }
            alertDialog.setNegativeButton(MailApp.get(R.string.no), null)
            alertDialog.setCancelable(false)
            alertDialog.create().show()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Handles only successful results. A picked document's URI goes to checkFile(Uri), which
        // copies and validates it.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                FilePickHelper.REQUEST_FILE_SELECT -> {
                    if (intent != null) {
                        val data = intent.data
                        if (data != null) {
                            checkFile(data)
                        }
                    }
                }
                // This result carries no data: the photo goes to the file that the camera was given.
                // Only now does it replace the image, so a cancelled camera keeps the old one.
                FilePickHelper.REQUEST_IMAGE_CAPTURE -> {
                    viewModel.image = currentPhoto
                    viewModel.storageFileId = ""
                    showLocalFile()
                }
            }
        }
    }

    /**
     * show attached file in postcard
     */
    private fun showLocalFile() {
        // Needs a non-null image. Checks the file's size again: on failure image becomes null and
        // checkFile shows the reason. On success BitmapWorkerTask decodes the bitmap for both the
        // photo and the preview panes.
        val file: String = viewModel.image!!.absolutePath
        viewModel.image = checkFile(file)
        viewModel.storageFileId = null
        enableDisableSendButton()
        if (viewModel.image != null) {
            lifecycleScope.launch {
                BitmapWorkerTask(file, null) { bitmap ->
                    binding.photo.ivPostcardImagePreview.setImageBitmap(bitmap)
                    binding.preview.ivPostcardImagePreview.setImageBitmap(bitmap)
                }.execute()
            }
        }
    }

    /**
     * Downloads Online Storage file and uses its as Postcard attachment image
     */
    private fun downloadPreviewFile(storageFile: StorageFile) {

        // Show progress dialog
        showDownloadProgressDialog(storageFile.filename)

        // Shows a download dialog and then loads the storage file. On success the downloaded file
        // only feeds the preview bitmap, and the card keeps using storageFileId. Errors close the
        // dialog and go to mainViewModel.showError.
        viewModel.downloadStorageFile(
            account = mainViewModel.selectedAccount!!,
            file = storageFile,
            done = { file ->
                hideDownloadProgressDialog()
                lifecycleScope.launch {
                    if (file != null) {
                        val filePath = file.absolutePath
                        BitmapWorkerTask(filePath, null) { bitmap ->
                            binding.photo.ivPostcardImagePreview.setImageBitmap(bitmap)
                            binding.preview.ivPostcardImagePreview.setImageBitmap(bitmap)
                        }.execute()
                    }
                }
            },
            error = { currentDownloadError ->
                hideDownloadProgressDialog()
                mainViewModel.showError(currentDownloadError)
            }
        )
    }

    /**
     * Does nothing when no download dialog is open.
     */
    private fun hideDownloadProgressDialog() {
        if (barProgressDialog != null) {
            barProgressDialog!!.cancel()
            barProgressDialog = null
        }
    }

    private fun showDownloadProgressDialog(name: String) {
        // Skips when the fragment is detached or the activity is finishing. The dialog is built on
        // the UI thread, so barProgressDialog is set only once that runnable runs.
        if (activity != null && !requireActivity().isFinishing) {
            requireActivity().runOnUiThread {
                barProgressDialog = ProgressDialog(requireActivity())
                barProgressDialog!!.setTitle(MailApp.get(R.string.download_file_progress, name))
                barProgressDialog!!.setMessage(MailApp.get(R.string.download_progress))
                barProgressDialog!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                barProgressDialog!!.setProgress(0)
                barProgressDialog!!.max = 100
                barProgressDialog!!.setCanceledOnTouchOutside(false)
                barProgressDialog!!.show()
            }
        }
    }

    /**
     * Copy the picked file and use it as postcard image if its size is valid
     */
    private fun checkFile(uri: Uri) {
        // Copies the picked content into the app's external files folder under its own file name.
        // A name that resolves outside that folder, such as one with "../", throws
        // SecurityException, and the catch turns it into the open-error toast. An empty or
        // oversized copy only shows a toast and keeps the old image; a valid one becomes the image
        // and clears the storage id.
        try {
            val cacheFile: File
            val fileName = FileUtils.getFileName(uri)
            val baseDir = File("${requireActivity().getExternalFilesDir(null)}")
            cacheFile = File("$baseDir/$fileName")
            if (!cacheFile.canonicalPath.startsWith(baseDir.canonicalPath + File.separator)) {
                throw SecurityException("Invalid file name: $fileName")
            }
            FileUtils.copyFileStream(cacheFile, uri, requireContext())
            if (isFileEmpty(cacheFile)) {
                MailApp.showToast(R.string.pick_file_empty)
            } else {
                // file too big
                if (isFileToBig(cacheFile)) {
                    MailApp.showToast(R.string.pick_file_too_large)
                } else {
                    viewModel.image = cacheFile
                    viewModel.storageFileId = null
                    // load and set Image preview asynchron
                    lifecycleScope.launch {
                        val file = viewModel.image!!.absolutePath
                        BitmapWorkerTask(file, null) { bitmap ->
                            binding.photo.ivPostcardImagePreview.setImageBitmap(bitmap)
                            binding.preview.ivPostcardImagePreview.setImageBitmap(bitmap)
                        }.execute()
                    }
                }
            }
        } catch (e: Exception) {
            MailApp.showToast(R.string.pick_file_open_error)
            e.printStackTrace()
        }
        // Runs on every path, errors included, so the send button matches whatever image state
        // remains.
        enableDisableSendButton()
    }

    /**
     * Check size of a file add return it
     */
    private fun checkFile(path: String): File? {
        // check size of  not null file
        val cacheFile = File(path)
        // Returns the file only when it is non-empty and under the size limit; either failure
        // shows a toast and returns null.
        if (isFileEmpty(cacheFile)) {
            MailApp.showToast(R.string.pick_file_empty)
        } else {
            // file too big
            return if (isFileToBig(cacheFile)) {
                MailApp.showToast(R.string.pick_file_too_large)
                null
            } else {
                cacheFile
            }
        }
        return null
    }

    private fun isFileEmpty(file: File?): Boolean {
        // File.length gives 0 for a missing file, so a missing file also counts as empty.
        return file == null || file.length() <= 0
    }

    private fun isFileToBig(file: File?): Boolean {
        // The limit is 2^31 = 2,147,483,648 bytes; a file of that size or larger is rejected.
        return file!!.length() >= 2.0.pow(31.0)
    }


    /**
     * check if the send button can be enabled
     */
    private fun enableDisableSendButton() {
        // Trimming with it <= ' ' removes spaces and control characters at both ends, so a part of
        // only whitespace counts as empty. Send is enabled when all four parts have text and there
        // is a local image or a storage id. updateInfo then refreshes the prices, since the
        // country may have changed.
        val state = viewModel.name.trim { it <= ' ' }.isNotEmpty() &&
                viewModel.street.trim { it <= ' ' }.isNotEmpty() &&
                viewModel.city.trim { it <= ' ' }.isNotEmpty() &&
                viewModel.country.trim { it <= ' ' }.isNotEmpty()
        binding.send.isEnabled = state && (viewModel.image != null || viewModel.storageFileId != null)
        updateInfo()
    }

    /**
     * close fragment
     * go back to mail if this fragment was opened from mail
     * go back to inbox else
     */
    private fun goBack() {
        // A share launch closes the whole task with finishAffinity; otherwise the keyboard is
        // hidden and navigation goes back.
        if (args.share) {
            // Send Intent has to be closed
            requireActivity().finishAffinity()
        } else {
            // Return to inbox (pop this fragment from backstack)
            (requireActivity() as MainActivity).hideKeyboard()
            navigateTo(PresentationDestination.Back)
        }
    }
}
