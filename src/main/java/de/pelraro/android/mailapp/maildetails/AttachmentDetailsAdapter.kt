/*
 * Shows the attachment list of the mail detail screen, reading every row straight from
 * `vm.attachments` as JSON with a file name and an icon name. The view model's
 * `noAttachmentSelecting` flag picks the mode for all rows. In one mode each row shows an arrow,
 * and a tap opens that attachment through `onAttachmentClicked`. In the other mode each row shows
 * a checkbox whose state is kept in the view model's checked positions. A single shared listener
 * writes checkbox changes back to the view model and turns both save buttons on or off.
 */
package de.pelraro.android.mailapp.maildetails

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton.OnCheckedChangeListener
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonElement
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.JsonHelper
import de.pelraro.android.mailapp.app.setOnDebouncedClickListener
import de.pelraro.android.mailapp.databinding.AttachmentListitemBinding

class AttachmentDetailsAdapter(
    private val context: Context,
    private val vm: MailDetailViewModel,
    private val onAttachmentClicked: (position: Int) -> Unit,
) : RecyclerView.Adapter<AttachmentDetailsAdapter.AttachmentViewHolder>() {

    class AttachmentViewHolder(val binding: AttachmentListitemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * `vm.attachments` must hold a value whenever the list asks for its count; a null value throws
     * here and in `getItem`.
     */
    override fun getItemCount() = vm.attachments.get()!!.size()

    fun getItem(position: Int): JsonElement = vm.attachments.get()!![position]

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): AttachmentViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding: AttachmentListitemBinding = AttachmentListitemBinding.inflate(inflater, parent, false)
        return AttachmentViewHolder(binding)
    }

    /**
     * No stable ids, so the list identifies rows by position alone.
     */
    override fun getItemId(position: Int) = RecyclerView.NO_ID

    /**
     * One listener serves every row. It learns the row from the checkbox tag, so the tag must hold
     * the bound position before any change is reported.
     */
    private val checkedChangeListener = OnCheckedChangeListener { buttonView, isChecked ->
        val pos = buttonView.tag as Int
        vm.setItemChecked(pos, isChecked)
        // Both buttons follow the same rule: they are on when at least one attachment is checked.
        // For example, unchecking the last checked box turns both off.
        vm.attachmentOnlineStorageButtonEnabled.set(vm.checkedPositionsCount > 0)
        vm.attachmentRecordsButtonEnabled.set(vm.checkedPositionsCount > 0)
    }

    override fun onBindViewHolder(
        holder: AttachmentViewHolder,
        position: Int,
    ) {
        if (vm.noAttachmentSelecting) {
            holder.binding.attachmentArrow.visibility = View.VISIBLE
            holder.binding.anhangCheckbox.visibility = View.GONE
        } else {
            holder.binding.attachmentArrow.visibility = View.GONE
            holder.binding.anhangCheckbox.visibility = View.VISIBLE
        }

        // The tag is set before `isChecked` because setting `isChecked` on a recycled checkbox can
        // fire the listener. That callback must then store the state for this position, not for
        // the row the view showed before.
        holder.binding.anhangCheckbox.setOnCheckedChangeListener(checkedChangeListener)
        holder.binding.anhangCheckbox.tag = position
        holder.binding.anhangCheckbox.isChecked = vm.checkedAttachmentPositions.contains(position)

        val filename = JsonHelper.getString(getItem(position), "filename")
        holder.binding.anhangFilename.text = filename

        val icon = JsonHelper.getString(getItem(position), "icon")
        // The JSON entry must contain an icon name; a missing one throws here.
        setIcons(holder.binding.anhangIcon, icon!!)

        // The click handler keeps the position from bind time. It acts only in arrow mode, so in
        // checkbox mode tapping the row itself does nothing.
        holder.binding.root.setOnDebouncedClickListener {
            if (vm.noAttachmentSelecting) {
                onAttachmentClicked(position)
            }
        }

    }

    private fun setIcons(imageView: ImageView, iconName: String) {
        // Any icon name not listed, including unexpected server values, falls back to the general
        // drawable.
        val drawable = when (iconName) {
            "xls.png" -> ContextCompat.getDrawable(context, R.drawable.xls)
            "image.png" -> ContextCompat.getDrawable(context, R.drawable.image)
            "pdf.png" -> ContextCompat.getDrawable(context, R.drawable.pdf)
            "ppt.png" -> ContextCompat.getDrawable(context, R.drawable.ppt)
            "audio.png" -> ContextCompat.getDrawable(context, R.drawable.audio)
            "general.png" -> ContextCompat.getDrawable(context, R.drawable.general)
            "video.png" -> ContextCompat.getDrawable(context, R.drawable.video)
            "doc.png" -> ContextCompat.getDrawable(context, R.drawable.doc)
            else -> ContextCompat.getDrawable(context, R.drawable.general)
        }

        imageView.setImageDrawable(drawable)
    }

}
