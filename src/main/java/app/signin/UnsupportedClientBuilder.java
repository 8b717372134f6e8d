/*
 * A client builder that never produces a client. buildClient first casts the options to
 * SignInInternalOptions, so an argument of another type fails at that cast. Otherwise it ends with
 * throw null, which Java raises as a NullPointerException.
 */
package app.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

/**
 * Builder whose buildClient() never returns a client.
 */
final class UnsupportedClientBuilder extends Api.AbstractClientBuilder {
    @Override
    public final Api.Client buildClient(Context context, Looper looper, ClientSettings settings,
                     Object options, GoogleApiClient.ConnectionCallbacks connectedListener, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        SignInInternalOptions internalOptions = (SignInInternalOptions) options;
        // Building this client always fails.
        throw null;
    }
}
