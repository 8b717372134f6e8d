package common.app.util;

import android.app.Activity;
import android.util.Log;

/**
 * Log messages that are written only while debug mode is on.
 */
public class DebugLog {
    private static final String TAG = "DebugLog";
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void debug(String tag, String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }

    public static void info(String message) {
        if (debug) {
            Log.i(TAG, message);
        }
    }

    /**
     * Marks in the log that the activity goes back to a clean screen.
     */
    public static void resetScreen(Activity activity) {
        debug(TAG, "resetScreen: " + activity.getLocalClassName());
    }
}
