/*
 * Lists the user's mail accounts in a RecyclerView backed by an AsyncListDiffer. Each row is bound
 * from an AccountListUiModel, and taps, logout, delete and reorder go back through the constructor
 * lambdas. setAccounts feeds new data and toggles editing mode, which swaps the logout button for
 * the delete button and the move handle. Pressing the move handle asks OnStartDragListener to
 * start a drag. The item-touch callbacks then swap rows in onItemMove and report the final email
 * order in finishItemMoved. The differ's current list is the only source for counts, binding and
 * moves.
 */
package de.pelraro.android.mailapp.settings

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import de.pelraro.android.mailapp.R
import de.pelraro.android.mailapp.databinding.ItemAccountBinding
import de.pelraro.android.mailapp.utilities.setSafeOnClickListener
import java.util.Collections

class AccountListAdapter(
    private val logoutButtonsVisible: Boolean,
    private val mDragStartListener: OnStartDragListener?,
    private val onClick: (String) -> Unit,
    private val onLogout: (String) -> Unit,
    private val onDelete: (String, position: Int) -> Unit,
    private val onSortOrderChanged: (List<String>) -> Unit
) : RecyclerView.Adapter<AccountListAdapter.ItemViewHolder>(), ItemTouchHelperAdapter {

    /**
     * submitList works out the changes and notifies this adapter, so rows must be read from
     * differ.currentList and not from a list kept elsewhere.
     */
    private val differ = AsyncListDiffer(this, AccountDiffCallback())
    /**
     * Editing mode is read at bind time and is not part of any model, so the differ cannot see it
     * change.
     */
    private var editing: Boolean = false

    fun setAccounts(accounts: List<AccountListUiModel>, editing: Boolean) {
        // Skips resubmitting when the new list is equal to the current one by List equality.
        if (differ.currentList != accounts) {
            differ.submitList(accounts)
        }
        if (editing != this.editing) {
            this.editing = editing
            // A full rebind is needed because the diff compares only model fields and would leave
            // rows showing the old mode's buttons.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemAccountBinding.inflate(inflater, parent, false)
        return ItemViewHolder(binding)
    }

    override fun getItemCount(): Int = differ.currentList.size

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val model = differ.currentList[position]
        val context: Context = holder.binding.root.context

        holder.binding.tvAccountName.text = model.email

        // The icon of the selected account has no click action, while tapping an unselected
        // account's icon reports its email through onClick.
        if (model.selected) {
            holder.binding.ivAccountSelected.setImageResource(R.drawable.ic_checkmark_circle_fill)
            holder.binding.ivAccountSelected.setOnClickListener(null)
        } else {
            holder.binding.ivAccountSelected.setImageResource(R.drawable.ic_account_unselected)
            holder.binding.ivAccountSelected.setSafeOnClickListener { onClick(model.email) }
        }

        holder.binding.ivAccountLogout.setImageResource(
            if (model.loggedIn) R.drawable.ic_account_logout else R.drawable.ic_account_logout_light
        )

        // Names stay light when logout buttons are shown or the account is logged in. Only
        // logged-out accounts without logout buttons turn grey.
        if (logoutButtonsVisible) {
            holder.binding.tvAccountName.setTextColor(ContextCompat.getColor(context, R.color.textcolor_light))
        } else if (model.loggedIn) {
            holder.binding.tvAccountName.setTextColor(ContextCompat.getColor(context, R.color.textcolor_light))
        } else {
            holder.binding.tvAccountName.setTextColor(ContextCompat.getColor(context, R.color.light_gray))
        }

        holder.binding.tvAccountName.setSafeOnClickListener { onClick(model.email) }

        holder.binding.ivAccountDelete.visibility = if (editing) View.VISIBLE else View.GONE
        // Logout appears only outside editing and only if the adapter was built with
        // logoutButtonsVisible. The delete button and the move handle appear only while editing.
        holder.binding.ivAccountLogout.visibility = if (!editing && logoutButtonsVisible) View.VISIBLE else View.GONE
        holder.binding.accountItemMove.visibility = if (editing) View.VISIBLE else View.GONE

        holder.binding.ivAccountDelete.setSafeOnClickListener { onDelete(model.email, position) }
        holder.binding.ivAccountLogout.setSafeOnClickListener { onLogout(model.email) }

        if (editing) {
            // Dragging starts as soon as the move handle is pressed.
            holder.binding.accountItemMove.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    mDragStartListener?.onStartDrag(holder)
                }
                // Returning false leaves the touch unconsumed, so the handle keeps its normal
                // touch handling.
                false
            }
        } else {
            holder.binding.accountItemMove.setOnTouchListener(null)
        }
    }

    /**
     * A swipe-dismiss goes to the same onDelete as the delete button. The list itself is left
     * unchanged here.
     */
    override fun onItemDismiss(position: Int) {
        val model = differ.currentList[position]
        onDelete(model.email, position)
    }

    /**
     * Swaps the two rows in a copy and submits it, and the differ then reports the move. For
     * example, moving from 0 to 1 on [a, b, c] gives [b, a, c].
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        val newList = differ.currentList.toMutableList().apply {
            Collections.swap(this, fromPosition, toPosition)
        }

        differ.submitList(newList)
    }

    override fun finishItemMoved(fromPosition: Int, toPosition: Int) {
        // Reports the whole current email order and ignores the given positions.
        onSortOrderChanged(differ.currentList.map { it.email })
    }

    fun remove(pos: Int) {
        // The row leaves the differ's list too; the differ then notifies the removal itself.
        differ.submitList(differ.currentList.toMutableList().apply { removeAt(pos) })
    }

    class AccountDiffCallback : DiffUtil.ItemCallback<AccountListUiModel>() {

        /**
         * Rows are identified by email alone, so two models with the same email count as the same
         * item.
         */
        override fun areItemsTheSame(oldItem: AccountListUiModel, newItem: AccountListUiModel): Boolean =
            oldItem.email == newItem.email

        /**
         * sortOrder is compared too, so a change to it alone rebinds the row.
         */
        override fun areContentsTheSame(oldItem: AccountListUiModel, newItem: AccountListUiModel): Boolean =
            oldItem.email == newItem.email &&
                    oldItem.loggedIn == newItem.loggedIn &&
                    oldItem.selected == newItem.selected &&
                    oldItem.sortOrder == newItem.sortOrder
    }

    inner class ItemViewHolder(val binding: ItemAccountBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Implemented by the owner to begin a drag. It receives the row's holder when that row's move
     * handle gets ACTION_DOWN.
     */
    interface OnStartDragListener {
        fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
    }
}
