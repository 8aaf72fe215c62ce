// Stand-in for the client API of the OpenPGP provider app (org.sufficientlysecure:openpgp-api), which the registry here
// does not serve: it lets the project's code compile and run here and is not that library. The provider is another app,
// not installed here: nothing binds, and every call answers with an error.
package org.openintents.openpgp;

import android.os.Parcel;
import android.os.Parcelable;

/** Decryption outcome of a message (RESULT_DECRYPTION): the provider's status code. */
public class OpenPgpDecryptionResult implements Parcelable {
    private final int result;

    public OpenPgpDecryptionResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(result);
    }

    public static final Creator<OpenPgpDecryptionResult> CREATOR = new Creator<OpenPgpDecryptionResult>() {
        @Override
        public OpenPgpDecryptionResult createFromParcel(Parcel source) {
            return new OpenPgpDecryptionResult(source.readInt());
        }

        @Override
        public OpenPgpDecryptionResult[] newArray(int size) {
            return new OpenPgpDecryptionResult[size];
        }
    };
}
