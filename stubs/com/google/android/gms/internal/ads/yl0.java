// Stand-in for the Google Mobile Ads SDK (an ad service: not rebuilt here): error log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class yl0 {
    public static void e(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
