/*
 * Runnable that calls n on the view's c field. An IllegalStateException is caught and not
 * rethrown, tagged "BaseAdView.destroy".
 */
package com.google.android.gms.ads;

import com.google.android.gms.internal.ads.jf0;

public final class o0 implements Runnable {

    public final BaseAdView c;

    public o0(BaseAdView adView) {
        this.c = adView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BaseAdView adView = this.c;
        try {
            adView.c.n();
        } catch (IllegalStateException e) {
            jf0.c(adView.getContext()).a(e, "BaseAdView.destroy");
        }
    }
}
