// Stand-in for the Google Mobile Ads SDK (an ad service: not rebuilt here): the base of an ad
// request; a() is the request's value that the ad view's manager loads.
package com.google.android.gms.ads;

import android.os.Bundle;

public class f {
    private final Bundle extras = new Bundle();

    public final Bundle a() {
        return extras;
    }
}
