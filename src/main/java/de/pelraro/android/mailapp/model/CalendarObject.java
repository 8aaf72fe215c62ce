/*
 * A Parcelable calendar model. Gson fills its four fields from the JSON names given in the
 * SerializedName annotations, and a parcel carries the same four values as one string array.
 * writeToParcel and the Parcel constructor must keep the same order (URI, name, color, order), and
 * Android rebuilds objects from a parcel through CREATOR.
 */
package de.pelraro.android.mailapp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.app.MailApp;

/** A calendar of the account as calendar/calendars sends it: {calendar_uri, displayName, color, order}. */
public class CalendarObject implements Parcelable {

    /** The "all calendars" entry of the calendar screen's selector; it has no URI. */
    public static final CalendarObject all = new CalendarObject(null, MailApp.get(R.string.calendar_all_calendars), "#3798cc", "-1");

    @SerializedName("calendar_uri")
    private final String mCalendar_uri;
    @SerializedName("displayName")
    private final String mDisplayName;
    @SerializedName("color")
    private String mColor = "#3798cc";
    @SerializedName("order")
    private final String mOrder;

    /**
     * Reads exactly four strings, so the array size must match what writeToParcel wrote.
     */
    public CalendarObject(Parcel in) {
        String[] data = new String[4];

        in.readStringArray(data);
        this.mCalendar_uri = data[0];
        this.mDisplayName = data[1];
        this.mColor = data[2];
        this.mOrder = data[3];
    }

    public CalendarObject(String calendar_uri, String displayName, String color, String order) {
        this.mCalendar_uri = calendar_uri;
        this.mDisplayName = displayName;
        this.mColor = color;
        this.mOrder = order;

    }

    public String getCalendar_uri() { return mCalendar_uri; }

    public String getDisplayName() { return mDisplayName; }

    public String getColor() {
        return mColor;
    }

    public String getOrder() {
        return mOrder;
    }

    @Override
    public String toString() {
        // Anything that shows the object through toString shows its display name.
        return mDisplayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A null URI, as in the all entry, is written as null and read back as null.
        parcel.writeStringArray(new String[] {this.mCalendar_uri,
                this.mDisplayName,
                this.mColor,
                this.mOrder});
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public CalendarObject createFromParcel(Parcel parcel) {
            return new CalendarObject(parcel);
        }

        @Override
        public CalendarObject[] newArray(int i) {
            // Only creates an empty array of the requested size.
            return new CalendarObject[i];
        }
    };
}
