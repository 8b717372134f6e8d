/*
 * Robolectric tests of player editing and of the settings screen. They cover renaming, start
 * scores and moving a player to another seat, the number of players and the dealer, font size, the
 * speech and triumph switches behind the reward screen, a new game, and the CSV export with its
 * storage permission and share intent. Player edits go through the app's own dialog, whose fields
 * the helpers find by walking its view tree. Most tests end with a fresh start() to check what was
 * stored.
 */
package com.elvovia.games.rikkenscorebord;

import static com.elvovia.games.rikkenscorebord.host.Game.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elvovia.games.components.GameStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayersSettingsTest {

    private static String label(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Walks the tree depth-first and adds every view of the type, the root included, in layout
     * order, so found.get(0) is the first such field in the dialog.
     */
    private static void collect(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** Taps a player's name and fills the dialog: name, start score and, when shown, the seat. */
    private static void editPlayer(MainActivity activity, int labelId, String name, String start, String seat, int button) {
        click(activity, labelId);
        // The latest dialog is the one the tap on the name opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        List<View> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), EditText.class, found);
        ((EditText) found.get(0)).setText(name);
        ((EditText) found.get(1)).setText(start);
        // The seat spinner is used only when a seat is given: the first Spinner in the dialog.
        if (seat != null) {
            found.clear();
            collect(dialog.getWindow().getDecorView(), Spinner.class, found);
            select((Spinner) found.get(0), seat);
        }
        // The button chosen decides whether the edit is saved or discarded.
        dialog.getButton(button).performClick();
        settle();
    }

    @Test
    public void editingAPlayerRenamesSetsTheStartScoreAndMovesTheSeat() throws Exception {
        MainActivity activity = start();
        // A start score of 25 sets the total to 25 with no rounds yet.
        editPlayer(activity, R.id.textViewPlayer1, "Anna", "25", null, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Anna", label(activity, R.id.textViewPlayer1));
        assertArrayEquals(new int[] { 25, 0, 0, 0 }, totals(activity, 4));
        // The negative button discards both the new name and the empty start score.
        editPlayer(activity, R.id.textViewPlayer3, "Kees", "", null, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Speler 3", label(activity, R.id.textViewPlayer3));
        // Start scores may be negative.
        editPlayer(activity, R.id.textViewPlayer3, "Speler 3", "-25", null, AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(new int[] { 25, 0, -25, 0 }, totals(activity, 4));

        // Rik with 8 tricks gives +10 to Anna and Speler 2 and -10 to the others, making 35, 10,
        // -35 and -10.
        round(activity, "Rik / Rik beter", "8 slagen", "Anna", "Speler 2");
        // Moving Speler 2, now named Bert, to seat 4 swaps him with Speler 4: names and totals
        // change places, giving 35, -10, -35 and 10; the empty start score leaves his start
        // unchanged.
        editPlayer(activity, R.id.textViewPlayer2, "Bert", "", "Stoel 4", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Bert", label(activity, R.id.textViewPlayer4));
        assertEquals("Speler 4", label(activity, R.id.textViewPlayer2));
        assertArrayEquals(new int[] { 35, -10, -35, 10 }, totals(activity, 4));

        // a round after the move must not bring the old seats back in storage
        round(activity, "Rik / Rik beter", "8 slagen", "Anna", "Bert");
        // The round gives +10 to Anna and Bert and -10 to the others, making 45, -20, -45 and 20,
        // and the restart must show this with the swapped seats.
        MainActivity restarted = start();
        assertEquals("Bert", label(restarted, R.id.textViewPlayer4));
        assertArrayEquals(new int[] { 45, -20, -45, 20 }, totals(restarted, 4));
        // and Bert's win of the first round moved with him to seat 4
        View firstRound = ((ViewGroup) restarted.findViewById(R.id.scoresView)).getChildAt(0);
        // The colour is read from column 4 of the first round card after the restart.
        assertEquals(restarted.getColor(R.color.player_score_line_win_fg), ((TextView) firstRound.findViewById(R.id.linescore4)).getCurrentTextColor());
    }

    @Test
    public void theNumberOfPlayersShowsTheSeatsAndWrapsTheDealer() throws Exception {
        MainActivity activity = start();
        // The dealer is put on index 4, the fifth seat, before the count changes to five.
        GameStorage.setDealerIndex(4);
        menu(activity, R.id.view_settings);
        select(activity.findViewById(R.id.settingSpinnerPlayers), "5 spelers");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewPlayer5).getVisibility());
        // With five players index 4 is a valid seat, so the dealer stays there.
        assertEquals(4, dealer(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.textViewPlayer6).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imageViewDealer6).getVisibility());
        click(activity, R.id.imageButtonBackSettings);

        round(activity, "Rik / Rik beter", "8 slagen", "Speler 1", "Speler 2");
        // After a round the dealer moves on from index 4 and wraps past the last of five seats to
        // 0.
        assertEquals(0, dealer(activity));
        // The fifth player took no part and stays at 0.
        assertArrayEquals(new int[] { 10, 10, -10, -10, 0 }, totals(activity, 5));

        MainActivity restarted = start();
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.textViewPlayer5).getVisibility());
        // The player count is kept.
        assertEquals("5 spelers", ((Spinner) restarted.findViewById(R.id.settingSpinnerPlayers)).getSelectedItem());
    }

    @Test
    public void theFontSizeAppliesToNamesAndCardsAndIsKept() throws Exception {
        MainActivity activity = start();
        round(activity, "Rik / Rik beter", "8 slagen", "Speler 1", "Speler 2");
        menu(activity, R.id.view_settings);
        select(activity.findViewById(R.id.settingSpinnerFontSize), "Groot");

        // scaledDensity turns sp into pixels: Groot gives 16 sp to names and round lines and 18 sp
        // to the totals card.
        float sp = activity.getResources().getDisplayMetrics().scaledDensity;
        ViewGroup roundCard = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.scoresView)).getChildAt(0);
        ViewGroup totalsCard = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.cardScores)).getChildAt(0);
        assertEquals(16 * sp, ((TextView) activity.findViewById(R.id.textViewPlayer1)).getTextSize(), 0.01);
        assertEquals(16 * sp, ((TextView) roundCard.findViewById(R.id.linescore1)).getTextSize(), 0.01);
        assertEquals(18 * sp, ((TextView) totalsCard.findViewById(R.id.linescore1)).getTextSize(), 0.01);

        MainActivity restarted = start();
        assertEquals(16 * sp, ((TextView) restarted.findViewById(R.id.textViewPlayer1)).getTextSize(), 0.01);
        assertEquals("Groot", ((Spinner) restarted.findViewById(R.id.settingSpinnerFontSize)).getSelectedItem());
    }

    @Test
    public void speechSettingsNeedARewardToSwitchOnAndTriumphDoesNot() throws Exception {
        MainActivity activity = start();
        menu(activity, R.id.view_settings);
        CheckBox speech = activity.findViewById(R.id.settingsScreenSpeechEnabled);
        // The first tap leaves the checkbox unchecked and opens the reward screen titled Score
        // assistent.
        click(activity, R.id.settingsScreenSpeechEnabled);
        assertFalse(speech.isChecked());
        assertEquals("Score assistent", label(activity, R.id.textVideoRewardStartTitle));
        click(activity, R.id.videoRewardStart);
        assertTrue(speech.isChecked());
        // The granted switch is stored under settingSpeech.
        assertTrue(GameStorage.getBoolean("settingSpeech", false));

        // from now on the reward is granted: read aloud switches on at once, and off without an ad
        click(activity, R.id.settingsScreenTextToSpeech);
        // With the reward granted, reading aloud switches on at once.
        assertTrue(GameStorage.getBoolean("settingTextToSpeech", false));
        // Switching off needs no ad.
        click(activity, R.id.settingsScreenSpeechEnabled);
        assertFalse(speech.isChecked());
        // Triumph is stored under settingShowTriumph.
        click(activity, R.id.settingsScreenTriumph);
        assertTrue(GameStorage.getBoolean("settingShowTriumph", false));

        MainActivity restarted = start();
        // After a restart each checkbox matches the stored value: speech off, read aloud on,
        // triumph on.
        assertFalse(((CheckBox) restarted.findViewById(R.id.settingsScreenSpeechEnabled)).isChecked());
        assertTrue(((CheckBox) restarted.findViewById(R.id.settingsScreenTextToSpeech)).isChecked());
        assertTrue(((CheckBox) restarted.findViewById(R.id.settingsScreenTriumph)).isChecked());
    }

    @Test
    public void aNewGameClearsTheRoundsButKeepsNamesAndOffers() throws Exception {
        MainActivity activity = start();
        editPlayer(activity, R.id.textViewPlayer1, "Anna", "0", null, AlertDialog.BUTTON_POSITIVE);
        round(activity, "Rik / Rik beter", "8 slagen", "Anna", "Speler 2");
        round(activity, "Piek", null, "Speler 3");
        menu(activity, R.id.view_settings);
        click(activity, R.id.settingsButtonNew);
        // No round cards, dealer 0 and all totals 0.
        assertEquals(0, roundCards(activity));
        assertEquals(0, dealer(activity));
        assertArrayEquals(new int[] { 0, 0, 0, 0 }, totals(activity, 4));
        MainActivity restarted = start();
        assertEquals(0, roundCards(restarted));
        assertEquals("Anna", label(restarted, R.id.textViewPlayer1));
        // The name Anna and the 17 offers are kept.
        assertEquals(17, restarted.offers.getSize());
    }

    @Test
    public void theExportAsksForStorageWritesTheCsvAndSharesIt() throws Exception {
        MainActivity activity = start();
        round(activity, "Rik / Rik beter", "8 slagen", "Speler 1", "Speler 2");
        round(activity, "Acht alleen", "9 slagen", "Speler 3");
        menu(activity, R.id.view_settings);
        click(activity, R.id.settingsButtonExport);
        click(activity, R.id.videoRewardStart);
        // The export passes the reward screen and then asks for the write-storage permission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        String[] permission = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
        // Drains every activity started so far, so the null check after the denial sees only what
        // the denial started.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the system's permission screen
        }
        // A denial shows the toast, creates no folder under Downloads and shares nothing.
        activity.onRequestPermissionsResult(1, permission, new int[] { PackageManager.PERMISSION_DENIED });
        assertEquals("Om de CSV te maken moet de applicatie schrijfrechten hebben.", ShadowToast.getTextOfLatestToast());
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "RikkenScorebriefje");
        assertFalse(folder.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The permission is granted to the application shadow as well as reported in the result.
        shadowOf(activity.getApplication()).grantPermissions(permission);
        activity.onRequestPermissionsResult(1, permission, new int[] { PackageManager.PERMISSION_GRANTED });
        Calendar today = Calendar.getInstance();
        // Calendar numbers months from 0, hence the +1, and %02d pads, so month 3 day 5 gives
        // ...0305.
        String name = String.format("scores_%d%02d%02d.csv", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        File csv = new File(folder, name);
        // The header always has six player columns, with one row per round holding its type and
        // minimum tricks, and a last row with empty type and tricks holding the totals: 10 - 15 =
        // -5 twice, -10 + 45 = 35 and -10 - 15 = -25.
        assertEquals("spel_type,minumum_slagen,Speler 1,Speler 2,Speler 3,Speler 4,Speler 5,Speler 6\n"
                + "RIK,8,10,10,-10,-10,0,0\n"
                + "RIK_ALLEEN,8,-15,-15,45,-15,0,0\n"
                + ",,-5,-5,35,-25,0,0\n", new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8));

        // The file is shared through a chooser wrapping ACTION_SEND, with a content URI from the
        // app's file provider under export/ and the same file name.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.elvovia.games.rikkenscorebord.fileprovider/export/" + name, uri.toString());
    }
}
