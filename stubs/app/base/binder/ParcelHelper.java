// Stand-in for the Google sign-in client's binder helpers (not public in play-services-base):
// parcelables are written after a presence flag (1 present, 0 null).
package app.base.binder;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelHelper {
    public static <T extends Parcelable> T createParcelable(Parcel in, Parcelable.Creator<T> creator) {
        return in.readInt() == 0 ? null : creator.createFromParcel(in);
    }

    public static void writeParcelable(Parcel out, Parcelable value) {
        if (value == null) {
            out.writeInt(0);
        } else {
            out.writeInt(1);
            value.writeToParcel(out, 0);
        }
    }

    public static void writeStrongInterface(Parcel out, IInterface value) {
        out.writeStrongBinder(value == null ? null : value.asBinder());
    }
}
