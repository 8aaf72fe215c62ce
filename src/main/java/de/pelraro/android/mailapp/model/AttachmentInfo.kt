package de.pelraro.android.mailapp.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One attachment of a mail header, under the keys of the server's "attachmentInfo" entries.
 * section is the part id that the attachment calls send back as their "section" parameter; icon
 * is the server's type icon file ("image.png", "pdf.png", ...). The Parcel needs every string
 * non-null, so the server sends "" for a missing cid.
 */
class AttachmentInfo : Parcelable {
    var contentType: String
    var section: String
    var filename: String
    var filesize: Long
    var cid: String
    var icon: String

    constructor(contentType: String, section: String, filename: String, filesize: Long, cid: String, icon: String) {
        this.contentType = contentType
        this.section = section
        this.filename = filename
        this.filesize = filesize
        this.cid = cid
        this.icon = icon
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
        out.writeString(section)
        out.writeString(filename)
        out.writeLong(filesize)
        out.writeString(cid)
        out.writeString(icon)
    }

    class Creator : Parcelable.Creator<AttachmentInfo> {
        override fun createFromParcel(parcel: Parcel): AttachmentInfo {
            // Reads mirror the order in writeToParcel. A null string in the parcel fails the !!
            // and throws instead of producing a partial object.
            return AttachmentInfo(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readLong(),
                    parcel.readString()!!, parcel.readString()!!)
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
