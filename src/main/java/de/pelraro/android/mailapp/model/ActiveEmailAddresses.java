/*
 * Holds an account's active email addresses, each mapped to an id string, and passes them between
 * components as a Parcelable. Lookups return "0" for unknown addresses, and mails() lists the
 * addresses with id "0" first.
 */
package de.pelraro.android.mailapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ActiveEmailAddresses implements Parcelable {

    /**
     * A TreeMap keeps the addresses sorted, which fixes the order used by mails(), writeToParcel
     * and the serializer.
     */
    Map<String, String> allActiveEmailAdresses = new TreeMap<>();

    public ActiveEmailAddresses() {
    }

    /**
     * An unknown address gets "0", the same id as a stored "0" entry, so callers cannot tell the
     * two apart.
     */
    public String getId(String address) {
        if (allActiveEmailAdresses.containsKey(address)) {
            return allActiveEmailAdresses.get(address);
        }
        return "0";
    }

    /**
     * Addresses come out in sorted order, except that each one with id "0" is inserted at the
     * front. {a→1, b→0, c→2} gives [b, a, c]; with two "0" entries a and b, the later one lands
     * first: [b, a].
     */
    public List<String> mails() {
        List<String> addresses = new ArrayList<>();
        for (String address : allActiveEmailAdresses.keySet()) {
            if (allActiveEmailAdresses.get(address).equals("0")) {
                addresses.add(0, address);
            } else {
                addresses.add(address);
            }
        }
        return addresses;
    }

    public void put(String address, String id) {
        allActiveEmailAdresses.put(address, id);
    }

    // The entry count comes first, then address and id of each entry in address order.
    protected ActiveEmailAddresses(Parcel in) {
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String address = in.readString();
            String id = in.readString();
            allActiveEmailAdresses.put(address, id);
        }
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The count is written first, so the reading constructor knows how many address and id
        // pairs follow.
        dest.writeInt(allActiveEmailAdresses.size());
        for (Map.Entry<String, String> entry : allActiveEmailAdresses.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActiveEmailAddresses> CREATOR = new Creator<ActiveEmailAddresses>() {
        @Override
        public ActiveEmailAddresses createFromParcel(Parcel in) {
            return new ActiveEmailAddresses(in);
        }

        @Override
        public ActiveEmailAddresses[] newArray(int size) {
            return new ActiveEmailAddresses[size];
        }
    };
}
