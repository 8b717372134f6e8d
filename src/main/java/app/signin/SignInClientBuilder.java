package app.signin;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.f;
import com.google.android.gms.common.api.g;
import com.google.android.gms.common.internal.d;

import app.signin.internal.SignInClientImpl;

final class SignInClientBuilder extends a_2.a_3 {
    @Override
    public final a_2.f a(Context context, Looper looper, d settings, 
                     Object options, f connectedListener, g connectionFailedListener) {
        // Throws ClassCastException if options is any other type.
        SignInOptions signInOptions = (SignInOptions) options;
        // The client's options are derived from the settings argument, not from the options
        // argument.
        return new SignInClientImpl(context, looper, true, settings, SignInClientImpl.optionsFromSettings(settings), connectedListener, connectionFailedListener);
    }
}
