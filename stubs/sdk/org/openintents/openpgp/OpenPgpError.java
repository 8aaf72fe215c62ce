// Stand-in for the client API of the OpenPGP provider app (org.sufficientlysecure:openpgp-api), which the registry here
// does not serve: it lets the project's code compile and run here and is not that library. The provider is another app,
// not installed here: nothing binds, and every call answers with an error.
package org.openintents.openpgp;

import android.os.Parcel;
import android.os.Parcelable;

/** Why a call failed (RESULT_ERROR of a result Intent): an error id and a message. */
public class OpenPgpError implements Parcelable {
    /** The failure happened on this side, e.g. no provider is bound. */
    public static final int CLIENT_SIDE_ERROR = 100;

    private final int errorId;
    private final String message;

    public OpenPgpError(int errorId, String message) {
        this.errorId = errorId;
        this.message = message;
    }

    public int getErrorId() {
        return errorId;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorId);
        dest.writeString(message);
    }

    public static final Creator<OpenPgpError> CREATOR = new Creator<OpenPgpError>() {
        @Override
        public OpenPgpError createFromParcel(Parcel source) {
            return new OpenPgpError(source.readInt(), source.readString());
        }

        @Override
        public OpenPgpError[] newArray(int size) {
            return new OpenPgpError[size];
        }
    };
}
