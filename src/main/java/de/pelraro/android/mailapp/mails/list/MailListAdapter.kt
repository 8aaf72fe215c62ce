/*
 * Shows mail headers in a RecyclerView list, with an optional loading row after the last mail.
 * submitList closes any open swipe rows and passes the list to an AsyncListDiffer. The differ
 * compares headers with MailHeaderDiffCallback and sends the resulting item updates back to this
 * adapter. onBindViewHolder reads the differ's current list, and MailViewHolder.bind fills each
 * row, reading selection and editing state from MailViewModel and calling the constructor lambdas
 * on clicks. The highlighted position and the swipe manager are adapter-wide state that every bind
 * consults.
 */
package de.pelraro.android.mailapp.mails.list

import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.databinding.ItemMailBinding
import de.pelraro.android.mailapp.model.MailHeader
import de.pelraro.android.mailapp.utilities.setMyLongClickListener
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import de.pelraro.android.mailapp.viewmodel.ContactsViewModel
import de.pelraro.android.mailapp.viewmodel.MailViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class MailListAdapter(
    private val maxLines: Int,
    private val advancedAppearance: Boolean,
    private val mailViewModel: MailViewModel,
    private val contactsViewModel: ContactsViewModel,
    private val mailClickListener: (MailHeader) -> Unit,
    private val mailLongClickListener: (MailHeader) -> Unit,
    private val moreClickListener: (MailHeader) -> Unit,
    private val deleteClickListener: (MailHeader) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), SwipeAdapterInterface {

    /**
     * When true, one extra row is counted after the mails, at position equal to the list size.
     */
    private var progressItemVisible: Boolean = false

    /**
     * These formatter instances are shared and reused for every row that is bound.
     */
    private val dateFormat = SimpleDateFormat("dd.MM.yy", Locale.GERMAN)
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.GERMAN)

    /**
     * Receives this adapter so it can track which rows' swipe layouts are open and close them.
     */
    var mItemManger = SwipeItemManger(this)

    private val differ = AsyncListDiffer(this, MailHeaderDiffCallback())

    /**
     * -1 means no row is highlighted; any other value is an adapter position.
     */
    private var currentHighlightedPosition = -1

    companion object {
        private const val VIEW_TYPE_MAIL = 0
        private const val VIEW_TYPE_PROGRESS = 1
    }

    /**
     * Two headers are treated as the same item only when their globalUid matches.
     */
    class MailHeaderDiffCallback : DiffUtil.ItemCallback<MailHeader>() {
        override fun areItemsTheSame(oldItem: MailHeader, newItem: MailHeader): Boolean {
            return oldItem.globalUid == newItem.globalUid
        }

        /**
         * Flags are compared by size plus containsAll, so the same flags in a different order
         * count as unchanged.
         */
        override fun areContentsTheSame(oldItem: MailHeader, newItem: MailHeader): Boolean {
            return oldItem.fromEmail == newItem.fromEmail &&
                    oldItem.to == newItem.to &&
                    oldItem.cc == newItem.cc &&
                    oldItem.bcc == newItem.bcc &&
                    oldItem.subject == newItem.subject &&
                    oldItem.flags.size == newItem.flags.size &&
                    oldItem.teaser == newItem.teaser &&
                    oldItem.flags.containsAll(newItem.flags)
        }
    }

    /**
     * Holds the progress_item layout; nothing is bound to it.
     */
    class ProgressViewHolder(view: android.view.View) : RecyclerView.ViewHolder(view)

    inner class MailViewHolder(val binding: ItemMailBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * A null header leaves the recycled row showing whatever it displayed before.
         */
        fun bind(header: MailHeader?, position: Int) {
            if (header == null) return

            binding.separator.visibility = View.VISIBLE

            binding.tvMailPreview.maxLines = maxLines
            // setLines fixes the preview height at maxLines, so rows keep one height even when the
            // teaser is short.
            binding.tvMailPreview.setLines(maxLines)
            binding.btnMore.visibility = View.VISIBLE

            // Set sender name or email
            if (header.folder != "Sent") {
                if (header.fromName != "") {
                    binding.tvMailSender.text = header.fromName
                } else {
                    binding.tvMailSender.text = header.fromEmail
                }
            } else {
                // In the Sent folder the row names the recipients instead of the sender.
                binding.tvMailSender.text = header.to
            }

            if (advancedAppearance) {
                binding.iconCard.visibility = View.VISIBLE

                val height = 40f
                val textSize = 14f

                // The bitmap is applied whenever the view model invokes this callback, not
                // necessarily before bind returns.
                contactsViewModel.getMailIconForAdapter(
                    header,
                    height,
                    textSize
                ) {
                    binding.ivMailIcon.setImageBitmap(it)
                }
            } else {
                binding.iconCard.visibility = View.GONE
            }

            val itemView = binding.root

            binding.tvMailSubject.text = header.subject

            val messageCalendar = Calendar.getInstance()
            val currentCalendar = Calendar.getInstance()
            try {
                // The timestamp is multiplied by 1000 before use, so a value of 1700 becomes
                // 1,700,000 ms.
                messageCalendar.setTimeInMillis(header.rawInternalDateTS * 1000)

                // Check if the message date is today
                val isToday = (messageCalendar.get(Calendar.DAY_OF_YEAR)
                        == currentCalendar.get(Calendar.DAY_OF_YEAR))
                // Both day-of-year and year must match, so a mail from the same day last year
                // shows its date rather than its time.
                val isThisYear = messageCalendar.get(Calendar.YEAR) == currentCalendar.get(
                    Calendar.YEAR
                )

                if (isToday && isThisYear) {
                    binding.tvDate.text = timeFormat.format(messageCalendar.getTime())
                } else {
                    binding.tvDate.text = dateFormat.format(messageCalendar.getTime())
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                binding.tvDate.text = ""
            }

            binding.tvMailPreview.text = header.teaser

            val context = itemView.context
            // The highlight is drawn only on tablets; on other devices every row gets a
            // transparent background.
            if (context.resources.getBoolean(R.bool.isTablet) &&
                position == currentHighlightedPosition) {
                binding.root.setBackgroundColor(
                    ContextCompat.getColor(context,
                    R.color.list_selector_color)
                )
            } else {
                binding.root.setBackgroundColor(
                    ContextCompat.getColor(context, android.R.color.transparent)
                )
            }

            setFlagIcons(binding, header)

            // Emphasize text of unread mails
            binding.tvMailSender.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                if (!header.isSeen) 16f else 14f
            )
            // Unread mails get bold subject, preview and date, and the sender also gets a larger
            // 16sp size.
            binding.tvMailSubject.setTypeface(null, if (!header.isSeen) Typeface.BOLD else Typeface.NORMAL)
            binding.tvMailPreview.setTypeface(null, if (!header.isSeen) Typeface.BOLD else Typeface.NORMAL)
            binding.tvDate.setTypeface(null, if (!header.isSeen) Typeface.BOLD else Typeface.NORMAL)

            // Show/hide checkboxes based on editing state
            binding.cbSelectMail.visibility =
                if (mailViewModel.isEditing) View.VISIBLE else View.GONE

            // The old listener is removed first so that setting isChecked on a recycled row does
            // not write a selection change for this header into the view model.
            binding.cbSelectMail.setOnCheckedChangeListener(null)
            // Update checkbox state based on selection
            binding.cbSelectMail.isChecked =
                mailViewModel.selectedGlobalIds.contains(header.globalUid)
            // From here on, user taps on the checkbox update the view model's selection for this
            // header's globalUid.
            binding.cbSelectMail.setOnCheckedChangeListener { _, isChecked ->
                mailViewModel.setMailSelected(header.globalUid, isChecked)
            }

            setSafeOnClickListener(binding.mailItem) {
                mailClickListener.invoke(header)
            }

            // Returning true consumes the long press, so no click follows it.
            setMyLongClickListener(binding.mailItem) {
                mailLongClickListener.invoke(header)
                true
            }

            // After the callback runs, every open swipe row is closed.
            setSafeOnClickListener(binding.btnMore) {
                moreClickListener.invoke(header)
                // close the swipe layout
                mItemManger.closeAllItems()
            }

            // Order matters here: the swipe layout is forgotten and all rows are closed before the
            // delete callback, which may change the list.
            setSafeOnClickListener(binding.btnDelete) {
                // remove preserved id
                mItemManger.removeShownLayouts(binding.swipe)
                // close the swipe layout
                mItemManger.closeAllItems()
                // Delete the mail
                deleteClickListener.invoke(header)
            }

            // Update checkbox state from the view model's selection
            binding.cbSelectMail.isChecked =
                mailViewModel.isMailSelected(header)

            // Let the swipe manager track this item's open state
            mItemManger.bind(itemView, absoluteAdapterPosition)
        }
    }

    /**
     * Any view type other than VIEW_TYPE_MAIL inflates the progress row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_MAIL) {
            val binding = ItemMailBinding.inflate(inflater, parent, false)
            MailViewHolder(binding)
        } else {
            val view = inflater.inflate(R.layout.progress_item, parent, false)
            ProgressViewHolder(view)
        }
    }

    private fun getListSize(): Int = differ.currentList.size

    /**
     * With 20 mails and the progress row visible, this returns 21.
     */
    override fun getItemCount(): Int {
        var count = getListSize()
        if (progressItemVisible) count++
        return count
    }

    /**
     * Any position at or past the end of the mail list is the progress row, so with 20 mails
     * position 20 is the progress row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < getListSize()) VIEW_TYPE_MAIL else VIEW_TYPE_PROGRESS
    }

    /**
     * Nothing happens if the state is unchanged. Otherwise the progress row is inserted or removed
     * at index getListSize(), just after the last mail.
     */
    fun showProgressItem(showProgressItem: Boolean) {
        if (progressItemVisible == showProgressItem) return
        progressItemVisible = showProgressItem

        if (progressItemVisible) {
            notifyItemInserted(getListSize())
        } else {
            notifyItemRemoved(getListSize())
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type check skips progress holders, so only mail rows are read from the differ's
        // list.
        if (getItemViewType(position) == VIEW_TYPE_MAIL && holder is MailViewHolder) {
            val header = differ.currentList[position]
            holder.bind(header, position)
        }
    }

    /**
     * Every row uses the same swipe layout id, whatever its position.
     */
    override fun getSwipeLayoutResourceId(position: Int): Int {
        return R.id.swipe
    }

    /**
     * Passes the swipe interface's call on to RecyclerView's full refresh of all rows.
     */
    override fun notifyDatasetChanged() {
        super.notifyDataSetChanged()
    }

    /**
     * The attachment and unseen icons switch to INVISIBLE and keep their space, while the reply,
     * forward and star icons switch to GONE and collapse.
     */
    private fun setFlagIcons(binding: ItemMailBinding, header: MailHeader) {
        // Set flag icons.
        binding.mailListItemIvStar.visibility = View.GONE

        val attachments = header.attachmentCount
        binding.mailListItemIvAttachment.visibility = if (attachments > 0)
            View.VISIBLE else View.INVISIBLE

        binding.mailListItemIvReplied.visibility =
            if (header.isAnswered) View.VISIBLE else View.GONE

        binding.mailListItemIvForwarded.visibility =
            if (header.isForwarded) View.VISIBLE else View.GONE

        binding.mailListItemIvStar.visibility = if (header.isFlagged)
            View.VISIBLE else View.GONE

        binding.ivMailUnseen.visibility = if (!header.isSeen) View.VISIBLE
        else View.INVISIBLE
    }

    fun submitList(list: List<MailHeader>) {
        // Open swipe rows are closed before the new list is diffed, so none stays open on a row
        // that moves or disappears.
        mItemManger.closeAllItems()
        differ.submitList(list)
    }

    /**
     * Both the old and the new position are rebound, so moving from 3 to 7 clears row 3's
     * highlight and draws row 7's. Passing -1 only clears the highlight.
     */
    fun setCurrentHighlightedPosition(position: Int) {
        val previousPosition = currentHighlightedPosition
        currentHighlightedPosition = position
        if (previousPosition != -1) {
            notifyItemChanged(previousPosition)
        }
        if (position != -1) {
            notifyItemChanged(currentHighlightedPosition)
        }
    }

    fun getMailListData(): List<MailHeader> {
        // Returns the list the differ last applied, which may not yet include a list submitted
        // while diffing is still running.
        return differ.currentList
    }
}
