package de.pelraro.android.mailapp.navigation;

import android.widget.BaseAdapter;

/**
 * The rows of the older navigation drawer: the selected row (a NavigationItems index) and the
 * unseen-mail count of the accounts' inboxes.
 */
public abstract class AbstractNavigationAdapter extends BaseAdapter {

    public abstract void setSelectedIndex(int index);

    public abstract void updateUnseenMails(String accountId, String unseenCount);
}
