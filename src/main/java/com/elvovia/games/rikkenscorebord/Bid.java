/*
 * Holds one bid's settings as plain fields with getters and setters, and renders them as a
 * JSON-style object string keyed by the public KEY constants. BidList builds these in addBid,
 * which fills all twelve fields. BidList's nextId, removeById and replaceBid all key on id, so two
 * bids sharing an id are treated as one.
 */
package com.elvovia.games.rikkenscorebord;

public class Bid {

    /**
     * One key per field, twelve in all; toString uses them as the field names of its output.
     */
    public static String ID_KEY = "id";
    public static String TYPE_KEY = "type";
    public static String EXTRA_CHAR_KEY = "extraChar";
    public static String NAME_KEY = "name";
    public static String SCORE_KEY = "score";
    public static String MINIMUM_HITS_NEEDED_KEY = "minimumHitsNeeded";
    public static String BONUS_PER_EXTRA_HIT_KEY = "bonusPerExtraHit";
    public static String HAS_DOUBLE_BONUS_KEY = "hasDoubleBonus";
    public static String STATIC_BONUS_KEY = "staticBonus";
    public static String MALUS_PER_EXTRA_DOWN_KEY = "malusPerExtraDown";
    public static String HAS_EXPONENTIAL_DOWN_KEY = "hasExponentialDown";
    public static String RIKKER_PAYS_ONLY_KEY = "rikkerPaysOnly";

    /**
     * BidList matches bids by this value in removeById and replaceBid, and derives nextId from the
     * largest one.
     */
    private int id;

    /**
     * BidList.toDisplayName turns known upper-case values such as RIK into a label and returns any
     * other value unchanged.
     */
    private String type;

    /**
     * Never derived inside this class; BidList.addBid sets it to minimumHitsNeeded as text, so a
     * minimum of 8 gives "8".
     */
    private String extraChar;

    private String name;

    /**
     * Stored and printed as given; this class applies no range or sign rule to it or to the other
     * int fields.
     */
    private int score;

    private int minimumHitsNeeded;

    private int bonusPerExtraHit;

    private boolean hasDoubleBonus;

    private int staticBonus;

    private int malusPerExtraDown;

    private boolean hasExponentialDown;

    private boolean rikkerPaysOnly;


    public int getBonusPerExtraHit() {
        return bonusPerExtraHit;
    }

    public String getExtraChar() {
        return extraChar;
    }

    public int getId() {
        return id;
    }

    public int getMalusPerExtraDown() {
        return malusPerExtraDown;
    }

    public int getMinimumHitsNeeded() {
        return minimumHitsNeeded;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }

    public int getStaticBonus() {
        return staticBonus;
    }

    public String getType() {
        return type;
    }

    public boolean hasDoubleBonus() {
        return hasDoubleBonus;
    }

    public boolean hasExponentialDown() {
        return hasExponentialDown;
    }

    public boolean isRikkerPaysOnly() {
        return rikkerPaysOnly;
    }

    public void setBonusPerExtraHit(int aBonusPerExtraHit) {
        bonusPerExtraHit = aBonusPerExtraHit;
    }

    public void setHasDoubleBonus(boolean aDoubleBonus) {
        hasDoubleBonus = aDoubleBonus;
    }

    public void setHasExponentialDown(boolean aExDown) {
        hasExponentialDown = aExDown;
    }

    public void setExtraChar(String aChar) {
        extraChar = aChar;
    }

    public void setId(int aId) {
        id = aId;
    }

    public void setMalusPerExtraDown(int aMalusPerExtraDown) {
        malusPerExtraDown = aMalusPerExtraDown;
    }

    public void setMinimumHitsNeeded(int aMinimumHitsNeeded) {
        minimumHitsNeeded = aMinimumHitsNeeded;
    }

    public void setName(String aName) {
        name = aName;
    }

    public void setRikkerPaysOnly(boolean aRikkerPays) {
        rikkerPaysOnly = aRikkerPays;
    }

    public void setScore(int aScore) {
        score = aScore;
    }

    public void setStaticBonus(int aStaticBonus) {
        staticBonus = aStaticBonus;
    }

    public void setType(String aType) {
        type = aType;
    }

    @Override
    public String toString() {
        // Every value, numbers included, is wrapped in quotes, so a score of 30 is written as "30"
        // and a reader has to parse numbers back from strings. The three booleans are written as
        // "1" or "0" rather than true or false. String fields are concatenated as they are, so a
        // null name or type appears as the word null inside its quotes.
        return    "{\"" + ID_KEY + "\":\"" + getId() + "\", " +
                "\"" + EXTRA_CHAR_KEY + "\": \"" + getExtraChar() + "\", " +
                "\"" + TYPE_KEY + "\":\"" + getType() + "\"," +
                "\"" + NAME_KEY + "\":\"" + getName() + "\"," +
                "\"" + SCORE_KEY + "\":\"" + getScore() + "\", " +
                "\"" + MINIMUM_HITS_NEEDED_KEY + "\":\"" + getMinimumHitsNeeded() + "\", " +
                "\"" + BONUS_PER_EXTRA_HIT_KEY + "\":\"" + getBonusPerExtraHit() + "\", " +
                "\"" + HAS_DOUBLE_BONUS_KEY + "\":\"" + (hasDoubleBonus() ? "1" : "0") + "\"," +
                "\"" + STATIC_BONUS_KEY + "\": \"" + getStaticBonus() + "\", " +
                "\"" + MALUS_PER_EXTRA_DOWN_KEY + "\":\"" + getMalusPerExtraDown() + "\", " +
                "\"" + HAS_EXPONENTIAL_DOWN_KEY + "\":\"" + (hasExponentialDown() ? "1" : "0") + "\", " +
                "\"" + RIKKER_PAYS_ONLY_KEY + "\":\"" + (isRikkerPaysOnly() ? "1" : "0") + "\"" +
                "}";
    }
}
