/*
 * Holds the account list that Gson fills from the "accounts" key; with no such key the list stays
 * empty instead of null.
 */
package de.pelraro.android.mailapp.account.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AccountList {

    @SerializedName("accounts")
    private ArrayList<AccountObject> accounts = new ArrayList<>();

    public ArrayList<AccountObject> getAccounts() {
        return accounts;
    }
}
