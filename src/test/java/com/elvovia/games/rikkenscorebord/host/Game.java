/*
 * Test helpers that drive MainActivity through its UI the way a player would, and read results
 * back from the cards on screen. Each action (menu click, button click, spinner selection, tick)
 * is followed by settle(), so listeners and posted work have run before the next step reads the
 * screen. round() chains the wizard steps in the order offer, players, result, OK. totals(),
 * lastRound(), roundCards() and dealer() read the board afterwards. Views are found by their
 * position inside their containers, so the helpers depend on the wizard's layout order.
 */
package com.elvovia.games.rikkenscorebord.host;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvovia.games.rikkenscorebord.MainActivity;
import com.elvovia.games.rikkenscorebord.R;

/**
 * Drives the app as a player does: menu items, wizard spinners, check boxes and buttons.
 */
public final class Game {

    public static MainActivity start() throws Exception {
        return (MainActivity) AppHost.launch().get();
    }

    /** Runs what the main looper has due now (layout passes, spinner callbacks, posts). */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void menu(MainActivity activity, int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        settle();
    }

    public static void click(MainActivity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        settle();
    }

    public static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are matched on their toString(), so the names the tests pass must equal the
            // adapter's labels exactly. The first match is the one selected.
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                spinner.setSelection(i);
                settle();
                return;
            }
        }
        // fail throws, so a missing label stops the test here instead of leaving the spinner
        // unchanged.
        fail("no item " + item);
    }

    public static Spinner offerSpinner(MainActivity activity) {
        // The offer spinner is taken as the first child of the scroll container.
        return (Spinner) ((ViewGroup) activity.findViewById(R.id.scoreWizardOfferContainerScroll)).getChildAt(0);
    }

    /** Ticks (or unticks) the player check boxes or radio button with these names. */
    public static void tick(MainActivity activity, String... names) {
        for (String name : names) {
            CompoundButton button = findPlayer(activity.findViewById(R.id.scoreWizardPlayerContainer), name);
            // fail throws an AssertionError, so performClick below is never reached with a null
            // button.
            if (button == null) {
                fail("no player " + name);
            }
            // performClick toggles the button, so ticking the same name twice unticks it again.
            button.performClick();
            settle();
        }
    }

    private static CompoundButton findPlayer(ViewGroup group, String name) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // The search goes one level into RadioGroup children to reach radio buttons. Other
            // nested view groups are not searched.
            if (child instanceof RadioGroup) {
                CompoundButton found = findPlayer((RadioGroup) child, name);
                if (found != null) {
                    return found;
                }
            } else if (child instanceof CompoundButton && ((CompoundButton) child).getText().toString().startsWith(name)) {
                return (CompoundButton) child;
            }
        }
        return null;
    }

    /** The single result spinner (tricks, or the Schoppen Mie result). */
    public static Spinner result(MainActivity activity) {
        // The spinner is the second child of the result container. Tests call this only for offers
        // with a single result spinner.
        return (Spinner) ((ViewGroup) activity.findViewById(R.id.scoreWizardResultContainer)).getChildAt(1);
    }

    /** The result spinner on the row of one player (Piek, Misère, Twee of Vijf). */
    public static Spinner resultRow(MainActivity activity, String name) {
        ViewGroup results = activity.findViewById(R.id.scoreWizardResultContainer);
        // Child 0 is skipped. Each later LinearLayout is a row whose first child holds the
        // player's name, matched exactly, and whose second child is that player's spinner.
        for (int i = 1; i < results.getChildCount(); i++) {
            if (results.getChildAt(i) instanceof LinearLayout) {
                LinearLayout row = (LinearLayout) results.getChildAt(i);
                if (((TextView) row.getChildAt(0)).getText().toString().equals(name)) {
                    return (Spinner) row.getChildAt(1);
                }
            }
        }
        throw new AssertionError("no result row for " + name);
    }

    public static Button okButton(MainActivity activity) {
        return activity.findViewById(R.id.buttonOk);
    }

    /** Scores one round through the wizard: offer, players, the result of the single spinner, OK. */
    public static void round(MainActivity activity, String offer, String result, String... players) {
        menu(activity, R.id.action_add);
        select(offerSpinner(activity), offer);
        tick(activity, players);
        // A null result leaves the result spinner on its starting item.
        if (result != null) {
            select(result(activity), result);
        }
        ok(activity);
    }

    public static void ok(MainActivity activity) {
        // If the wizard rejects the round, the test fails here rather than clicking on.
        assertTrue("OK is enabled", okButton(activity).isEnabled());
        okButton(activity).performClick();
        settle();
    }

    /** The scores shown on a card, one per visible seat. */
    public static int[] cardScores(View card, int players) {
        int[] ids = { R.id.linescore1, R.id.linescore2, R.id.linescore3, R.id.linescore4, R.id.linescore5, R.id.linescore6 };
        int[] scores = new int[players];
        for (int i = 0; i < players; i++) {
            // Any plus sign is removed before parsing. More than six players would run past the
            // ids array.
            scores[i] = Integer.parseInt(((TextView) card.findViewById(ids[i])).getText().toString().replace("+", ""));
        }
        return scores;
    }

    public static int[] totals(MainActivity activity, int players) {
        // The totals card is read as the first child of cardScores.
        return cardScores(((ViewGroup) activity.findViewById(R.id.cardScores)).getChildAt(0), players);
    }

    public static int[] lastRound(MainActivity activity, int players) {
        ViewGroup rounds = activity.findViewById(R.id.scoresView);
        // The newest round card is the last child of scoresView, so at least one round must have
        // been scored.
        return cardScores(rounds.getChildAt(rounds.getChildCount() - 1), players);
    }

    public static int roundCards(MainActivity activity) {
        return ((ViewGroup) activity.findViewById(R.id.scoresView)).getChildCount();
    }

    /** The seat (0-based) whose dealer icon shows, or -1. */
    public static int dealer(MainActivity activity) {
        int[] ids = { R.id.imageViewDealer1, R.id.imageViewDealer2, R.id.imageViewDealer3, R.id.imageViewDealer4, R.id.imageViewDealer5, R.id.imageViewDealer6 };
        // The first visible icon wins, and the scan covers all six icons whatever the seat count.
        for (int i = 0; i < ids.length; i++) {
            if (activity.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return -1;
    }
}
