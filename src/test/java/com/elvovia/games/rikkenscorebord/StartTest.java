/*
 * Launches the app as Android does and checks the empty first board: four named seats with a fifth
 * hidden, the dealer icon shown on seat 1 and not on seat 2, no round cards, a single totals card
 * at 0, and an offer list of 17 bids whose last one is of type NOOD_RIK.
 */
package com.elvovia.games.rikkenscorebord;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvovia.games.components.Card;
import com.elvovia.games.rikkenscorebord.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheBoardAndBuildsTheOffers() throws Exception {
        MainActivity activity = (MainActivity) AppHost.launch().get();

        int[] labels = { R.id.textViewPlayer1, R.id.textViewPlayer2, R.id.textViewPlayer3, R.id.textViewPlayer4 };
        // Seats are named Speler 1 to Speler 4 by their 1-based number.
        for (int i = 0; i < 4; i++) {
            TextView label = activity.findViewById(labels[i]);
            assertEquals("Speler " + (i + 1), label.getText().toString());
            assertEquals(View.VISIBLE, label.getVisibility());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.textViewPlayer5).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewDealer1).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageViewDealer2).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scoreBoard).getVisibility());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.scoresView)).getChildCount());

        // The totals card is the only child of cardScores. Its fifth score line is gone, to match
        // the four seats.
        LinearLayout totals = activity.findViewById(R.id.cardScores);
        assertEquals(1, totals.getChildCount());
        Card totalsCard = (Card) totals.getChildAt(0);
        assertEquals("0", ((TextView) totalsCard.findViewById(R.id.linescore1)).getText().toString());
        assertEquals(View.GONE, totalsCard.findViewById(R.id.linescore5).getVisibility());

        // 16 defaults plus Noodrik from the December 2019 update
        assertEquals(17, activity.offers.getSize());
        assertEquals("NOOD_RIK", activity.offers.getBids()[16].getType());
    }
}
