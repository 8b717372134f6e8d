// Stand-in for the Google Mobile Ads SDK (an ad service: not rebuilt here): wraps the video
// lifecycle callbacks for a controller and hands each event on to them.
package com.google.android.gms.ads.internal.client;

import com.google.android.gms.ads.v;

public final class w3 {
    private final v.a_2 callbacks;

    public w3(v.a_2 callbacks) {
        this.callbacks = callbacks;
    }

    public void a() {
        callbacks.a();
    }

    public void b(boolean muted) {
        callbacks.b(muted);
    }

    public void c() {
        callbacks.c();
    }

    public void d() {
        callbacks.d();
    }

    public void e() {
        callbacks.e();
    }
}
