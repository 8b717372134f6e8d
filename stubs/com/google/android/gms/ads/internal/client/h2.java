// Stand-in for the Google Mobile Ads SDK (an ad service: not rebuilt here): a video controller.
package com.google.android.gms.ads.internal.client;

import android.os.RemoteException;

public interface h2 {
    /** Sets the video lifecycle callbacks; null removes them. */
    void q5(w3 callbacks) throws RemoteException;
}
