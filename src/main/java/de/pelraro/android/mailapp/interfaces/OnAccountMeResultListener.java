package de.pelraro.android.mailapp.interfaces;

import de.pelraro.android.mailapp.model.Account;

/**
 * Told when an account's "me" data has been reloaded (MailDeDialogFragment.updateAccountMe).
 */
public interface OnAccountMeResultListener {
    void onAccountMeResult(Account account);
}
