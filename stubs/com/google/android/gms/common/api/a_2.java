// Stand-in for the Google sign-in client (not served by the registries here): an API's types:
// its options (d), its client (f) and the builder of a client (a_3).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

public final class a_2 {

    public interface d {
    }

    public interface f {
    }

    public abstract static class a_3 {
        public abstract f a(Context context, Looper looper, com.google.android.gms.common.internal.d settings, Object options,
                            com.google.android.gms.common.api.f connectedListener, g connectionFailedListener);
    }
}
