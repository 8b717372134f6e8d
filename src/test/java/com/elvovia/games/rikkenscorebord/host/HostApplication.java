package com.elvovia.games.rikkenscorebord.host;

import android.app.Application;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Locale;

import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Host set-up for the tests and the start command: gives Robolectric what a device has and it
 * lacks. Sounds can be played, a Dutch voice is installed, and the public Downloads folder lies
 * under external storage as on a device.
 */
public class HostApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowTextToSpeech.addLanguageAvailability(new Locale("nl", "NL"));
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }
}
