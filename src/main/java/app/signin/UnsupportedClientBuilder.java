package app.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.f;
import com.google.android.gms.common.api.g;
import com.google.android.gms.common.internal.d;

import app.signin.internal.SignInClientImpl;

/**
 * Builder whose a() never returns a client.
 */
final class UnsupportedClientBuilder extends a_2.a_3 {
    @Override
    public final a_2.f a(Context context, Looper looper, d settings,
                     Object options, f connectedListener, g connectionFailedListener) {
        // Options of another type fail here with ClassCastException before the throw is reached.
        SignInInternalOptions internalOptions = (SignInInternalOptions) options;
        int version = SignInClientImpl.CLIENT_VERSION;
        // Building this client always fails.
        throw null;
    }
}
