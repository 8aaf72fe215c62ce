/*
 * Holds five string values that Gson maps from the JSON keys avail, price, chars, multi and chain,
 * the same layout as ProObject. The annotations decide the JSON keys, so renaming a field does not
 * change the mapping. Values stay unparsed strings, including price and chars. It does not
 * implement Serializable, unlike MmsObject.
 */
package de.pelraro.android.mailapp.model.phoneDetails;

import com.google.gson.annotations.SerializedName;

public class SmsObject {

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
     * Used by Gson, which fills the fields by reflection without calling the setters.
     */
    public SmsObject() {
    }

    /**
     * Arguments follow field order and are stored without checks; null is kept as given.
     */
    public SmsObject(String mAvail, String mPrice, String mChars, String mMulti, String mChain) {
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
