package de.pelraro.android.mailapp.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The postcard tariff of "me": prepaid postcards left and the price of one more, each for a
 * national and an international address. Prices are in currency units (the server's thousandths
 * already divided, see MeDto.toMe).
 */
data class PostcardDetails(val availNational: Int,
                           val availInternational: Int,
                           val priceNational: Double,
                           val priceInternational: Double) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    // Creator.createFromParcel reads the fields back in this order.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(availNational)
        dest.writeInt(availInternational)
        dest.writeDouble(priceNational)
        dest.writeDouble(priceInternational)
    }

    class Creator : Parcelable.Creator<PostcardDetails> {
        override fun createFromParcel(parcel: Parcel): PostcardDetails {
            return PostcardDetails(parcel.readInt(), parcel.readInt(), parcel.readDouble(),
                parcel.readDouble())
        }

        override fun newArray(size: Int): Array<PostcardDetails?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<PostcardDetails> = Creator()
    }
}
