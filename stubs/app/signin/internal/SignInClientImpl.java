// Stand-in for the Google sign-in client (not served by the registries here): a sign-in client
// with the options derived from its settings. It does not connect to any service.
package app.signin.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.f;
import com.google.android.gms.common.api.g;
import com.google.android.gms.common.internal.d;

public class SignInClientImpl implements a_2.f {
    public static final int CLIENT_VERSION = 1;
    private final Bundle signInOptions;

    public SignInClientImpl(Context context, Looper looper, boolean requiresSignIn, d settings, Bundle signInOptions,
                            f connectedListener, g connectionFailedListener) {
        this.signInOptions = signInOptions;
    }

    public static Bundle optionsFromSettings(d settings) {
        Bundle options = new Bundle();
        options.putString("accountName", settings.getAccountName());
        return options;
    }

    public Bundle getSignInOptions() {
        return signInOptions;
    }
}
