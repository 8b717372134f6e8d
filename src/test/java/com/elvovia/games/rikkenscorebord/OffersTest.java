/*
 * Robolectric tests of the offer screen: listing the 17 default offers, adding, editing, deleting
 * and reordering them, restoring the defaults, and the reward screen that gates the changing
 * actions. The helpers read the rows of the offer card and the names held in the activity's
 * BidList. Most tests end by starting a fresh activity to check what was saved. The last test
 * makes the first rewarded ad load fail, to show how the gate behaves both without an ad and after
 * one loads.
 */
package com.elvovia.games.rikkenscorebord;

import static com.elvovia.games.rikkenscorebord.host.Game.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvovia.games.components.Offer;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    /**
     * Each child of the offer card is one offer row, in list order.
     */
    private static ViewGroup rows(MainActivity activity) {
        return activity.findViewById(R.id.offerCard);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean visible(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Reads the names up to getSize() in list order, so tests can compare whole orders before and
     * after a change.
     */
    private static List<String> names(BidList offers) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < offers.getSize(); i++) {
            names.add(offers.getBids()[i].getName());
        }
        return names;
    }

    /** Opens the form of an offer with a tap on its row. */
    private static void edit(MainActivity activity, int row) {
        rows(activity).getChildAt(row).performClick();
        // Lets the form open before its fields are read.
        settle();
    }

    @Test
    public void theMenuListsTheOffersAndReturnsToWhereItCameFrom() throws Exception {
        MainActivity activity = start();
        menu(activity, R.id.action_offers);
        assertTrue(visible(activity, R.id.offerBoard));
        // The 17 default offers.
        assertEquals(17, rows(activity).getChildCount());
        Offer rik = (Offer) rows(activity).getChildAt(0);
        assertEquals("Rik / Rik beter", text(rik, R.id.text1));
        // Row 0 shows the name, score 10 and 5 in its third field.
        assertEquals("10", text(rik, R.id.text2));
        assertEquals("5", text(rik, R.id.text3));
        // The type column holds a letter and, for a Rik offer, its minimum tricks: R8 here and R9
        // for the offer added in the next test; Piek shows only P.
        assertEquals("R8", text(rik, R.id.textViewGameTypeOffer));
        assertEquals("P", text(rows(activity).getChildAt(2), R.id.textViewGameTypeOffer));

        // Choosing the menu item again while the board is shown closes it.
        menu(activity, R.id.action_offers);
        assertFalse(visible(activity, R.id.offerBoard));

        // Opened from the wizard, the back button returns to the wizard rather than to the score
        // board.
        menu(activity, R.id.action_add);
        menu(activity, R.id.action_offers);
        click(activity, R.id.imageButtonBackOffers);
        assertTrue(visible(activity, R.id.scoreWizard));
    }

    @Test
    public void anOfferIsAddedAfterTheRewardAndKept() throws Exception {
        MainActivity activity = start();
        menu(activity, R.id.action_offers);
        click(activity, R.id.imageButtonAddRikOffer);
        assertEquals("Toevoegen nieuw bod", ((TextView) activity.findViewById(R.id.textVideoRewardStartTitle)).getText().toString());
        // Adding passes the reward screen first; its title names the action.
        click(activity, R.id.videoRewardStart);
        assertTrue(visible(activity, R.id.editRikOffer));
        View ok = activity.findViewById(R.id.editRikOfferButtonOk);
        // OK stays disabled until the form is complete.
        assertFalse(ok.isEnabled());

        Spinner type = activity.findViewById(R.id.editRikOfferType);
        select(type, "Piek");
        // Piek has no minimum-tricks field, while Rik shows it.
        assertEquals(View.GONE, activity.findViewById(R.id.editRikOfferMinimumHitsNeeded).getVisibility());
        select(type, "Rik");
        assertTrue(visible(activity, R.id.editRikOfferMinimumHitsNeeded));
        ((EditText) activity.findViewById(R.id.editRikOfferName)).setText("Negen rik");
        // A name alone does not enable OK.
        assertFalse(ok.isEnabled());
        ((EditText) activity.findViewById(R.id.editRikOfferScore)).setText("15");
        select(activity.findViewById(R.id.editRikOfferMinimumHitsNeeded), "9 slagen");
        ((EditText) activity.findViewById(R.id.editRikOfferScoreUp)).setText("5");
        // Name, score, minimum tricks and bonus together enable OK.
        assertTrue(ok.isEnabled());
        click(activity, R.id.editRikOfferButtonOk);

        // The new offer is appended as row 17, and its id is 17.
        assertEquals(18, rows(activity).getChildCount());
        assertEquals("R9", text(rows(activity).getChildAt(17), R.id.textViewGameTypeOffer));
        assertEquals(17, activity.offers.getBids()[17].getId());

        // A fresh activity reads the offers from storage, so every field entered must have been
        // saved.
        MainActivity restarted = start();
        Bid added = restarted.offers.getBids()[17];
        assertEquals("Negen rik", added.getName());
        assertEquals(15, added.getScore());
        assertEquals(9, added.getMinimumHitsNeeded());
        // The 5 typed into the score-up field comes back as the bonus per extra trick.
        assertEquals(5, added.getBonusPerExtraHit());
    }

    @Test
    public void editingAnOfferReplacesItAndCancelOrBackKeepsIt() throws Exception {
        MainActivity activity = start();
        menu(activity, R.id.action_offers);
        // Row 2 is Piek with score 20.
        edit(activity, 2);
        EditText score = activity.findViewById(R.id.editRikOfferScore);
        assertEquals("Piek", ((EditText) activity.findViewById(R.id.editRikOfferName)).getText().toString());
        assertEquals("20", score.getText().toString());

        score.setText("99");
        // Cancel returns to the board without saving the 99.
        click(activity, R.id.editRikOfferButtonCancel);
        assertTrue(visible(activity, R.id.offerBoard));
        // The same form serves each edit, so the score field found earlier is still the one shown.
        edit(activity, 2);
        score.setText("99");
        // The back arrow also drops the 99, and the row keeps 20.
        click(activity, R.id.imageButtonBackEditOffer);
        assertEquals("20", text(rows(activity).getChildAt(2), R.id.text2));

        edit(activity, 2);
        score.setText("25");
        click(activity, R.id.editRikOfferButtonOk);
        assertEquals("25", text(rows(activity).getChildAt(2), R.id.text2));
        // The saved 25 is read back by a new activity.
        assertEquals(25, start().offers.getBids()[2].getScore());
    }

    @Test
    public void deletingAnOfferIsGatedByTheRewardScreen() throws Exception {
        MainActivity activity = start();
        menu(activity, R.id.action_offers);
        edit(activity, 2);
        // Delete only opens the reward screen; nothing is removed yet.
        click(activity, R.id.editRikOfferButtonDelete);
        assertEquals("Verwijderen van bod", ((TextView) activity.findViewById(R.id.textVideoRewardStartTitle)).getText().toString());
        assertEquals(17, activity.offers.getSize());

        click(activity, R.id.videoRewardStart);
        // After the reward the offer is gone from the list, the board and storage, and Negen
        // alleen moves up to row 2.
        assertEquals(16, activity.offers.getSize());
        assertEquals(16, rows(activity).getChildCount());
        assertEquals("Negen alleen", text(rows(activity).getChildAt(2), R.id.text1));
        assertEquals(16, start().offers.getSize());
    }

    @Test
    public void theOrderButtonsSwapNeighboursAndTheOrderIsSaved() throws Exception {
        MainActivity activity = start();
        menu(activity, R.id.action_offers);
        // Reorder mode sits behind the reward screen as well.
        click(activity, R.id.imageButtonChangeOrder);
        click(activity, R.id.videoRewardStart);

        View first = rows(activity).getChildAt(0);
        View last = rows(activity).getChildAt(16);
        // The first row has no up button and the last row has no down button, so no swap can leave
        // the list.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.imageButtonChangeOrderUp).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.imageButtonChangeOrderDown).getVisibility());
        assertEquals(View.INVISIBLE, last.findViewById(R.id.imageButtonChangeOrderDown).getVisibility());

        // Down on row 0 swaps it with row 1.
        first.findViewById(R.id.imageButtonChangeOrderDown).performClick();
        assertEquals("Acht alleen", text(rows(activity).getChildAt(0), R.id.text1));
        assertEquals("Rik / Rik beter", text(rows(activity).getChildAt(1), R.id.text1));
        // Up on the last row swaps it with row 15, so Noodrik moves from the end to row 15.
        rows(activity).getChildAt(16).findViewById(R.id.imageButtonChangeOrderUp).performClick();
        assertEquals("Noodrik / Reserverik", text(rows(activity).getChildAt(15), R.id.text1));

        // an offer added after the reorder gets an id of its own, so deleting it leaves the others
        List<String> order = names(activity.offers);
        // Closing and reopening the board leaves reorder mode; as the reward is already granted,
        // adding then goes straight to the form.
        menu(activity, R.id.action_offers);
        menu(activity, R.id.action_offers);
        click(activity, R.id.imageButtonAddRikOffer);
        ((EditText) activity.findViewById(R.id.editRikOfferName)).setText("Zeven met maat");
        ((EditText) activity.findViewById(R.id.editRikOfferScore)).setText("5");
        click(activity, R.id.editRikOfferButtonOk);
        // The new offer lands after the 17 reordered ones.
        assertEquals("Zeven met maat", text(rows(activity).getChildAt(17), R.id.text1));
        edit(activity, 17);
        // Deleting needs no new reward now, and removing the new offer leaves the other 17 in
        // their reordered order.
        click(activity, R.id.editRikOfferButtonDelete);
        assertEquals(order, names(activity.offers));

        // The reordered list is what storage holds.
        BidList saved = start().offers;
        assertEquals(order, names(saved));
        assertEquals("Acht alleen", saved.getBids()[0].getName());
        assertEquals("Noodrik / Reserverik", saved.getBids()[15].getName());
    }

    @Test
    public void restoringTheDefaultsBringsBackTheSeventeenOffers() throws Exception {
        MainActivity activity = start();
        // Removes the offer with id 0 and saves, so the restore has a change to undo.
        activity.offers.removeById(0);
        com.elvovia.games.components.GameStorage.saveOffers(activity.offers.getBids());
        menu(activity, R.id.view_settings);
        // The restore opens the offer board with all 17 defaults back in their first order.
        click(activity, R.id.settingsButtonRestoreDefaultBiedingen);
        assertTrue(visible(activity, R.id.offerBoard));
        assertEquals(17, rows(activity).getChildCount());
        assertEquals("Rik / Rik beter", text(rows(activity).getChildAt(0), R.id.text1));
        // The last default is Noodrik, with type NOOD_RIK and 10 as its malus per extra trick
        // short.
        Bid noodrik = start().offers.getBids()[16];
        assertEquals("NOOD_RIK", noodrik.getType());
        assertEquals(10, noodrik.getMalusPerExtraDown());
    }

    @Test
    public void theRewardGateCancelsRefusesWithoutAdAndOpensAfterAReward() throws Exception {
        // The rewarded ad is loaded when the activity starts, so this makes that first load fail.
        RewardedInterstitialAd.failNextLoad();
        MainActivity activity = start();
        ViewGroup banner = activity.findViewById(R.id.adViewContainer);
        // The banner container holds an AdView with one child.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(1, ((AdView) banner.getChildAt(0)).getChildCount());

        menu(activity, R.id.action_offers);
        click(activity, R.id.imageButtonChangeOrder);
        assertTrue(visible(activity, R.id.videoRewardScreen));
        // Cancel closes the reward screen, and the board stays in normal mode with its add button.
        click(activity, R.id.videoRewardCancel);
        assertFalse(visible(activity, R.id.videoRewardScreen));
        assertTrue(visible(activity, R.id.imageButtonAddRikOffer));

        click(activity, R.id.imageButtonChangeOrder);
        click(activity, R.id.videoRewardStart);
        // Without a loaded ad, Start shows the not-loaded toast and does not open reorder mode.
        assertEquals(activity.getString(R.string.rewarded_ad_not_loaded), ShadowToast.getTextOfLatestToast());
        assertTrue(visible(activity, R.id.imageButtonAddRikOffer));

        // After a successful load, Start grants the reward, and reorder mode hides the add button.
        activity.loadRewardedAd();
        click(activity, R.id.imageButtonChangeOrder);
        click(activity, R.id.videoRewardStart);
        assertFalse(visible(activity, R.id.imageButtonAddRikOffer));

        menu(activity, R.id.action_offers);
        menu(activity, R.id.action_offers);
        click(activity, R.id.imageButtonAddRikOffer);
        // Once granted, adding skips the reward screen.
        assertFalse(visible(activity, R.id.videoRewardScreen));
        assertTrue(visible(activity, R.id.editRikOffer));
    }
}
