/*
 * Robolectric tests of the score graph and of the speech-driven score assistant. The graph test
 * enters two rounds, opens the chart, and checks one line per seat, a line's colour and y values,
 * and the marker text of a highlighted point. The speech tests switch the assistant on behind the
 * reward screen. They answer the recognizer request made on opening the wizard with a fixed
 * phrase, then check the offer, players and result the wizard picked and the scores that follow. A
 * last test runs with no recognizer activity at all.
 */
package com.elvovia.games.rikkenscorebord;

import static com.elvovia.games.rikkenscorebord.host.Game.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GraphSpeechTest {

    @Test
    public void theGraphHasALinePerPlayerAndTheMarkerShowsThePointsLabel() throws Exception {
        MainActivity activity = start();
        round(activity, "Rik / Rik beter", "10 slagen", "Speler 1", "Speler 2");
        // Piek has no trick count, so null is passed as the result.
        round(activity, "Piek", null, "Speler 3");
        menu(activity, R.id.action_graph);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.graph).getVisibility());

        LineChart chart = activity.findViewById(R.id.chart);
        // One data set for each of the four default players.
        assertEquals(4, chart.getData().getDataSetCount());
        LineDataSet third = chart.getData().getDataSetByIndex(2);
        assertEquals("Speler 3", third.getLabel());
        // Each player's line has its own colour; the third line is checked against a fixed one.
        assertEquals(Color.parseColor("#3344FF"), third.getColor());
        float[] line = new float[third.getEntryCount()];
        for (int i = 0; i < line.length; i++) {
            line[i] = third.getEntryForIndex(i).getY();
        }
        // Speler 3's line starts at the start score of 0, drops to -20 after the Rik round, and
        // reaches 40 after winning Piek for +60.
        assertArrayEquals(new float[] { 0, -20, 40 }, line, 0);

        // highlightValue(2, 2) marks x = 2 in data set 2, which is Speler 3's Piek point; the
        // chart is then drawn on an off-screen bitmap so the marker receives that point's content.
        chart.highlightValue(2, 2);
        chart.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        TextView marker = chart.getMarker().findViewById(R.id.graphMarkerText);
        // The point's label puts the player, the offer and the signed round score on separate
        // lines.
        assertEquals("Speler 3\nPiek\n+60", marker.getText().toString());

        click(activity, R.id.imageButtonBackGraph);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.graph).getVisibility());
        menu(activity, R.id.action_graph);
        // A back press while the graph is open hides it instead of closing the activity.
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.graph).getVisibility());
        assertFalse(activity.isFinishing());
    }

    /**
     * The same reward path as the other speech setting: the checkbox opens the reward screen, and
     * videoRewardStart grants it.
     */
    private static MainActivity withScoreAssistant() throws Exception {
        MainActivity activity = start();
        menu(activity, R.id.view_settings);
        click(activity, R.id.settingsScreenSpeechEnabled);
        click(activity, R.id.videoRewardStart);
        click(activity, R.id.imageButtonBackSettings);
        return activity;
    }

    /** Opens the wizard, which asks the recognizer, and answers with the spoken text. */
    private static void speak(MainActivity activity, String spoken) {
        menu(activity, R.id.action_add);
        // With the assistant on, opening the wizard starts the recognizer with request code 1.
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        assertEquals(1, asked.requestCode);
        Intent answer = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(spoken)));
        // The phrase comes back as the only entry of EXTRA_RESULTS with RESULT_OK; settle and the
        // two idles let work posted after the result run before the wizard is read.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void spokenTextPicksTheOfferThePlayersAndTheResult() throws Exception {
        MainActivity activity = withScoreAssistant();
        // Number words count too: "negen slagen" must select "9 slagen", and the player's name
        // picks the seat.
        speak(activity, "Acht alleen Speler 3 negen slagen");
        assertEquals("Acht alleen", offerSpinner(activity).getSelectedItem());
        assertEquals("9 slagen", result(activity).getSelectedItem());
        ok(activity);
        // Acht alleen with 9 tricks gives +45 to Speler 3 and -15 to each of the others.
        assertArrayEquals(new int[] { -15, -15, 45, -15 }, totals(activity, 4));

        // Lower-case words are matched as well, and "verloren" sets Speler 2's result row to
        // Verloren.
        speak(activity, "piek speler 2 verloren");
        assertEquals("Verloren", resultRow(activity, "Speler 2").getSelectedItem());
        ok(activity);
        // A lost Piek costs Speler 2 60 and gives each of the other three 20.
        assertArrayEquals(new int[] { 20, -60, 20, 20 }, lastRound(activity, 4));
    }

    @Test
    public void withoutARecognizerTheAppSaysSoAndSwitchesTheAssistantOff() throws Exception {
        MainActivity activity = withScoreAssistant();
        // With checkActivities on, starting an activity that nothing resolves fails, as no
        // recognizer is registered.
        shadowOf(activity.getApplication()).checkActivities(true);
        menu(activity, R.id.action_add);
        // The toast names Speech-to-Text as the missing piece.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Speech-to-Text"));

        click(activity, R.id.buttonCancel);
        ShadowToast.reset();
        menu(activity, R.id.action_add);
        // Opening the wizard again shows no toast, which proves the assistant was switched off
        // after the first failure.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
