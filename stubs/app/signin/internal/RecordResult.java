// Stand-in for the Google sign-in client (not public in play-services-base): the outcome of recording consent.
package app.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordResult implements Parcelable {
    public static final Creator<RecordResult> CREATOR = new Creator<RecordResult>() {
        @Override
        public RecordResult createFromParcel(Parcel in) {
            return new RecordResult(in.readInt());
        }

        @Override
        public RecordResult[] newArray(int size) {
            return new RecordResult[size];
        }
    };

    private final int statusCode;

    public RecordResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(statusCode);
    }
}
