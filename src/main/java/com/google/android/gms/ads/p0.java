/*
 * Runnable that calls r on the view's c field. An IllegalStateException is swallowed and handed
 * on, labelled "BaseAdView.resume".
 */
package com.google.android.gms.ads;

import com.google.android.gms.internal.ads.jf0;

public final class p0 implements Runnable {

    public final BaseAdView c;

    public p0(BaseAdView adView) {
        this.c = adView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BaseAdView adView = this.c;
        try {
            adView.c.r();
        } catch (IllegalStateException e) {
            jf0.c(adView.getContext()).a(e, "BaseAdView.resume");
        }
    }
}
