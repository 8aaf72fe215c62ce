package de.pelraro.android.mailapp.mails.folders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.databinding.ItemFolderBinding
import de.pelraro.android.mailapp.model.FolderObject
import de.pelraro.android.mailapp.utilities.setMyLongClickListener
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener

/**
 * Rows of mail folders: an icon per system folder (user folders: with or without subfolders), the
 * label, the unseen count (hidden when "0" and while editing), indented 38 dp per level below the
 * shallowest folder shown. In edit mode user folders offer deletion in two taps: the delete icon
 * shows a warning, and tapping the warning deletes.
 */
class MailFolderAdapter(
    private val onFolderClick: (FolderObject) -> Unit,
    private val onFolderLongClick: (FolderObject) -> Unit,
    private val onFolderDelete: (FolderObject) -> Unit,
    private val onEditModeChanged: (Boolean) -> Unit,
) : RecyclerView.Adapter<MailFolderAdapter.FolderViewHolder>() {

    var folders: List<FolderObject> = ArrayList()
        private set
    private val folderMap: MutableMap<String, FolderObject> = mutableMapOf()
    private var baseLevel = 0
    private var visibleDeleteWarning: TextView? = null

    var isEditing = false
        private set

    override fun getItemCount(): Int = folders.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder =
        FolderViewHolder(ItemFolderBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
        val binding = holder.binding
        val folder = folders[position]
        val density = binding.root.context.resources.displayMetrics.density
        // Set on every bind, so a recycled row never keeps an old indent.
        binding.root.setPadding(((folder.folderLevel - baseLevel) * LEVEL_INDENT_DP * density).toInt(), 0, 0, 0)
        binding.folderIcon.setImageResource(iconOf(folder))
        binding.name.text = folder.name
        binding.unseenCount.text = folder.unseenMessagesCount
        binding.unseenCount.visibility =
            if (!isEditing && folder.unseenMessagesCount != "0" && folder.unseenMessagesCount.isNotEmpty()) View.VISIBLE else View.GONE
        binding.realyDelete.visibility = View.GONE
        binding.ivFolderDelete.visibility = when {
            !isEditing -> View.GONE
            folder.isUserFolder -> View.VISIBLE
            else -> View.INVISIBLE
        }
        binding.ivFolderDelete.setSafeOnClickListener {
            hideDeleteWarning()
            binding.realyDelete.visibility = View.VISIBLE
            binding.ivFolderDelete.visibility = View.GONE
            visibleDeleteWarning = binding.realyDelete
        }
        binding.realyDelete.setSafeOnClickListener {
            visibleDeleteWarning = null
            binding.realyDelete.visibility = View.GONE
            onFolderDelete(folder)
        }
        binding.folderRow.setSafeOnClickListener { onFolderClick(folder) }
        binding.folderRow.setMyLongClickListener {
            onFolderLongClick(folder)
            true
        }
    }

    /** Stores the list as given; folders with an empty global name are shown but not looked up. */
    fun setFolders(folders: MutableList<FolderObject>) {
        this.folders = folders
        baseLevel = folders.minOfOrNull { it.folderLevel } ?: 0
        folderMap.clear()
        folders.filter { it.globalName.isNotEmpty() }.forEach { folderMap[it.globalName] = it }
        visibleDeleteWarning = null
        notifyDataSetChanged()
    }

    fun getFolderByGlobalName(globalName: String?): FolderObject? = globalName?.let { folderMap[it] }

    /** Flips edit mode, rebinds the rows and reports the new state. */
    fun toggleEdit() {
        isEditing = !isEditing
        if (!isEditing) hideDeleteWarning()
        notifyDataSetChanged()
        onEditModeChanged(isEditing)
    }

    /** Edit mode from the start (the subfolder editor); nothing is reported. */
    fun setEditing() {
        isEditing = true
        notifyDataSetChanged()
    }

    /** Closes an open delete warning, e.g. when the list scrolls. */
    fun hideDeleteWarning() {
        visibleDeleteWarning?.let { warning ->
            warning.visibility = View.GONE
            (warning.parent as? View)?.findViewById<View>(R.id.iv_folder_delete)?.visibility = View.VISIBLE
        }
        visibleDeleteWarning = null
    }

    class FolderViewHolder(val binding: ItemFolderBinding) : RecyclerView.ViewHolder(binding.root)

    companion object {
        private const val LEVEL_INDENT_DP = 38

        fun iconOf(folder: FolderObject): Int = if (folder.isUserFolder) {
            if (folder.hasChildren) R.drawable.ic_folder else R.drawable.ic_folder_sub
        } else when (folder.globalName) {
            FolderObject.BULK -> R.drawable.ic_folder_bulk
            FolderObject.DRAFTS -> R.drawable.ic_folder_drafts
            FolderObject.SENT -> R.drawable.ic_folder_sent
            FolderObject.SPAM -> R.drawable.ic_folder_spam
            FolderObject.TRASH -> R.drawable.ic_folder_trash
            else -> R.drawable.ic_folder_inbox
        }
    }
}
