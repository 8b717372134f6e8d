/*
 * Checks, under Robolectric, four runnables that act on an AdView and the v object that hands
 * lifecycle callbacks to a controller. The first test runs each runnable on a live view and checks
 * the view and its c field. It then runs them all again after the view has no children, and
 * expects every failure to be logged under the Ads tag with an IllegalStateException. The second
 * test records every w3 handed to a controller and calls it, to see which Callbacks counter rises.
 */
package com.google.android.gms.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.h2;
import com.google.android.gms.ads.internal.client.w3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdFragmentsTest {

    /**
     * Reads the newest entry under the Ads tag, so each check sees the report of the run just
     * before it. It needs at least one entry, and it fails the test unless that entry carries an
     * IllegalStateException.
     */
    private static String lastReport() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Ads");
        ShadowLog.LogItem last = logs.get(logs.size() - 1);
        assertTrue(last.throwable instanceof IllegalStateException);
        return last.msg;
    }

    @Test
    public void theRunnablesCallTheManagerAndReportAnIllegalStateException() {
        AdView adView = new AdView(RuntimeEnvironment.getApplication());
        AdRequest request = new AdRequest.Builder().build();
        new m0(adView, request).run();
        assertSame(request.a(), adView.c.getLoadedRequest());
        assertEquals(1, adView.getChildCount());
        new n0(adView).run();
        assertTrue(adView.c.isPaused());
        new p0(adView).run();
        assertFalse(adView.c.isPaused());
        new o0(adView).run();
        assertEquals(0, adView.getChildCount());
        // No Ads entry exists before this point, so every report checked below comes from the
        // second round of runs.
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());

        // every call on the destroyed view throws in the manager and is reported instead
        new o0(adView).run();
        assertTrue(lastReport().contains("BaseAdView.destroy"));
        new m0(adView, request).run();
        assertTrue(lastReport().contains("BaseAdView.loadAd"));
        new n0(adView).run();
        assertTrue(lastReport().contains("BaseAdView.pause"));
        new p0(adView).run();
        assertTrue(lastReport().contains("BaseAdView.resume"));
    }

    static class Callbacks extends v.a_2 {
        /**
         * Counts calls of a(), so the test can tell which Callbacks object a w3 reaches.
         */
        int starts;

        @Override
        public void a() {
            starts++;
        }
    }

    @Test
    public void videoCallbacksAreKeptAndHandedToEachController() {
        v video = new v();
        Callbacks callbacks = new Callbacks();
        video.a(callbacks);
        assertNull(video.b());

        List<w3> given = new ArrayList<>();
        // h2 is given as a method reference, so every w3 handed to the controller is appended to
        // given in order.
        h2 controller = given::add;
        video.c(controller);
        assertSame(controller, video.b());
        assertEquals(1, given.size());
        given.get(0).a();
        assertEquals(1, callbacks.starts);

        Callbacks other = new Callbacks();
        video.a(other);
        given.get(1).a();
        assertEquals(1, other.starts);
        video.a(null);
        // After a(null), the controller is handed a third value, and that value is null.
        assertNull(given.get(2));

        // a controller that fails: the error is logged and the callbacks stay for the next one
        video.a(callbacks);
        video.c(wrapped -> {
            throw new RemoteException("gone");
        });
        // The test reads entry 0, so it expects this failure to be the first Ads entry of the
        // test.
        assertTrue(ShadowLog.getLogsForTag("Ads").get(0).msg.startsWith("Unable to call setVideoLifecycleCallbacks"));
        video.c(controller);
        // Calling the newest w3 given to the working controller reaches callbacks again, which is
        // its second start.
        given.get(given.size() - 1).a();
        assertEquals(2, callbacks.starts);
    }
}
