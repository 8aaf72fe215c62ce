package de.pelraro.android.mailapp.account.model;

import com.google.gson.annotations.SerializedName;

public class SmsNumber {

    @SerializedName("number")
    private String number;

    @SerializedName("default")
    private boolean isDefault;

    public String getNumber() {
        return number;
    }

    public SmsNumber(String number, boolean isDefault) {
        this.number = number;
        this.isDefault = isDefault;
    }
}
