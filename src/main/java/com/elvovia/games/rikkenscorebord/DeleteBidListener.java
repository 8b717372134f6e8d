package com.elvovia.games.rikkenscorebord;

import android.view.View;

/**
 * Click handler for one bid's delete button; the bid id is fixed when the listener is built, not
 * read at click time.
 */
class DeleteBidListener implements View.OnClickListener {

    final MainActivity activity;
    final int bidId;

    DeleteBidListener(MainActivity mainActivity, int bidId) {
        activity = mainActivity;
        this.bidId = bidId;
    }

    @Override
    public void onClick(View view) {
        // The delete runs from DeleteBidCallback, which reads the form for this stored bid id once
        // runAfterAd confirms.
        activity.runAfterAd("Verwijderen van bod", new DeleteBidCallback(this));
    }
}
