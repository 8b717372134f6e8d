// Stand-in for the Google sign-in client (not public in play-services-base): the outcome of a sign-in.
package app.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class SignInResult implements Parcelable {
    public static final Creator<SignInResult> CREATOR = new Creator<SignInResult>() {
        @Override
        public SignInResult createFromParcel(Parcel in) {
            return new SignInResult(in.readInt());
        }

        @Override
        public SignInResult[] newArray(int size) {
            return new SignInResult[size];
        }
    };

    private final int statusCode;

    public SignInResult(int statusCode) {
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
