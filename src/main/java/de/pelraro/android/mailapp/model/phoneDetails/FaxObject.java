/*
 * Holds four string values that Gson maps from the JSON keys avail, price, priceInt and cover.
 * Binding goes through the @SerializedName keys, not the Java field names, so fields can be
 * renamed without changing the JSON. Every value stays a string, including the prices, so callers
 * parse them as needed. Serializable with a fixed serialVersionUID, so instances can be passed
 * where Java serialization is required.
 */
package de.pelraro.android.mailapp.model.phoneDetails;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FaxObject implements Serializable {
    private static final long serialVersionUID = -1;

    @SerializedName("avail")
    private String mAvail;

    @SerializedName("price")
    private String mPrice;

    @SerializedName("priceInt")
    private String mPriceInt;

    @SerializedName("cover")
    private String mCover;

    /**
     * Gson can create instances with this no-arg constructor and then fill the fields directly by
     * reflection, bypassing the setters.
     */
    public FaxObject() {
    }

    public FaxObject(String mAvail, String mPrice, String mPriceInt, String mCover) {
        this.mAvail = mAvail;
        this.mPrice = mPrice;
        this.mPriceInt = mPriceInt;
        this.mCover = mCover;
    }

    public String getAvail() {
        return mAvail;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getPriceInt() {
        return mPriceInt;
    }

    public String getCover() {
        return mCover;
    }

    /**
     * The setters are prefixed setm, unlike the getters, and only assign the raw string.
     */
    public void setmAvail(String mAvail) {
        this.mAvail = mAvail;
    }

    public void setmPrice(String mPrice) {
        this.mPrice = mPrice;
    }

    public void setmPriceInt(String mPriceInt) {
        this.mPriceInt = mPriceInt;
    }

    public void setmCover(String mCover) {
        this.mCover = mCover;
    }
}
