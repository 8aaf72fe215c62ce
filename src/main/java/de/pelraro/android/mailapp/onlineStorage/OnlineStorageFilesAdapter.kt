/*
 * Shows online-storage files as a swipeable RecyclerView list that can also be used to select
 * files. setData filters the incoming files by the picker's file type and stores the kept ones
 * twice: in fileList, which sets the row positions, and in fileMap, which looks files up by id.
 * onBindViewHolder fills each row with an icon, the name, the upload time and a rounded size, and
 * sends tap, long-press, move and delete actions to the listeners given to the constructor.
 * Checked ids live in myCheckedIds and show as checkboxes only while editing is true. setEditing
 * and setCheckedIds do not refresh the list, so their changes appear on the next bind.
 */
package de.pelraro.android.mailapp.onlineStorage

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter

import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.databinding.OnlinestorageListItemBinding
import de.pelraro.android.mailapp.interfaces.StorageItemClickListener
import de.pelraro.android.mailapp.settings.ThemeManager
import de.pelraro.android.mailapp.utilities.FilePicker

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale

class OnlineStorageFilesAdapter(
    private val context: Context,
    private val theme: Resources.Theme,
    private val itemClickListener: StorageItemClickListener,
    private val itemLongClickListener: StorageItemClickListener,
    private val moveListener: StorageItemClickListener,
    private val deleteListener: StorageItemClickListener
) : RecyclerSwipeAdapter<RecyclerView.ViewHolder>() {
    /**
     * Kept files in display order; a row's adapter position is its index here.
     */
    private val fileList: ArrayList<StorageFileObject> = ArrayList()
    /**
     * The same files keyed by id; setData rebuilds it and removeFile prunes it. If two files share
     * an id, the later one wins here while fileList keeps both.
     */
    private val fileMap: HashMap<String, StorageFileObject> = HashMap()
    private var editing = false
    override fun getItemCount(): Int {
        return fileList.size
    }

    fun getItem(position: Int): StorageFileObject {
        return fileList[position]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val from = LayoutInflater.from(context)
        val binding = OnlinestorageListItemBinding.inflate(from, parent, false)
        return StorageFileViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates StorageFileViewHolder.
        val fileHolder = holder as StorageFileViewHolder
        val binding = fileHolder.binding
        val fileObject = getItem(position)
        binding.storageItemFilename.setTextColor(ThemeManager.getColor(theme, R.attr.textColor))
        binding.storageItemFiledetails.setTextColor(
            ThemeManager.getColor(
                theme,
                R.attr.lightTextColor
            )
        )
        // Checkbox state comes from myCheckedIds by file id, not by position, so it survives
        // reordering.
        if (editing) {
            binding.storageItemCheckbox.setChecked(myCheckedIds.contains(fileObject.id))
            binding.storageItemCheckbox.setVisibility(View.VISIBLE)
        } else {
            binding.storageItemCheckbox.setVisibility(View.GONE)
        }
        setIcons(binding.storageItemIcon, fileObject.icon)
        binding.storageItemFilename.setText(fileObject.filename)
        val pattern = "dd.MM.yyyy - HH:mm"
        // uploadTimeStamp is passed to Date as epoch milliseconds and printed in the device's
        // default locale.
        val uploadtime = SimpleDateFormat(pattern, Locale.getDefault()).format(
            Date(
                fileObject.uploadTimeStamp
            )
        )
        val sizeInKb = fileObject.filesizeInKb
        val sizeInGb = sizeInKb / 1024.0 / 1024.0
        // Sizes are truncated, not rounded. For example, 1.9 GB shows as "1 GB". Exactly 1024 KB
        // is not greater than 1.0 MB, so it shows as "1024 KB", while 5120 KB shows as "5 MB".
        val filesize = if (sizeInGb > 1.0) {
            sizeInGb.toInt().toString() + " GB"
        } else {
            val sizeInMb = sizeInKb / 1024
            if (sizeInMb > 1.0) {
                sizeInMb.toInt().toString() + " MB"
            } else {
                sizeInKb.toInt().toString() + " KB"
            }
        }
        binding.swipeItems.getSurfaceView().setOnClickListener {
            itemClickListener.onFileSelected( fileObject )
        }
        binding.swipeItems.getSurfaceView().setOnLongClickListener { view ->
            itemLongClickListener.onFileSelected( fileObject )
            true
        }
        binding.delete.setOnClickListener { view ->
            mItemManger.removeShownLayouts(binding.swipeItems)
            mItemManger.closeAllItems()
            deleteListener.onFileSelected( fileObject )
        }
        binding.move.setOnClickListener { view ->
            mItemManger.closeAllItems()
            moveListener.onFileSelected( fileObject )
        }
        binding.storageItemFiledetails.setText("$uploadtime, $filesize")
        // Hands the row to the swipe item manager for this position so that its open or closed
        // state is tracked.
        mItemManger.bind(holder.itemView, position)
    }

    override fun getSwipeLayoutResourceId( position: Int): Int {
        // Every row uses the same swipe layout id.
        return R.id.swipe_items
    }

    override fun getItemId(position: Int): Long {
        // Every item reports id 0, so item ids cannot tell rows apart.
        return 0
    }
    class StorageFileViewHolder
        (val binding: OnlinestorageListItemBinding) : RecyclerView.ViewHolder(binding.getRoot())
    /**
     * Rebuilds the list from scratch. Null input leaves an empty list, and checked ids are left
     * untouched.
     */
    fun setData(files: List<StorageFileObject>?, fileType: FilePicker.ChooseFileType) {
        val templist: ArrayList<StorageFileObject> = ArrayList()
        fileMap.clear()
        if (files != null) {
            for (f in files) {
                val type = f.filetype
                val name = f.filename
                // A null filename throws here.
                val lowerName = name!!.lowercase(Locale.getDefault())
                var filter = false
                val filePdf = lowerName.endsWith(".pdf")
                val fileImageJpeg = lowerName.endsWith("jpg") || lowerName.endsWith("jpeg")
                val fileImageGif = lowerName.endsWith("gif")
                val fileImagePng = lowerName.endsWith("png")
                when (fileType) {
                    // IMAGE_ONLY needs filetype "image" and a name ending in jpg, jpeg, gif or
                    // png. The ending is checked without a dot, so "photojpg" also passes.
                    FilePicker.ChooseFileType.IMAGE_ONLY -> if ("image" == type) {
                        if (fileImageGif || fileImageJpeg || fileImagePng) filter = true
                    }

                    FilePicker.ChooseFileType.PDF_OR_IMAGE -> {
                        // PDF is matched by the ".pdf" ending alone, whatever the filetype. For
                        // example, "Scan.PDF" with type "document" passes here but not under
                        // IMAGE_ONLY.
                        filter = filePdf
                        if ("image" == type) {
                            if (fileImageGif || fileImageJpeg || fileImagePng) filter = true
                        }
                    }

                    FilePicker.ChooseFileType.ALL_FILES -> filter = true
                }
                if (filter) {
                    templist.add(f)
                    fileMap[f.id] = f
                }
            }
        }
        // fileList is replaced only after filtering has finished, then the whole list is redrawn.
        fileList.clear()
        fileList.addAll(templist)
        notifyDataSetChanged()
    }

    /**
     * Maps the server's icon name to a bundled drawable; unknown names fall back to the general
     * icon.
     */
    private fun setIcons(imageView: ImageView, iconname: String) {
        val icon: Drawable
        icon = when (iconname) {
            "xls.png" -> context.resources.getDrawable(R.drawable.xls)
            "image.png" -> context.resources.getDrawable(R.drawable.image)
            "pdf.png" -> context.resources.getDrawable(R.drawable.pdf)
            "ppt.png" -> context.resources.getDrawable(R.drawable.ppt)
            "audio.png" -> context.resources.getDrawable(R.drawable.audio)
            "general.png" -> context.resources.getDrawable(R.drawable.general)
            "video.png" -> context.resources.getDrawable(R.drawable.video)
            "doc.png" -> context.resources.getDrawable(R.drawable.doc)
            else -> context.resources.getDrawable(R.drawable.general)
        }
        imageView.setImageDrawable(icon)
    }

    //Handles checked items in selectable list
    fun getCheckedIds(): Set<String> {
        return myCheckedIds
    }
    /**
     * Ids of checked files. They are not checked against fileList, so they can name files that
     * have been filtered out.
     */
    var myCheckedIds: MutableSet<String> = HashSet()
    fun setItemChecked( id: String, checked: Boolean) {
        if (checked) myCheckedIds.add(id) else myCheckedIds.remove(id)
        notifyDataSetChanged()
    }
    fun setCheckedIds(checkedIds: MutableSet<String>?) {
        // Stores the caller's set itself rather than a copy, so later changes from either side are
        // shared. Null gives a fresh empty set.
        if (checkedIds == null) myCheckedIds = HashSet() else myCheckedIds = checkedIds
    }

    fun getFileById(id: String): StorageFileObject? {
        return fileMap[id]
    }

    fun setEditing( editing: Boolean) {
        this.editing = editing
    }

    fun removeFile(id: String) {
        // Removes every entry with this id, not only the first.
        val it = fileList.iterator()
        while (it.hasNext()) {
            val file = it.next()
            if (file.id == id) {
                it.remove()
            }
        }
        // Clears the id from the checked set and the map as well, so none of the three collections
        // keeps a reference to it.
        myCheckedIds.remove(id)
        fileMap.remove(id)
        notifyDataSetChanged()
    }
}
