// Stand-in for the Google Mobile Ads SDK (not served by the registries here): error log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class yl0 {
    public static void e(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
