// Stand-in for the Google sign-in client under the names the sign-in fragment calls (play-services-base
// holds no such public names): the served client, with its options derived from its settings. It does
// not connect to any service.
package app.signin.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

public class SignInClientImpl extends com.google.android.gms.signin.internal.SignInClientImpl {
    public SignInClientImpl(Context context, Looper looper, boolean requiresSignIn, ClientSettings settings, Bundle signInOptions,
                            GoogleApiClient.ConnectionCallbacks connectedListener,
                            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        super(context, looper, requiresSignIn, settings, signInOptions, connectedListener, connectionFailedListener);
    }

    public static Bundle optionsFromSettings(ClientSettings settings) {
        return createBundleFromClientSettings(settings);
    }
}
