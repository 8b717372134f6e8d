/*
 * Keeps the scoreboard's persistent state in Android SharedPreferences through static methods
 * only. Plain int and boolean settings go straight into the preferences. The bid offers, the
 * per-game score rows and the score status rows live in three in-memory JSON objects that are
 * written back as strings. load must run first, because it sets the preferences and parses those
 * three objects, and most other methods depend on them. Methods that change the JSON state call
 * commit, which writes all three strings together, so a change to one object also rewrites the
 * other two.
 */
package com.elvovia.games.components;

import android.content.SharedPreferences;

import common.util.log.Logger;
import com.elvovia.games.rikkenscorebord.Bid;
import com.elvovia.games.rikkenscorebord.BidList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameStorage {

	/**
	 * Set only by load. Each read and write below goes through it, so any call made before load
	 * throws a NullPointerException.
	 */
	private static SharedPreferences prefs;
	/**
	 * Holds an "offers" array and is stored under the key gameData. saveOffers, createDefaultData
	 * and resetOffers each replace it as a whole.
	 */
	private static JSONObject gameData;
	/**
	 * Shaped as {"scores":[...]}, with one entry per game holding six player values, a type and an
	 * extraChar. It is stored under gameScores.
	 */
	private static JSONObject scores;
    /**
     * Same wrapper shape as scores, but its entries hold only the six player values. It is stored
     * under gameScoreStatus, and removeLastScores trims it together with scores.
     */
    private static JSONObject scoreStatus;

	public static void setDealerIndex(int dealerIndex) {
		putInt("dealerIndex", dealerIndex);
	}
	
	public static void setFontSize(int size) {
		putInt("fontSize", size);
	}
	
	public static void setNumberOfPlayers(int number) {
		putInt("numberOfPlayers", number);
	}
	
	/**
	 * The key is the permission name prefixed with PermissionGranted_, the same form
	 * isPermissionGranted reads. The write uses commit, so it is finished when this returns,
	 * unlike the apply used for the JSON data.
	 */
	public static void setPermissionGranted(String permission, boolean granted) {
		Logger.logWithTag("GameStorage", "setPermissionGranted('" + permission + "', " + granted + ")");
		
		SharedPreferences.Editor edit = prefs.edit();

		edit.putBoolean("PermissionGranted_" + permission, granted);
		edit.commit();
	}
	
	public static void setFlag(String key, boolean value) {
		putBoolean(key, value);
	}
	
	/**
	 * Builds a fresh offers object from each non-null bid's toString, which must be a JSON object
	 * string. A null slot is skipped, so later bids move to lower positions. If a parse fails
	 * partway, gameData keeps the offers added so far, and commit still runs.
	 */
	public static void saveOffers(Bid[] bids) {
		JSONArray offersArray;
		try {
			gameData = new JSONObject("{\"offers\":[]}");
			offersArray = gameData.getJSONArray("offers");
			
			for(int i = 0; i < bids.length; i++) {
				if(bids[i] != null) {
					JSONObject offerJson = new JSONObject(bids[i].toString());
					offersArray.put(offerJson);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		commit();
	}
	
	public static void resetFlag(String key) {
		putBoolean(key, false);
	}
	
	/**
	 * Uses commit rather than apply, so the flag is on disk before the caller continues; putInt
	 * below works the same way.
	 */
	private static void putBoolean(String key, boolean value) {
		SharedPreferences.Editor edit = prefs.edit();

		edit.putBoolean(key, value);
		edit.commit();
	}
	
	private static void putInt(String key, int value) {
		SharedPreferences.Editor edit = prefs.edit();

		edit.putInt(key, value);
		edit.commit();
	}
	
	/**
	 * Appends one game row to scores and persists everything. scoresForPlayers needs at least six
	 * values even with fewer players, or the array access throws. Example: {10,-10,0,0,0,0},
	 * "RIK", "x" becomes one object with player1 to player6, type and extraChar. If scoreType or
	 * extraChar contains a double quote, parsing fails, the row is dropped and the unchanged state
	 * is still written.
	 */
	public static void addScore(int[] scoresForPlayers, String scoreType, String extraChar) {
		
		String scoreString = "{"
		+ "\"player1\":" + scoresForPlayers[0] + ","
		+ "\"player2\":\"" + scoresForPlayers[1] + "\","
		+ "\"player3\":" + scoresForPlayers[2] + ", "
		+ "\"player4\":\"" + scoresForPlayers[3] + "\", "
		+ "\"player5\":\"" + scoresForPlayers[4] + "\", "
		+ "\"player6\":\"" + scoresForPlayers[5] + "\", "
		+ "\"type\":\"" + scoreType + "\", "
		+ "\"extraChar\":\"" + extraChar + "\"}";

		Logger.logWithTag("STORAGE", "Add score: " + scoreString);

		try {
			JSONObject scoreJson = new JSONObject(scoreString);
			JSONArray scoresArray = scores.getJSONArray("scores");
			scoresArray.put(scoreJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		commit();	
	}

    /**
     * Mirrors addScore for scoreStatus, without type or extraChar; it also needs six values in
     * scoresForPlayers.
     */
    public static void addScoreStatus(int[] scoresForPlayers) {

        String scoreString = "{"
                + "\"player1\":" + scoresForPlayers[0] + ","
                + "\"player2\":\"" + scoresForPlayers[1] + "\","
                + "\"player3\":" + scoresForPlayers[2] + ", "
                + "\"player4\":\"" + scoresForPlayers[3] + "\", "
                + "\"player5\":\"" + scoresForPlayers[4] + "\", "
                + "\"player6\":\"" + scoresForPlayers[5] + "\"}";

        Logger.logWithTag("STORAGE", "Add score status: " + scoreString);

        try {
            JSONObject scoreJson = new JSONObject(scoreString);
            JSONArray scoresArray = scoreStatus.getJSONArray("scores");
            scoresArray.put(scoreJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        commit();
    }

	/**
	 * Replaces the stored "gameScores" string and the in-memory scores object with it, so a later
	 * commit() writes this list and not the older one. numberOfGames must not
	 * exceed the entries already in scores or the rows of scoresForPlayers, and each row needs at
	 * least six values. The type and extraChar of entry i are carried over from the in-memory
	 * entry at the same index.
	 */
	public static void commitScores(int[][] scoresForPlayers, int numberOfGames) throws JSONException {
		SharedPreferences.Editor edit = prefs.edit();

		Logger.log("-- Committing all game scores!");
		
		JSONArray scoresArray = scores.getJSONArray("scores");
		JSONObject combinedScores = new JSONObject("{\"scores\":[]}");
		JSONArray combinedArray = combinedScores.getJSONArray("scores");

		// Each row is rebuilt from the new values plus the stored type and extraChar at the same
		// index. For example, numberOfGames 2 against four stored entries yields a two-entry list,
		// and entries three and four are gone after the swap below.
		for(int i = 0 ; i < numberOfGames; i++) {
			JSONObject score = scoresArray.getJSONObject(i);
			
			int[] scoresForPlayer = scoresForPlayers[i];
			
			String scoreString = "{"
				+ "\"player1\":" + scoresForPlayer[0] + ","
				+ "\"player2\":\"" + scoresForPlayer[1] + "\","
				+ "\"player3\":" + scoresForPlayer[2] + ", "
				+ "\"player4\":\"" + scoresForPlayer[3] + "\", "
				+ "\"player5\":\"" + scoresForPlayer[4] + "\", "
				+ "\"player6\":\"" + scoresForPlayer[5] + "\", "
				+ "\"type\":\"" + score.getString("type") + "\", "
				+ "\"extraChar\":\"" + score.getString("extraChar") + "\"}";

			Logger.logWithTag("STORAGE", "Add score: " + scoreString);

			JSONObject combinedScore = new JSONObject(scoreString);
			combinedArray.put(combinedScore);
		}
		
		// Add new scores
		scores = combinedScores;
		edit.putString("gameScores", combinedScores.toString());
		// apply writes in the background; only gameScores is written here, not gameData or
		// gameScoreStatus.
		edit.apply();
	}

    /**
     * Same rules as commitScores: it replaces the stored "gameScoreStatus" string and the
     * in-memory scoreStatus.
     */
    public static void commitScoreStatus(int[][] scoresForPlayers, int numberOfGames) throws JSONException {
        SharedPreferences.Editor edit = prefs.edit();

        Logger.log("-- Committing all game scores status!");

        // Unlike commitScores, this reads nothing from the current scoreStatus, so numberOfGames
        // is limited only by the number of rows in scoresForPlayers.
        JSONObject combinedScores = new JSONObject("{\"scores\":[]}");
        JSONArray combinedArray = combinedScores.getJSONArray("scores");

        for (int i = 0; i < numberOfGames; i++) {
            int[] scoresForPlayer = scoresForPlayers[i];

            String scoreString = "{"
                    + "\"player1\":" + scoresForPlayer[0] + ","
                    + "\"player2\":\"" + scoresForPlayer[1] + "\","
                    + "\"player3\":" + scoresForPlayer[2] + ", "
                    + "\"player4\":\"" + scoresForPlayer[3] + "\", "
                    + "\"player5\":\"" + scoresForPlayer[4] + "\", "
                    + "\"player6\":\"" + scoresForPlayer[5] + "\"}";

            Logger.logWithTag("STORAGE", "Add score status: " + scoreString);

            JSONObject combinedScore = new JSONObject(scoreString);
            combinedArray.put(combinedScore);
        }

        // Add new scores
        scoreStatus = combinedScores;
        edit.putString("gameScoreStatus", combinedScores.toString());
        edit.apply();
    }

	/**
	 * Serialises all three JSON objects and writes them in one background apply. A field left null
	 * by a missing or failed load throws a NullPointerException here.
	 */
	private static void commit() {
		SharedPreferences.Editor edit = prefs.edit();

		Logger.log("-- Committing game storage!");

		edit.putString("gameData", gameData.toString());
		edit.putString("gameScores", scores.toString());
        edit.putString("gameScoreStatus", scoreStatus.toString());
		edit.apply();
	}
	
	public static boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	/**
	 * Sixteen default offers with ids 0 to 15. Each is added as a JSON string, not a JSONObject,
	 * so the default offers array holds strings, while saveOffers stores parsed objects.
	 */
	private static JSONArray createDefaultOffers() {
		JSONArray offersArray = new JSONArray();

		offersArray.put("{\"type\":\"RIK\",\"id\":\"0\",\"name\":\"Rik / Rik beter\",\"score\":\"10\", \"minimumHitsNeeded\":\"8\", \"bonusPerExtraHit\":\"5\", \"hasDoubleBonus\":\"1\"}");
		offersArray.put("{\"type\":\"RIK_ALLEEN\",\"id\":\"1\",\"name\":\"Acht alleen\",\"score\":\"10\", \"minimumHitsNeeded\":\"8\", \"bonusPerExtraHit\":\"5\", \"hasDoubleBonus\":\"1\"}");

		offersArray.put("{\"type\":\"PIEK\",\"id\":\"2\",\"name\":\"Piek\",\"score\":\"20\", \"minimumHitsNeeded\":\"0\", \"bonusPerExtraHit\":\"0\", \"hasDoubleBonus\":\"0\"}");

		offersArray.put("{\"type\":\"RIK_ALLEEN\",\"id\":\"3\",\"name\":\"Negen alleen\",\"score\":\"20\", \"minimumHitsNeeded\":\"9\", \"bonusPerExtraHit\":\"5\", \"hasDoubleBonus\":\"1\"}");

		offersArray.put("{\"type\":\"MISERE\",\"id\":\"4\",\"name\":\"Misère\",\"score\":\"30\", \"minimumHitsNeeded\":\"0\", \"bonusPerExtraHit\":\"0\", \"hasDoubleBonus\":\"0\"}");

		offersArray.put("{\"type\":\"RIK_ALLEEN\",\"id\":\"5\",\"name\":\"Tien alleen\",\"score\":\"30\", \"minimumHitsNeeded\":\"10\", \"bonusPerExtraHit\":\"5\", \"hasDoubleBonus\":\"1\"}");

		offersArray.put("{\"type\":\"PIEK\",\"id\":\"6\",\"name\":\"Open piek\",\"score\":\"40\", \"minimumHitsNeeded\":\"0\", \"bonusPerExtraHit\":\"0\", \"hasDoubleBonus\":\"0\"}");

		offersArray.put("{\"type\":\"RIK_ALLEEN\",\"id\":\"7\",\"name\":\"Elf alleen\",\"score\":\"40\", \"minimumHitsNeeded\":\"11\", \"bonusPerExtraHit\":\"5\", \"hasDoubleBonus\":\"1\"}");

		offersArray.put("{\"type\":\"MISERE\",\"id\":\"8\",\"name\":\"Open misère\",\"score\":\"50\", \"minimumHitsNeeded\":\"0\", \"bonusPerExtraHit\":\"0\", \"hasDoubleBonus\":\"0\"}");

		offersArray.put("{\"type\":\"PIEK\",\"id\":\"9\",\"name\":\"Open piek + Praatje\",\"score\":\"55\", \"minimumHitsNeeded\":\"0\", \"bonusPerExtraHit\":\"0\", \"hasDoubleBonus\":\"0\"}");

		offersArray.put("{\"type\":\"RIK_ALLEEN\",\"id\":\"10\",\"name\":\"Twaalf alleen\",\"score\":\"60\", \"minimumHitsNeeded\":\"12\", \"bonusPerExtraHit\":\"5\", \"hasDoubleBonus\":\"1\"}");

		offersArray.put("{\"type\":\"MISERE\",\"id\":\"11\",\"name\":\"Open misère + Praatje\",\"score\":\"65\", \"minimumHitsNeeded\":\"0\", \"bonusPerExtraHit\":\"0\", \"hasDoubleBonus\":\"0\"}");

		offersArray.put("{\"type\":\"RIK_ALLEEN\",\"id\":\"12\",\"name\":\"Dertien alleen\",\"score\":\"80\", \"minimumHitsNeeded\":\"13\", \"bonusPerExtraHit\":\"5\", \"hasDoubleBonus\":\"1\"}");

		offersArray.put("{\"type\":\"SCHOPPEN_MIE\",\"id\":\"13\",\"name\":\"Schoppen Mie\",\"score\":\"15\", \"minimumHitsNeeded\":\"0\", \"bonusPerExtraHit\":\"0\", \"hasDoubleBonus\":\"1\"}");

		offersArray.put("{\"type\":\"TWEE_OF_VIJF\",\"id\":\"14\",\"name\":\"2 of 5\",\"score\":\"15\", \"minimumHitsNeeded\":\"0\", \"bonusPerExtraHit\":\"0\", \"hasDoubleBonus\":\"1\"}");

		offersArray.put("{\"type\":\"RIK_TROELA\",\"id\":\"15\",\"name\":\"Troela\",\"score\":\"20\", \"minimumHitsNeeded\":\"8\", \"bonusPerExtraHit\":\"10\", \"hasDoubleBonus\":\"1\"}");
		
		return offersArray;
	}

	/**
	 * When nothing is stored, the defaults are dealer 0, font size 14 and four players.
	 */
	public static int getDealerIndex() {
		return readInt("dealerIndex", 0);
	}
	
	public static int getFontSize() {
		return readInt("fontSize", 14);
	}
	
	public static int getNumberOfPlayers() {
		return readInt("numberOfPlayers", 4);
	}

	/**
	 * Returns null, after printing the stack trace, when gameData has no offers array;
	 * getScoreStatus and getScores below handle a missing "scores" array the same way.
	 */
	public static JSONArray getOffers() {
		JSONArray offers = null;
		try {
			offers = gameData.getJSONArray("offers");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return offers;
	}
	
	public static JSONArray getScoreStatus() {
		JSONArray status = null;
		try {
			status = scoreStatus.getJSONArray("scores");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return status;
	}

    public static JSONArray getScores() {
        JSONArray scoresArray = null;
        try {
            scoresArray = scores.getJSONArray("scores");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return scoresArray;
    }

	/**
	 * Must be called before any other method. Missing score keys default to an empty list. If a
	 * parse throws, the fields after it in the try keep their earlier values: a bad gameScores
	 * string leaves scores and scoreStatus as they were, or null on first load.
	 */
	public static void load(SharedPreferences preferences) {
		prefs = preferences;
		
		String scoresData = prefs.getString("gameScores", "{\"scores\":[]}");
        String scoreStatusData = prefs.getString("gameScoreStatus", "{\"scores\":[]}");
		String gameDataAsString = prefs.getString("gameData", "");
		
		Logger.log("Loaded from storage: '" + gameDataAsString  + "'");

		// An absent or empty gameData string is replaced by the default offers; createDefaultData
		// also assigns gameData, and the next line parses that string again.
		if(gameDataAsString.equals("")) {
			gameDataAsString = createDefaultData();
		}
		
		try {
			gameData = new JSONObject(gameDataAsString);
			scores = new JSONObject(scoresData);
            scoreStatus = new JSONObject(scoreStatusData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static boolean isPermissionGranted(String permission) {
		return prefs.getBoolean("PermissionGranted_" + permission, false);
	}
	
	/**
	 * A key that was never written counts as pending, so each update flag reads true until its
	 * update method calls resetFlag.
	 */
	public static boolean isUpdatePending(String key) {
		boolean value = readBoolean(key, true);
		Logger.log("Check for update: '" + key + "' = " + value);
		return value;
	}
		
	private static boolean readBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	private static int readInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}
	
	// Returns a copy without the last entry; the original if its scores cannot be read
	private static JSONObject removeLastScore(JSONObject scores) {
		JSONArray scoresArray = null;
		JSONObject allScores = scores;
		try {
			scoresArray = scores.getJSONArray("scores");
			allScores = new JSONObject("{\"scores\":[]}");
			JSONArray combinedArray = allScores.getJSONArray("scores");

			// Copies all entries but the last. An empty list stays empty because the loop bound is
			// -1, and a one-entry list becomes empty.
			for(int i = 0 ; i < scoresArray.length() - 1; i++) {
				combinedArray.put(scoresArray.get(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return allScores;
	}

	/**
	 * Removes the last entry from both lists, then persists them.
	 */
	public static void removeLastScores() {
		scores = removeLastScore(scores);
        scoreStatus = removeLastScore(scoreStatus);
		
		commit();
	}
	
	/**
	 * Assigns gameData as a side effect and returns its string form, which load and resetOffers
	 * parse again. If the initial parse throws, gameData keeps its previous value, or stays null,
	 * before toString is called.
	 */
	private static String createDefaultData() {
		JSONArray offersArray;
		try {
			gameData = new JSONObject("{\"offers\":[]}");
			offersArray = gameData.getJSONArray("offers");
			
			JSONArray defaultOffers = createDefaultOffers();
			for(int i = 0; i < defaultOffers.length(); i++) {
				offersArray.put(defaultOffers.get(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return gameData.toString();
	}

	/**
	 * Clears both score lists and sets the dealer index to 0; the offers are kept. setDealerIndex
	 * writes at once with commit, and the JSON state follows in the background apply.
	 */
	public static void reset() {
		
		try {
			scores = new JSONObject("{\"scores\":[]}");
            scoreStatus = new JSONObject("{\"scores\":[]}");
			setDealerIndex(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		commit();
	}

	/**
	 * Restores the sixteen default offers, discards any saved offer edits and persists the result.
	 */
	public static void resetOffers() {

		try {
			gameData = new JSONObject(createDefaultData());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		commit();
	}
	
	/**
	 * For the rik-style types RIK_ALLEEN, RIK, RIK_TROELA and NOOD_RIK, copies the bonus per extra
	 * hit into the malus per extra down. It then saves the bids as the offers and clears this
	 * update's flag, so isUpdatePending returns false afterwards. The loop visits every slot
	 * except the last.
	 */
	public static void applyUpdateApril2020(BidList bids) {
        Logger.log("Rolling out update for UPDATE_APRIL_2020...");

        Bid[] bidsArray = bids.getBids();
        for (int i = 0; i < bidsArray.length - 1; i++) {
            Bid bid = bidsArray[i];
            if (bid != null) {
                if ("RIK_ALLEEN".equals(bid.getType()) || "RIK".equals(bid.getType()) || "RIK_TROELA".equals(bid.getType()) || "NOOD_RIK".equals(bid.getType())) {
                    bid.setMalusPerExtraDown(bid.getBonusPerExtraHit());
                }
            }
        }

        saveOffers(bidsArray);
        resetFlag("UPDATE_APRIL_2020");
        Logger.log("Update ready!");
        Logger.log("STORAGE: " + GameStorage.getOffers().toString());
    }
    
    /**
     * A TWEE_OF_VIJF bid loses its double bonus and gets a new name. A RIK_ALLEEN bid needing 13
     * hits gets a bonus per extra hit of 0. Each visited non-null bid's id becomes its array
     * index. A NOOD_RIK offer is then added to the list, the bids are saved and the flag is
     * cleared.
     */
    public static void applyUpdateDecember2019(BidList bids) {

		Logger.log("Rolling out update for UPDATE_DECEMBER_2019...");

		Bid bid;
		Bid[] bidsArray = bids.getBids();
		for(int i = 0; i < bidsArray.length - 1; i++) {
			bid = bidsArray[i];
			if(bid != null) {
                if ("TWEE_OF_VIJF".equals(bid.getType())) {
                    bid.setHasDoubleBonus(false);
                    bid.setName("1 of 5 / 2 of 5 / 1, 3 of 5");
                    bid.setId(i);
                } else if ("RIK_ALLEEN".equals(bid.getType())) {
                    if(bid.getMinimumHitsNeeded() == 13) {
                        bid.setBonusPerExtraHit(0);
                        bid.setId(i);
				}
			}
                bid.setId(i);
			}
		}

		// Add the new 'Noodrik' offer
		Bid newBid = new Bid();
        // Id 16 follows the default offer ids 0 to 15.
        newBid.setId(16);
		newBid.setName("Noodrik / Reserverik");
		newBid.setHasDoubleBonus(true);
		newBid.setMinimumHitsNeeded(7);
		newBid.setScore(10);
		newBid.setBonusPerExtraHit(10);
		newBid.setType("NOOD_RIK");

		bids.add(newBid);

		saveOffers(bidsArray);

		resetFlag("UPDATE_DECEMBER_2019");
		
		Logger.log("Update ready!");
		Logger.log("STORAGE: " + GameStorage.getOffers().toString());
	}

    /**
     * For RIK, RIK_TROELA and NOOD_RIK bids, passes each bid's rikkerPaysOnly value back through
     * its setter. The bids are then saved as the offers and this update's flag is cleared.
     */
    public static void applyUpdateNovember2022(BidList bids) {
        Logger.log("Rolling out update for UPDATE_NOVEMBER_2022...");

        Bid[] bidsArray = bids.getBids();
        for (int i = 0; i < bidsArray.length - 1; i++) {
            Bid bid = bidsArray[i];
            if (bid != null) {
                if ("RIK".equals(bid.getType()) || "RIK_TROELA".equals(bid.getType()) || "NOOD_RIK".equals(bid.getType())) {
                    bid.setRikkerPaysOnly(bid.isRikkerPaysOnly());
                }
            }
        }

        saveOffers(bidsArray);
        resetFlag("UPDATE_NOVEMBER_2022");
        Logger.log("Update ready!");
        Logger.log("STORAGE: " + GameStorage.getOffers().toString());
    }
}
