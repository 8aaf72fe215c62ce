/*
 * Feeds a drag-sortable list with one row per account from the shared AccountDetails.INSTANCE
 * list, then one trailing "log out all" row. The index of that trailing row is kept in mDivPos,
 * which initData recomputes on construction and on every notifyDataSetChanged, so counts, lookups
 * and view types stay in step after edits. Drag drops reorder and persist the shared list, and the
 * delete button asks for confirmation before passing the account to onDelete.
 */
package de.pelraro.android.mailapp.account;

import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;

import com.mobeta.android.dslv.DragSortListView;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.app.MailApp;
import de.pelraro.android.mailapp.databinding.AccountListItemBinding;
import de.pelraro.android.mailapp.interfaces.Consumer;
import de.pelraro.android.mailapp.model.Account;

import java.util.List;

public class AccountAdapter extends BaseAdapter implements DragSortListView.DropListener {
    private static final int SECTION_DIV = 0;
    private static final int SECTION_ONE = 1;
    private final Context context;
    /**
     * When true, account rows show delete and move handles instead of the checkbox and logout
     * icon; setEditing changes it and redraws the list.
     */
    private boolean editing;
    /**
     * Row index of the trailing "log out all" row, equal to the account count; stale until
     * initData runs after the account list changes.
     */
    private int mDivPos;
    private Consumer<Account> onDelete;

    AccountAdapter(Context context, Consumer<Account> onDelete) {
        this.context = context;
        this.onDelete = onDelete;
        initData();
    }

    @Override
    public int getCount() {
        // Adds one for the trailing row, so even zero accounts yield one row.
        return AccountDetails.INSTANCE.getAllAccounts().size() + 1;
    }

    int getDivPosition() {
        return this.mDivPos;
    }

    @Override
    public Account getItem(int position) {
        if (position == this.mDivPos) {
            return null;
        }
        return AccountDetails.INSTANCE.getAllAccounts().get(dataPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep the trailing row's view, whose checkbox drawable getView replaces, from
        // being recycled into an account row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == this.mDivPos ? 0 : 1;
    }

    private int dataPosition(int rowPosition) {
        // Maps a row to an account index by skipping the trailing row; with three accounts mDivPos
        // is 3 and rows 0 to 2 map to indexes 0 to 2.
        return rowPosition > this.mDivPos ? rowPosition - 1 : rowPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and tags a new holder only when there is no recycled view; otherwise the
        // binding stored in the tag is reused.
        if (convertView == null) {
            AccountListItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(this.context),
                    R.layout.account_list_item, parent, false);
            View root = binding.getRoot();
            holder = new ViewHolder(binding);
            root.setTag(holder);
            convertView = root;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Rows always span the full screen width
        DisplayMetrics displayMetrics = MailApp.getInstance().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
        layoutParams.width = displayMetrics.widthPixels;
        convertView.setLayoutParams(layoutParams);
        // Rows below the account count are accounts; the remaining row is the trailing one, for
        // which getItem returns null.
        if (position < AccountDetails.INSTANCE.getAllAccounts().size()) {
            Account item = getItem(position);
            holder.binding.accountItemName.setText(item.getEmail());
            holder.binding.accountItemLogout.setImageResource(item.getLoggedIn() ? R.drawable.logout_active : R.drawable.logout_inactive);
            holder.binding.accountItemDelete.setVisibility(this.editing ? View.VISIBLE : View.GONE);
            holder.binding.accountItemMove.setVisibility(this.editing ? View.VISIBLE : View.GONE);
            holder.binding.accountItemCheckbox.setVisibility(this.editing ? View.GONE : View.VISIBLE);
            holder.binding.accountItemLogout.setVisibility(this.editing ? View.GONE : View.VISIBLE);
            holder.binding.accountItemCheckbox.setChecked(item.getSelected());
            holder.binding.accountItemDelete.setOnClickListener(v -> showDeleteDialog(item));
        } else {
            // Last row: "log out all"
            holder.binding.accountItemName.setText(this.context.getString(R.string.logout_all));
            holder.binding.accountItemCheckbox.setButtonDrawable(R.drawable.logout_active);
            holder.binding.accountItemLogout.setVisibility(View.GONE);
            holder.binding.accountItemDelete.setVisibility(View.GONE);
            holder.binding.accountItemMove.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        AccountListItemBinding binding;

        public ViewHolder(AccountListItemBinding insideBinding) {
            this.binding = insideBinding;
        }
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // mDivPos must be refreshed before the parent notifies the list, because the list then
        // calls getCount, getItemViewType and getView, which all read it.
        initData();
        super.notifyDataSetChanged();
    }

    private void initData() {
        this.mDivPos = AccountDetails.INSTANCE.getAllAccounts().size();
    }

    @Override
    public void drop(int from, int to) {
        if (from == to) {
            return;
        }
        List<Account> accounts = AccountDetails.INSTANCE.getAllAccounts();
        // Removes first, then inserts into the shortened list; with accounts [A, B, C], drop(0, 2)
        // gives [B, C], then [B, C, A].
        Account item = accounts.remove(dataPosition(from));
        accounts.add(dataPosition(to), item);
        AccountDetails.INSTANCE.updateSortOrder(accounts);
        notifyDataSetChanged();
    }

    private void showDeleteDialog(Account accountObject) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setTitle(this.context.getString(R.string.delete_account_dialog_title));
        builder.setMessage(this.context.getString(R.string.delete_account_dialog_text, accountObject.getEmail()));
        // The dialog closes only through its buttons; Cancel has no listener and just dismisses,
        // while OK passes the account to onDelete.
        builder.setCancelable(false);
        builder.setNegativeButton(this.context.getString(R.string.cancel), null);
        builder.setPositiveButton(this.context.getString(R.string.ok), (dialog, which) -> this.onDelete.accept(accountObject));
        builder.create().show();
    }
}
