// Stand-in for the Google Mobile Ads SDK (an ad service: not rebuilt here): a banner view. Its
// manager c loads, pauses, resumes and destroys it; a loaded banner shows a plain placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BaseAdView extends FrameLayout {
    public final Manager c = new Manager();
    private AdSize adSize;
    private String adUnitId;

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The request is handled at once on the calling thread and never fails; the Mobile Ads SDK
     * loads asynchronously and reports the outcome through an AdListener, which this stub lacks.
     */
    public void loadAd(AdRequest request) {
        new m0(this, request).run();
    }

    /** Every call on a destroyed view fails with IllegalStateException. */
    public final class Manager {
        private boolean destroyed;
        private boolean paused;
        private Bundle loaded;

        public void p(Bundle request) {
            check();
            loaded = request;
            removeAllViews();
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Advertentie");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setBackgroundColor(Color.LTGRAY);
            placeholder.setTextColor(Color.BLACK);
            float density = getResources().getDisplayMetrics().density;
            int height = adSize == null ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (adSize.getHeight() * density);
            addView(placeholder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }

        public void q() {
            check();
            paused = true;
        }

        public void r() {
            check();
            paused = false;
        }

        public void n() {
            check();
            destroyed = true;
            removeAllViews();
        }

        public Bundle getLoadedRequest() {
            return loaded;
        }

        public boolean isPaused() {
            return paused;
        }

        private void check() {
            if (destroyed) {
                throw new IllegalStateException("The ad view " + adUnitId + " was destroyed.");
            }
        }
    }
}
