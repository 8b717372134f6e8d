/*
 * End-to-end Robolectric tests of what follows an entered round: the fireworks screen with a sound
 * for a big win when triumph is switched on, and the spoken announcement of the leaders when
 * reading aloud is switched on. Each test starts the main activity through the shared Game helpers
 * (start, menu, click, round, totals). It then drives the real screens and checks views, the
 * MediaPlayer and TextToSpeech shadows, and work scheduled on the main looper.
 */
package com.elvovia.games.rikkenscorebord;

import static com.elvovia.games.rikkenscorebord.host.Game.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;

import com.elvovia.games.components.CustomGifView;
import com.elvovia.games.rikkenscorebord.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AfterRoundTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thirteenTricksOrALoneSchoppenMieWinShowFireworksForTwoSeconds() throws Exception {
        // Records every MediaPlayer created, so the count shows how often the sound was played.
        List<ShadowMediaPlayer> sounds = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        MainActivity activity = start();
        menu(activity, R.id.view_settings);
        // Triumph switches on with one tap; no reward screen follows, unlike the speech settings.
        click(activity, R.id.settingsScreenTriumph);
        click(activity, R.id.imageButtonBackSettings);

        round(activity, "Dertien alleen", "13 slagen", "Speler 2");
        // Thirteen tricks alone: Speler 2 gains 480 and each of the other three loses 160, so the
        // four totals sum to zero.
        assertArrayEquals(new int[] { -160, 480, -160, -160 }, totals(activity, 4));
        View fireworks = activity.findViewById(R.id.fireworksScreen);
        assertEquals(View.VISIBLE, fireworks.getVisibility());
        CustomGifView gif = (CustomGifView) ((ViewGroup) fireworks).getChildAt(0);
        // A 100 ms duration and a non-zero width show that a decoded movie was loaded.
        assertEquals(100, gif.getMovieDuration());
        assertTrue(gif.getMovieWidth() > 0);
        assertEquals(1, sounds.size());
        // The sound starts as soon as the fireworks appear.
        assertEquals(ShadowMediaPlayer.State.STARTED, sounds.get(0).getState());

        // the placeholder GIF (orange) covers the board while the fireworks are up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // AppHost.draw renders the whole activity, and the centre pixel is checked so that the
        // board beneath cannot pass for the fireworks.
        Bitmap shown = AppHost.draw(activity);
        assertEquals(0xFFFFC000, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        // Together with the earlier 100 ms this makes the two seconds after which the fireworks
        // screen must be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(View.GONE, fireworks.getVisibility());

        // Schoppen Mie with all tricks must raise the fireworks again and create a second player.
        round(activity, "Schoppen Mie", "Alle slagen gehaald", "Speler 1");
        // lastRound reads only the newest round: 270 for Speler 1 and -90 for each of the other
        // three, again summing to zero.
        assertArrayEquals(new int[] { 270, -90, -90, -90 }, lastRound(activity, 4));
        assertEquals(View.VISIBLE, fireworks.getVisibility());
        assertEquals(2, sounds.size());
    }

    /** Switches "read scores aloud" on (after the reward) and lets the speech engine start. */
    private static TextToSpeech switchOnReadAloud(MainActivity activity) {
        // Tapping the checkbox opens the reward screen, and videoRewardStart grants it, which
        // switches the setting on.
        menu(activity, R.id.view_settings);
        click(activity, R.id.settingsScreenTextToSpeech);
        click(activity, R.id.videoRewardStart);
        click(activity, R.id.imageButtonBackSettings);
        // The app creates the engine itself, so the last instance recorded by the shadow is taken
        // and SUCCESS is delivered to its init listener, as no real engine runs here.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    @Test
    public void scoresAreReadAloudAfterARoundAndOnATapOfTheTotals() throws Exception {
        MainActivity activity = start();
        TextToSpeech tts = switchOnReadAloud(activity);

        // Rik with 10 tricks gives 20 to both Speler 1 and Speler 2, so the announcement names a
        // shared lead with "staan".
        round(activity, "Rik / Rik beter", "10 slagen", "Speler 1", "Speler 2");
        assertEquals("Speler 1 en Speler 2 staan bovenaan met 20 punten.", shadowOf(tts).getLastSpokenText());

        round(activity, "Acht alleen", "9 slagen", "Speler 3");
        // The spoken text is cleared before the tap, so the check proves that the tap spoke and
        // not the round.
        shadowOf(tts).clearLastSpokenText();
        ((ViewGroup) activity.findViewById(R.id.cardScores)).getChildAt(0).performClick();
        // Runs the work posted by the tap before the spoken text is read.
        settle();
        // Speler 3 had -20 after round one and gains 45 from Acht alleen with 9 tricks, making 25,
        // ahead of Speler 1 at 20 - 15 = 5.
        assertEquals("Speler 3 staat bovenaan met 25 punten.", shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void theAnnouncementNamesATieAndFromTheFifthRoundWhoFollowsClosely() throws Exception {
        MainActivity activity = start();
        TextToSpeech tts = switchOnReadAloud(activity);

        // Four rounds with this offer and nothing else filled in leave every total at 0, so the
        // fourth announcement reports a tie.
        for (int i = 0; i < 4; i++) {
            menu(activity, R.id.action_add);
            select(offerSpinner(activity), "1 of 5 / 2 of 5 / 1, 3 of 5");
            ok(activity);
        }
        assertEquals("Gelijke stand, iedereen heeft 0 punten.", shadowOf(tts).getLastSpokenText());

        // Round five and six put Speler 1 alone on 30 and add the follower sentence, which the
        // expected text joins straight after the full stop.
        round(activity, "Troela", "8 slagen", "Speler 1", "Speler 2");
        round(activity, "Rik / Rik beter", "8 slagen", "Speler 3", "Speler 1");
        assertEquals("Speler 1 staat bovenaan met 30 punten.Op de voet gevolgd door Speler 2 en Speler 3.",
                shadowOf(tts).getLastSpokenText());
    }
}
