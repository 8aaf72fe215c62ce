/*
 * Immutable holder for fax availability, cover and price strings, read by AccountObject.convert.
 */
package de.pelraro.android.mailapp.account.object;

import java.io.Serializable;

public class FaxObject implements Serializable {
    private String mAvail;
    private String mCover;
    private String mPrice;
    private String mPriceInt;

    /**
     * Arguments come in the order availability, price, price-int, cover, which differs from the
     * field order; callers must follow the parameter list.
     */
    public FaxObject(String avail, String pice, String priceint, String cover) {
        this.mAvail = avail;
        this.mPrice = pice;
        this.mPriceInt = priceint;
        this.mCover = cover;
    }

    public String getAvail() {
        return this.mAvail;
    }

    public String getPrice() {
        return this.mPrice;
    }

    public String getPriceInt() {
        return this.mPriceInt;
    }

    public String getCover() {
        return this.mCover;
    }
}
