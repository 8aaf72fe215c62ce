/*
 * Represents a phone number that Gson reads from "number" and "default" and that can be passed as
 * a Parcelable. Only the number has a getter; the default flag is read from JSON and carried
 * through the parcel.
 */
package de.pelraro.android.mailapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class SmsNumber implements Parcelable {

    @SerializedName("number")
    private String number;

    /**
     * Maps the JSON key "default", which is a reserved word in Java and cannot be a field name.
     */
    @SerializedName("default")
    private boolean isDefault;

    public String getNumber() {
        return number;
    }

    public SmsNumber(String number, boolean isDefault) {
        this.number = number;
        this.isDefault = isDefault;
    }

    // Reads the fields in the order writeToParcel writes them.
    protected SmsNumber(Parcel in) {
        number = in.readString();
        // The flag travels as an int; writeToParcel writes 1 or 0, and any non-zero value reads as
        // true.
        isDefault = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeInt(isDefault ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SmsNumber> CREATOR = new Creator<SmsNumber>() {
        @Override
        public SmsNumber createFromParcel(Parcel in) {
            return new SmsNumber(in);
        }

        @Override
        public SmsNumber[] newArray(int size) {
            return new SmsNumber[size];
        }
    };
}
