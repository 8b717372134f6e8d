package com.google.android.gms.ads;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.h2;
import com.google.android.gms.ads.internal.client.w3;
import com.google.android.gms.internal.ads.yl0;

import javax.annotation.concurrent.GuardedBy;

/**
 * Both controller and callbacks are read and written only while holding lock.
 */
public final class v {

    @GuardedBy("lock")
    private h2 controller;
    @GuardedBy("lock")
    private a_2 callbacks;
    private final Object lock = new Object();

    /**
     * Every hook is a no-op, so a subclass overrides only the ones it needs.
     */
    public abstract static class a_2 {
        public void a() {
        }

        public void b(boolean z) {
        }

        public void c() {
        }

        public void d() {
        }

        public void e() {
        }
    }

    /**
     * The callbacks are kept even with no controller, and c forwards them once one is set. Passing
     * null forwards null.
     */
    public void a(a_2 callbacks) {
        synchronized (this.lock) {
            this.callbacks = callbacks;
            h2 controller = this.controller;
            if (controller != null) {
                try {
                    controller.q5(callbacks == null ? null : new w3(callbacks));
                } catch (RemoteException e) {
                    // On failure the callbacks stay stored, and a later controller set through c
                    // gets them again.
                    yl0.e("Unable to call setVideoLifecycleCallbacks on video controller.", e);
                }
            }
        }
    }

    public final h2 b() {
        h2 controller;
        synchronized (this.lock) {
            controller = this.controller;
        }
        return controller;
    }

    public final void c(h2 controller) {
        synchronized (this.lock) {
            this.controller = controller;
            a_2 callbacks = this.callbacks;
            // Re-register the stored callbacks with the new controller
            if (callbacks != null) {
                // Java locks are reentrant, so calling a while still holding lock does not block.
                a(callbacks);
            }
        }
    }
}
