/*
 * Shows storage folders in a RecyclerView, indenting each row by its folder level and styling the
 * file inbox, the trash and ordinary folders differently. setData replaces the list, rebuilds a
 * lookup by global name and redraws every row. toggleEditing flips edit mode, redraws and reports
 * the new state to editModeListener. In edit mode only user folders look enabled and show a delete
 * icon; tapping it reveals a confirmation view, and tapping that calls deleteListener. Taps and
 * long presses reach their callbacks only for folders not in disabledFolders.
 */
package de.pelraro.android.mailapp.storage.folderlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.databinding.ItemStorageFolderBinding
import de.pelraro.android.mailapp.model.StorageFolderObject
import de.pelraro.android.mailapp.utilities.setMyLongClickListener
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener

class OnlineStorageFolderAdapter(
    var disabledFolders: ArrayList<StorageFolderObject>,
    var onFolderClick: (StorageFolderObject) -> Unit,
    var onFolderLongClick: (StorageFolderObject) -> Unit,
    val deleteListener: (StorageFolderObject) -> Unit,
    var editModeListener: (Boolean) -> Unit
) :
    RecyclerView.Adapter<OnlineStorageFolderAdapter.StorageFolderViewHolder>() {

    private var folders: List<StorageFolderObject> = ArrayList()
    private var editing = false
    /**
     * Filled by setData; folders with an empty global name are left out, and if two folders share
     * a global name the later one in the list wins.
     */
    private val folderMap: MutableMap<String, StorageFolderObject> = mutableMapOf()
    /**
     * Only the confirmation view opened most recently is tracked, so leaving edit mode hides that
     * one alone.
     */
    private var visibleDeleteWarning: TextView? = null

    override fun getItemCount(): Int = folders.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StorageFolderViewHolder {
        val binding = ItemStorageFolderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return StorageFolderViewHolder(binding)
    }

    override fun onBindViewHolder(holder: StorageFolderViewHolder, position: Int) {
        val context = holder.binding.root.context
        val folder = folders[position]
        val density = context.resources.displayMetrics.density
        // Pixel sizes come from dp times screen density; at density 2.0, levelIndent is 40 px and
        // baseMargin is 32 px.
        val levelIndent = (FOLDER_LEVEL_VIEW_DP * density).toInt()
        val baseMargin = (BASE_MARGIN_DP * density).toInt()
        when {
            folder.isFileInputFolder -> {
                holder.binding.name.text = context.getString(R.string.file_inbox)
                holder.binding.folderImage.setImageResource(R.drawable.ic_tray)
                // Margins are set again on every bind because holders are recycled and may still
                // carry another row's indent.
                holder.binding.ivStorageFolderDelete.visibility = View.GONE
                (holder.binding.folderImage.layoutParams as ConstraintLayout.LayoutParams).marginStart =
                    baseMargin
                (holder.binding.divider.layoutParams as ConstraintLayout.LayoutParams).marginStart =
                    baseMargin

            }
            folder.isTrashFolder -> {
                holder.binding.name.text = context.getString(R.string.trash)
                holder.binding.folderImage.setImageResource(R.drawable.ic_trash)
                holder.binding.ivStorageFolderDelete.visibility = View.GONE
                (holder.binding.folderImage.layoutParams as ConstraintLayout.LayoutParams).marginStart =
                    baseMargin
                (holder.binding.divider.layoutParams as ConstraintLayout.LayoutParams).marginStart =
                    baseMargin
            }

            else -> {
                holder.binding.name.text = folder.name
                // A nested folder is indented by levelIndent times (level + 1), so level 2 at
                // density 2.0 gets 40 + 80 = 120 px. Top-level folders use the smaller base margin
                // instead.
                if (folder.folderLevel > 0) {
                    holder.binding.folderImage.setImageResource(R.drawable.ic_folder)
                    (holder.binding.folderImage.layoutParams as ConstraintLayout.LayoutParams).marginStart =
                        levelIndent + (folder.folderLevel * levelIndent)
                    (holder.binding.divider.layoutParams as ConstraintLayout.LayoutParams).marginStart =
                        levelIndent + ((folder.folderLevel) * levelIndent)
                } else {
                    holder.binding.folderImage.setImageResource(R.drawable.ic_folder_fill)
                    (holder.binding.folderImage.layoutParams as ConstraintLayout.LayoutParams).marginStart =
                        baseMargin
                    (holder.binding.divider.layoutParams as ConstraintLayout.LayoutParams).marginStart =
                        baseMargin
                }
                holder.binding.ivStorageFolderDelete.visibility =
                    if (editing) View.VISIBLE else View.GONE
            }
        }
        // The contains check relies on StorageFolderObject equality, so a folder is dimmed only if
        // an equal object is in disabledFolders.
        if (disabledFolders.contains(folder)) {
            holder.binding.folderImage.alpha = DISABLED_FI_ALPHA
            holder.binding.name.setTextColor(ContextCompat.getColor(context, R.color.gray))
        } else {
            holder.binding.folderImage.alpha = ENABLED_FI_ALPHA
            holder.binding.name.setTextColor(ContextCompat.getColor(context, R.color.textcolor_light))
        }
        // In edit mode this block overrides the disabled styling above: user folders always look
        // enabled and every other folder is dimmed.
        if (editing) {
            holder.binding.ivStorageFolderDelete.visibility =
                if (folder.isUserFolder) View.VISIBLE else View.GONE
            if (folder.isUserFolder) {
                holder.binding.folderImage.alpha = ENABLED_FI_ALPHA
                holder.binding.name.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.textcolor_light
                    )
                )
            } else {
                holder.binding.folderImage.alpha = DISABLED_FI_ALPHA
                holder.binding.name.setTextColor(ContextCompat.getColor(context, R.color.gray))
            }
        } else {
            holder.binding.ivStorageFolderDelete.visibility = View.GONE
        }
        // Hidden on every bind so a recycled row never shows a confirmation that was opened for a
        // different folder.
        holder.binding.realyDelete.visibility = View.GONE
        // The first tap swaps the delete icon for the confirmation view; nothing is deleted until
        // that view is tapped.
        holder.binding.ivStorageFolderDelete.setSafeOnClickListener {
            holder.binding.realyDelete.visibility = View.VISIBLE
            visibleDeleteWarning = holder.binding.realyDelete
            holder.binding.ivStorageFolderDelete.visibility = View.GONE
        }
        holder.binding.realyDelete.setSafeOnClickListener {
            visibleDeleteWarning = null
            holder.binding.realyDelete.visibility = View.GONE
            // Deletes the folder captured when this row was bound.
            deleteListener(folder)
        }
        holder.binding.root.setSafeOnClickListener {
            if (!disabledFolders.contains(folder)) {
                onFolderClick(folder)
            }
        }
        holder.binding.root.setMyLongClickListener {
            if (!disabledFolders.contains(folder)) {
                onFolderLongClick(folder)
            }
            // Returning true consumes the long press even for a disabled folder, which gets no
            // callback.
            return@setMyLongClickListener true
        }
    }

    /**
     * Changes the flag without redrawing or calling editModeListener, so visible rows keep their
     * old look until the caller refreshes them.
     */
    fun setEditing(editing: Boolean) {
        this.editing = editing
        if (!editing) {
            visibleDeleteWarning?.visibility = View.GONE
        }
    }

    /**
     * Keeps the given list itself rather than a copy and redraws all rows.
     */
    fun setData(data: List<StorageFolderObject>) {
        folders = data
        folderMap.clear()
        for (folder in folders) {
            if (folder.globalName != "") {
                folderMap[folder.globalName] = folder
            }
        }
        notifyDataSetChanged()
    }

    fun getStorageFolderByGlobalName(globalName: String): StorageFolderObject? {
        return folderMap[globalName]
    }

    fun toggleEditing() {
        editing = !editing
        if (!editing) {
            visibleDeleteWarning?.visibility = View.GONE
        }
        notifyDataSetChanged()
        // The listener runs after the redraw is requested and receives the new mode.
        editModeListener(editing)
    }

    val isEditing: Boolean
        get() = editing

    class StorageFolderViewHolder(val binding: ItemStorageFolderBinding) :
        RecyclerView.ViewHolder(binding.root)

    companion object {
        private const val DISABLED_FI_ALPHA = 0.3F
        private const val ENABLED_FI_ALPHA = 1F
        private const val FOLDER_LEVEL_VIEW_DP = 20
        private const val BASE_MARGIN_DP = 16
    }
}
