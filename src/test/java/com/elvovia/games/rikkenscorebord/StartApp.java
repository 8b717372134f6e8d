package com.elvovia.games.rikkenscorebord;

import android.app.Activity;

import com.elvovia.games.rikkenscorebord.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): launches the app in Robolectric and saves its screen as
 * target/screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity activity = AppHost.launch().get();
        File screen = new File("target/screen.png");
        AppHost.screenshot(activity, screen);
        System.out.println("Started " + activity.getClass().getName() + "; its screen is in " + screen.getAbsolutePath());
    }
}
