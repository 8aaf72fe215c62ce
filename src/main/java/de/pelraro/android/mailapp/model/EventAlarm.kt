/*
 * Carries an event reminder between screens as a Parcelable: writeToParcel writes the action, the
 * address list and the trigger, and CREATOR reads them back into a new EventAlarm, with the
 * trigger travelling as a Serializable.
 */
package de.pelraro.android.mailapp.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A reminder of an event: [action] "EMAIL" sends a mail to [mailAddresses] (an SMS when the address is
 * "<number>@sms.<domain>") at [trigger].
 */
data class EventAlarm(
    var action: String = "EMAIL",
    var mailAddresses: List<String> = emptyList(),
    var trigger: EventAlarmTrigger = RelatedTrigger.minTrigger("15"),
) : Parcelable {

    override fun describeContents() = 0

    /**
     * The write order must match the read order in createFromParcel, or the fields are read into
     * the wrong places.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(action)
        dest.writeStringList(mailAddresses)
        dest.writeSerializable(trigger)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EventAlarm> {
            // A null action falls back to "EMAIL" and a null list to an empty one.
            override fun createFromParcel(source: Parcel): EventAlarm = EventAlarm(
                source.readString() ?: "EMAIL",
                source.createStringArrayList() ?: emptyList(),
                @Suppress("DEPRECATION") (source.readSerializable() as EventAlarmTrigger),
            )

            override fun newArray(size: Int): Array<EventAlarm?> = arrayOfNulls(size)
        }
    }
}
