// Stand-in for the Google sign-in client (not public in play-services-base): the service's answer to a request.
package app.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class SignInResponse implements Parcelable {
    public static final Creator<SignInResponse> CREATOR = new Creator<SignInResponse>() {
        @Override
        public SignInResponse createFromParcel(Parcel in) {
            return new SignInResponse(in.readInt());
        }

        @Override
        public SignInResponse[] newArray(int size) {
            return new SignInResponse[size];
        }
    };

    private final int statusCode;

    public SignInResponse(int statusCode) {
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
