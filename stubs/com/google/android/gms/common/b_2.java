// Stand-in for the Google sign-in client (not served by the registries here): the result of a connection attempt.
package com.google.android.gms.common;

import android.os.Parcel;
import android.os.Parcelable;

public class b_2 implements Parcelable {
    public static final Creator<b_2> CREATOR = new Creator<b_2>() {
        @Override
        public b_2 createFromParcel(Parcel in) {
            return new b_2(in.readInt());
        }

        @Override
        public b_2[] newArray(int size) {
            return new b_2[size];
        }
    };

    private final int errorCode;

    public b_2(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(errorCode);
    }
}
