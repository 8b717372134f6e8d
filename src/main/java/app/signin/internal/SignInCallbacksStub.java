/*
 * Unpacks incoming Binder calls for the sign-in callback interface. dispatchTransaction reads the
 * parcelables that belong to each transaction code. For code 8 it passes the decoded
 * SignInResponse to onResolveAccount, which subclasses implement.
 */
package app.signin.internal;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

import app.base.binder.BaseStub;
import app.base.binder.ParcelHelper;

public abstract class SignInCallbacksStub extends BaseStub
        implements SignInCallbacks {
    
    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel in, Parcel out, int flags) {
        // Each case reads its parcelables in the order the sender wrote them. Reordering the reads
        // would misparse the data.
        switch (code) {
            case 3:
                ConnectionResult connectionResult = ParcelHelper.createParcelable(in, ConnectionResult.CREATOR);
                SignInResult signInResult = ParcelHelper.createParcelable(in, SignInResult.CREATOR);
                break;
            case 4:
            // Codes 4 and 6 share the same layout, a single Status.
            case 6:
                Status status = ParcelHelper.createParcelable(in, Status.CREATOR);
                break;
            case 7:
                Status accountStatus = ParcelHelper.createParcelable(in, Status.CREATOR);
                GoogleSignInAccount account = ParcelHelper.createParcelable(in, GoogleSignInAccount.CREATOR);
                break;
            case 8:
                SignInResponse resolveAccountResponse = ParcelHelper.createParcelable(in, SignInResponse.CREATOR);
                onResolveAccount(resolveAccountResponse);
                break;
            case 9:
                RecordResult recordResult = ParcelHelper.createParcelable(in, RecordResult.CREATOR);
                break;
            // An unrecognised code returns false without writing a reply, which reports it as
            // unhandled.
            default:
                return false;
        }
        // Every handled code ends here, so the reply holds only the no-exception marker.
        out.writeNoException();
        return true;
    }
}
