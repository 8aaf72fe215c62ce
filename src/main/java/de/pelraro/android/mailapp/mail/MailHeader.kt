/*
 * Holds one mail message's header data (sender, receivers, dates, flags, subject, sizes,
 * attachment details and display initials) and lets Android pass it between components as a
 * Parcelable. writeToParcel flattens the fields into a Parcel in a fixed sequence, writing each
 * set as a count followed by its elements. CREATOR rebuilds an instance through the private
 * constructor, which must read values in exactly that sequence. Receiver and AttachmentInfo
 * elements use their own writeToParcel and CREATOR, and sets come back as LinkedHashSet so their
 * written order is kept.
 */
package de.pelraro.android.mailapp.mail

import android.os.Parcel
import android.os.Parcelable
import de.pelraro.android.mailapp.model.AttachmentInfo

data class MailHeader(
    var messageType: String,
    var fromName: String,
    var fromEmail: String,
    var to: String,
    var toArray: Set<Receiver>,
    var cc: String,
    var ccArray: Set<Receiver>,
    var date: String,
    var rawInternalDateTS: Long,
    var flags: Set<String>,
    var subject: String,
    var priority: Int,
    var size: Int,
    var attachmentCount: Int,
    var attachmentInfo: Set<AttachmentInfo>,
    var teaser: String,
    var trustedSender: String,
    var initials: String,
    var initialsColor: Int,
) : Parcelable {

    // Reads the fields in the same order writeToParcel writes them; each set is prefixed by its size.
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt().let { n -> LinkedHashSet<Receiver>(n).also { s -> repeat(n) { s.add(Receiver.CREATOR.createFromParcel(parcel)) } } },
        parcel.readString()!!,
        parcel.readInt().let { n -> LinkedHashSet<Receiver>(n).also { s -> repeat(n) { s.add(Receiver.CREATOR.createFromParcel(parcel)) } } },
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readInt().let { n -> LinkedHashSet<String>(n).also { s -> repeat(n) { s.add(parcel.readString()!!) } } },
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt().let { n -> LinkedHashSet<AttachmentInfo>(n).also { s -> repeat(n) { s.add(AttachmentInfo.CREATOR.createFromParcel(parcel)) } } },
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
    )

    /**
     * Any field added, removed or reordered here must change the private constructor the same way,
     * or every later read picks up the wrong value.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(messageType)
        parcel.writeString(fromName)
        parcel.writeString(fromEmail)
        parcel.writeString(to)
        // The count tells the reader how many Receiver entries follow; an empty set writes only 0.
        parcel.writeInt(toArray.size)
        toArray.forEach { e -> e.writeToParcel(parcel, flags) }
        parcel.writeString(cc)
        parcel.writeInt(ccArray.size)
        ccArray.forEach { e -> e.writeToParcel(parcel, flags) }
        parcel.writeString(date)
        parcel.writeLong(rawInternalDateTS)
        // this.flags is needed because the parameter flags shadows the property; inside this
        // method plain flags is the Int passed on to nested writes.
        parcel.writeInt(this.flags.size)
        this.flags.forEach { f -> parcel.writeString(f) }
        parcel.writeString(subject)
        parcel.writeInt(priority)
        parcel.writeInt(size)
        parcel.writeInt(attachmentCount)
        parcel.writeInt(attachmentInfo.size)
        attachmentInfo.forEach { ai -> ai.writeToParcel(parcel, flags) }
        parcel.writeString(teaser)
        parcel.writeString(trustedSender)
        parcel.writeString(initials)
        parcel.writeInt(initialsColor)
    }

    /**
     * Returns 0, so no special contents such as file descriptors are declared.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MailHeader> {
            override fun createFromParcel(parcel: Parcel): MailHeader {
                return MailHeader(parcel)
            }

            override fun newArray(size: Int): Array<MailHeader?> {
                return arrayOfNulls(size)
            }
        }
    }
}
