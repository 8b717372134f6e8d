/*
 * Plays whole rounds through the score wizard and checks each round card, the running totals, the
 * dealer seat and the number of round cards against fixed scores for each kind of offer. Every
 * test starts from start(). Several tests launch a second activity to show that rounds, totals and
 * the dealer are read back after a restart rather than held only by the first activity instance.
 * Offer settings are changed directly on the Bid objects in activity.offers before a round, and
 * the tests rely on such a change lasting for the rounds that follow.
 */
package com.elvovia.games.rikkenscorebord;

import static com.elvovia.games.rikkenscorebord.host.Game.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreRoundTest {

    @Test
    public void rikTroelaAndNoodrikRoundsAddUpAndSurviveARestart() throws Exception {
        MainActivity activity = start();
        // Rik made with 10 tricks: 10 + 2 * 5 for both partners, the others pay it
        round(activity, "Rik / Rik beter", "10 slagen", "Speler 1", "Speler 2");
        assertArrayEquals(new int[] { 20, 20, -20, -20 }, lastRound(activity, 4));
        // The dealer icon moves one seat per scored round: seat 0 at start, seat 1 here and seat 3
        // after three rounds.
        assertEquals(1, dealer(activity));

        // Troela lost with 7 of 8 tricks: -20 - 10 for both partners, the others get it
        round(activity, "Troela", "7 slagen", "Speler 3", "Speler 4");
        assertArrayEquals(new int[] { 30, 30, -30, -30 }, lastRound(activity, 4));

        // Noodrik with "rikker pays only", lost with 5 of 7 tricks (-30): the rikker pays double
        activity.offers.getBids()[16].setRikkerPaysOnly(true);
        round(activity, "Noodrik / Reserverik", "5 slagen", "Speler 1", "Speler 2");
        assertArrayEquals(new int[] { -60, 0, 30, 30 }, lastRound(activity, 4));

        // Totals are the sums of the three round cards: Speler 1 is 20 + 30 - 60 = -10, Speler 2
        // is 20 + 30 + 0 = 50, and Speler 3 and 4 are each -20 - 30 + 30 = -20.
        assertArrayEquals(new int[] { -10, 50, -20, -20 }, totals(activity, 4));
        assertEquals(3, roundCards(activity));
        assertEquals(3, dealer(activity));

        // A fresh launch must show the same totals, last round, card count and dealer, so all of
        // them are kept outside the activity instance.
        MainActivity restarted = start();
        assertArrayEquals(new int[] { -10, 50, -20, -20 }, totals(restarted, 4));
        assertArrayEquals(new int[] { -60, 0, 30, 30 }, lastRound(restarted, 4));
        assertEquals(3, roundCards(restarted));
        assertEquals(3, dealer(restarted));
    }

    @Test
    public void rikAlleenPaysThreeTimesTheScore() throws Exception {
        MainActivity activity = start();
        round(activity, "Acht alleen", "9 slagen", "Speler 3");
        // The lone player gets 45 and each of the three others pays 15, so the round sums to zero.
        assertArrayEquals(new int[] { -15, -15, 45, -15 }, totals(activity, 4));
    }

    @Test
    public void piekAndMisereSettleEachTickedPlayer() throws Exception {
        MainActivity activity = start();
        menu(activity, R.id.action_add);
        select(offerSpinner(activity), "Piek");
        tick(activity, "Speler 1", "Speler 2");
        // Only Speler 2 is set to lost. Speler 1 keeps the row's starting result and ends at +80,
        // the mirror of Speler 2's -80, while the unticked seats stay at 0.
        select(resultRow(activity, "Speler 2"), "Verloren");
        ok(activity);
        assertArrayEquals(new int[] { 80, -80, 0, 0 }, totals(activity, 4));

        menu(activity, R.id.action_add);
        select(offerSpinner(activity), "Misère");
        tick(activity, "Speler 4");
        ok(activity);
        // Speler 4 plays alone with no result chosen and takes 30 from each other seat.
        assertArrayEquals(new int[] { -30, -30, -30, 90 }, lastRound(activity, 4));
    }

    @Test
    public void schoppenMieDoublesForOneLoserOrThreeWinners() throws Exception {
        MainActivity activity = start();
        round(activity, "Schoppen Mie", "Verloren", "Speler 1");
        assertArrayEquals(new int[] { -90, 30, 30, 30 }, lastRound(activity, 4));
        round(activity, "Schoppen Mie", "Gewonnen", "Speler 1", "Speler 2");
        assertArrayEquals(new int[] { 30, 30, -30, -30 }, lastRound(activity, 4));
        // Passing null skips the result spinner, so the three ticked players are scored with its
        // starting item. The fourth seat pays 90, like the single loser in the first round.
        round(activity, "Schoppen Mie", null, "Speler 1", "Speler 2", "Speler 3");
        assertArrayEquals(new int[] { 30, 30, 30, -90 }, lastRound(activity, 4));
    }

    @Test
    public void tweeOfVijfPaysOnlyTheWinners() throws Exception {
        MainActivity activity = start();
        menu(activity, R.id.action_add);
        select(offerSpinner(activity), "1 of 5 / 2 of 5 / 1, 3 of 5");
        // Each player row starts on Verloren, so only rows set to Gewonnen count as winners.
        assertEquals("Verloren", resultRow(activity, "Speler 1").getSelectedItem());
        select(resultRow(activity, "Speler 3"), "Gewonnen");
        select(resultRow(activity, "Speler 1"), "Gewonnen");
        select(resultRow(activity, "Speler 2"), "Gewonnen");
        select(resultRow(activity, "Speler 4"), "Gewonnen");
        assertFalse("four winners are not possible", okButton(activity).isEnabled());
        select(resultRow(activity, "Speler 1"), "Verloren");
        select(resultRow(activity, "Speler 2"), "Verloren");
        select(resultRow(activity, "Speler 4"), "Verloren");
        ok(activity);
        // With Speler 3 the only winner, the scores match the Acht alleen round: 45 in, and 15
        // from each loser.
        assertArrayEquals(new int[] { -15, -15, 45, -15 }, totals(activity, 4));
    }

    @Test
    public void aMissedRikCostsTheMalusLinearOrExponentialAndThirteenTricksEarnTheStaticBonusDoubled() throws Exception {
        MainActivity activity = start();
        Bid rik = activity.offers.getBids()[0];
        rik.setMalusPerExtraDown(2);
        rik.setHasExponentialDown(true);
        round(activity, "Rik / Rik beter", "5 slagen", "Speler 1", "Speler 2");
        // Settings on this Bid stay in force for the later rounds. With exponential down, the
        // 5-trick loss costs each partner 18.
        assertArrayEquals(new int[] { -18, -18, 18, 18 }, lastRound(activity, 4));

        rik.setHasExponentialDown(false);
        round(activity, "Rik / Rik beter", "5 slagen", "Speler 1", "Speler 2");
        // The same loss with the malus of 2 but linear down costs 16, two less than the
        // exponential case.
        assertArrayEquals(new int[] { -16, -16, 16, 16 }, lastRound(activity, 4));

        rik.setStaticBonus(5);
        round(activity, "Rik / Rik beter", "13 slagen", "Speler 1", "Speler 2");
        // Thirteen tricks with a static bonus of 5 give 80 to each partner, paid by the two
        // others.
        assertArrayEquals(new int[] { 80, 80, -80, -80 }, lastRound(activity, 4));
    }

    @Test
    public void withFivePlayersTheSeatAfterTheFourPlayersSitsOut() throws Exception {
        MainActivity activity = start();
        // The seat count is changed before any round, so the first round already sees five seats.
        activity.setPlayerCount(5);
        // dealer on seat 1: seats 2 to 5 play
        round(activity, "Rik / Rik beter", "8 slagen", "Speler 2", "Speler 3");
        // Seat 1, the dealer, sits out and scores 0. The four playing seats get the plain
        // eight-trick rik result of 10 each way.
        assertArrayEquals(new int[] { 0, 10, 10, -10, -10 }, totals(activity, 5));
        assertEquals(1, dealer(activity));
    }

    @Test
    public void okStaysOffOnAnIncompleteChoiceAndCancelChangesNothing() throws Exception {
        MainActivity activity = start();
        menu(activity, R.id.action_add);
        select(offerSpinner(activity), "Rik / Rik beter");
        tick(activity, "Speler 1");
        // One ticked partner is not enough for a rik.
        assertFalse(okButton(activity).isEnabled());
        tick(activity, "Speler 2", "Speler 3");
        // Three ticked players are rejected as well.
        assertFalse(okButton(activity).isEnabled());

        click(activity, R.id.buttonCancel);
        // Cancel adds no round card and leaves the dealer where it was.
        assertEquals(0, roundCards(activity));
        assertEquals(0, dealer(activity));
        assertTrue(activity.findViewById(R.id.scoreWizard).getVisibility() != android.view.View.VISIBLE);

        menu(activity, R.id.action_add);
        // Back closes the open wizard instead of the activity, and it still adds no round card.
        activity.onBackPressed();
        assertTrue(activity.findViewById(R.id.scoreWizard).getVisibility() != android.view.View.VISIBLE);
        assertFalse(activity.isFinishing());
        assertEquals(0, roundCards(activity));
    }

    @Test
    public void undoRemovesTheLastRoundAndStepsTheDealerBack() throws Exception {
        MainActivity activity = start();
        menu(activity, R.id.action_undo_lastscore);
        // Undo with no rounds leaves the dealer on seat 0 rather than stepping back past it.
        assertEquals(0, dealer(activity));

        round(activity, "Rik / Rik beter", "8 slagen", "Speler 1", "Speler 2");
        round(activity, "Acht alleen", "8 slagen", "Speler 1");
        // Only the Acht alleen round is removed, so the totals and the dealer return to their
        // values after the first round.
        menu(activity, R.id.action_undo_lastscore);
        assertEquals(1, roundCards(activity));
        assertArrayEquals(new int[] { 10, 10, -10, -10 }, totals(activity, 4));
        assertEquals(1, dealer(activity));

        // The undone state is what a fresh launch reads back.
        MainActivity restarted = start();
        assertEquals(1, roundCards(restarted));
        assertArrayEquals(new int[] { 10, 10, -10, -10 }, totals(restarted, 4));
        assertEquals(1, dealer(restarted));
    }
}
