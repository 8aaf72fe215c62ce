/*
 * Shows online storage files in a swipeable RecyclerView list, filtered by a file type choice and
 * sorted with FileNameComparator. setData rebuilds the list and refreshes it, and onBindViewHolder
 * then draws each row: icon or cached preview, name, upload date and size text, plus click,
 * long-press and swipe move/delete callbacks. toggleEditing switches an edit mode that shows
 * checkboxes. The checkbox listener and setItemChecked both write to myCheckedIds, and each change
 * reports the whole set through checkedChangeListener.
 */
package de.pelraro.android.mailapp.storage.filelist

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.swipe.RecyclerSwipeAdapter
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.ChooseFileType
import de.pelraro.android.mailapp.databinding.ItemStorageFilesBinding
import de.pelraro.android.mailapp.model.StorageFile
import de.pelraro.android.mailapp.utilities.setMyLongClickListener
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale

/**
 * Adapter for the files of the online storage list
 */
class OnlineStorageFilesAdapter(
    private val context: Context,
    private val getPreview: (StorageFile, StorageFileViewHolder) -> Unit,
    private val itemClickListener: (StorageFile) -> Unit,
    private val moveListener: (StorageFile) -> Unit,
    private val deleteListener: (StorageFile) -> Unit,
    var editModeListener: (isEditing: Boolean) -> Unit,
    var checkedChangeListener: (Set<StorageFile>) -> Unit
) : RecyclerSwipeAdapter<OnlineStorageFilesAdapter.StorageFileViewHolder>() {

    /**
     * Display order of the rows; every adapter position indexes into this list, so it must only
     * change through setData followed by a refresh.
     */
    private val fileList = mutableListOf<StorageFile>()
    /**
     * Keyed by file id and rebuilt together with fileList in setData.
     */
    private val fileMap = mutableMapOf<String, StorageFile>()
    /**
     * Hash set of the selected files, so membership depends on StorageFile equality and hashing;
     * it is emptied when edit mode is switched off.
     */
    var myCheckedIds: MutableSet<StorageFile> = hashSetOf()
    private var editing = false
    /**
     * Preview cache keyed by file id; once a key is present, binding uses its bitmap (even a null
     * one) and does not call getPreview again for that file.
     */
    internal val previewMap = hashMapOf<String, Bitmap?>()

    override fun getItemCount(): Int = fileList.size

    private fun getItem(position: Int): StorageFile = fileList[position]

    /**
     * Id of the swipe layout inside each row, used by the swipe library's item manager.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int = R.id.swipe_items

    /**
     * Creates the view holder for a storage file list item
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StorageFileViewHolder {
        return StorageFileViewHolder(
            ItemStorageFilesBinding
                .inflate(LayoutInflater.from(context), parent, false)
        )
    }

    /**
     * Fills or updates the content of the [ItemStorageFilesBinding] view with data from
     * the [StorageFile] for the storage file at the given [position].
     * Also reacts onClick on the UI elements inside the view.
     */
    override fun onBindViewHolder(holder: StorageFileViewHolder, position: Int) = with(holder.binding) {
        val file = getItem(position)
        // Checkbox state is restored from myCheckedIds on every bind because recycled views keep
        // the state of the previous row.
        if (editing) {
            storageItemCheckbox.isChecked = myCheckedIds.contains(file)
            storageItemCheckbox.visibility = View.VISIBLE
        } else {
            storageItemCheckbox.visibility = View.GONE
        }
        // The listener looks up the file by the holder's position at the time of the change, not
        // the position captured at bind time, so it follows the row if items have shifted.
        storageItemCheckbox.setOnCheckedChangeListener { _, isChecked ->
            val adapterFile = getItem(holder.absoluteAdapterPosition)
            if (isChecked) {
                myCheckedIds.add(adapterFile)
            } else {
                myCheckedIds.remove(adapterFile)
            }
            checkedChangeListener.invoke(myCheckedIds)
        }
        // The type icon is set first so a row always has an image; a preview, when available,
        // replaces it.
        setIcons(storageItemIcon, file.icon)
        if (file.previewPossible()) {
            if (previewMap.containsKey(file.id)) {
                holder.binding.storageItemIcon.setImageBitmap(previewMap[file.id])
            } else {
                // The holder is passed along so the caller can set the preview on this row once it
                // is loaded.
                getPreview.invoke(file, holder)
            }
        }
        storageItemFilename.text = file.filename
        val dateFormat = SimpleDateFormat("dd.MM.yyyy - HH:mm", Locale.getDefault())
        // uploadTimeStamp is treated as seconds and multiplied by 1000 because Date expects
        // milliseconds.
        val datetime = dateFormat.format(Date(file.uploadTimeStamp * 1000))
        val size = file.filesizeInKb
        val sizeInMb = size / 1024.0
        val gb = sizeInMb / 1024.0
        // Values are truncated, and a unit is only used when the size exceeds one whole unit: 2560
        // KB gives 2.5 MB and shows "2 MB", while exactly 1024 KB gives 1.0 MB, which is not > 1,
        // so it shows "1024 KB".
        val sizeText = when {
            gb > 1 -> {
                "${gb.toInt()} GB"
            }
            sizeInMb > 1 -> {
                "${sizeInMb.toInt()} MB"
            }
            else -> {
                "${size.toInt()} KB"
            }
        }
        storageItem.setSafeOnClickListener {
            itemClickListener.invoke(file)
        }
        // A long press triggers the same action as a normal click and consumes the event.
        storageItem.setMyLongClickListener {
            itemClickListener.invoke(file)
            true
        }
        delete.setSafeOnClickListener {
            // Open swipe layouts are dropped and closed before the callback so that no row stays
            // swiped open after the list changes.
            mItemManger.removeShownLayouts(swipeItems)
            mItemManger.closeAllItems()
            deleteListener.invoke(file)
        }
        move.setSafeOnClickListener {
            mItemManger.closeAllItems()
            moveListener.invoke(file)
        }
        storageItemFiledetails.text = "$datetime, $sizeText"
        // Registers this row with the swipe item manager under its position so it can track the
        // row's open or closed state.
        mItemManger.bind(holder.itemView, position)
    }

    /**
     * Clear current list and build new list of files which match the [fileType]
     */
    fun setData(files: List<StorageFile>?, fileType: ChooseFileType) {
        // Both collections are cleared first, so a null files argument leaves an empty list.
        fileList.clear()
        fileMap.clear()
        files?.let {
            for (file in files) {
                val filetype = file.filetype
                val filename = file.filename.lowercase(Locale.ROOT)
                val isPdf = filename.endsWith(".pdf")
                // Only the pdf check includes the dot; the image checks test the bare suffix of
                // the lowercased name, so "Photo.JPG" counts as JPEG.
                val isJpeg = filename.endsWith("jpg") || filename.endsWith("jpeg")
                val isGif = filename.endsWith("gif")
                val isPng = filename.endsWith("png")
                // IMAGE_ONLY needs both the "image" filetype and a gif/jpeg/png name, while
                // PDF_OR_IMAGE accepts any name ending in .pdf whatever its filetype.
                val match = when (fileType) {
                    ChooseFileType.IMAGE_ONLY -> {
                        filetype == "image" && (isGif || isJpeg || isPng)
                    }
                    ChooseFileType.VIDEO_ONLY -> {
                        filetype == "video"
                    }
                    ChooseFileType.PDF_OR_IMAGE -> {
                        isPdf || (filetype == "image" &&
                                (isGif || isJpeg || isPng))
                    }
                    ChooseFileType.ALL_FILES -> true
                }
                if (match) {
                    fileList.add(file)
                    fileMap[file.id] = file
                }
            }
        }
        // Sorting happens after filtering, and a full refresh follows because every position may
        // have changed.
        Collections.sort(fileList, FileNameComparator())
        notifyDataSetChanged()
    }

    /**
     * Sets the given Filetype icon for the [imageView]
     */
    private fun setIcons(imageView: ImageView, iconName: String) {
        // Any icon name that is not listed falls back to the general drawable.
        when (iconName) {
            "xls.png" -> {
                imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.xls
                    )
                )
            }
            "image.png" -> {
                imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.image
                    )
                )
            }
            "pdf.png" -> {
                imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.pdf
                    )
                )
            }
            "ppt.png" -> {
                imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ppt
                    )
                )
            }
            "audio.png" -> {
                imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.audio
                    )
                )
            }
            "general.png" -> {
                imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.general
                    )
                )
            }
            "video.png" -> {
                imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.video
                    )
                )
            }
            "doc.png" -> {
                imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.doc
                    )
                )
            }
            else -> {
                imageView.setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.general
                    )
                )
            }
        }
    }

    /**
     * Updates the selection from outside the checkbox, reports the new set and redraws only the
     * affected row.
     */
    fun setItemChecked(file: StorageFile, isChecked: Boolean) {
        if (isChecked) {
            myCheckedIds.add(file)
        } else {
            myCheckedIds.remove(file)
        }
        checkedChangeListener.invoke(myCheckedIds)
        notifyItemChanged(fileList.indexOf(file))
    }

    /**
     * Switching edit mode off clears the selection without calling checkedChangeListener; only
     * editModeListener is told, after the rows are refreshed.
     */
    fun toggleEditing() {
        editing = !editing
        if (!editing) {
            myCheckedIds.clear()
        }
        notifyDatasetChanged()
        editModeListener.invoke(editing)
    }

    val isEditing: Boolean
        get() = editing

    /**
     * Every item reports the same id.
     */
    override fun getItemId(position: Int): Long = 0L

    /**
     * ViewHolder for the ItemStorageFilesBinding view
     */
    class StorageFileViewHolder(val binding: ItemStorageFilesBinding) :
        RecyclerView.ViewHolder(binding.root)
}
