/*
 * Keeps bids in a fixed array with a separate count, so only indexes below size hold live entries.
 * It adds bids at the end, removes by id by shifting later entries down, and replaces by id. It
 * also hands out the next free id and maps type codes to display labels.
 */
package com.elvovia.games.rikkenscorebord;

public class BidList {

    private int size;

    private Bid[] bids;

    public BidList() {
        size = 0;
        // Capacity is fixed at 50; adding a 51st bid through add or addBid throws
        // ArrayIndexOutOfBoundsException.
        bids = new Bid[50];
    }

    /**
     * A null type throws NullPointerException, because a switch on a String dereferences it.
     */
    public static String toDisplayName(String type) {
        switch (type) {
            case "PIEK":
                return "Piek";
            case "RIK":
                return "Rik";
            case "RIK_ALLEEN":
                return "Rik alleen";
            case "RIK_TROELA":
                return "Troela";
            case "TWEE_OF_VIJF":
                return "Twee of Vijf";
            case "MISERE":
                return "Mis\u00e8re";
            case "NOOD_RIK":
                return "Noodrik";
            case "SCHOPPEN_MIE":
                return "Schoppen Mie";
            default:
                return type;
        }
    }

    public void add(Bid bid) {
        bids[size] = bid;
        size++;
    }

    /**
     * Everything after the match moves down one slot. For ids [4,0,1], removing 0 copies the bid
     * with id 1 into index 1, so the list becomes [4,1].
     */
    public void removeById(int id) {
        boolean removed = false;
        for(int i = 0; i < size; i++) {
            if(bids[i].getId() == id) {
                removed = true;
            }
            else if(removed) {
                bids[i-1] = bids[i];
            }

            // Clears the old last slot so that no entry beyond size still references a bid.
            if(i == size - 1) {
                bids[i] = null;
            }
        }

        size = size - 1;
    }

    /**
     * One more than the largest id in the list, whatever the order. An empty list starts at 0;
     * ids [4,0,1] give 5.
     */
    public int nextId() {
        int next = 0;
        for (int i = 0; i < size; i++) {
            next = Math.max(next, bids[i].getId() + 1);
        }
        return next;
    }

    public int getSize() {
        return size;
    }

    /**
     * This is the backing array itself, including null slots past size; callers must stop at
     * getSize.
     */
    public Bid[] getBids() {
        return bids;
    }

    public void addBid(int id, String type, String name, int minimumHitsNeeded, int score, int bonusPerExtraHit, boolean hasDoubleBonus, int staticBonus, int malusPerExtraDown,  boolean hasExponentialDown, boolean rikkerPaysOnly) {
        Bid bid = new Bid();
        bid.setId(id);
        bid.setType(type);
        bid.setName(name);
        bid.setScore(score);
        bid.setBonusPerExtraHit(bonusPerExtraHit);
        bid.setHasDoubleBonus(hasDoubleBonus);
        bid.setMinimumHitsNeeded(minimumHitsNeeded);
        bid.setExtraChar("" + minimumHitsNeeded);
        bid.setMalusPerExtraDown(malusPerExtraDown);
        bid.setStaticBonus(staticBonus);
        bid.setHasExponentialDown(hasExponentialDown);
        bid.setRikkerPaysOnly(rikkerPaysOnly);
        bids[size] = bid;
        size++;
    }

    /**
     * Overwrites every entry with a matching id. If no entry matches, the list stays unchanged.
     */
    public void replaceBid(Bid result) {
        int id = result.getId();
        for(int i = 0; i < size; i++) {
            if(bids[i].getId() == id) {
                bids[i] = result;
            }
        }
    }
}
