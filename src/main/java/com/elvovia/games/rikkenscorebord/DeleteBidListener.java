package com.elvovia.games.rikkenscorebord;

import android.view.View;

/**
 * Click handler for one bid row; the row index is fixed when the listener is built, not read at
 * click time.
 */
class DeleteBidListener implements View.OnClickListener {

    final MainActivity activity;
    final int position;

    DeleteBidListener(MainActivity mainActivity, int p) {
        activity = mainActivity;
        position = p;
    }

    @Override
    public void onClick(View view) {
        // The delete runs from DeleteBidCallback, which reads the row at this stored position once
        // runAfterAd confirms.
        activity.runAfterAd("Verwijderen van bod", new DeleteBidCallback(this));
    }
}
