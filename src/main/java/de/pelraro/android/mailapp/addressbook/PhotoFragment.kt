/*
 * Lets the user choose a contact photo from a grid of template icons, or from a camera shot, a
 * device image or an online-storage file. The last three all end in the cropper, whose callback
 * sets currentPhoto and marks the contact's picture as custom. A template tap instead writes
 * pictureId and pictureType straight onto the contact in the activity-shared
 * ContactDetailsViewModel. After every change enableSaveButton is rerun. Save posts a
 * "photo_result" fragment result, carrying either the cropped file path or just "ok", and then
 * navigates back.
 */
package de.pelraro.android.mailapp.addressbook

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import dagger.hilt.android.AndroidEntryPoint
import de.pelraro.android.mailapp.api.ChooseFileType
import de.pelraro.android.mailapp.app.MailDeFragment
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.databinding.FragmentContactPhotoBinding
import de.pelraro.android.mailapp.model.StorageFile
import de.pelraro.android.mailapp.model.StorageFolderObject
import de.pelraro.android.mailapp.nav.PresentationDestination
import de.pelraro.android.mailapp.utilities.FilePickHelper
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.ContactDetailsViewModel
import de.pelraro.android.mailapp.viewmodel.InputPinViewModel
import de.pelraro.android.mailapp.viewstate.ContactDetailsViewState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint(MailDeFragment::class)
class PhotoFragment() : Hilt_PhotoFragment<ContactDetailsViewState, Unit>() {

    private lateinit var binding: FragmentContactPhotoBinding


    /**
     * Holds, in turn, the camera target file, the downloaded storage file and then the cropped
     * file; it is null after a template is chosen.
     */
    private var currentPhoto: File? = null
    /**
     * Scoped to the activity, so contact edits made here are still visible after navigating back.
     */
    override val viewModel: ContactDetailsViewModel by activityViewModels()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // With no dialog, the view is inflated without a parent; otherwise it is inflated against
        // the supplied container.
        if (dialog == null) {
            binding = FragmentContactPhotoBinding.inflate(layoutInflater, null, false)
            dialog?.setContentView(binding.root)
        } else {
            binding = FragmentContactPhotoBinding.inflate(inflater, container, false)
        }
        return binding.root
    }

    private val inputPinViewModel: InputPinViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.cancel.setSafeOnClickListener {
            navigateTo(PresentationDestination.Back)
        }
        binding.save.setSafeOnClickListener {
            savePhoto()
        }
        // Template icons are shown four per row.
        binding.images.layoutManager = GridLayoutManager(requireContext(), 4)
        binding.images.adapter = PhotoAdapter(
            mainViewModel.getSelectedAccount()!!.me!!.addressbookTemplateIconIds,
            {
                // Reads the contact, changes it, then assigns it back to the view model. For
                // example, template id 7 sets pictureId 7 and pictureType "template" and previews
                // .../profiletemplates/7.png.
                val contact = viewModel.contact
                contact.pictureId = it
                contact.pictureType = "template"
                viewModel.contact = contact
                val uri =
                    "https://1.cdn.example/default/default/profiletemplates/$it.png"
                Glide.with(requireContext()).load(uri)
                    .into(binding.preview)
                // Clearing the file makes savePhoto report "ok" instead of a path.
                currentPhoto = null
                enableSaveButton()
            },
        )

        binding.btnMailAttachmentCamera.setSafeOnClickListener {
            // The callback only receives the file the camera will write to; cropping starts later
            // in onActivityResult under REQUEST_IMAGE_CAPTURE, which reads this field.
            FilePickHelper.takePhoto(this){
                currentPhoto = it
            }
        }
        binding.btnMailAttachmentDevice.setSafeOnClickListener {
            // Any earlier file is deleted before picking, and Save turns off if the picture type
            // is still custom.
            currentPhoto?.delete()
            currentPhoto = null
            enableSaveButton()
            FilePickHelper.pickFile(this, ChooseFileType.IMAGE_ONLY)
        }
        binding.btnMailAttachmentOnlineStorage.setSafeOnClickListener {
            getFromOnlineStorage()
        }


        setHasOptionsMenu(true)
        enableSaveButton()
        initData()
    }

    private fun getFromOnlineStorage() {
        // When the feature is disabled, the dialog's callback calls this method again, so the
        // check is repeated rather than skipped.
        if (mainViewModel.getSelectedAccount()!!.me!!.disabledFeatures.contains("OnlineStorage")) {
            MailApp.dialogHelper.showDisabledFeaturesDialog(
                "OnlineStorage", this
            ) {
                getFromOnlineStorage()
            }
        } else {
            try {
                // The listener is registered before navigating, so the picker's result is
                // delivered here; the bundle value is cast to StorageFile.
                setFragmentResultListener("pick_storage_file_result") { _, bundle ->
                    val storageFile = bundle.get("storage_file")
                    download(storageFile as StorageFile) {
                        currentPhoto = it
                        // a failed download yields no file
                        it?.let {
                            val uri = Uri.fromFile(it)
                            cropImage(uri)
                        }
                    }
                }
                navigateTo(
                    PresentationDestination.PickStorageFolder(
                        ChooseFileType.IMAGE_ONLY,
                        true,
                        false,
                        emptyArray<StorageFolderObject>()
                    )
                )
            } catch (e: IllegalStateException) {
                // An IllegalStateException from registering or navigating is only printed, leaving
                // the screen unchanged.
                e.printStackTrace()
            }
        }
    }


    private fun savePhoto() {
        // A photo file takes precedence; the bare "ok" result is sent only when no file is held.
        currentPhoto?.let {
            setFragmentResult("photo_result", Bundle().apply {
                putString("fileName", it.path)
            })
        } ?: run {
            setFragmentResult("photo_result", Bundle().apply {
                putString("result", "ok")
            })
        }
        navigateTo(PresentationDestination.Back)
    }

    /**
     * Merges the success and failure callbacks into one that receives the file or null.
     */
    private fun download(storageFile: StorageFile, function: (File?) -> Unit) {
        viewModel.downloadFile(
            mainViewModel.getSelectedAccount()!!, storageFile,
            {
                function(it)
            },
            {
                function(null)
            }
        )
    }


    private fun initData() {
        val contact = viewModel.contact
        binding.tvDisplayNameDetails.text = contact.mDisplayName
        // The icon is built on the IO dispatcher, and the bitmap is applied on Main because views
        // may only be touched on the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val picture = contactsViewModel.getContactsIcon(
                mainViewModel.getSelectedAccount()!!,
                contact, 120f, 40f
            )
            withContext(Dispatchers.Main){
                binding.preview.setImageBitmap(picture)
            }
        }
    }

    private fun enableSaveButton() {
        // Save is enabled for a custom picture only with a file, or for a template only with an
        // id. For example, custom with currentPhoto null gives false.
        binding.save.isEnabled =
            (viewModel.contact.pictureType == "custom" && currentPhoto != null) ||
                    ((viewModel.contact.pictureId != null)
                            && viewModel.contact.pictureType == "template")
    }



    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                FilePickHelper.REQUEST_IMAGE_CAPTURE -> {
                    // Depends on currentPhoto having been set by the takePhoto callback before the
                    // camera returned.
                    val uri = Uri.fromFile(currentPhoto)
                    cropImage(uri)
                }
                FilePickHelper.REQUEST_FILE_SELECT -> {
                    // With a multi-item selection, only the first item is cropped.
                    if (intent!!.clipData != null) {
                        val uri: Uri = intent.clipData!!.getItemAt(0).uri
                        cropImage(uri)
                    } else if (intent.data != null) {
                        val uri = intent.data!!
                        cropImage(uri)
                    }
                }
            }

        }
    }

    /**
     * Registered as a property initializer, so it exists before the fragment starts, as
     * registerForActivityResult requires.
     */
    private val cropImage = registerForActivityResult(CropImageContract()) { result ->
        if (result.isSuccessful) {
            val uriContent = result.uriContent
            val uriFilePath = result.getUriFilePath(requireContext())
            binding.preview.setImageURI(uriContent)
            // getUriFilePath may yield null, leaving currentPhoto null; Save then stays disabled
            // even though the type is now custom.
            currentPhoto = uriFilePath?.let { File(it) }
            viewModel.contact.pictureType = "custom"
            enableSaveButton()

        } else {
            // An error occurred.
            val exception = result.error
            // A failed or cancelled crop only logs, leaving the previous preview and state
            // untouched.
            Log.e("CropImage", "Crop error: $exception")
        }
    }

    private fun cropImage(it: Uri) {
        // PIN protection is paused with a label before the crop activity opens. The crop box is
        // fixed to 240 by 320, a 3:4 ratio, and rotation is allowed.
        inputPinViewModel.setPinProtectionPaused(true, "Crop Contact Image")

        // start cropping activity for pre-acquired image saved on the device
        cropImage.launch(
            CropImageContractOptions(
                it,
                CropImageOptions(
                    guidelines = CropImageView.Guidelines.ON,
                    cropShape = CropImageView.CropShape.RECTANGLE,
                    aspectRatioX = 240,
                    aspectRatioY = 320,
                    allowRotation = true
                )
            )
        )

    }


}
