/*
 * Holds four string values that Gson maps from the JSON keys availNat, availInt, priceNat and
 * priceInt, split into Nat and Int pairs of availability and price. The JSON keys come from the
 * annotations, so the mixed field naming (two fields with the m prefix, two without) does not
 * affect the mapping. Values are kept as unparsed strings. It implements Serializable with a fixed
 * serialVersionUID.
 */
package de.pelraro.android.mailapp.model.phoneDetails;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostcardObject implements Serializable {
    private static final long serialVersionUID = -1;

    @SerializedName("availNat")
    private String mAvailNat;

    @SerializedName("availInt")
    private String mAvailInt;

    @SerializedName("priceNat")
    private String priceNat;

    @SerializedName("priceInt")
    private String priceInt;

    /**
     * Gson can use this no-arg constructor and then set the fields by reflection.
     */
    public PostcardObject() {
    }

    public PostcardObject(String mAvailNat, String mAvailInt, String priceNat, String priceInt) {
        this.mAvailNat = mAvailNat;
        this.mAvailInt = mAvailInt;
        this.priceNat = priceNat;
        this.priceInt = priceInt;
    }

    public String getAvailNat() {
        return mAvailNat;
    }

    public String getAvailInt() {
        return mAvailInt;
    }

    public String getPriceNat() {
        return priceNat;
    }

    public String getPriceInt() {
        return priceInt;
    }

    /**
     * Setter names follow the field names as they stand: setm for the two m-prefixed fields,
     * setPrice for the other two.
     */
    public void setmAvailNat(String mAvailNat) {
        this.mAvailNat = mAvailNat;
    }

    public void setmAvailInt(String mAvailInt) {
        this.mAvailInt = mAvailInt;
    }

    public void setPriceNat(String priceNat) {
        this.priceNat = priceNat;
    }

    public void setPriceInt(String priceInt) {
        this.priceInt = priceInt;
    }
}
