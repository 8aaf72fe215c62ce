/*
 * Holds five string values that Gson maps from the JSON keys avail, price, chars, multi and chain.
 * The annotations, not the field names, define the JSON keys. Every value is kept as an unparsed
 * string, even where it looks numeric, such as price or chars. Unlike ProObject and SmsObject,
 * which map the same five keys, this class implements Serializable with a fixed serialVersionUID.
 */
package de.pelraro.android.mailapp.model.phoneDetails;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MmsObject implements Serializable {
    private static final long serialVersionUID = -1;

    @SerializedName("avail")
    private String mAvail;

    @SerializedName("price")
    private String mPrice;

    @SerializedName("chars")
    private String mChars;

    @SerializedName("multi")
    private String mMulti;

    @SerializedName("chain")
    private String mChain;

    /**
     * Used by Gson, which fills the fields directly and bypasses the setters.
     */
    public MmsObject() {
    }

    /**
     * Arguments are taken in the same order as the fields, with no checks; null is stored as
     * given.
     */
    public MmsObject(String mAvail, String mPrice, String mChars, String mMulti, String mChain) {
        this.mAvail = mAvail;
        this.mPrice = mPrice;
        this.mChars = mChars;
        this.mMulti = mMulti;
        this.mChain = mChain;
    }

    public String getAvail() {
        return mAvail;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getChars() {
        return mChars;
    }

    public String getMulti() {
        return mMulti;
    }

    public String getChain() {
        return mChain;
    }

    /**
     * The setm-prefixed setters only replace the stored string.
     */
    public void setmAvail(String mAvail) {
        this.mAvail = mAvail;
    }

    public void setmPrice(String mPrice) {
        this.mPrice = mPrice;
    }

    public void setmChars(String mChars) {
        this.mChars = mChars;
    }

    public void setmMulti(String mMulti) {
        this.mMulti = mMulti;
    }

    public void setmChain(String mChain) {
        this.mChain = mChain;
    }
}
