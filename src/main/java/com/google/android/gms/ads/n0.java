/*
 * Runnable that calls q on the view's c field. An IllegalStateException is caught and passed on
 * with the "BaseAdView.pause" label.
 */
package com.google.android.gms.ads;

import com.google.android.gms.internal.ads.jf0;

public final class n0 implements Runnable {

    public final BaseAdView c;

    public n0(BaseAdView adView) {
        this.c = adView;
    }

    @Override
    public final void run() {
        BaseAdView adView = this.c;
        try {
            adView.c.q();
        } catch (IllegalStateException e) {
            jf0.c(adView.getContext()).a(e, "BaseAdView.pause");
        }
    }
}
