package de.pelraro.android.mailapp.model

import android.os.Parcel
import android.os.Parcelable

class AttachmentInfo : Parcelable {
    var contentType: String
    var section: Int
    var filename: String
    var filesize: Long
    var cid: String

    constructor(contentType: String, section: Int, filename: String, filesize: Long, cid: String) {
        this.contentType = contentType
        this.section = section
        this.filename = filename
        this.filesize = filesize
        this.cid = cid
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here is the wire format; createFromParcel must read the fields back in exactly
     * this order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(contentType)
        out.writeInt(section)
        out.writeString(filename)
        out.writeLong(filesize)
        out.writeString(cid)
    }

    class Creator : Parcelable.Creator<AttachmentInfo> {
        override fun createFromParcel(parcel: Parcel): AttachmentInfo {
            // Reads mirror the order in writeToParcel. A null string in the parcel fails the !!
            // and throws instead of producing a partial object.
            return AttachmentInfo(parcel.readString()!!, parcel.readInt(), parcel.readString()!!, parcel.readLong(),
                    parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AttachmentInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AttachmentInfo> = Creator()
    }
}
