package de.pelraro.android.mailapp.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The fax tariff of "me": prepaid faxes left, and the price of one page to a national and to an
 * international number in currency units (the server's thousandths already divided, see
 * MeDto.toMe).
 */
data class FaxDetails(val available: Int,
                      val price: Double,
                      val priceInt: Double) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    // Creator.createFromParcel reads the fields back in this order.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(available)
        dest.writeDouble(price)
        dest.writeDouble(priceInt)
    }

    class Creator : Parcelable.Creator<FaxDetails> {
        override fun createFromParcel(parcel: Parcel): FaxDetails {
            return FaxDetails(parcel.readInt(), parcel.readDouble(), parcel.readDouble())
        }

        override fun newArray(size: Int): Array<FaxDetails?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<FaxDetails> = Creator()
    }
}
