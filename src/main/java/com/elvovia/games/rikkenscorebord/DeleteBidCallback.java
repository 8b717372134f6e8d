/*
 * Runs after a confirmed delete. The bid is removed before saving, so the stored array no longer
 * contains it.
 */
package com.elvovia.games.rikkenscorebord;

import com.elvovia.games.components.GameStorage;

/**
 * Removes the listener's bid, persists the list and redraws the offers.
 */
class DeleteBidCallback implements MainActivity.ConfirmListener {

    final DeleteBidListener listener;

    DeleteBidCallback(DeleteBidListener deleteBidListener) {
        listener = deleteBidListener;
    }

    @Override
    public void onConfirmed(String ignored) {
        // Removal keys on the id of the Bid that readOfferForm returns for bidId.
        Bid bid = listener.activity.readOfferForm(listener.bidId);
        listener.activity.offers.removeById(bid.getId());
        GameStorage.saveOffers(listener.activity.offers.getBids());
        listener.activity.showOffers(false);
    }
}
