package de.pelraro.android.mailapp.account.object;

import java.io.Serializable;

/**
 * Immutable holder for national and international postcard availability and prices, kept as
 * strings and copied into the model by AccountObject.convert.
 */
public class PostcardObject implements Serializable {
    private String mAvailInt;
    private String mAvailNat;
    private String priceInt;
    private String priceNat;

    /**
     * National values come before international ones in the parameter list, the reverse of the
     * field declaration order.
     */
    public PostcardObject(String availNat, String availInt, String priceNat, String priceInt) {
        this.mAvailNat = availNat;
        this.mAvailInt = availInt;
        this.priceNat = priceNat;
        this.priceInt = priceInt;
    }

    public String getAvailNat() {
        return this.mAvailNat;
    }

    public String getAvailInt() {
        return this.mAvailInt;
    }

    public String getPriceNat() {
        return this.priceNat;
    }

    public String getPriceInt() {
        return this.priceInt;
    }
}
