/*
 * The client-side proxy for the remote sign-in service. signIn packs a request and a callback
 * object into a parcel and sends it through BaseProxy as transaction 12.
 */
package app.signin.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.base.binder.BaseProxy;
import app.base.binder.ParcelHelper;

public final class SignInServiceProxy extends BaseProxy
        implements IInterface {
    
    SignInServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.signin.internal.ISignInService");
    }

    /**
     * The request is written before the callbacks, and this write order fixes the layout that the
     * receiving side must read.
     */
    public final void signIn(SignInRequest request, SignInCallbacks callbacks) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeParcelable(data, request);
        ParcelHelper.writeStrongInterface(data, callbacks);
        transact(12, data);
    }
}
