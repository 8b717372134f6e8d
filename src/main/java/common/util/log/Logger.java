package common.util.log;

import android.util.Log;

/**
 * Writes storage and update messages to the Android log.
 */
public class Logger {
    private static final String TAG = "Logger";

    public static void log(String message) {
        logWithTag(TAG, message);
    }

    public static void logWithTag(String tag, String message) {
        Log.d(tag, message);
    }
}
