/*
 * Event object holding an account before and after a change; both are set once in the constructor
 * and only read through getters.
 */
package de.pelraro.android.mailapp.events;

import de.pelraro.android.mailapp.model.Account;

public class AccountChangedEvent {

    private Account oldAccount, newAccount;

    public AccountChangedEvent(Account oldAccount, Account newAccount){

        this.newAccount = newAccount;
        this.oldAccount = oldAccount;

    }

    public Account getNewAccount() {
        return newAccount;
    }

    public Account getOldAccount() {
        return oldAccount;
    }
}
