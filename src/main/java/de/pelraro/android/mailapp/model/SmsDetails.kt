package de.pelraro.android.mailapp.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One SMS tariff of "me" (plain, "pro" with sender identification, or MMS): how many characters
 * one message holds, how many prepaid messages remain and the price of one more message in
 * currency units (the server's thousandths already divided, see MeDto.toMe).
 */
data class SmsDetails(val characters: Int,
                      val available: Int,
                      val price: Double) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    // Creator.createFromParcel reads the fields back in this order.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(characters)
        dest.writeInt(available)
        dest.writeDouble(price)
    }

    class Creator : Parcelable.Creator<SmsDetails> {
        override fun createFromParcel(parcel: Parcel): SmsDetails {
            return SmsDetails(parcel.readInt(), parcel.readInt(), parcel.readDouble())
        }

        override fun newArray(size: Int): Array<SmsDetails?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<SmsDetails> = Creator()
    }
}
