/*
 * Shows a chooser dialog whose entries depend on the requested file type and on optional
 * online-storage and delete entries, then starts the matching camera, video, document-picker or
 * online-storage flow for the calling fragment. show() stores the file type and single-file flag
 * in object-wide fields before it builds the list, so a later online-storage pick reads the type
 * of the most recent call. The camera, video and document flows first set
 * MainViewModel.pinProtectionPaused, then start an activity for result with one of the request
 * codes declared here. takePhoto also keeps its target cache file in currentPhoto, which can be
 * read from outside. Deletion starts no activity and calls the fragment's onActivityResult
 * directly.
 */
package de.pelraro.android.mailapp.utilities

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.MainViewModel
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.account.Account
import de.pelraro.android.mailapp.account.AccountDetails
import de.pelraro.android.mailapp.app.MailApp
import de.pelraro.android.mailapp.onlineStorage.OnlineStorageFolderFragment
import de.pelraro.android.mailapp.settings.BillingFragment
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Builds an AlertDialog which provides different choosing options like camera, gallery or pdf.
 */
object FilePicker {
    /**
     * Request codes passed with startActivityForResult, so the fragment can tell its results
     * apart; the delete code is only ever delivered by deleteAttachment.
     */
    const val REQUEST_IMAGE_CAPTURE: Int = 1
    const val REQUEST_FILE_SELECT: Int = 5
    const val REQUEST_VIDEO_CAPTURE: Int = 2

    const val REQUEST_DELETE_ATTACHMENT: Int = 8

	/**
	 * temporarily saved photo, for any case
	 */
	var currentPhoto: File? = null
		/**
		 * gets temporarily saved photo, for any case
		 *
		 * @return File
		 */
		get() = field
		private set

	/* File to Upload Type filters*/
    private var sfileType: ChooseFileType? = null

    /**
     * Set from the selectSingleFile argument of the latest show() call.
     */
    private var sSelectSingleFile = false

    /**
     * Decides which entries the dialog lists and which MIME types the document picker allows.
     */
    enum class ChooseFileType {
        IMAGE_ONLY, PDF_OR_IMAGE, ALL_FILES
    }


    /**
     * Builds the item list in a fixed order: type-specific entries first, then the online-storage
     * entry if requested, then the delete entry if requested. The click handler maps each index
     * back to an action by that same order, so one index can mean different things depending on
     * the flags. For example, IMAGE_ONLY with no online storage but with delete gives three items,
     * and index 2 then deletes.
     */
    @JvmStatic
    fun show(context: Fragment, title: String?, fileType: ChooseFileType?, pickFileFromOnlineStorage: Boolean, selectSingleFile: Boolean, showDeleteButton: Boolean) {
		/** prepare dialog*/
		val choosePhotoDialogBuilder = AlertDialog.Builder(context.activity)
		val itemList = ArrayList<String?>()
		// Stored before the dialog opens because selectOnlineStorageFile reads sfileType instead
		// of taking it as an argument.
		this.sfileType = fileType
		this.sSelectSingleFile = selectSingleFile
		when (fileType) {
            ChooseFileType.PDF_OR_IMAGE -> {
				itemList.add(context.getString(R.string.capture_photo))
				itemList.add(context.getString(R.string.choose_file))
			}

			ChooseFileType.IMAGE_ONLY -> {
				itemList.add(context.getString(R.string.capture_photo))
				itemList.add(context.getString(R.string.choose_photo))
			}

			ChooseFileType.ALL_FILES -> {
				itemList.add(context.getString(R.string.capture_photo))
				itemList.add(context.getString(R.string.capture_video))
				itemList.add(context.getString(R.string.choose_file))
			}
			// A null type adds no type-specific entries.
			null -> {
			}
		}

		if (pickFileFromOnlineStorage) {
			itemList.add(context.getString(R.string.attachment_add_from_online_storage_dialog_title))
		}

		if (showDeleteButton) {
			itemList.add(MailApp.get(R.string.attachment_delete))
		}

		val items = itemList.toTypedArray<CharSequence?>()
		choosePhotoDialogBuilder.setTitle(title)
			.setItems(items) { dialog, option ->
				when (fileType) {
                    ChooseFileType.PDF_OR_IMAGE -> when (option) {
                    0 -> {
                        takePhoto(context)
                    }

                    1 -> {
                        val fileFilterList = arrayOf("image/png", "image/gif", "image/jpeg", "application/pdf")
                        selectFileVApi19(context, fileFilterList)
                    }

                    // Index 2 is the first slot after the two type entries: online storage if that
                    // entry was added, otherwise the delete entry.
                    2 -> {
                        if (pickFileFromOnlineStorage) selectOnlineStorageFile(context) else deleteAttachment(context)
                    }

                    // Index 3 exists only when both the online-storage and delete entries were
                    // added.
                    3 -> {
                        deleteAttachment(context)
                    }
                }

                    ChooseFileType.IMAGE_ONLY -> when (option) {
                    0 -> {
                        takePhoto(context)
                    }

                    1 -> {
                        val fileFilterList = arrayOf("image/png", "image/gif", "image/jpeg")
                        selectFileVApi19(context, fileFilterList)
                    }

                    2 -> {
                        if (pickFileFromOnlineStorage) selectOnlineStorageFile(context) else deleteAttachment(context)
                    }

                    3 -> {
                        deleteAttachment(context)
                    }
                }

                    ChooseFileType.ALL_FILES -> when (option) {
                    0 -> {
                        takePhoto(context)
                    }

                    1 -> {
                        takeVideo(context)
                    }

                    // ALL_FILES has three type entries, which shifts the optional online-storage
                    // and delete slots to 3 and 4.
                    2 -> {
                        openFile(context)
                    }

                    3 -> {
                        if (pickFileFromOnlineStorage) selectOnlineStorageFile(context) else deleteAttachment(context)
                    }

                    4 -> {
                        deleteAttachment(context)
                    }
                }

                    // With a null type, no action runs for any click.
                    null -> {}
                }
            }
        choosePhotoDialogBuilder.create().show()
    }


    fun openFile(context: Fragment) {
        val fileFilterList = arrayOf("*/*")
        selectFileVApi19(context, fileFilterList)
    }

    /**
     * Option to take photo
     */
    @JvmStatic
	fun takePhoto(context: Fragment) {
		/* starts camera to take a photo */
		val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

		// Continues only if some app handles the capture intent; otherwise nothing starts and
		// currentPhoto keeps its previous value.
		if (cameraIntent.resolveActivity(context.requireActivity().getPackageManager()) != null) {
			// Create the File where the photo should go
			val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
			// The name has one-second resolution, so two captures within the same second map to
			// the same cache file.
			val imageFileName = timeStamp + ".jpg"
			currentPhoto = File(context.requireActivity().getCacheDir(), imageFileName)
			val applicationId = context.requireActivity().getApplicationContext().getPackageName()
			// The authority is the package name plus .provider, so a FileProvider with that
			// authority must be declared for the app. The camera app writes into the cache file
			// through this content URI.
			val photoURI = FileProvider.getUriForFile(
				context.requireActivity(), applicationId + ".provider",
				currentPhoto!!
			)
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
			cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
			// Set just before handing off to another app; this object never clears it.
			MainViewModel.pinProtectionPaused = true
			context.startActivityForResult(
				cameraIntent,
				REQUEST_IMAGE_CAPTURE
			)
		}
	}

    private fun takeVideo(context: Fragment) {
        val takeVideoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        // No EXTRA_OUTPUT is given, so the capture app decides where the video is stored.
        if (takeVideoIntent.resolveActivity(context.requireActivity().getPackageManager()) != null) {
            MainViewModel.pinProtectionPaused = true
            context.startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE)
        }
    }


    private fun selectFileVApi19(context: Fragment, fileFilterList: Array<String>) {
        MainViewModel.pinProtectionPaused = true
        val chooseFileIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        chooseFileIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        chooseFileIntent.setType(if (fileFilterList.size == 1) fileFilterList[0] else "*/*")
        if (!fileFilterList.isEmpty()) {
            chooseFileIntent.putExtra(Intent.EXTRA_MIME_TYPES, fileFilterList)
        }
        context.startActivityForResult(chooseFileIntent, REQUEST_FILE_SELECT)
    }

    private fun selectOnlineStorageFile(context: Fragment) {
        // A fragment without an attached activity gives null, and then nothing happens.
        val mainActivity = context.activity as MainActivity?
        if (mainActivity != null) {
            try {
                // Both non-null assertions throw a NullPointerException when no account is
                // selected or its me is null, and the catch below only handles
                // IllegalStateException.
                val selectedAccount: Account? = AccountDetails.getSelectedAccount()
                if (selectedAccount!!.me!!.disabledFeatures.contains("OnlineStorage")) {
                    openDisabledFeaturesDialog(mainActivity)
                } else {
                    // Uses the file type remembered from the last show() call.
                    val pickFileFolderDialogFragment: OnlineStorageFolderFragment = OnlineStorageFolderFragment.newPickFileDialog(sfileType)
                    val transaction = mainActivity.supportFragmentManager.beginTransaction()
                    transaction.addToBackStack("pickFileFolderDialogFragment")
                    // Showing through a transaction that was added to the back stack means that
                    // pressing back pops the dialog.
                    pickFileFolderDialogFragment.show(transaction, "pickFileFolderDialogFragment")
                }
            } catch (e: IllegalStateException) {
                // ignored
            }
        }
    }

    /**
     * The dialog cannot be cancelled by tapping outside it, so only a button closes it. The
     * purchase button appears only when the mail_de or acdc resource flag is true.
     */
    private fun openDisabledFeaturesDialog(activity: MainActivity) {
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(MailApp.get(R.string.online_storage_only_premium))
        builder.setCancelable(false)
        builder.setNegativeButton(MailApp.get(R.string.buy_premium_dialog_button_back), null)

        val isMailDe = activity.getResources().getBoolean(R.bool.mail_de)
        val isAcdc = activity.getResources().getBoolean(R.bool.acdc)

        if (isMailDe || isAcdc) {
            builder.setPositiveButton(MailApp.get(R.string.buy_premium_dialog_title), DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
                val manager = activity.supportFragmentManager
                val transaction = manager.beginTransaction()
                transaction.setCustomAnimations(
                    R.anim.push_bottom_in,
                    R.anim.nothing,
                    R.anim.push_bottom_in,
                    R.anim.push_bottom_out
                )
                // Adds BillingFragment into dialog_container over the current content and records
                // it on the back stack, so pressing back removes it.
                transaction.add(
                    R.id.dialog_container,
                    BillingFragment()
                ).addToBackStack("BillingFragment").commit()
            })
        }
        builder.create().show()
    }

    /* Reports the attachment deletion to the fragment as an activity result */
    private fun deleteAttachment(context: Fragment) {
        // The handler gets RESULT_OK with null data for this request code.
        context.onActivityResult(REQUEST_DELETE_ATTACHMENT, Activity.RESULT_OK, null)
    }
}
