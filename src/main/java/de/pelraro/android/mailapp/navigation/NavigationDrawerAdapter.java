/*
 * Each setter stores its value and calls notifyDataSetChanged so the list redraws; getView then
 * combines the selected index, the unseen-count map and the account selected at draw time, so
 * counts follow whichever account is currently selected.
 */
package de.pelraro.android.mailapp.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.account.AccountDetails;
import de.pelraro.android.mailapp.model.Account;

import java.util.HashMap;
import java.util.Map;

/**
 * The older navigation drawer's list: the selected account's e-mail on top, then one row per
 * NavigationItems index (labels of R.array.navigation_items); the mail folder row shows the unseen
 * mails of the selected account's inbox. List positions are the index plus one.
 */
public class NavigationDrawerAdapter extends AbstractNavigationAdapter {
    private final Context context;
    private final int layout;
    private final String[] items;
    /**
     * getView looks counts up by the selected account's e-mail, so a count only shows if accountId
     * was that e-mail; a later call for the same key replaces it.
     */
    private final Map<String, String> unseenMails = new HashMap<>();
    private int selectedIndex = NavigationItems.NONE;

    public NavigationDrawerAdapter(Context context, int layout) {
        this.context = context;
        this.layout = layout;
        this.items = context.getResources().getStringArray(R.array.navigation_items);
    }

    @Override
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public void updateUnseenMails(String accountId, String unseenCount) {
        unseenMails.put(accountId, unseenCount);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One extra row for the account header at position 0.
        return items.length + 1;
    }

    @Override
    public String getItem(int position) {
        if (position == 0) {
            Account account = AccountDetails.getSelectedAccount();
            return account != null ? account.getEmail() : "";
        }
        // Positions after the header shift down by one, e.g. position 3 shows items[2].
        return items[position - 1];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; a new one is inflated without attaching, since the list adds
        // it itself.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
        TextView title = row.findViewById(R.id.navigation_item_title);
        TextView count = row.findViewById(R.id.navigation_item_count);
        title.setText(getItem(position));
        // A row is highlighted when its shifted index equals selectedIndex, e.g. position 1 for
        // index 0.
        row.setActivated(position - 1 == selectedIndex);

        String unseen = null;
        Account account = AccountDetails.getSelectedAccount();
        if (position - 1 == NavigationItems.MAILFOLDER_ITEM && account != null) {
            unseen = unseenMails.get(account.getEmail());
        }
        // A null, empty or "0" count hides the badge with GONE; "12" shows.
        boolean showCount = unseen != null && !unseen.isEmpty() && !unseen.equals("0");
        count.setText(showCount ? unseen : "");
        count.setVisibility(showCount ? View.VISIBLE : View.GONE);
        return row;
    }
}
