package de.pelraro.android.mailapp.events;

import de.pelraro.android.mailapp.account.model.AccountObject;

/**
 * Carries the account that was active before a switch and the one active after it.
 */
public class AccountChangedEvent {

    private AccountObject oldAccount, newAccount;

    public AccountChangedEvent(AccountObject oldAccount, AccountObject newAccount){

        this.newAccount = newAccount;
        this.oldAccount = oldAccount;

    }

    public AccountObject getNewAccount() {
        return newAccount;
    }

    public AccountObject getOldAccount() {
        return oldAccount;
    }
}
