package de.pelraro.android.mailapp.account

import android.app.AlertDialog
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.pelraro.android.mailapp.MainActivity
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.databinding.AccountListItemBinding
import de.pelraro.android.mailapp.interfaces.Consumer
import de.pelraro.android.mailapp.model.Account
import de.pelraro.android.mailapp.settings.ItemTouchHelperAdapter
import java.util.Collections

/**
 * Adapter to show list of accounts in accounts view.
 */
class RecyclerListAdapter(private val activity: MainActivity,
                          private val data: MutableList<Account>,
                          private val mDragStartListener: OnStartDragListener,
                          private val onDelete: Consumer<Account>) : RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder>(), ItemTouchHelperAdapter {
    /**
     * Set through setOnAccountObjectClickListener before any account row is clicked, or the click
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var onAccountObjectClickListener: (Account) -> Unit

    /**
     * defines editing mode e.g. in editing mode the list items are deletable and moveable
     */
    private var editing: Boolean = false

    /**
     * Rebinds every row so that the delete, move, checkbox and logout views switch visibility
     * together.
     */
    fun setEditing(editing: Boolean) {
        this.editing = editing
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = AccountListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    /**
     * Positions below data.size are accounts. The one position past them is the "logout all" row
     * added by getItemCount.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if (position < data.size) {
            val account = data[holder.adapterPosition]
            holder.binding.root.setOnClickListener { onAccountObjectClickListener(account) }
            holder.binding.accountItemName.text = account.email
            val logoutSrc = if (!account.loggedIn) R.drawable.logout_inactive else R.drawable.logout_active
            holder.binding.accountItemLogout.setImageResource(logoutSrc)
            holder.binding.accountItemDelete.visibility = if (editing) View.VISIBLE else View.GONE
            holder.binding.accountItemMove.visibility = if (editing) View.VISIBLE else View.GONE
            holder.binding.accountItemCheckbox.visibility = if (editing) View.GONE else View.VISIBLE
            holder.binding.accountItemLogout.visibility = if (!editing) View.VISIBLE else View.GONE
            holder.binding.accountItemCheckbox.isChecked = account.selected
            // A holder recycled from the "logout all" row gets the theme's checkbox back.
            val checkbox = TypedValue().also { activity.theme.resolveAttribute(android.R.attr.listChoiceIndicatorMultiple, it, true) }
            holder.binding.accountItemCheckbox.setButtonDrawable(checkbox.resourceId)
            holder.binding.accountItemDelete.setOnClickListener { showDeleteDialog(account, holder.adapterPosition) }
            // Holders are recycled, so the touch listener must be cleared outside editing mode.
            // Otherwise a view bound while editing would keep starting drags.
            if (editing) {
                holder.binding.accountItemMove.setOnTouchListener { _, event ->
                    if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(holder)
                    }
                    // Returning false leaves the touch unconsumed, so other touch handling still
                    // sees the events.
                    false
                }
            } else {
                holder.binding.accountItemMove.setOnTouchListener(null)
            }
        } else {
            // Delete and move stay hidden on this row in both modes, so it can be neither removed
            // nor reordered.
            holder.binding.root.setOnClickListener { showLogoutAllDialog() }
            holder.binding.accountItemName.setText(R.string.logout_all)
            holder.binding.accountItemCheckbox.setButtonDrawable(R.drawable.logout_active)
            holder.binding.accountItemLogout.visibility = View.GONE
            holder.binding.accountItemDelete.visibility = View.GONE
            holder.binding.accountItemMove.visibility = View.GONE
            holder.binding.accountItemMove.setOnTouchListener(null)
        }
    }

    /**
     * A swipe does not remove the row by itself. Removal happens only when the dialog is
     * confirmed.
     */
    override fun onItemDismiss(position: Int) {
        // The "logout all" row is no account: swiped, it only comes back.
        if (position >= data.size) return notifyItemChanged(position)
        showDeleteDialog(data[position], position)
    }

    /**
     * Each call swaps two neighbouring entries, and the stored sort order is rewritten after every
     * step.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // Nothing moves onto or past the "logout all" row.
        if (fromPosition >= data.size || toPosition >= data.size) return
        Collections.swap(data, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        AccountDetails.updateSortOrder(data)
    }

    // The order is stored on every step (onItemMove), so the end of a drag has nothing left to do.
    override fun finishItemMoved(oldPosition: Int, finalPosition: Int) {
    }

    override fun getItemCount(): Int {
        // One extra row for "logout all". For example, 3 accounts give 4 rows, and position 3 is
        // that row.
        return data.size + 1
    }

    /**
     * Pops up dialog to confirm user intention. If right is confirmed, onDelete function is called
     */
    private fun showDeleteDialog(account: Account, position: Int) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(activity.getString(R.string.delete_account_dialog_title))
        builder.setMessage(activity.getString(R.string.delete_account_dialog_text, account.email))
        // Not cancelable, so the dialog closes only through one of its buttons.
        builder.setCancelable(false)
        // A swiped row is rebound, so it shows again when the delete is cancelled.
        builder.setNegativeButton(R.string.cancel) { _, _ -> notifyItemChanged(position) }
        builder.setPositiveButton(R.string.ok) { _, _ ->
            onDelete.accept(account)
            notifyItemRemoved(position)
            data.remove(account)
            AccountDetails.updateSortOrder(data)
        }
        builder.create().show()
    }

    fun setOnAccountObjectClickListener(onAccountObjectClickListener: (Account) -> Unit) {
        this.onAccountObjectClickListener = onAccountObjectClickListener
    }

    private fun showLogoutAllDialog() {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.logout_all_dialog_title)
        builder.setMessage(R.string.logout_all_dialog_text)
        builder.setCancelable(false)
        builder.setNegativeButton(activity.getString(R.string.cancel), null)
        builder.setPositiveButton(activity.getString(R.string.ok)) { _, _ ->
            activity.logoutAll()
        }
        builder.create().show()
    }

    interface OnStartDragListener {

        /**
         * Starts a drag event if current [RecyclerView.ViewHolder] has been moved
         *
         * @param viewHolder current [RecyclerView.ViewHolder]
         */
        fun onStartDrag(viewHolder: RecyclerView.ViewHolder)

    }

    /**
     * The implementation of our holder is simple. First we collect our widgets from the layout file
     * and wrap them in an instance of an [RecyclerView.ViewHolder]. Next, we populate them with the appropriate data.
     */
    inner class ItemViewHolder(val binding: AccountListItemBinding) : RecyclerView.ViewHolder(binding.root)

}
