package de.pelraro.android.mailapp.account.object;

import java.io.Serializable;

/**
 * Immutable holder for Pro message availability, price, chars, multi and chain values as strings,
 * copied into the model by AccountObject.convert.
 */
public class ProObject implements Serializable {
    private String mAvail;
    private String mChain;
    private String mChars;
    private String mMulti;
    private String mPrice;

    /**
     * Parameters run avail, price, chars, multi, chain, unlike the field order; a swapped argument
     * silently stores the wrong value.
     */
    public ProObject(String avail, String pice, String chars, String multi, String chain) {
        this.mAvail = avail;
        this.mPrice = pice;
        this.mChars = chars;
        this.mMulti = multi;
        this.mChain = chain;
    }

    public String getAvail() {
        return this.mAvail;
    }

    public String getPrice() {
        return this.mPrice;
    }

    public String getChars() {
        return this.mChars;
    }

    public String getMulti() {
        return this.mMulti;
    }

    public String getChain() {
        return this.mChain;
    }
}
