// Stand-in for the Google Mobile Ads SDK (an ad service: not rebuilt here): reports a caught
// exception to the log under the name of the call that threw it.
package com.google.android.gms.internal.ads;

import android.content.Context;
import android.util.Log;

public final class jf0 {
    private static final jf0 INSTANCE = new jf0();

    public static jf0 c(Context context) {
        return INSTANCE;
    }

    public void a(Throwable error, String where) {
        Log.e("Ads", "Exception in " + where, error);
    }
}
