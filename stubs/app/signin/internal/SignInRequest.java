// Stand-in for the Google sign-in client (not public in play-services-base): a sign-in request for an account.
package app.signin.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class SignInRequest implements Parcelable {
    public static final Creator<SignInRequest> CREATOR = new Creator<SignInRequest>() {
        @Override
        public SignInRequest createFromParcel(Parcel in) {
            return new SignInRequest(in.readString());
        }

        @Override
        public SignInRequest[] newArray(int size) {
            return new SignInRequest[size];
        }
    };

    private final String accountName;

    public SignInRequest(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountName() {
        return accountName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(accountName);
    }
}
