/*
 * Tests the binder layer of sign-in: a callbacks stub that dispatches incoming transactions by
 * code, and a service proxy that packs a request and a callbacks binder into transaction 12. The
 * send helper writes the callbacks interface token and then each argument into a parcel, transacts
 * it, and rethrows any exception the stub wrote into the reply. The service side is a plain Binder
 * that records what it reads.
 */
package app.signin.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.base.binder.ParcelHelper;

@RunWith(RobolectricTestRunner.class)
public class SignInBinderTest {
    /**
     * The interface token the stub checks, which send writes first in every parcel.
     */
    private static final String CALLBACKS = "com.google.android.gms.signin.internal.ISignInCallbacks";

    /**
     * Keeps the last response passed to onResolveAccount, so a test can see what code 8 delivered.
     */
    static class Recording extends SignInCallbacksStub {
        SignInResponse resolved;

        @Override
        public void onResolveAccount(SignInResponse response) {
            resolved = response;
        }
    }

    private static boolean send(IBinder binder, int code, android.os.Parcelable... arguments) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(CALLBACKS);
        for (android.os.Parcelable argument : arguments) {
            ParcelHelper.writeParcelable(data, argument);
        }
        boolean handled = binder.transact(code, data, reply, 0);
        if (handled) {
            // readException throws if the stub wrote an exception into the reply, so a handled
            // call that failed inside the stub also fails the test; for an unknown code only the
            // false return is checked.
            reply.readException();
        }
        return handled;
    }

    @Test
    public void theCallbacksStubRoutesTransactionsByCode() throws Exception {
        Recording callbacks = new Recording();
        // Code 8 carries a SignInResponse, and its status 7 must arrive in onResolveAccount.
        assertTrue(send(callbacks, 8, new SignInResponse(7)));
        assertEquals(7, callbacks.resolved.getStatusCode());

        // Codes 3, 4, 6, 7 and 9 must be accepted with their argument kinds, including a null
        // Status, even though Recording overrides none of them.
        assertTrue(send(callbacks, 4, new Status(13)));
        assertTrue(send(callbacks, 6, (Status) null));
        assertTrue(send(callbacks, 3, new com.google.android.gms.common.ConnectionResult(2), new SignInResult(0)));
        assertTrue(send(callbacks, 7, new Status(0), com.google.android.gms.auth.api.signin.GoogleSignInAccount.createDefault()));
        assertTrue(send(callbacks, 9, new RecordResult(0)));
        // Code 42 is unknown, so transact returns false and resolved still holds status 7 from the
        // first call.
        assertFalse(send(callbacks, 42));
        assertEquals(7, callbacks.resolved.getStatusCode());

        // DefaultSignInCallbacks must accept code 8 as well.
        assertTrue(send(new DefaultSignInCallbacks(), 8, new SignInResponse(0)));
    }

    @Test
    public void signInSendsTheRequestAndTheCallbacksAsTransaction12() throws Exception {
        final Object[] received = new Object[3];
        Binder service = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // The reads mirror the proxy's write order: token, then the request, then the
                // callbacks binder.
                data.enforceInterface("com.google.android.gms.signin.internal.ISignInService");
                received[0] = code;
                received[1] = ParcelHelper.createParcelable(data, SignInRequest.CREATOR);
                received[2] = data.readStrongBinder();
                reply.writeNoException();
                return true;
            }
        };
        Recording callbacks = new Recording();
        new SignInServiceProxy(service).signIn(new SignInRequest("anna@example.org"), callbacks);
        assertEquals(12, received[0]);
        assertEquals("anna@example.org", ((SignInRequest) received[1]).getAccountName());
        // assertSame requires readStrongBinder to hand back the callbacks object itself.
        assertSame(callbacks, received[2]);

        // A null request is still sent, and the service reads null in its place.
        new SignInServiceProxy(service).signIn(null, callbacks);
        assertNull(received[1]);
    }
}
