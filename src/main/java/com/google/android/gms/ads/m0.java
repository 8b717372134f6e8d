/*
 * Runnable that passes the request's a() value to p on the view's c field.
 */
package com.google.android.gms.ads;

import com.google.android.gms.internal.ads.jf0;

public final class m0 implements Runnable {

    public final BaseAdView c;
    public final f d;

    public m0(BaseAdView adView, f request) {
        this.c = adView;
        this.d = request;
    }

    @Override // java.lang.Runnable
    public final void run() {
        BaseAdView adView = this.c;
        f adRequest = this.d;
        try {
            adView.c.p(adRequest.a());
        } catch (IllegalStateException e) {
            jf0.c(adView.getContext()).a(e, "BaseAdView.loadAd");
        }
    }
}
