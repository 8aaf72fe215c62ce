/*
 * Feeds a RecyclerView with swipeable mail rows and, optionally, one trailing progress row.
 * setData keeps the full ordered uid list but only the mails actually loaded, so getMaxItemCount
 * can exceed getCurrentItemCount. Binding reads each mail's header JSON to fill title, date,
 * subject, preview and flag icons, then paints theme colors. Checkbox selection lives in the view
 * model, while the dual-pane highlight is kept here in selectedGlobalUid. Row clicks report the
 * holder's current adapter position to the four listeners given at construction.
 */
package de.pelraro.android.mailapp.maillist

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.bumptech.glide.Glide
import com.daimajia.swipe.SwipeLayout
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.api.JsonHelper
import de.pelraro.android.mailapp.databinding.MailListItemBinding
import de.pelraro.android.mailapp.mail.MailHeaderHelper
import de.pelraro.android.mailapp.mail.MailObject
import de.pelraro.android.mailapp.settings.ThemeManager
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Adapter used to show a list of mails.
 */
class MailListAdapter(
    private val context: Context,
    private val vm: MailListViewModel,
    private var theme: Resources.Theme,
    private val mailClickListener: ClickListener,
    private val mailLongClickListener: ClickListener,
    private val moreClickListener: ClickListener,
    private val deleteClickListener: ClickListener
) : RecyclerSwipeAdapter<ViewHolder>() {

    /**
     * Positions 0 until listData.size are mail rows; the single position after them, present only
     * while progressItemVisible, is the progress row.
     */
    companion object {
        private const val VIEW_TYPE_MAIL = 0
        private const val VIEW_TYPE_PROGRESS = 1
    }

    /**
     * Uid of the mail highlighted in dual-pane mode, separate from the multi-selection held by vm.
     */
    private var selectedGlobalUid: String? = null

    /**
     * Fixed German patterns: a mail from today shows like 14:05, an older one like 03.03.24.
     */
    private val dateFormat = SimpleDateFormat("dd.MM.yy", Locale.GERMAN)
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.GERMAN)
    private var editing = false
    /**
     * Complete ordered uid list, which may include uids whose MailObject has not been loaded.
     */
    private var allGlobalUids: List<String> = ArrayList()
    /**
     * Loaded mails only, ordered as in allGlobalUids.
     */
    private var listData = arrayListOf<MailObject>()
    /**
     * Starts true, so the progress row is shown before any data arrives.
     */
    private var progressItemVisible = true

    /**
     * Uids missing from objects are skipped: ids [a, b, c] with objects {a, c} give rows [a, c]. A
     * uid listed twice adds its mail twice.
     */
    fun setData(idList: List<String>, objects: HashMap<String, MailObject>) {
        allGlobalUids = idList
        listData = arrayListOf()
        // sort loaded mails by ordering of allGlobalUids
        for (uid in allGlobalUids) {
            objects[uid]?.let { listData.add(it) }
        }

        // unselect mails not listed anymore
        vm.unselectAllMailsExcept(objects.values)
        // The whole list is replaced, so every row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // With 20 loaded mails and the progress row visible this returns 21.
        return getCurrentItemCount() + if (progressItemVisible) 1 else 0
    }

    override fun getItemViewType(position: Int): Int {
        // Depends only on listData.size, so any position at or past it is treated as the progress
        // row.
        return if (position < getCurrentItemCount()) {
            VIEW_TYPE_MAIL
        } else {
            VIEW_TYPE_PROGRESS
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (viewType == VIEW_TYPE_MAIL) {
            val binding = MailListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            MailViewHolder(binding)
        } else {
            val v: View = LayoutInflater.from(parent.context).inflate(R.layout.progress_item, parent, false)
            ProgressViewHolder(v)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Both checks must hold, so a progress holder is never bound as a mail.
        if (getItemViewType(position) == VIEW_TYPE_MAIL && holder is MailViewHolder) {
            val item = getItem(position)
            holder.binding.mail = item
            holder.binding.vm = vm
            val swipe = holder.binding.swipe
            // The bottom wrapper holding the more and delete buttons is pulled out from the right
            // edge while the row is swiped.
            swipe.showMode = SwipeLayout.ShowMode.PullOut
            swipe.addDrag(SwipeLayout.DragEdge.Right, holder.binding.bottomWraper)
            holder.binding.separator.visibility = View.VISIBLE

            // Ad rows take every text from the ad helper; the date field shows the promo text
            // instead of a time.
            if (item.isInboxAd) {
                holder.binding.btnMore.visibility = View.GONE

                holder.binding.mailListItemTitle.text = MailHeaderHelper.getAdSender(item.getHeader())
                holder.binding.mailListItemDatum.text = MailHeaderHelper.getAdPromoText(item.getHeader())
                holder.binding.mailListItemBetreff.text = MailHeaderHelper.getAdSubject(item.getHeader())
                holder.binding.mailListItemVorschau.text = MailHeaderHelper.getAdPreview(item.getHeader())

                Glide.with(context).load(MailHeaderHelper.getAdIcon(item.getHeader())).into(holder.binding.mailListItemIvInboxAd)
            } else {
                holder.binding.btnMore.visibility = View.VISIBLE

                /* Extract data from JSON Object and set into the layout. */
                val header = item.getHeader()
                // Net rule: in the Sent folder the title is the recipient; elsewhere it is
                // fromName, or fromEmail when fromName is empty.
                if (JsonHelper.getString(header, "fromName") == "" || item.folderName == "Sent") {
                    if (item.folderName != "Sent") {
                        if (JsonHelper.getString(header, "fromName") != "") {
                            holder.binding.mailListItemTitle.text = JsonHelper.getString(header, "fromName")
                        } else {
                            holder.binding.mailListItemTitle.text = JsonHelper.getString(header, "fromEmail")
                        }
                    } else { // SENT Folder
                        holder.binding.mailListItemTitle.text = JsonHelper.getString(header, "to")
                    }
                } else {
                    holder.binding.mailListItemTitle.text = JsonHelper.getString(header, "fromName")
                }
                holder.binding.mailListItemBetreff.text = JsonHelper.getString(header, "subject")
                // The header value is read as seconds and multiplied by 1000 for Calendar, so
                // "1700000000" becomes 1700000000000 ms.
                val dateTime = JsonHelper.getString(header, "rawInternalDateTS")
                val today = Calendar.getInstance()
                val mailDate = Calendar.getInstance()
                try {
                    mailDate.timeInMillis = (dateTime!!.toLong() * 1000)
                    // Day of year and year must both match, so the same calendar day one year
                    // earlier still shows a date.
                    val sameDay = mailDate[Calendar.DAY_OF_YEAR] == today[Calendar.DAY_OF_YEAR]
                    val sameYear = mailDate[Calendar.YEAR] == today[Calendar.YEAR]
                    if (sameDay && sameYear) {
                        holder.binding.mailListItemDatum.text = timeFormat.format(mailDate.time)
                    } else {
                        holder.binding.mailListItemDatum.text = dateFormat.format(mailDate.time)
                    }
                } catch (e: NumberFormatException) {
                    // A non-numeric timestamp leaves the date field blank rather than showing
                    // stale text from a recycled row.
                    holder.binding.mailListItemDatum.text = ""
                }
                holder.binding.mailListItemVorschau.text = JsonHelper.getString(header, "teaser")
            }

            // Rows are recycled, so the else branch must reset the background to transparent or an
            // old highlight would remain.
            if (context.resources.getBoolean(R.bool.dualPaneMail) && item.getGlobalUId() == selectedGlobalUid) {
                holder.binding.root.setBackgroundColor(ContextCompat.getColor(context, R.color.list_selector_color))
            } else {
                holder.binding.root.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            }

            // Resets views a recycled row may have left changed, showing the image and hiding the
            // progress bar.
            holder.binding.imageView2.visibility = View.VISIBLE
            holder.binding.listItemProgressBar.visibility = View.GONE
            // Set theme colors and icons from ThemeManager
            holder.binding.mailListItemTitle.setTextColor(ThemeManager.getColor(theme, R.attr.emphasizeColor))
            holder.binding.mailListItemDatum.setTextColor(ThemeManager.getColor(theme, R.attr.lightTextColor))
            holder.binding.mailListItemBetreff.setTextColor(ThemeManager.getColor(theme, R.attr.textColor))
            holder.binding.mailListItemVorschau.setTextColor(ThemeManager.getColor(theme, R.attr.lightTextColor))
            holder.binding.separator.setBackgroundColor(ThemeManager.getColor(theme, R.attr.separatorColor))

            holder.binding.mailListItemIvAttachment.setImageResource(ThemeManager.getDrawableRessource(theme, R.attr.icon_attachment))
            holder.binding.mailListItemIvStar.setImageResource(ThemeManager.getDrawableRessource(theme, R.attr.icon_star))
            holder.binding.mailListItemIvReplied.setImageResource(ThemeManager.getDrawableRessource(theme, R.attr.icon_replied))
            holder.binding.mailListItemIvForwarded.setImageResource(ThemeManager.getDrawableRessource(theme, R.attr.icon_forwarded))

            // setFlagIcons resets the icon visibilities itself before showing any, so recycled
            // rows start clean.
            setFlagIcons(holder.binding, item)
            holder.binding.mailListItemIvInboxAd.visibility = if (item.isInboxAd) View.VISIBLE else View.GONE

            // In edit mode ad rows get INVISIBLE rather than GONE, so they show no checkbox while
            // the checkbox space stays reserved.
            holder.binding.mailItemCheckbox.visibility = if (editing) {
                if (item.isInboxAd) View.INVISIBLE else View.VISIBLE
            } else {
                View.GONE
            }

            // The position is read when the click happens, not captured at bind time, and must lie
            // within listData; a holder no longer bound reports a negative position and its click
            // is dropped.
            holder.binding.swipe.surfaceView.setOnClickListener { view ->
                if ((holder as MailViewHolder).getBindingAdapterPosition() >= 0
                    && holder.getBindingAdapterPosition() < listData.size) {
                    mailClickListener.onClick(holder.getBindingAdapterPosition())
                }
            }

            holder.binding.swipe.surfaceView.setOnLongClickListener { view ->
                if ((holder as MailViewHolder).getBindingAdapterPosition() >= 0
                    && holder.getBindingAdapterPosition() < listData.size) {
                    mailLongClickListener.onClick(holder.getBindingAdapterPosition())
                }
                // Returning true consumes the long press, so no plain click is delivered after it.
                true
            }

            // After the listener runs, every open swipe row is closed, even if the position check
            // failed.
            holder.binding.btnMore.setOnClickListener { view ->
                if ((holder as MailViewHolder).getBindingAdapterPosition() >= 0
                    && holder.getBindingAdapterPosition() < listData.size) {
                    moreClickListener.onClick(holder.getBindingAdapterPosition())
                }
                // close all open rows
                mItemManger.closeAllItems()
            }

            holder.binding.btnDelete.setOnClickListener {
                // The row is dropped from the shown layouts and all rows are closed before the
                // delete listener runs.
                mItemManger.removeShownLayouts(holder.binding.swipe)
                mItemManger.closeAllItems()
                if ((holder as MailViewHolder).getBindingAdapterPosition() >= 0
                    && holder.getBindingAdapterPosition() < listData.size) {
                    deleteClickListener.onClick(holder.getBindingAdapterPosition())
                }
            }

            val selectable = holder.binding.mailItemCheckbox
            selectable.isChecked = isMailSelected(item)

            // The swipe item manager records open or closed state by position, so recycled rows
            // show the right swipe state.
            mItemManger.bind(holder.itemView, (holder as MailViewHolder).getBindingAdapterPosition())
        }
    }

    /**
     * Sets attachment, replied, forwarded and star icons and the title and subject weight from the
     * header's attachmentCount and flags.
     */
    private fun setFlagIcons(binding: MailListItemBinding, item: MailObject) {
        // Initially hide the icons
        binding.mailListItemIvReplied.visibility = View.INVISIBLE
        binding.mailListItemIvForwarded.visibility = View.INVISIBLE
        binding.mailListItemIvStar.visibility = View.INVISIBLE

        // Show attachment icon if attachmentCount > 0
        val header = item.getHeader()?.asJsonObject
        // A missing header or missing key counts as zero attachments; ad rows never show the
        // attachment icon.
        val attachmentCount = if (header != null && header.has("attachmentCount")) {
            header.get("attachmentCount").asInt
        } else {
            0
        }
        if (attachmentCount > 0 && !item.isInboxAd) {
            binding.mailListItemIvAttachment.visibility = View.VISIBLE
        } else {
            binding.mailListItemIvAttachment.visibility = View.GONE
        }

        // Show icons according to flags
        val flagsArray: JsonArray = JsonHelper.getArray(header, "flags")
        var seen = false

        for (i in 0 until flagsArray.size()) {
            val flag = flagsArray[i].asString // Convert flag element to String

            // The seen flag is matched by substring, the others by exact equality; a flag string
            // matching none is ignored.
            if (flag.contains("\\Seen")) {
                seen = true
            } else if (flag == "\\Answered") {
                binding.mailListItemIvReplied.visibility = View.VISIBLE
            } else if (flag == "\$Forwarded") {
                binding.mailListItemIvForwarded.visibility = View.VISIBLE
            } else if (flag == "\\Flagged") {
                binding.mailListItemIvStar.visibility = View.VISIBLE
            }
        }

        // Only the seen flag decides the weight: without it title and subject are drawn bold as
        // unread.
        if (seen) {
            binding.mailListItemTitle.typeface = Typeface.DEFAULT
            binding.mailListItemBetreff.typeface = Typeface.DEFAULT
        } else {
            binding.mailListItemTitle.setTypeface(Typeface.DEFAULT_BOLD)
            binding.mailListItemBetreff.setTypeface(Typeface.DEFAULT_BOLD)
        }
    }

    fun getCurrentItemCount(): Int {
        return listData.size
    }

    /**
     * Indexes the full uid list, not listData, so indices up to getMaxItemCount() - 1 are valid
     * even for mails not yet loaded.
     */
    fun getItemIdAtIndex(index: Int): String {
        return allGlobalUids[index]
    }

    fun getMaxItemCount(): Int {
        return allGlobalUids.size
    }

    /**
     * Only stores the flag; rows show or hide checkboxes when they are next bound.
     */
    fun setEditing(editing: Boolean) {
        this.editing = editing
    }

    class MailViewHolder(val binding: MailListItemBinding) : ViewHolder(binding.getRoot())

    class ProgressViewHolder(itemView: View) : ViewHolder(itemView)

    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe
    }

    fun showProgressItem(showProgressItem: Boolean) {
        // Adding or removing the trailing row changes getItemCount, so all rows are refreshed.
        progressItemVisible = showProgressItem
        notifyDataSetChanged()
    }

    /**
     * Both the previous and the new row are notified so the old highlight clears and the new one
     * appears; a uid with no loaded mail gives index -1 and is skipped.
     */
    fun setCurrentGlobalUid(currentGlobalUid: String?) {
        Log.d("MailListAdapter", "setCurrentGlobalUid " + currentGlobalUid)
        // update old and new item
        if (selectedGlobalUid != null) {
            val old  = listData.find { it.globalUId == selectedGlobalUid }
            val index = listData.indexOf(old)
            if (index != -1) {
                notifyItemChanged(index)
            }
        }
        selectedGlobalUid = currentGlobalUid
        val new = listData.find { it.globalUId == selectedGlobalUid }
        val index = listData.indexOf(new)
        if (index != -1) {
            notifyItemChanged(index)
        }
    }

    fun getItem(index: Int): MailObject {
        return listData[index]
    }

    /**
     * A null mail is never selected; otherwise membership is checked in vm.selectedGlobalIds.
     */
    fun isMailSelected(mail: MailObject?): Boolean {
        return if (mail == null) {
            false
        } else vm.selectedGlobalIds.contains(mail)
    }

    /**
     * Stores the change in vm first, then rebinds only that mail's row so its checkbox updates.
     */
    fun setMailSelected(obj: MailObject, selected: Boolean) {
        vm.setMailSelected(obj, selected)

        // update changed item
        val index = listData.indexOf(obj)
        notifyItemChanged(index)
    }

    /**
     * Selecting builds a MailObject with an empty header for every uid in allGlobalUids, so mails
     * not yet loaded are included; no rows are notified here.
     */
    fun setAllMailsSelected(selected: Boolean) {
        if (selected) {
            for (uid in allGlobalUids) {
                vm.setMailSelected(MailObject(uid, JsonObject()), true)
            }
        } else {
            vm.clearSelectedMails()
        }
    }

    /**
     * Colors and icons are read from the theme during binding, so every row is rebound to apply
     * the new one.
     */
    fun setTheme(theme: Resources.Theme) {
        this.theme = theme
        notifyDataSetChanged()
    }
}
