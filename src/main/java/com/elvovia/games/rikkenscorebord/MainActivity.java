package com.elvovia.games.rikkenscorebord;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import common.app.util.DebugLog;
import common.app.util.GraphMarker;
import common.app.util.LabeledEntry;

import com.elvovia.games.components.Card;
import com.elvovia.games.components.GameStorage;
import com.elvovia.games.components.Offer;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the permission-result callback for the storage request and as the init listener of
 * every TextToSpeech engine it creates, which then reports to onInit.
 */
public class MainActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, TextToSpeech.OnInitListener {
    /**
     * Shared by loadPref and savePref and assigned in onCreate before either runs. It is static,
     * so it outlives a single activity instance.
     */
    private static SharedPreferences prefs;
    /**
     * Tag for Log and DebugLog output, taken from the simple name of BidList.
     */
    private static final String logTag = BidList.class.getSimpleName();
    /**
     * Passed to DebugLog.setDebug in onCreate. DebugLog.isDebug then picks the test title and the
     * alternate ad unit resources, and together with runTestsOnStart it enables the start-up self
     * test.
     */
    private static boolean testMode = false;
    /**
     * When false, runAfterAd runs every gated action at once, and onCreate neither initialises ads
     * nor adds the banner.
     */
    private static boolean adsEnabled = true;
    /**
     * Read only in onCreate, and only while debug is on; it resets the game and drives runTests
     * for 4, 5 and 6 players.
     */
    private static boolean runTestsOnStart = false;

    /**
     * Null while spoken announcements are off. speak checks for null, and both the settings toggle
     * and onDestroy stop and shut the engine down.
     */
    private TextToSpeech textToSpeech;

    // players
    private int playerCount = 4; // 4, 5 or 6
    /**
     * Always six entries, whatever the player count; entries beyond the count are kept but hidden.
     * onCreate overwrites each default with the stored preference playerName0 to playerName5.
     * swapPlayers reorders this array together with the start scores and the round columns.
     */
    String[] playerNames = { "Speler 1", "Speler 2", "Speler 3", "Speler 4", "Speler 5", "Speler 6" };
    /**
     * One color per player index, parsed with Color.parseColor for that player's chart line.
     */
    String[] playerColors = { "#FF3344", "#49993B", "#3344FF", "#EAF700", "#70F3FF", "#FF33FF" };
    /**
     * Index i is the header label of player i. setPlayerLabel, updateActiveColors, editPlayerName
     * and renamePlayer all rely on this order matching playerNames.
     */
    int[] playerLabelIds = { R.id.textViewPlayer1, R.id.textViewPlayer2, R.id.textViewPlayer3, R.id.textViewPlayer4, R.id.textViewPlayer5, R.id.textViewPlayer6 };
    /**
     * Stored as playerStartScore0 to playerStartScore5. refreshScores adds them after summing the
     * rounds, and buildChartData uses them as each line's first point.
     */
    int[] startScores = new int[6];

    // game score
    int roundScores[][] = new int[999][6];
    /**
     * Same layout as roundScores above: 999 rounds by six players. The apply methods write 1 for a
     * won part, -1 for a lost part and -2 for a player sitting out, while rows restored without a
     * status hold 0. addRoundScores stores the caller's array itself as the row.
     */
    int roundHits[][] = new int[999][6];
    /**
     * Bid type of each round, such as RIK or PIEK, shown on the round cards and in the chart
     * labels.
     */
    String[] roundTypes = new String[999];
    /**
     * Extra character of each round's bid, shown next to the type. For a bid built by
     * readOfferForm it is the minimum hits as text, for example 8, or 0 for non-rik kinds.
     */
    String[] roundExtraChars = new String[999];
    /**
     * Rewritten by updateActiveColors on every refreshScores. With four to six players exactly
     * four indices are true, the four seats after the dealer, and all scoring and wizard rows skip
     * the others.
     */
    private final boolean[] playerActive = new boolean[6];
    /**
     * Number of filled rows in the round arrays, which is also the index the next round is written
     * to. At 999 no further rounds are added.
     */
    int roundCount = 0;
    /**
     * Per-player sums, recomputed from scratch by refreshScores with start scores included;
     * announceLeaders reads them.
     */
    int[] totals = new int[] { 0, 0, 0, 0, 0, 0 };

    // offers
    BidList offers;
    /**
     * Bid chosen in the wizard, set by onOfferChanged. getCheckedPlayers and the OK handler
     * dereference it, so they may only run after buildWizardPlayers has selected a bid.
     */
    private Bid currentOffer;
    /**
     * Player index picked with the radio buttons of a RIK_ALLEEN bid, reset to -1 on every bid
     * change. Only that bid type reads it as the ticked player.
     */
    private int selectedPlayer;
    /**
     * Result spinners keyed by player index for the per-player rows of PIEK, MISERE and
     * TWEE_OF_VIJF. The rik types and SCHOPPEN_MIE keep their single result spinner in slot 0. An
     * entry is replaced whenever its row is rebuilt.
     */
    private final Spinner[] playerSpinners = new Spinner[6];
    /**
     * The wizard's OK button. Its enabled state is changed from several places as ticks and
     * results change, and its click handler, bound in onCreate, scores the round.
     */
    private Button okButton;
    /**
     * True while the wizard is the screen to return to, so leaving the bid list goes back to the
     * wizard instead of the scoreboard. showScoreBoard clears it.
     */
    private boolean wizardOpen = false;
    /**
     * Kept so the next showOfferDialog can detach it from the score and name fields before
     * attaching a new watcher; without that, every opening would stack another watcher on the same
     * fields.
     */
    private TextWatcher offerFormWatcher;
    /**
     * Position in wizardCheckBoxes of the player who pays a lost rik alone, which applyRikRound
     * compares with its count of active players. The value -1, set by resetRikkerLabels, means
     * nobody is marked.
     */
    private int rikkerIndex;

    // rewarded ad
    private RewardedInterstitialAd rewardedAd;
    /**
     * Set once a reward is earned. Nothing here sets it back, so later gated actions run without
     * an ad for the rest of this activity's life.
     */
    private boolean rewardGranted = false;
    /**
     * Loaded from the settingSpeech flag. startSpeechRecognition turns it off for this session
     * when no recognizer exists, without storing that change.
     */
    private boolean speechInputEnabled = false;
    /**
     * Loaded from settingTextToSpeech. onInit turns it off for the session when the engine fails
     * or the Dutch voice is missing.
     */
    private boolean textToSpeechEnabled = false;
    /**
     * Gates showFireworks. onCreate replaces this default with the stored flag, which itself
     * defaults to false.
     */
    private boolean triumphEnabled = true;
    /**
     * Base text size in sp, set to 14, 15 or 16 by the settings spinner; the totals card uses two
     * more.
     */
    private int fontSize = 14;
    /**
     * True only while no overlay is open. Only then does the back key finish the activity, and
     * only then does tapping a player name open the edit dialog.
     */
    private boolean onMainScreen = true;

    /**
     * Rebuilt with the player rows for every non-solo bid, holding one checkbox per active player
     * in index order. A position here therefore counts active players, not player indices.
     */
    private final ArrayList<CheckBox> wizardCheckBoxes = new ArrayList<>();
    /**
     * Plain names at the same positions as wizardCheckBoxes, used to strip the rikker suffix
     * again.
     */
    private final ArrayList<String> wizardCheckBoxLabels = new ArrayList<>();

    // testing
    private int testCount;
    /**
     * Counters for runTests. They are reset before the three test runs and reported at the end of
     * each run.
     */
    private int testFailCount;

    /**
     * Called by bindToggle after it has stored the checkbox state under its key.
     */
    interface ToggleListener {
        void onToggle( boolean newState );
    }

    /**
     * Runs a gated action. The message is REWARDED after an ad reward and DONE when no ad was
     * needed; the listeners in this class ignore it.
     */
    interface ConfirmListener {
        void onConfirmed( String message );
    }

    /**
     * Click handler that deletes the bid with the given id, stores the remaining bids and redraws
     * the bid list in normal mode.
     */
    class DeleteBidListener implements View.OnClickListener {

        private final int id;

        DeleteBidListener( int id ) {
            this.id = id;
        }

        @Override
        public void onClick(View view) {
            // Storage is written from the full array after removal, so the stored list matches
            // what showOffers draws next.
            offers.removeById(this.id);
            GameStorage.saveOffers(offers.getBids());
            showOffers(false);
        }
    }

    /**
     * Sets the text and size of one header label and shows it only for seats that exist. Each call
     * replaces the click listener, which captures index so that a tap edits that seat.
     */
    private void setPlayerLabel( int index, int labelId, String text ) {
        final TextView label = findViewById(labelId);
        label.setTextSize( fontSize );
        label.setText( text );

        // With playerCount 5, indices 0 to 4 are shown and index 5 becomes GONE, so it takes no
        // space.
        if ( this.playerCount > index ) {
            label.setVisibility(View.VISIBLE);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editPlayerName( index );
                }
            });
        } else {
            label.setVisibility(View.GONE);
        }
    }

    /**
     * hideAllScreens sets onMainScreen to true, so the false here must come after it. The wizard
     * is rebuilt from scratch every time. Speech recognition starts only after the rows exist,
     * because processSpeech matches the spoken text against them.
     */
    private void openScoreWizard() {
        this.hideAllScreens();
        onMainScreen = false;
        findViewById(R.id.scoreWizard).setVisibility( View.VISIBLE );
        findViewById(R.id.wizardScrollView).setVisibility( View.VISIBLE );

        buildWizardPlayers();
        scrollWizardTo( 0, 0 );
        wizardOpen = true;

        if ( this.speechInputEnabled ) {
            startSpeechRecognition();
        }
    }

    /**
     * Runs whenever a per-player result spinner changes. For TWEE_OF_VIJF, PIEK and MISERE the
     * button is disabled while four active players are set to position 0, which is Gewonnen in
     * those rows. Other bid types leave the button unchanged.
     */
    private void updateWizardOkButton() {
        if ( this.currentOffer.getType().equals("TWEE_OF_VIJF")) {
            if ( countWinners() == 4 ) {
                this.okButton.setEnabled( false );
            } else {
                this.okButton.setEnabled( true );
            }
        } else if ( this.currentOffer.getType().equals("PIEK") || this.currentOffer.getType().equals("MISERE")) {
            if ( countWinners() == 4 ) {
                this.okButton.setEnabled( false );
            } else {
                this.okButton.setEnabled( true );
            }
        }
    }

    /**
     * Shows settings on top of the current screen without hiding anything; hideAllScreens and
     * hideSettings close it again.
     */
    private void openSettings() {
        onMainScreen = false;
        findViewById(R.id.settingsScreen).setVisibility( View.VISIBLE );
    }

    /**
     * Both buttons get new listeners on each call, replacing the previous ones, so confirmed
     * always belongs to the latest request. Cancel only hides the prompt, and the action never
     * runs.
     */
    private void showRewardScreen( final String reward, final ConfirmListener confirmed ) {
        findViewById(R.id.videoRewardScreen).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.textVideoRewardStartTitle)).setText(reward);
        findViewById(R.id.videoRewardCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.videoRewardScreen).setVisibility(View.INVISIBLE);
            }
        });
        findViewById(R.id.videoRewardStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.videoRewardScreen).setVisibility(View.INVISIBLE);

                // Without a loaded ad the user sees a toast and the action does not run.
                // loadRewardedAd fills rewardedAd asynchronously once ads are initialised.
                if ( rewardedAd != null ) {
                    // The callback must be set before show. After a dismissal the spent ad is
                    // dropped and the next one is requested. A failed show only drops it, so
                    // rewardedAd stays null until another load succeeds.
                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            rewardedAd = null;
                            Log.d(logTag, "onAdDismissedFullScreenContent");
                            loadRewardedAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d(logTag, "onAdFailedToShowFullScreenContent");
                            rewardedAd = null;
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d(logTag, "onAdShowedFullScreenContent");
                        }
                    });

                    // The action runs only from the reward callback, so closing the ad before a
                    // reward is granted leaves it undone.
                    rewardedAd.show(MainActivity.this, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            Log.d(logTag, "The user earned the reward.");
                            rewardGranted = true;
                            confirmed.onConfirmed("REWARDED");
                        }
                    });
                } else {
                    Log.d(logTag, "The rewarded ad wasn't ready yet.");
                    Toast.makeText(MainActivity.this, R.string.rewarded_ad_not_loaded, Toast.LENGTH_SHORT ).show();
                }
            }
        });
    }

    /**
     * Creates the banner in code and appends it to adViewContainer. The width passed is
     * MATCH_PARENT, which is -1 and equals AdSize.FULL_WIDTH, and the height is 60. Debug builds
     * use the alternate ad unit resource.
     */
    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView adView = new AdView(this);
        adView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        adView.setAdSize(new AdSize(LinearLayout.LayoutParams.MATCH_PARENT, 60));
        adView.setAdUnitId(DebugLog.isDebug() ? getResources().getString(R.string.google_ad_unit_id) : getResources().getString( R.string.ad_unit_id ));
        ((LinearLayout)findViewById(R.id.adViewContainer)).addView(adView);
        adView.loadAd(adRequest);
    }

    /**
     * Builds one Dutch sentence naming the leaders and, after more than four rounds, everyone
     * within 50 points of them, then speaks it. Example with five rounds and totals 120, 90, 60,
     * 120: players 0 and 3 lead with 120, player 1 is 30 behind and is named as following, and
     * player 2 is 60 behind and is left out.
     */
    private void announceLeaders( boolean isSpecialEvent ) {
        List<Integer> top = new ArrayList<>();
        List<Integer> lagging = new ArrayList<>();

        // Starts at 0, so the leading value used below is never negative.
        long highest = 0;

        for( int k = 0; k < this.playerCount; k++ ) {
            if ( totals[k] > highest ) highest = totals[k];
        }

        // Only seats below playerCount take part, so hidden players with leftover totals are
        // ignored.
        for( int k = 0; k < this.playerCount; k++ ) {
            if ( totals[k] == highest ) {
                top.add( k );
            } else if ( ( highest - totals[k] ) < 50 && roundCount > 4 ) {
                lagging.add( k );
            }
        }

        String str = "";

        // Vertellen wie er bovenaan staan...
        if ( top.size() == 4 && highest == 0 ) {
            str += "Gelijke stand, iedereen heeft 0 punten.";

        } else if ( top.size() == 1 ) {
            str += playerNames[top.get( 0 )] + " staat bovenaan met " + highest + " punten.";
        } else {
            String names = "";
            // Names are joined with en: three leaders give A en B en C.
            for( int maxIndex = 0; maxIndex < top.size(); maxIndex++ ) {
                names += playerNames[ top.get( maxIndex ) ];
                if ( top.size() > maxIndex + 1 ) {
                    names += " en ";
                }
            }
            str += names + " staan bovenaan met " + highest + " punten.";
        }

        // Vertellen wie direct volgen...
        if ( lagging.size() > 0 ) {
            String names = "";
            for( int maxIndex = 0; maxIndex < lagging.size(); maxIndex++ ) {
                names += playerNames[ lagging.get( maxIndex ) ];
                if ( lagging.size() > maxIndex + 1 ) {
                    names += " en ";
                }
            }

            str += "Op de voet gevolgd door " + names + ".";
        }

        if (str != "") {
            final String message = str;
            // Posted to the main looper. After a special round, such as 13 tricks or a solo
            // Schoppen Mie win, the speech waits 1500 ms; otherwise it is queued with no delay.
            new Handler( Looper.getMainLooper() ).postDelayed(()-> speak( message ), isSpecialEvent ? 1500 : 0);
        }
    }

    /**
     * Reads a trimmed preference value.
     */
    private String loadPref( final String prefKey, final String defaultValue) {
        // Every default passed in this class is non-null, so trim always has a string to work on;
        // a stored value of only spaces comes back empty.
        final String prefValue = prefs.getString( prefKey, defaultValue).trim();
        DebugLog.debug("STORAGE", "loadFromStorage('"+prefKey+"') = '"+prefValue+"'");
        return prefValue;
    }

    /**
     * QUEUE_FLUSH drops anything still being spoken, so a new announcement replaces the previous
     * one. API 21 and later use the overload with an utterance id, and older versions use the
     * three-argument form.
     */
    private void speak( final String message ) {
        if ( textToSpeech != null ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                textToSpeech.speak(message, TextToSpeech.QUEUE_FLUSH, null, null);
            } else {
                textToSpeech.speak(message, TextToSpeech.QUEUE_FLUSH, null);
            }
        } else {
            Log.e("error", "Speech not initialized yet...");
        }
    }

    /**
     * Reads the stored bids through the smaller key set, using each bid's array position as its id
     * and zero or false for static bonus, malus, exponential malus and rikker-pays-only. It runs
     * before the first pending offer update and in restoreDefaultOffers. A JSONException stops the
     * loop, keeping the bids added so far.
     */
    private void loadOldOffers() {
        DebugLog.debug(logTag,"loadOldStoredOffers");
        this.offers = new BidList();

        try {
            final JSONArray storedOffers = GameStorage.getOffers();
            for( int i = 0; i < storedOffers.length(); i++ ) {
                DebugLog.debug(logTag,"Loading offer: "+storedOffers.get( i ).toString() );

                JSONObject bid = new JSONObject( storedOffers.get( i ).toString() );
                this.offers.addBid(
                    i,
                    bid.getString( Bid.TYPE_KEY ),
                    bid.getString( Bid.NAME_KEY ),
                    bid.getInt( Bid.MINIMUM_HITS_NEEDED_KEY ),
                    bid.getInt( Bid.SCORE_KEY ),
                    bid.getInt( Bid.BONUS_PER_EXTRA_HIT_KEY ),
                    bid.getInt( Bid.HAS_DOUBLE_BONUS_KEY ) == 1,
                    0, 0, false, false
                );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 1 is the code onActivityResult checks. The recognizer is asked for Dutch
     * free-form speech. If no activity handles the intent, speech input is switched off for this
     * session only, because the flag is not stored.
     */
    private void startSpeechRecognition() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra( RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra( RecognizerIntent.EXTRA_LANGUAGE, "nl-NL");
        try {
            startActivityForResult( intent, 1 );
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),"Uw mobiel ondersteunt geen \"Speech-to-Text\", deze functionaliteit wordt nu uitgezet...", Toast.LENGTH_SHORT).show();
            speechInputEnabled = false;
        }
    }

    /**
     * Player name stored in preferences.
     */
    private void loadPlayerName( int i ) {
        // The current entry, a default such as Speler 1, is the fallback when nothing is stored.
        this.playerNames[i] = loadPref("playerName" + i, this.playerNames[i]);
    }

    /**
     * commit value to storage
     */
    private void savePref( final String prefKey, final String prefValue ) {
        // commit writes synchronously, so the value is persisted before the method returns.
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putString(prefKey, prefValue);
        editor.commit();
    }

    /**
     * Start score stored in preferences.
     */
    private void loadStartScore( final int i ) {
        // An empty stored value becomes 0 before parsing, and parseScore turns anything it cannot
        // parse into 0.
        String score = loadPref("playerStartScore" + i, "0");
        if ( score.equals("") ) score = "0";
        this.startScores[i] = parseScore(score);
    }

    /**
     * Stores a newly played round.
     */
    private void addRoundScores( final int[] score, final int[] hits ) {
        // When all 999 rows are used, only the toast appears: the in-memory round and the dealer
        // stay unchanged, while the storage calls at the end still run. Scores are copied value by
        // value, but hits is kept as the row object itself, so callers pass a fresh array each
        // round.
        if ( this.roundCount == this.roundScores.length ) {
            Toast.makeText(this, "Maximale aantal rondes gespeeld. Start een nieuw spel...", Toast.LENGTH_SHORT).show();
        } else {
            this.roundScores[this.roundCount][0] = score[0];
            this.roundScores[this.roundCount][1] = score[1];
            this.roundScores[this.roundCount][2] = score[2];
            this.roundScores[this.roundCount][3] = score[3];
            this.roundScores[this.roundCount][4] = score[4];
            this.roundScores[this.roundCount][5] = score[5];

            this.roundHits[this.roundCount] = hits;
            this.roundTypes[this.roundCount] = this.currentOffer.getType();
            this.roundExtraChars[this.roundCount] = this.currentOffer.getExtraChar();
            this.roundCount++;

            // The deal passes one seat on, wrapping at playerCount: with four players, dealer 3
            // becomes 0.
            final int newDealer = ( GameStorage.getDealerIndex() + 1 ) % playerCount;
            GameStorage.setDealerIndex( newDealer );
            updateDealerIcon();
        }

        // Storage gets the same score row, bid type and extra character, plus the hits as a
        // separate status list, which loadRounds pairs up again by index.
        GameStorage.addScore( score, this.currentOffer.getType(), this.currentOffer.getExtraChar());
        GameStorage.addScoreStatus( hits );
    }

    /**
     * Appends one stored round to the in-memory arrays. A player key missing from either object
     * reads as 0, so an empty status object yields a row of zeros. Unlike addRoundScores it leaves
     * the dealer alone, because the dealer index is read from storage.
     */
    private void restoreRound( final JSONObject round, final JSONObject status ) {
        final int r1 = getIntOrZero( round, "player1" );
        final int r2 = getIntOrZero( round, "player2" );
        final int r3 = getIntOrZero( round, "player3" );
        final int r4 = getIntOrZero( round, "player4" );
        final int r5 = getIntOrZero( round, "player5" );
        final int r6 = getIntOrZero( round, "player6" );
        final String type = getStringOrEmpty( round,  "type" );
        final String extraChar = getStringOrEmpty( round,  "extraChar" );

        final int s1 = getIntOrZero( status, "player1" );
        final int s2 = getIntOrZero( status, "player2" );
        final int s3 = getIntOrZero( status, "player3" );
        final int s4 = getIntOrZero( status, "player4" );
        final int s5 = getIntOrZero( status, "player5" );
        final int s6 = getIntOrZero( status, "player6" );

        if ( this.roundCount == this.roundScores.length ) {
            Toast.makeText(this, "Maximale aantal rondes gespeeld. Start een nieuw spel...", Toast.LENGTH_SHORT).show();
        } else {
            this.roundScores[this.roundCount][0] = r1;
            this.roundScores[this.roundCount][1] = r2;
            this.roundScores[this.roundCount][2] = r3;
            this.roundScores[this.roundCount][3] = r4;
            this.roundScores[this.roundCount][4] = r5;
            this.roundScores[this.roundCount][5] = r6;
            this.roundHits[this.roundCount] = new int[]{ s1, s2, s3, s4, s5, s6 };
            this.roundTypes[this.roundCount] = type;
            this.roundExtraChars[this.roundCount] = extraChar;
            this.roundCount++;
        }
    }

    /**
     * Loads the stored offers including all their settings.
     */
    private void loadStoredOffers() {
        // Reads every stored key, including the extended malus and rikker settings. This is the
        // loader whose result the wizard and the bid list use after start-up.
        DebugLog.debug(logTag, "loadStoredOffers");
        this.offers = new BidList();

        try {
            final JSONArray storedOffers = GameStorage.getOffers();
            for( int i = 0; i < storedOffers.length(); i++ ) {
                DebugLog.debug(logTag, "Loading offer #" + i + ": " + storedOffers.get(i).toString());
                JSONObject bid = new JSONObject(storedOffers.get(i).toString());
                this.offers.addBid(
                        bid.getInt(Bid.ID_KEY),
                        bid.getString(Bid.TYPE_KEY),
                        bid.getString(Bid.NAME_KEY),
                        bid.getInt(Bid.MINIMUM_HITS_NEEDED_KEY),
                        bid.getInt(Bid.SCORE_KEY),
                        bid.getInt(Bid.BONUS_PER_EXTRA_HIT_KEY),
                        bid.getInt(Bid.HAS_DOUBLE_BONUS_KEY) == 1,
                        bid.getInt(Bid.STATIC_BONUS_KEY),
                        bid.getInt(Bid.MALUS_PER_EXTRA_DOWN_KEY),
                        bid.getInt(Bid.HAS_EXPONENTIAL_DOWN_KEY) == 1,
                        bid.getInt(Bid.RIKKER_PAYS_ONLY_KEY) == 1
                );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one Card for a round and appends it, so the cards appear in round order.
     */
    private void addRoundCard( int[] scores, int[] hits, String offer, String extraChar ) {
        final LinearLayout scoreCont = findViewById(R.id.scoresView);
        final Card card = (Card) getLayoutInflater().inflate( R.layout.tvcard, null);
        card.setScoreColors( scores, hits, playerCount);
        card.setGameType( offer, extraChar );
        card.setFontSize( fontSize );
        scoreCont.addView( card );
    }

    /**
     * Loads the stored offers with their stored id, without the extended settings.
     */
    private void loadOffersWithId() {
        // Keeps the stored ids but zeroes the extended fields. The later offer updates in onCreate
        // take their input from this loader.
        DebugLog.debug(logTag, "loadStoredOffersWithId");
        offers = new BidList();

        try {
            final JSONArray storedOffers = GameStorage.getOffers();
            for( int i = 0; i < storedOffers.length(); i++ ) {
                DebugLog.debug(logTag,"Loading offer #"+i+": "+storedOffers.get( i ).toString() );
                JSONObject bid = new JSONObject( storedOffers.get( i ).toString() );
                offers.addBid(
                    bid.getInt( Bid.ID_KEY ),
                    bid.getString( Bid.TYPE_KEY ),
                    bid.getString( Bid.NAME_KEY ),
                    bid.getInt( Bid.MINIMUM_HITS_NEEDED_KEY ),
                    bid.getInt( Bid.SCORE_KEY ),
                    bid.getInt( Bid.BONUS_PER_EXTRA_HIT_KEY ),
                    bid.getInt( Bid.HAS_DOUBLE_BONUS_KEY ) == 1,
                    0, 0, false, false
                );
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one name-and-spinner row for each player who is both ticked and active, preselecting
     * the given option. The caller passes 1, Verloren, for TWEE_OF_VIJF and 0, Gewonnen, for PIEK
     * and MISERE.
     */
    private void addResultOptions( final LinearLayout container, final String[] options, final int index ) {
        final ArrayList<Boolean> checked = getCheckedPlayers();
        for( int i = 0; i < this.playerNames.length; i++ ) {
            if ( checked.get( i ) && this.playerActive[i] ) {
                container.addView( this.createPlayerResultRow( this.playerNames[i], i, options, index));
            }
        }
    }

    /**
     * Rebuilds the in-memory rounds from storage, pairing round i with status i, then redraws the
     * board.
     */
    private void loadRounds() {
        try {
            final JSONArray rounds = GameStorage.getScores();
            JSONArray status = GameStorage.getScoreStatus();

            // Make sure mismatch of data can be corrected...
            if ( status.length() < rounds.length() ) {
                DebugLog.debug(logTag,"Reset the status array ("+status.length()+" < "+rounds.length()+")");
                // When there are fewer statuses than rounds, every status up to the round count is
                // replaced with an empty object. All restored rounds then get hit value 0 for each
                // player, rather than a misaligned mix.
                for ( int i = 0; i < rounds.length(); i++ ) {
                    status.put(i, new JSONObject());
                }
            }
            for ( int i = 0; i < rounds.length(); i++ ) {
                // getJsonAt returns an empty object past the end of the status array, which
                // restoreRound reads as zeros.
                restoreRound(new JSONObject(rounds.get(i).toString()), getJsonAt( status, i ));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        refreshScores();
    }

    private void backToMain() {
        hideAllScreens();
        showScoreBoard();
    }

    /**
     * Swaps bid i with bid i + 1 in the array from getBids, stores that array and redraws in
     * reorder mode. i must be below the last array index, otherwise reading i + 1 throws.
     */
    private void moveOfferDown(int i) {
        Bid offer[] = offers.getBids();
        Bid tmp = offer[i+1];

        offer[i+1] = offer[i];
        offer[i] = tmp;

        GameStorage.saveOffers(offers.getBids());
        showOffers(true);
    }

    /**
     * Hides all six dealer icons first, using GONE for seats 5 and 6 when they do not exist so
     * they leave no gap, then shows the icon of the stored dealer index. An index outside 0 to 5
     * leaves every icon hidden.
     */
    private void updateDealerIcon() {
        int dealerIndex = GameStorage.getDealerIndex();

        findViewById(R.id.imageViewDealer1).setVisibility(View.INVISIBLE);
        findViewById(R.id.imageViewDealer2).setVisibility(View.INVISIBLE);
        findViewById(R.id.imageViewDealer3).setVisibility(View.INVISIBLE);
        findViewById(R.id.imageViewDealer4).setVisibility(View.INVISIBLE);

        if ( this.playerCount >= 5 ) {
            findViewById(R.id.imageViewDealer5).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.imageViewDealer5).setVisibility(View.GONE);
        }

        if ( this.playerCount >= 6 ) {
            findViewById(R.id.imageViewDealer6).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.imageViewDealer6).setVisibility(View.GONE);
        }

        View dealerView = null;
        if ( dealerIndex == 0 ) {
            dealerView = findViewById(R.id.imageViewDealer1);
        } else if (dealerIndex == 1) {
            dealerView = findViewById(R.id.imageViewDealer2);
        } else if (dealerIndex == 2) {
            dealerView = findViewById(R.id.imageViewDealer3);
        } else if (dealerIndex == 3) {
            dealerView = findViewById(R.id.imageViewDealer4);
        } else if (dealerIndex == 4) {
            dealerView = findViewById(R.id.imageViewDealer5);
        } else if (dealerIndex == 5) {
            dealerView = findViewById(R.id.imageViewDealer6);
        }

        if ( dealerView != null ) {
            dealerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of moveOfferDown: swaps bid i with bid i - 1, so i must be at least 1.
     */
    private void moveOfferUp(int i) {
        Bid offer[] = offers.getBids();
        Bid tmp = offer[i-1];

        offer[i-1] = offer[i];
        offer[i] = tmp;

        GameStorage.saveOffers(offers.getBids());
        showOffers(true);
    }

    /**
     * Recomputes everything shown from the round arrays. It removes all cards, sums each player's
     * column over the first roundCount rows while re-adding one card per round, then adds the
     * start scores. Example: a start score of 10 and rounds of +14 and -28 give a total of -4. It
     * also reruns updateActiveColors, which is where playerActive is refreshed for the wizard.
     */
    private void refreshScores() {
        ((LinearLayout) findViewById(R.id.scoresView)).removeAllViews();
        totals = new int[6];

        for( int i = 0; i < this.roundCount; i++ ) {
            totals[0] += roundScores[i][0];
            totals[1] += roundScores[i][1];
            totals[2] += roundScores[i][2];
            totals[3] += roundScores[i][3];
            totals[4] += roundScores[i][4];
            totals[5] += roundScores[i][5];
            addRoundCard( roundScores[i], roundHits[i], roundTypes[i], roundExtraChars[i] );
        }

        // add start scores
        totals[0] += startScores[0];
        totals[1] += startScores[1];
        totals[2] += startScores[2];
        totals[3] += startScores[3];
        totals[4] += startScores[4];
        totals[5] += startScores[5];

        addTotalRoundCard( totals );
        updateDealerIcon();
        updateActiveColors();
    }

    /**
     * A null bid means there was nothing to pick, so the user is sent to the bid list. Otherwise
     * the player rows are rebuilt before the result controls, because the result label and the
     * SCHOPPEN_MIE options read the ticks from the new rows. The OK rule is applied last.
     */
    private void onOfferChanged( final Bid offer ) {
        DebugLog.info("Offer has changed: " + offer);

        if ( offer == null ) {
            Toast.makeText( getApplicationContext(), "Er zijn geen mogelijke biedingen. Voeg deze eerst toe.", Toast.LENGTH_SHORT ).show();
            showOffers( false );
            return;
        }

        this.currentOffer = offer;
        this.selectedPlayer = -1;
        this.okButton.setEnabled(false);
        this.buildOfferPlayers( offer );
        this.buildResultSpinner( offer );
        this.updateOkForOffer( offer );
    }

    /**
     * Greys every label and clears playerActive, then activates the four seats after the dealer.
     * Example with six players and dealer 4: j runs from 5 to 8, giving indices 5, 0, 1 and 2, so
     * players 3 and 4 sit out. With four players the dealer plays as well.
     */
    private void updateActiveColors() {
        int dealer = GameStorage.getDealerIndex();

        for ( int i = 0; i < this.playerNames.length; i++ ) {
            ((TextView) findViewById(this.playerLabelIds[i])).setTextColor(getResources().getColor(R.color.player_disabled_label_fg));
            this.playerActive[i] = false;
        }

        // the four players after the dealer take part in the round
        for ( int j = dealer + 1; j < dealer + 1 + 4; j++ ) {
            int index = j % this.playerCount;
            ((TextView) findViewById(this.playerLabelIds[ index ])).setTextColor(getResources().getColor(R.color.player_enabled_label_fg));
            this.playerActive[ index ] = true;
        }
    }

    /**
     * The player index is not used; every tick change simply reapplies the OK rule of the current
     * bid.
     */
    private void onPlayerChecked( final int player ) {
        updateOkForOffer( currentOffer );
    }

    /**
     * Exchanges seats i and j: the name, the start score, and that column of every played round's
     * scores and hits, so the totals follow the player to the new seat. Labels, cards and storage
     * are all rewritten afterwards. With i equal to j nothing moves, but everything is still
     * saved.
     */
    private void swapPlayers( int i, int j ) {
        String tmp = this.playerNames[j];
        this.playerNames[j] = this.playerNames[i];
        this.playerNames[i] = tmp;

        int tmp2 = this.startScores[j];
        this.startScores[j] = this.startScores[i];
        this.startScores[i] = tmp2;

        // Change the scores...
        for( int k = 0; k < this.roundCount; k++ ) {
            int s1 = this.roundScores[k][j];
            this.roundScores[k][j] = this.roundScores[k][i];
            this.roundScores[k][i] = s1;

            int h1 = this.roundHits[k][j];
            this.roundHits[k][j] = this.roundHits[k][i];
            this.roundHits[k][i] = h1;
        }

        for ( int k = 0; k < this.playerNames.length; k++ ) {
            setPlayerLabel(k, playerLabelIds[k], playerNames[k] );
        }
        refreshScores();
        try {
            GameStorage.commitScores(this.roundScores, this.roundCount);
            GameStorage.commitScoreStatus(this.roundHits, this.roundCount);

            for (int k = 0; k < this.playerNames.length; k++) {
                savePref("playerName" + k, this.playerNames[k]);
                savePref("playerStartScore" + k, "" + this.startScores[k]);
            }
        } catch( JSONException e ) {
            Log.e( logTag, e.toString() );
        }
    }

    /**
     * Hits spinner callback for rik types; the position is the number of tricks.
     */
    private void onHitsSelected( int hits, Bid selectedItem ) {
        applyWizardHits( selectedItem, hits );
    }

    /**
     * Applies only to bids where the rikker pays alone. When exactly one box is ticked, that box
     * is labelled as rikker and its position is stored. When a box that carried the label is
     * unticked, markRikker moves the label to the first ticked box before the unticked box's own
     * text is reset.
     */
    private void updateRikkerLabels( final Bid offer ) {
        if ( offer.isRikkerPaysOnly() ) {
            for( int i = 0; i < this.wizardCheckBoxes.size(); i++) {
                final CheckBox checkBox = this.wizardCheckBoxes.get(i);
                if ( checkBox.isChecked() && this.countSelectedPlayers() == 1) {
                    checkBox.setText( this.wizardCheckBoxLabels.get(i) + " - rikker (betaald verlies)" );
                    this.rikkerIndex = i;
                } else if ( !checkBox.isChecked() ) {
                    if ( checkBox.getText().equals( this.wizardCheckBoxLabels.get(i) + " - rikker (betaald verlies)" )) {
                        markRikker();
                    }
                    checkBox.setText( this.wizardCheckBoxLabels.get(i) );
                }
            }
        }
    }

    /**
     * Ignored while an overlay is open. The same value is passed as seat and as player index, and
     * the current label text and start score fill the dialog's fields.
     */
    private void editPlayerName( int index ) {
        if ( onMainScreen ) {
            final String name = ((TextView) findViewById(playerLabelIds[index])).getText().toString();
            final int score = startScores[index];
            showEditPlayerDialog(index, index, "Speler " + (index + 1), "Bewaren", "Annuleren", name, score );
        }
    }

    /**
     * Fewer tricks than the minimum on a rikker-pays-only bid marks the first ticked player as
     * rikker. Any other result clears the mark and sets rikkerIndex to -1, so applyRikRound splits
     * the loss normally.
     */
    private void applyWizardHits( final Bid bid, final int hits ) {
        DebugLog.info("Change score wizard: " + bid.toString());

        if ( hits < bid.getMinimumHitsNeeded() && bid.isRikkerPaysOnly() ) {
            markRikker();
        } else {
            resetRikkerLabels();
        }
    }

    /**
     * Does nothing unless triumph is enabled. Each call creates its own MediaPlayer, which is
     * released when the sound completes, and hides the overlay again 2000 ms later.
     */
    private void showFireworks() {
        if ( triumphEnabled ) {
            final MediaPlayer tada = MediaPlayer.create(this, R.raw.tada);
            tada.setOnCompletionListener(MediaPlayer::release);
            tada.start();
            findViewById(R.id.fireworksScreen).setVisibility(View.VISIBLE);
            new Handler( Looper.getMainLooper() ).postDelayed(() -> findViewById(R.id.fireworksScreen).setVisibility(View.GONE), 2000);
        }
    }

    /**
     * Enables OK by bid type: two ticked players for RIK, RIK_TROELA and NOOD_RIK; one for
     * RIK_ALLEEN; one to three for SCHOPPEN_MIE; at least one for PIEK and MISERE; and for
     * TWEE_OF_VIJF anything but four winners. For the last four types the result controls are
     * rebuilt first, so each tick resets their result choices to the defaults.
     */
    private void updateOkForOffer( Bid bid ) {
        if ( bid.getType().equals("RIK") || bid.getType().equals("RIK_TROELA") || bid.getType().equals("NOOD_RIK") ) {
            updateResultLabel( true );
            if ( countSelectedPlayers() == 2 ) {
                this.okButton.setEnabled( true );
            } else {
                this.okButton.setEnabled( false );
            }
        } else if (bid.getType().equals("RIK_ALLEEN")) {
            updateResultLabel( true );
            if ( countSelectedPlayers() == 1 ) {
                this.okButton.setEnabled( true );
            } else {
                this.okButton.setEnabled( false );
            }
        } else if ( bid.getType().equals("TWEE_OF_VIJF") ) {
            this.buildResultSpinner( currentOffer );
            updateResultLabel( false );
            if ( countWinners() == 4 ) {
                this.okButton.setEnabled( false );
            } else {
                this.okButton.setEnabled( true );
            }
        } else if ( bid.getType().equals("SCHOPPEN_MIE") ) {
            this.buildResultSpinner( currentOffer );
            updateResultLabel( false );
            if ( countSelectedPlayers() < 1 || countSelectedPlayers() >= 4 ) {
                this.okButton.setEnabled( false );
            } else {
                this.okButton.setEnabled( true );
            }
        } else if ( bid.getType().equals("PIEK") || bid.getType().equals("MISERE")) {
            this.buildResultSpinner( currentOffer );
            updateResultLabel( false );
            if ( countSelectedPlayers() < 1 ) {
                this.okButton.setEnabled( false );
            } else {
                this.okButton.setEnabled( true );
            }
        }
    }

    /**
     * Records the radio choice for RIK_ALLEEN and reapplies the OK rule.
     */
    private void selectPlayer( final int id ) {
        this.selectedPlayer = id;
        onPlayerChecked( id );
    }

    /**
     * Without an earned reward and with ads on, the action waits for the reward screen; otherwise
     * it runs at once. The return value is rewardGranted at the moment of return, so it is false
     * on the call that shows the ad, even if the reward follows.
     */
    final boolean runAfterAd( final String topic, final ConfirmListener confirmListener ) {
        if ( !rewardGranted && adsEnabled ) {
            showRewardScreen( topic, confirmListener );
        } else {
            confirmListener.onConfirmed( "DONE" );
        }
        return rewardGranted;
    }

    /**
     * Adds a round for a rik game: the selected players get {@code selectedScore} (doubled for the
     * rikker who pays the loss alone), the other active players pay {@code otherScore}.
     */
    private void applyRikRound( final int selectedScore, final int otherScore ) {
        // Both arrays are indexed by player and start at zero. The loop below visits every entry,
        // so inactive seats end with score 0 and status -2.
        final int scores[] = new int[this.playerNames.length];
        final int hits[] = new int[this.playerNames.length];
        final ArrayList<Boolean> checked = getCheckedPlayers();

        // position among the active players, matches the index of the wizard checkboxes
        int activeIndex = -1;

        // selectedScore and otherScore come from computeScore, not trick counts. RIK passes
        // (14, 14): both partners +14 and the other two active players -14. RIK_ALLEEN passes (42,
        // 14): the solo player +42 and three players -14 each.
        for( int k = 0; k < checked.size(); k++ ) {
            // activeIndex counts only active players. This matches the order in which
            // buildOfferPlayers created one checkbox per active player.
            if ( this.playerActive[k] ) {
                activeIndex++;
                if ( checked.get( k ) ) {

                    // A lost rik with a marked rikker: the rikker pays twice. Example with a loss
                    // of -20 on RIK: the rikker gets -40, the partner 0, and the two other active
                    // players +20 each through the otherScore line below, which sums to 0.
                    if ( rikkerIndex == activeIndex && selectedScore < 0 ) {
                        scores[k] += (selectedScore*2);

                    } else if ( rikkerIndex != -1 && selectedScore < 0 ) {
                        // Does not pay...
                        scores[k] += 0;

                    } else {
                        // A win, or a loss with no rikker marked, gives each ticked player the
                        // full selectedScore.
                        scores[k] += (selectedScore);
                    }

                    // Status 1 for a positive score and -1 otherwise, so a score of exactly 0 is
                    // shown as lost.
                    if ( selectedScore > 0 ) {
                        hits[k] = 1;
                    } else {
                        hits[k] = -1;
                    }

                } else {
                    // Subtracting otherScore turns a negative round score into a gain for the
                    // opponents and a positive one into a loss.
                    scores[k] -= otherScore;
                }
            } else {
                scores[k] = 0;
                hits[k] = -2;
            }
        }
        this.addRoundScores( scores, hits );
    }

    /**
     * Checks the flag kept by GameStorage rather than asking the system, and requests the
     * permission with code 1 when that flag is not set. Below API 23 it always returns true.
     */
    private boolean ensureStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !GameStorage.isPermissionGranted( "WRITE_EXTERNAL_STORAGE" ) ) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }

        return true;
    }

    /**
     * For every ticked active player, position 0 (Gewonnen) earns three times the bid score and
     * takes the score from each other active player; any other position does the reverse. Example
     * with score 10, one winner and one loser among four: winner 30 + 10 = 40, loser -30 - 10 =
     * -40, and the two others -10 + 10 = 0. Inactive players get 0 with status -2, while unticked
     * active players keep status 0.
     */
    private void applyPiekRound() {
        final int scores[] = new int[this.playerNames.length];
        final int hits[] = new int[this.playerNames.length];
        final int results[] = new int[this.playerNames.length];
        final ArrayList<Boolean> checked = getCheckedPlayers();

        for( int k = 0; k < checked.size(); k++ ) {
            if (this.playerActive[k] ) {
                if (checked.get(k)) {
                    // Spinners are looked up by player index, as createPlayerResultRow stores
                    // them.
                    results[k] = this.playerSpinners[k].getSelectedItemPosition();

                    if ( results[k] == 0 ) {
                        hits[k] = 1;
                        scores[k] += this.currentOffer.getScore() * 3;

                        // Terugbetaling...
                        for( int i = 0; i < this.playerNames.length; i++ ) {
                            if ( i != k && this.playerActive[i] ) {
                                scores[i] -= this.currentOffer.getScore();
                            }
                        }

                    } else {
                        hits[k] = -1;
                        scores[k] += this.currentOffer.getScore() * -3;

                        // Terugbetaling...
                        for( int i = 0; i < this.playerNames.length; i++ ) {
                            if ( i != k && this.playerActive[i] ) {
                                scores[i] += this.currentOffer.getScore();
                            }
                        }
                    }
                }
            } else {
                hits[k] = -2;
                scores[k] = 0;
            }
        }

        this.addRoundScores( scores, hits );
    }

    /**
     * Expects the bid spinner to be the first child of the offer container, where
     * buildWizardPlayers adds it. Every bid name found as whole words in the text selects its
     * item, so when several match, the last one wins. The spinner's listener then rebuilds the
     * wizard for that bid.
     */
    private void selectOfferFromSpeech( final String text ) {
        final LinearLayout offersContainer = findViewById(R.id.scoreWizardOfferContainerScroll);
        final Spinner spinner = (Spinner)offersContainer.getChildAt(0);
        final Adapter adapter = spinner.getAdapter();
        final int numItems = adapter.getCount();
        for (int i = 0; i < numItems; i++) {
            final String strItem = (String)adapter.getItem( i );
            if ( containsWord ( text, strItem)) {
                DebugLog.info(">>> Found bod: " + strItem );

                // --> Eerst het juiste bod selecteren <--
                spinner.setSelection( i );
            }
        }
    }

    /**
     * Scores SCHOPPEN_MIE from the single result spinner in slot 0. It returns whether the round
     * was a solo win of all tricks, which the OK handler then treats as a special game for the
     * announcement.
     */
    private boolean applySchoppenRound() {
        final int scores[] = new int[this.playerNames.length];
        final int hits[] = new int[this.playerNames.length];

        final int resultIndex = this.playerSpinners[0].getSelectedItemPosition();
        final ArrayList<Boolean> checked = getCheckedPlayers();

        // Status is first set for all six seats from the shared result. Ticked players overwrite
        // it below and inactive ones get -2, so only unticked active players keep this value.
        if ( resultIndex == 0 ) {
            for ( int i = 0; i < hits.length; i++ ) hits[i] = -1;
        } else {
            for ( int i = 0; i < hits.length; i++ ) hits[i] = 1;
        }

        boolean shootTheMoon;
        int multiplier;
        // One ticked player with position 0, Alle slagen gehaald, is the solo case: the fireworks
        // play and the win uses three times the score.
        if ( countSelectedPlayers() == 1 && resultIndex == 0 ) {
            showFireworks();
            shootTheMoon = true;
            multiplier = 3;
        } else {
            shootTheMoon = false;
            multiplier = 1;
        }

        int losers = 0;
        int winners = 0;

        // Example with three ticked players who all won at score 10: each gets +30 and -10 from
        // each of the other two winners, giving +10, while the unticked active player pays -30.
        // The doubling below turns that into +20, +20, +20 and -60.
        for( int k = 0; k < checked.size(); k++ ) {
            if ( this.playerActive[k] ) {
                if ( checked.get( k ) ) {
                    // A win pays 3 * currentScore to the player and takes currentScore from every
                    // other active player. With one winner and score 10, the shoot-the-moon multiplier
                    // makes this +90 and -30 each before doubling.
                    int currentScore = this.currentOffer.getScore() * multiplier;

                    if ( resultIndex == 0 ) {
                        winners++;
                        hits[k] = 1;

                        scores[k] += currentScore * 3;
                        for( int i = 0; i < this.playerNames.length; i++ ) {
                            if ( i != k && this.playerActive[i] ) {
                                scores[i] -= currentScore;
                            }
                        }

                    } else {
                        losers++;
                        hits[k] = -1;

                        // A loss always costs 3 * the plain score, while the others receive
                        // currentScore. Because the multiplier is only 3 for a win, these two amounts
                        // stay balanced.
                        scores[k] += this.currentOffer.getScore() * -3;
                        for( int i = 0; i < this.playerNames.length; i++ ) {
                            if ( i != k && this.playerActive[i] ) {
                                scores[i] += currentScore;
                            }
                        }
                    }
                }
            } else {
                scores[k] = 0;
                hits[k] = -2;
            }
        }

        // Scores are doubled when one player lost or three won, and doubled again when one player
        // won or three lost. A solo result or a three-player result is therefore doubled once, and
        // two players together are not doubled at all.
        if ( losers == 1 || winners == 3 ) {
            scores[0] *= 2;
            scores[1] *= 2;
            scores[2] *= 2;
            scores[3] *= 2;
            scores[4] *= 2;
            scores[5] *= 2;
        }

        if ( winners == 1 || losers == 3 ) {
            scores[0] *= 2;
            scores[1] *= 2;
            scores[2] *= 2;
            scores[3] *= 2;
            scores[4] *= 2;
            scores[5] *= 2;
        }
        this.addRoundScores( scores, hits );
        return shootTheMoon;
    }

    /**
     * Only the rik types and SCHOPPEN_MIE put a Spinner at child 1 of the result container, after
     * the label; the per-player rows of other types are skipped. The first option found as whole
     * words is selected and the search stops. The space padding in containsWord keeps 0 slagen
     * from matching inside 10 slagen.
     */
    final void selectResultFromSpeech( final String text ) {
        final LinearLayout resultContainer = findViewById(R.id.scoreWizardResultContainer);
        if ( resultContainer.getChildAt(1) instanceof Spinner) {
            final Spinner spinner = (Spinner) resultContainer.getChildAt(1);
            final Adapter adapter = spinner.getAdapter();

            final int numItems = adapter.getCount();
            for (int i = 0; i < numItems; i++) {
                final String strItem = (String) adapter.getItem(i);
                if ( containsWord ( text, strItem)) {
                    DebugLog.info(">>> Found hits: " + strItem );
                    spinner.setSelection( i );
                    return;
                }
            }
        }
    }

    /**
     * Twee of Vijf round. All players count as selected here (see getCheckedPlayers), so every
     * active player has a result row, defaulting to "Verloren".
     */
    private void applyTweeRound() {
        // Winners collect three times the score and every other active player pays the score; a
        // loss costs nobody anything. Example with score 5 and two winners among four: each winner
        // gets 15 - 5 = 10, and each of the other two gets -10.
        final int scores[] = new int[this.playerNames.length];
        final int hits[] = new int[this.playerNames.length];
        final int results[] = new int[this.playerNames.length];
        final ArrayList<Boolean> checked = getCheckedPlayers();

        for( int k = 0; k < checked.size(); k++ ) {
            if (this.playerActive[k] ) {
                if (checked.get(k)) {
                    results[k] = this.playerSpinners[k].getSelectedItemPosition();
                    int currentScore = this.currentOffer.getScore();

                    if ( results[k] == 0 ) {
                        hits[k] = 1;
                        scores[k] += currentScore * 3;

                        // Terugbetaling...
                        for( int i = 0; i < this.playerNames.length; i++ ) {
                            if ( i != k && this.playerActive[i] ) {
                                scores[i] -= currentScore;
                            }
                        }

                    } else {
                        // niemand betaalt terug
                        hits[k] = -1;
                    }
                }
            } else {
                hits[k] = -2;
                scores[k] = 0;
            }
        }

        this.addRoundScores( scores, hits );
    }

    /**
     * Ticks every checkbox or radio button whose text appears as whole words in the speech,
     * starting at child 1 to skip the header. The win or loss word is searched in the whole text,
     * so every found player gets the same result, and a player named without either word counts as
     * lost. Results are applied only after all ticks, because each tick can rebuild the result
     * rows.
     */
    final void selectPlayersFromSpeech( final String resultText ) {
        final ArrayList<String> foundPlayers = new ArrayList<>();
        final ArrayList<Boolean> foundResult = new ArrayList<>();

        final LinearLayout container = findViewById(R.id.scoreWizardPlayerContainer);

        for ( int i = 1; i < container.getChildCount(); i++ ) {
            final View child = container.getChildAt(i);
            if ( child instanceof CheckBox ) {
                final CheckBox wizardCheckBox = (CheckBox) container.getChildAt(i);
                final String playerName = wizardCheckBox.getText().toString();

                if ( containsWord( resultText, playerName ) ) {
                    wizardCheckBox.setChecked(true);
                    // onPlayerChecked ignores its argument; the call reapplies the OK rule and,
                    // for some bid types, rebuilds the result controls.
                    onPlayerChecked( (i-1) );

                    if ( containsWord ( resultText, "gewonnen")) {
                        DebugLog.info(">>> Found player: " + playerName + " wins!" );
                        foundPlayers.add( playerName);
                        foundResult.add(true);
                    } else if ( containsWord ( resultText, "verloren")) {
                        DebugLog.info(">>> Found player: " + playerName + " lost...");
                        foundPlayers.add( playerName);
                        foundResult.add(false);
                    } else {
                        DebugLog.info(">>> Found player: " + playerName);
                        foundPlayers.add( playerName);
                        foundResult.add(false);
                    }
                }

            } else if ( child instanceof RadioGroup ) {
                final RadioGroup wizardRadioGroup = (RadioGroup) container.getChildAt(i);

                for ( int j = 0; j < wizardRadioGroup.getChildCount(); j++ ) {
                    final RadioButton wizardRadioButton = (RadioButton) wizardRadioGroup.getChildAt( j );
                    final String playerName = wizardRadioButton.getText().toString();

                    if ( containsWord( resultText, playerName ) ) {
                        wizardRadioButton.setChecked( true );
                        onPlayerChecked( (i-1) );

                        if ( containsWord ( resultText, "gewonnen") ) {
                            DebugLog.info(">>> Found player: " + playerName + " wins!" );
                            foundPlayers.add( playerName);
                            foundResult.add(true);
                        } else if ( containsWord ( resultText, "verloren")) {
                            DebugLog.info(">>> Found player: " + playerName + " lost!" );
                            foundPlayers.add( playerName);
                            foundResult.add(false);
                        } else {
                            DebugLog.info(">>> Found player: " + playerName );
                            foundPlayers.add( playerName);
                            foundResult.add(false);
                        }
                    }
                }
            }
        }

        for( int i = 0; i < foundPlayers.size(); i++) {
            applySpeechResults( foundPlayers.get(i), foundResult.get(i) );
        }
    }

    /**
     * Speech is applied in steps. The offer is selected first, and its spinner callback rebuilds
     * the player and result rows. Players are matched 100 ms later against those new rows, and
     * the result (DelayedRefresh's second step) 100 ms after that.
     */
    private void processSpeech( String result ) {
        selectOfferFromSpeech( result );
        // The no-argument Handler binds to the calling thread, which here is the main thread that
        // delivered onActivityResult.
        new Handler().postDelayed( new DelayedRefresh( this, result ), 100 );
    }

    /**
     * Hide keyboard when reloading screen...
     */
    private void hideKeyboard() {
        // Hides the keyboard only when a view has focus, since that view supplies the window
        // token.
        final View view = this.getCurrentFocus();
        if ( view != null ) {
            final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Empties the round cards, the wizard's bid container and the totals card; onCreate calls it
     * before anything is drawn.
     */
    private void clearScoreViews() {
        ((LinearLayout) findViewById(R.id.scoresView)).removeAllViews();
        ((LinearLayout) findViewById(R.id.scoreWizardOfferContainerScroll)).removeAllViews();
        ((LinearLayout) findViewById(R.id.cardScores)).removeAllViews();
    }

    /**
     * Clears the stored rounds through GameStorage.reset and replaces the round arrays with fresh
     * ones of the same size. Names and start scores in memory are not touched here, so
     * refreshScores then draws an empty board whose totals are the start scores.
     */
    private void resetGame() {
        GameStorage.reset();
        this.roundCount = 0;
        this.roundScores = new int[999][6];
        this.roundHits = new int[999][6];
        this.roundTypes = new String[999];
        this.roundExtraChars = new String[999];

        refreshScores();
    }

    /**
     * Keeps only the digits 0 to 9: -12a gives 12, so parseScore adds the sign back itself.
     */
    private String digitsOnly( final String value ) {
        return value.replaceAll("[^0-9]", "");
    }

    /**
     * Rebuilds the whole wizard: clears the player, bid and result containers, adds the two
     * headers and a spinner of bid names, then selects bids[0].
     */
    private void buildWizardPlayers() {
        final LinearLayout playerCont = findViewById(R.id.scoreWizardPlayerContainer);
        final LinearLayout offerCont = findViewById(R.id.scoreWizardOfferContainerScroll);
        final LinearLayout resultCont = findViewById(R.id.scoreWizardResultContainer);

        playerCont.removeAllViews();
        offerCont.removeAllViews();
        resultCont.removeAllViews();

        TextView playersHeader = new TextView( this );
        playersHeader.setText( "Spelers" );
        playersHeader.setTextSize( 16 );
        playerCont.addView( playersHeader );

        TextView resultHeader = new TextView( this );
        resultHeader.setText( "Resultaat" );
        resultHeader.setTextSize( 16 );
        resultCont.addView( resultHeader );

        final Bid[] bids = offers.getBids();
        final Spinner spinner = new Spinner(this);

        final ArrayList<String> items = new ArrayList<>();
        // Null slots are skipped when filling the spinner, yet spinner position i is used as
        // bids[i]. The two agree only while every non-null bid comes before the nulls, which
        // showOffers also relies on when it stops at the first null.
        for ( int i = 0; i < bids.length; i++ ) {
            if ( bids[i] != null ) items.add( bids[i].getName() );
        }

        spinner.setLayoutParams( new LinearLayout.LayoutParams(  LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f  ));
        spinner.setAdapter( new ArrayAdapter<String>( this, android.R.layout.simple_spinner_dropdown_item, items ));
        spinner.setBackgroundResource(R.drawable.spinner_border );
        // An Android spinner reports its initial selection after layout, so onOfferChanged can run
        // a second time for the first bid.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                onOfferChanged( bids[i] );
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        offerCont.addView( spinner );
        // If bids[0] is null, onOfferChanged shows the toast and switches to the bid list.
        this.onOfferChanged( bids[0] );

        // Disabled after the bid setup, which may have enabled it, so a new round always starts
        // with OK off.
        this.okButton.setEnabled( false );
    }

    /**
     * Clears the mark: rikkerIndex becomes -1 and every checkbox gets its plain name back.
     */
    private void resetRikkerLabels() {
        this.rikkerIndex = -1;
        for( int i = 0; i < this.wizardCheckBoxes.size(); i++) this.wizardCheckBoxes.get(i).setText( this.wizardCheckBoxLabels.get(i) );
    }

    /**
     * Writes the CSV into a RikkenScorebriefje folder inside the public Downloads directory,
     * creating the folder if needed, then offers the file for sharing.
     */
    private void saveCsvFile( final String data ) {
        File storagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "RikkenScorebriefje");
        if ( !storagePath.exists() ) {
            storagePath.mkdirs();
        }

        Date date = new Date();
        // Date-based name: getYear counts from 1900 and getMonth from 0. Month and day take two
        // digits, so each day has its own name. A second export on the same day overwrites the
        // first file.
        final String fileName = String.format(Locale.ROOT, "scores_%d%02d%02d.csv", date.getYear()+1900, date.getMonth()+1, date.getDate());

        File file = new File(storagePath.getAbsoluteFile() + File.separator + fileName);
        DebugLog.info("Filepath: " + file);

        try {
            // createNewFile returns false when the file already exists, and FileOutputStream then
            // truncates it, so the old content is replaced. getBytes uses the platform default
            // charset. An IOException is only printed, and nothing is shared.
            file.createNewFile();
            OutputStream out = new FileOutputStream(file);
            out.write(data.getBytes());
            out.flush();
            out.close();
            shareFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the stored bids, reads them with the position-based loader, applies the three offer
     * updates in the same order onCreate uses, then loads the result with every field.
     */
    private void restoreDefaultOffers() {
        GameStorage.resetOffers();
        loadOldOffers();
        GameStorage.applyUpdateDecember2019( offers );
        GameStorage.applyUpdateApril2020( offers );
        GameStorage.applyUpdateNovember2022( offers );
        loadStoredOffers();
    }

    /**
     * A CheckBox toggles itself before its click listener runs, so oldState is the state the user
     * just asked for.
     */
    private void bindToggle( int button, String title, String key, ToggleListener toggleListener ) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = findViewById(button);
                final boolean oldState = checkBox.isChecked();
                // The box is unticked at once. Turning a setting on sticks only after runAfterAd
                // confirms, so cancelling the reward prompt leaves it off, while turning it off is
                // stored immediately.
                checkBox.setChecked(false);
                if ( oldState ) {
                    runAfterAd( title, new ConfirmListener() {
                        @Override
                        public void onConfirmed( String message ) {
                            checkBox.setChecked( true );
                            GameStorage.setFlag( key, checkBox.isChecked() );
                            toggleListener.onToggle( checkBox.isChecked() );
                        }
                    });
                } else {
                    GameStorage.setFlag( key, checkBox.isChecked() );
                    toggleListener.onToggle( checkBox.isChecked() );
                }
            }
        });
    }

    /**
     * Used to start the rebuilt wizard at its top.
     */
    private void scrollWizardTo( int x, int y ) {
        ((ScrollView) findViewById( R.id.wizardScrollView )).scrollTo(x,y);
    }

    /**
     * Self test that drives the real wizard. For every bid in the first 14 slots it picks the bid,
     * ticks players, sets the result spinners, predicts each player's score, presses OK through
     * performClick and compares the newest round with the prediction. The test rounds stay in the
     * game and in storage.
     */
    private void runTests( final int players ) {
        DebugLog.debug(logTag, ">> EXECUTING TESTS <<");
        DebugLog.debug(logTag, "Players: " + players );
        this.setPlayerCount( players );

        final Bid[] bids = this.offers.getBids();

        final LinearLayout playerCont = findViewById(R.id.scoreWizardPlayerContainer);
        final LinearLayout resultCont = findViewById(R.id.scoreWizardResultContainer);

        final int[] estimated = new int[ playerNames.length ];
        boolean error = false;

        for ( int i = 0; i < 14; i++ ) {
            if ( bids[i] == null ) continue;

            final Bid bid = bids[i];
            int[] selectedHits;
            int[] playerCounts;

            // PIEK tries three result offsets and MISERE two; other bids try trick counts one
            // below, at and one above the minimum. PIEK and MISERE tick one, two or three players,
            // RIK_ALLEEN ticks one, and other bids tick two.
            if ( bid.getType().equals("PIEK")) {
                selectedHits = new int[] { 0, 1, 2 };
                playerCounts = new int[] { 1, 2, 3 };
            } else if ( !bid.getType().equals("MISERE")) {
                selectedHits = new int[] { -1, 0, 1 };
                playerCounts = new int[] { 2 };
            } else {
                selectedHits = new int[] { 0, 1 };
                playerCounts = new int[] { 1, 2, 3 };
            }

            if ( bid.getType().equals("RIK_ALLEEN")) {
                playerCounts = new int[] { 1 };
            }

            for( int j = 0; j < selectedHits.length; j++ ) {
                for( int k = 0; k < playerCounts.length; k++ ) {
                    final int actualSelectedOption = selectedHits[j];
                    int playersToTick = playerCounts[k];
                    // hits is an offset from the minimum: minimum 8 with offset 1 tests 9 tricks,
                    // with diff 1.
                    final int hits = bid.getMinimumHitsNeeded() + selectedHits[j];
                    final int diff = hits - bid.getMinimumHitsNeeded();

                    DebugLog.debug(logTag, "*** " + i + "." + j + "." + k + "] test offer = '" + bid.getName() + "' " + bid.getType() + " / " + bid.getScore() + " for hits:" + hits + ", diff=" + diff + ", players: " + playersToTick );

                    // break leaves only the player-count loop, so the next offset is still tried.
                    if ( hits > 13 ) {
                        DebugLog.info("Skipping because of to many hits... ");
                        break;
                    }

                    testCount++;
                    onOfferChanged( bids[i] );

                    // Expected amount before the sign: the score plus the distance from the
                    // minimum times the bonus. Example: score 10, bonus 2 and 9 tricks on minimum
                    // 8 give 12 for each ticked player and 12 for each opponent.
                    int ownScore = bid.getScore() + Math.abs(diff) * bid.getBonusPerExtraHit();
                    int otherScore;
                    if ( !bid.getType().equals("PIEK") && !bid.getType().equals("MISERE") ) {
                        if ( bid.getType().equals("RIK_ALLEEN") ) {
                            otherScore = ownScore;
                            ownScore = ownScore * 3;
                        } else {
                            otherScore = ownScore;
                        }
                    } else {
                        otherScore = ownScore * 3;
                        if ( playerCounts[k] == 2 ) {
                            ownScore *= 2;
                            otherScore = ownScore;
                        } else if ( playerCounts[k] != 3 ) {
                            final int tmp = otherScore;
                            otherScore = ownScore;
                            ownScore = tmp;
                        } else if ( !bid.getType().equals("PIEK") && !bid.getType().equals("MISERE") ) {
                            otherScore = ownScore;
                        }
                    }

                    if ( hits == 13 & bid.hasDoubleBonus() ) {
                        ownScore *= 2;
                        otherScore *= 2;
                    }

                    if ( hits == 13 ) {
                        showFireworks();
                    }

                    // Child 0 of the player container is the header, so the first player row is
                    // child 1.
                    int playerSlot = 1;
                    for( int l = 0; l < this.playerActive.length; l++) {
                        if (this.playerActive[l]) {
                            if ( playersToTick > 0 ) {
                                if (!bid.getType().equals("RIK_ALLEEN")) {
                                    ((CheckBox) playerCont.getChildAt(playerSlot)).setChecked(true);
                                    playersToTick--;
                                    playerSlot++;
                                    onPlayerChecked( l );
                                } else if (bid.getType().equals("RIK_ALLEEN")) {
                                    ((RadioButton) ((RadioGroup) playerCont.getChildAt(playerSlot)).getChildAt(0)).setChecked(true);
                                    playersToTick--;
                                    playerSlot++;
                                    selectPlayer(l);
                                }

                                if ( bid.getType().equals("PIEK") || bid.getType().equals("MISERE") ) {
                                    for( int m = 0; m < this.playerSpinners.length; m++ ) {
                                        if ( playerSpinners[m] != null ) playerSpinners[m].setSelection( actualSelectedOption == 1 ? 0 : 1 );
                                    }
                                    estimated[l] = actualSelectedOption == 1 ? ownScore : ownScore * -1;
                                } else {
                                    // Spinner slot 0 holds the trick count, and its position
                                    // equals the number of tricks.
                                    playerSpinners[0].setSelection( hits );
                                    estimated[l] = diff >= 0 ? ownScore : ownScore * -1;
                                }
                            } else if ( !bid.getType().equals("PIEK") && !bid.getType().equals("MISERE") ) {
                                estimated[l] = diff >= 0 ? otherScore * -1 : otherScore;
                            } else {
                                estimated[l] = actualSelectedOption != 1 ? otherScore : otherScore * -1;
                            }
                        } else {
                            estimated[l] = 0;
                        }
                    }

                    // Forces OK on and clicks it, so the same handler as a real tap scores the
                    // round.
                    this.okButton.setEnabled( true );
                    this.okButton.performClick();

                    // The newest row is the one the click just added.
                    final int[] actual = this.roundScores[this.roundCount - 1 ];
                    final int[] actualStatus = this.roundHits[this.roundCount - 1 ];

                    boolean hasError = false;
                    for( int x = 0; x < actual.length; x++ ) {
                        if ( actual[x] != estimated[x] ) {
                            Log.e(logTag, "Assert failed! score[" + x + "] = " + actual[x] + ", expected: " + estimated[x] );
                            error = true;
                            hasError = true;
                        }
                    }

                    if ( hasError ) testFailCount++;
                }
            }
        }

        if ( error ) {
            DebugLog.debug(logTag, "TESTS FAILED " + testFailCount + " of " + testCount + "");
        } else {
            DebugLog.debug(logTag, "TESTS SUCCESSFUL " + testCount );
        }

        DebugLog.debug( logTag, "-- END OF TESTS -- ");
    }

    /**
     * Posted 50 ms later, so the scroll runs after the new cards from refreshScores have been laid
     * out and the bottom includes them.
     */
    private void scrollScoresDown() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ScrollView sv = findViewById(R.id.scoresScrollView);
                sv.fullScroll( View.FOCUS_DOWN);
            }

        }, 50);
    }

    /**
     * Converts the stored rounds into CSV.
     */
    private void buildCsv() {
        // The header row lists all six names; the trailing comma is cut off after the loop.
        String csvValue = "spel_type,minumum_slagen,";
        for ( int i = 0; i < this.playerNames.length; i++) {
            csvValue += this.playerNames[i] + ",";
        }
        csvValue = csvValue.substring(0, csvValue.length() - 1);
        csvValue += "\n";
        try {
            // Reads the rounds from storage, not from the in-memory arrays, and sums them per
            // player; start scores are not included. A round row looks like
            // RIK,8,14,14,-14,-14,0,0.
            final JSONArray rounds = GameStorage.getScores();

            int tp1 = 0;
            int tp2 = 0;
            int tp3 = 0;
            int tp4 = 0;
            int tp5 = 0;
            int tp6 = 0;

            for ( int i = 0; i < rounds.length(); i++ ) {
                final JSONObject round = new JSONObject(rounds.get(i).toString());
                final int r1 = getIntOrZero( round, "player1" );
                final int r2 = getIntOrZero( round, "player2" );
                final int r3 = getIntOrZero( round, "player3" );
                final int r4 = getIntOrZero( round, "player4" );
                final int r5 = getIntOrZero( round, "player5" );
                final int r6 = getIntOrZero( round, "player6" );
                csvValue += getStringOrEmpty(round, "type") + "," +
                            getStringOrEmpty(round, "extraChar") + "," +
                            r1 + "," + r2 + "," + r3 + "," + r4 + "," + r5 + "," + r6 + "\n";
                tp1 += r1;
                tp2 += r2;
                tp3 += r3;
                tp4 += r4;
                tp5 += r5;
                tp6 += r6;
            }

            // The totals row leaves the type and minimum columns empty.
            csvValue += ",," + tp1 + "," + tp2 + "," + tp3 + "," + tp4 + "," + tp5 + "," + tp6 + "\n";
        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println("------------------- CSV EXPORT -------------------");
        System.out.println( csvValue );
        System.out.println("--------------------------------------------------");

        // A JSONException stops the rows early, but the partial text is still saved.
        saveCsvFile(csvValue);
    }

    /**
     * Marks the first ticked checkbox as rikker and stores its position, resetting every other box
     * to its plain name. With no box ticked, rikkerIndex keeps its previous value.
     */
    private void markRikker() {
        boolean gotRikker = false;
        for( int i = 0; i < this.wizardCheckBoxes.size(); i++) {
            final CheckBox checkBox = this.wizardCheckBoxes.get(i);
            if ( checkBox.isChecked() && !gotRikker ) {
                checkBox.setText( this.wizardCheckBoxLabels.get(i) + " - rikker (betaald verlies)" );
                this.rikkerIndex = i;
                gotRikker = true;
            } else {
                checkBox.setText( this.wizardCheckBoxLabels.get(i) );
            }
        }
    }

    /**
     * Both checks must pass. hasStoragePermission asks the system, and because of the
     * short-circuit, ensureStoragePermission checks the stored flag only when the system already
     * grants the permission. When either one requests the permission, onRequestPermissionsResult
     * builds the CSV instead.
     */
    private void exportGame() {
        DebugLog.info("exportGameAsCSV");
        if ( hasStoragePermission() && ensureStoragePermission() ) {
            buildCsv();
        }
    }

    /**
     * Each overlay's back arrow returns to the scoreboard, with two exceptions: the bid editor
     * returns to the bid list, and the bid list returns to the wizard while the wizard is open.
     */
    private void bindBackButtons() {
        findViewById(R.id.imageButtonBackSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.backToMain();
            }
        });

        findViewById(R.id.imageButtonBackGraph).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.backToMain();
            }
        });

        findViewById(R.id.imageButtonBackAddScore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.backToMain();
            }
        });

        findViewById(R.id.imageButtonBackEditOffer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.showOffers(false);
            }
        });

        findViewById(R.id.imageButtonBackOffers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( MainActivity.this.wizardOpen ) MainActivity.this.openScoreWizard(); else MainActivity.this.showScoreBoard();
            }
        });
    }

    /**
     * Prepares recognizer text for whole-word matching. It pads with spaces, lowercases, turns
     * spoken trick counts into the 3 slagen form of the hits spinner, and writes bid names in both
     * word and digit form. Example: negen alleen becomes negen alleen 9 alleen, and the later 9
     * alleen rule expands that once more to negen alleen negen alleen 9 alleen, so either spelling
     * of a bid name matches. speak is replaced before peak, so it becomes piek rather than spiek.
     */
    private String normalizeSpeech( String result ) {
        return (" " + result + " ").toLowerCase()
                .replace("een slag", "1 slag")
                .replace("nul slagen", "0 slagen")
                .replace("twee slagen", "2 slagen")
                .replace("drie slagen", "3 slagen")
                .replace("vier slagen", "4 slagen")
                .replace("vijf slagen", "5 slagen")
                .replace("zes slagen", "6 slagen")
                .replace("zeven slagen", "7 slagen")
                .replace("acht slagen", "8 slagen")
                .replace("negen slagen", "9 slagen")
                .replace("tien slagen", "10 slagen")
                .replace("elf slagen", "11 slagen")
                .replace("twaalf slagen", "12 slagen")
                .replace("dertien slagen", "13 slagen")
                .replace("acht alleen", "acht alleen 8 alleen")
                .replace("negen alleen", "negen alleen 9 alleen")
                .replace("tien alleen", "tien alleen 10 alleen")
                .replace("elf alleen", "elf alleen 11 alleen")
                .replace("twaalf alleen", "twaalf alleen 12 alleen")
                .replace("dertien alleen", "dertien alleen 13 alleen")
                .replace(" 8 alleen", " acht alleen 8 alleen")
                .replace(" 9 alleen", " negen alleen 9 alleen")
                .replace(" 10 alleen", " tien alleen 10 alleen")
                .replace(" 11 alleen", " elf alleen 11 alleen")
                .replace(" 12 alleen", " twaalf alleen 12 alleen")
                .replace(" 13 alleen", " dertien alleen 13 alleen")
                .replace(" 8 rik", " acht rik 8 rik")
                .replace(" 9 rik", " negen rik 9 rik")
                .replace(" 10 rik", " tien rik 10 rik")
                .replace(" 11 rik", " elf rik 11 rik")
                .replace(" 12 rik", " twaalf rik 12 rik")
                .replace(" 13 rik", " dertien rik 13 rik")
                .replace("speak", "piek")
                .replace("peak", "piek")
                .replace("pik", "piek")
                .replace("rick", "rik / rik beter")
                .replace("rick", "rik");
    }

    /**
     * Both sides are padded with spaces and lowercased, so only whole words match: rik is found in
     * acht rik but not inside rikker.
     */
    private boolean containsWord( final String input, final String word ) {
        return (" " + input + " ").toLowerCase().contains( (" " + word + " ").toLowerCase() );
    }

    /**
     * One line per visible player. Point 0 is the start score and point i + 1 the running total
     * after round i. Each point is labelled with the name, the bid's display name and the signed
     * round score, for the chart marker.
     */
    private ArrayList buildChartData() {
        final ArrayList chartDataList = new ArrayList<>();

        for( int j = 0; j < this.playerCount; j++ ) {
            final ArrayList<Entry> entries = new ArrayList<>();
            int total = this.startScores[j];
            boolean positiveTotal = total > 0;
            // A start score of 0 is shown without a plus sign, and negative values already carry
            // their minus.
            entries.add( new LabeledEntry( 0, total, this.playerNames[j] + "\n" + (positiveTotal ? "+":"") + Integer.toString(total)) );

            for( int i = 0; i < this.roundCount; i++ ) {
                total+= this.roundScores[i][j];
                boolean posV = this.roundScores[i][j] > 0;

                entries.add(new LabeledEntry(
                    (i + 1),
                    total,
                    this.playerNames[j] + "\n"
                            + BidList.toDisplayName( this.roundTypes[i] ) + "\n"
                            + (posV ? "+" : "") + this.roundScores[i][j])
                );
            }

            final LineDataSet dataset = new LineDataSet( entries, this.playerNames[j]);
            dataset.setDrawValues(false);
            dataset.setColor( Color.parseColor( this.playerColors[j] ) );
            dataset.setValueTextSize( fontSize );
            dataset.setLineWidth( 3 );
            dataset.setDrawCircles( false );
            dataset.setMode( LineDataSet.Mode.CUBIC_BEZIER );
            dataset.setDrawFilled( false );
            chartDataList.add(dataset);
        }

        return chartDataList;
    }

    /**
     * Rebuilds the player rows: radio buttons in one group for RIK_ALLEEN, where one player plays,
     * and checkboxes for other bids, skipping inactive players. Each control is tagged with its
     * player index, which getCheckedPlayers and the radio listener read back.
     */
    private void buildOfferPlayers( final Bid offer ) {
        final LinearLayout players = findViewById(R.id.scoreWizardPlayerContainer);
        players.removeAllViews();

        final TextView header = new TextView( this );
        header.setText( "Spelers" );
        header.setTextSize( 16 );
        players.addView( header );

        this.wizardCheckBoxes.clear();
        this.wizardCheckBoxLabels.clear();

        // Selecting a radio button maps the checked id back to a player index through the tag,
        // then enables OK directly.
        final RadioGroup radioGroup = new RadioGroup( this );
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged( RadioGroup group, int checkedId ) {
                int player = -1;
                for ( int i = 0; i < group.getChildCount(); i++ ) {
                    if ( group.getChildAt(i).getId() == checkedId ) {
                        player = (Integer) group.getChildAt(i).getTag();
                        break;
                    }
                }
                selectPlayer( player );
                okButton.setEnabled( true );
            }
        });

        if ( offer.getType().equals("RIK_ALLEEN") ) {
            players.addView( radioGroup );
        }

        for ( int i = 0; i < this.playerNames.length; i++ ) {
            if ( !this.playerActive[i] ) continue;
            // A null name ends the method, so later players get no row.
            if ( this.playerNames[i] == null ) return;

            if ( offer.getType().equals("RIK_ALLEEN") ) {
                final RadioButton radioButton = new RadioButton( getApplicationContext() );
                radioButton.setText( this.playerNames[i] );
                radioButton.setId( i );
                radioButton.setTag( i );
                radioButton.setTextColor( getResources().getColor(R.color.player_selection_fg) );
                radioGroup.addView( radioButton );
            } else {
                final CheckBox checkBox = new CheckBox( getApplicationContext() );
                final int index = i;
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPlayerChecked( index );
                        // After a tick, if the trick spinner in slot 0 is below the bid's minimum,
                        // the rikker labels are updated.
                        if ( playerSpinners[0].getSelectedItemPosition() < offer.getMinimumHitsNeeded() ) {
                            updateRikkerLabels( offer );
                        }
                    }
                });
                checkBox.setTextColor( getResources().getColor(R.color.player_selection_fg) );
                checkBox.setText( this.playerNames[i] );
                checkBox.setTag( i );
                this.wizardCheckBoxLabels.add( this.playerNames[i] );
                this.wizardCheckBoxes.add( checkBox );
                players.addView( checkBox );
            }
        }
    }

    /**
     * Strips everything but digits and a leading minus sign and parses the result, 0 if that fails.
     */
    private int parseScore( final String score ) {
        // Non-digits are removed before parsing: "3.2" and "3,2" both give 32 and "a32v" gives 32.
        // A leading minus stays: "-25" gives -25.
        // A string with no digits, or a number too large for an int, gives 0.
        final String digits = digitsOnly( score.equals("") ? "0" : score );
        try {
            return Integer.parseInt( score.startsWith("-") ? "-" + digits : digits );
        } catch( NumberFormatException e ) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The name is stored exactly as given. The in-memory name and the six labels change only when
     * it is non-empty, and then trimmed.
     */
    private void renamePlayer( int index, String name ) {
        this.savePref("playerName" + index, name );
        if ( !name.equals("") ) {
            this.playerNames[index] = name.trim();
            ((TextView) findViewById(R.id.textViewPlayer1)).setText( playerNames[0] );
            ((TextView) findViewById(R.id.textViewPlayer2)).setText( playerNames[1] );
            ((TextView) findViewById(R.id.textViewPlayer3)).setText( playerNames[2] );
            ((TextView) findViewById(R.id.textViewPlayer4)).setText( playerNames[3] );
            ((TextView) findViewById(R.id.textViewPlayer5)).setText( playerNames[4] );
            ((TextView) findViewById(R.id.textViewPlayer6)).setText( playerNames[5] );
        }
    }

    /**
     * An index past the end yields an empty object, which getIntOrZero reads as zeros.
     */
    private JSONObject getJsonAt( JSONArray array, int index ) throws JSONException {
        if ( array.length() > index ) {
            return new JSONObject( array.get(index).toString() );
        }
        return new JSONObject();
    }

    /**
     * Shows total row in a card...
     */
    private void addTotalRoundCard( int[] totals ) {
        // The totals container is emptied first, so there is only ever one totals card. The card
        // uses a font two sizes larger and speaks the standings when tapped, if text-to-speech is
        // on and at least one round exists.
        final LinearLayout totalsContainer = findViewById(R.id.cardScores);
        final Card cardSum = (Card) getLayoutInflater().inflate( R.layout.tvcard, null);
        totalsContainer.removeAllViews();
        cardSum.setBackgroundColor( Color.TRANSPARENT );
        cardSum.setScoreTotalColors( totals, playerCount );
        cardSum.setTotals( totals );
        cardSum.setFontSize( fontSize + 2 );
        cardSum.markAsTotal();
        cardSum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( textToSpeechEnabled && roundCount > 0 ) {
                    announceLeaders( false );
                }
            }
        });
        totalsContainer.addView( cardSum );
    }

    /**
     * Returns an empty string when no radio player is chosen.
     */
    private String getSelectedPlayerName() {
        if ( this.selectedPlayer == -1 ) {
            return "";
        }
        return this.playerNames[ this.selectedPlayer ];
    }

    /**
     * An empty entry is stored and parsed as 0. The raw text is saved and parseScore derives the
     * number, so 3.2 becomes 32.
     */
    private void setStartScore( int index, String score ) {
        if ( score.equals("") ) {
            score = "0";
        }
        this.savePref("playerStartScore" + index, score );
        this.startScores[index] = parseScore( score );
    }

    /**
     * Returns, per player index (always 6 entries), whether that player is ticked in the wizard.
     * It does not look at playerActive; callers combine the two.
     */
    private ArrayList<Boolean> getCheckedPlayers() {
        // For RIK_ALLEEN the radio choice decides. For other bids, children 1 to 6 of the player
        // container are read as checkboxes, and their tags give the player index, since rows exist
        // only for active players and positions differ from indices.
        final LinearLayout container = findViewById(R.id.scoreWizardPlayerContainer);
        final boolean[] checked = new boolean[6];

        if ( this.currentOffer.getType().equals("RIK_ALLEEN") ) {
            for ( int i = 0; i < checked.length; i++ ) {
                checked[i] = this.selectedPlayer == i;
            }
        } else {
            // child 0 is the header
            for ( int i = 1; i < this.playerNames.length + 1; i++ ) {
                final CheckBox checkBox = (CheckBox) container.getChildAt(i);
                if ( checkBox != null ) {
                    final int index = (Integer) checkBox.getTag();
                    if ( checkBox.isChecked() && index >= 0 && index < checked.length ) {
                        checked[index] = true;
                    }
                }
            }
        }

        // TWEE_OF_VIJF has no player choice: the player container is hidden and every seat counts
        // as ticked, while every other type shows the container again. This getter therefore also
        // changes visibility.
        if ( this.currentOffer.getType().equals("TWEE_OF_VIJF") ) {
            findViewById(R.id.scoreWizardPlayerContainer).setVisibility( View.GONE );
            for ( int i = 0; i < checked.length; i++ ) {
                checked[i] = true;
            }
        } else {
            findViewById(R.id.scoreWizardPlayerContainer).setVisibility( View.VISIBLE );
        }

        final ArrayList<Boolean> result = new ArrayList<>();
        for ( int i = 0; i < checked.length; i++ ) {
            result.add( checked[i] );
        }
        return result;
    }

    /**
     * Rebuilds the result area for a bid: a label with a fixed id, which updateResultLabel looks
     * up later, then the control that fits the bid type.
     */
    private void buildResultSpinner( final Bid offer ) {
        final String type = offer.getType();
        final LinearLayout resultCont = findViewById(R.id.scoreWizardResultContainer);
        resultCont.removeAllViews();

        final TextView label = new TextView( this );
        label.setId( R.id.add_score_result_player_container );
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT );
        params.setMargins( 0, 0, 0, 4 );
        label.setLayoutParams( params );
        label.setTextSize( 16 );

        // The label lists the ticked names when there are any.
        final boolean noPlayers = getSelectedPlayerNames().equals("");
        if ( noPlayers && getSelectedPlayerName().equals("") ) {
            label.setText( currentOffer != null ? currentOffer.getName() : "Resultaat" );
        } else {
            label.setText( (currentOffer != null ? currentOffer.getName() : "Resultaat") + " - " + getSelectedPlayerNames() );
        }
        resultCont.addView( label );

        final Spinner spinner;
        // Rik types get one 14-item trick spinner in slot 0, preselected at the minimum, so its
        // position is the trick count. Its changes go through onHitsSelected to the rikker logic.
        if ( type.equals("RIK") || type.equals("RIK_TROELA") || type.equals("RIK_ALLEEN") || type.equals("NOOD_RIK") ) {
            spinner = this.createSpinner( 0, new String[] { "0 slagen", "1 slag", "2 slagen", "3 slagen", "4 slagen", "5 slagen", "6 slagen",
                    "7 slagen", "8 slagen", "9 slagen", "10 slagen", "11 slagen", "12 slagen", "13 slagen" }, offer.getMinimumHitsNeeded() );
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    onHitsSelected( position, offer );
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
        } else {
            // PIEK, MISERE and TWEE_OF_VIJF return after adding one row per ticked active player.
            // Any type other than SCHOPPEN_MIE returns with only the label.
            int selection = 1;
            if ( type.equals("PIEK") || type.equals("MISERE") || type.equals("TWEE_OF_VIJF") ) {
                addResultOptions( resultCont, new String[] { "Gewonnen", "Verloren" }, type.equals("TWEE_OF_VIJF") ? 1 : 0 );
                return;
            }

            if ( !type.equals("SCHOPPEN_MIE") ) {
                return;
            }

            final String[] options;
            // SCHOPPEN_MIE options depend on the ticks: one player chooses between all tricks and
            // lost, three players can only have won, and any other count gets both. Position 0
            // always means a win to applySchoppenRound.
            if ( countSelectedPlayers() == 1 ) {
                options = new String[] { "Alle slagen gehaald", "Verloren" };
            } else if ( countSelectedPlayers() == 3 ) {
                options = new String[] { "Gewonnen" };
                selection = 0;
            } else {
                options = new String[] { "Gewonnen", "Verloren" };
            }
            spinner = this.createSpinner( 0, options, selection );
        }
        resultCont.addView( spinner );
    }

    /**
     * Counts ticked seats across all six, active or not; for TWEE_OF_VIJF the result is always 6.
     */
    private int countSelectedPlayers() {
        final ArrayList<Boolean> checked = getCheckedPlayers();
        int selectedPlayers = 0;
        for ( int i = 0; i < this.playerNames.length; i++ ) {
            if ( checked.get(i) ) {
                selectedPlayers++;
            }
        }
        return selectedPlayers;
    }

    /**
     * Rewrites the result label in place; with players, the ticked active names follow a dash.
     */
    private void updateResultLabel( boolean withPlayers ) {
        final TextView label = findViewById(R.id.add_score_result_player_container);
        if ( withPlayers ) {
            final String names = getSelectedPlayerNames();
            label.setText( (currentOffer != null ? currentOffer.getName() : "Resultaat") + (!names.equals("") ? " - " + names : "") );
        } else {
            label.setText( currentOffer != null ? currentOffer.getName() : "Resultaat" );
        }
    }

    /**
     * Joins ticked active names with a plus: with default names, ticks on the first and third
     * seats give Speler 1 + Speler 3.
     */
    private String getSelectedPlayerNames() {
        final ArrayList<Boolean> checked = getCheckedPlayers();
        String names = "";
        int count = 0;
        for ( int i = 0; i < this.playerNames.length; i++ ) {
            if ( checked.get(i) && this.playerActive[i] ) {
                if ( ++count > 1 ) {
                    names += " + " + this.playerNames[i];
                } else {
                    names += this.playerNames[i];
                }
            }
        }
        return names;
    }

    /**
     * Fills the bid editor from an existing bid. hideRikOfferFields first clears every field. The
     * type spinner position then follows the order RIK, RIK_TROELA, RIK_ALLEEN, PIEK, MISERE,
     * TWEE_OF_VIJF, SCHOPPEN_MIE, NOOD_RIK, and the rik kinds show their extra fields again.
     */
    private void fillOfferForm( final Bid bid ) {
        hideRikOfferFields();

        final Spinner spinRikType = findViewById(R.id.editRikOfferType);
        final EditText textViewName = findViewById(R.id.editRikOfferName);
        final EditText textViewScore = findViewById(R.id.editRikOfferScore);
        final EditText textViewBonus = findViewById(R.id.editRikOfferScoreUp);
        final CheckBox checkBoxBonus = findViewById(R.id.editRikOfferScoreDoubleBonus);
        final EditText textViewMalus = findViewById(R.id.editRikOfferScoreDown);
        final EditText textViewStaticBonus = findViewById(R.id.editRikOfferScoreStaticBonus);
        final CheckBox checkBoxMalus = findViewById(R.id.editRikOfferScoreDownExp);
        final CheckBox checkBoxRikkerPays = findViewById(R.id.editRikOfferScoreRikkerPaysOnly);
        final Spinner spinHits = findViewById(R.id.editRikOfferMinimumHitsNeeded);

        // The position is the minimum minus one, so minimum 8 selects position 7, the same default
        // showOfferDialog uses for a new bid.
        spinHits.setSelection( bid.getMinimumHitsNeeded() - 1 );

        if ( bid.getType().equals("RIK") ) {
            spinRikType.setSelection(0);
            showRikOfferFields();
        } else if ( bid.getType().equals("RIK_TROELA") ) {
            spinRikType.setSelection(1);
            showRikOfferFields();
        } else if (bid.getType().equals("RIK_ALLEEN")) {
            spinRikType.setSelection( 2 );
            showRikAlleenFields();
        } else if ( bid.getType().equals("PIEK") ) {
            spinRikType.setSelection(3);
        } else if ( bid.getType().equals("MISERE") ) {
            spinRikType.setSelection(4);
        } else if ( bid.getType().equals("TWEE_OF_VIJF") ) {
            spinRikType.setSelection(5);
        } else if ( bid.getType().equals("SCHOPPEN_MIE") ) {
            spinRikType.setSelection(6);
        } else if ( bid.getType().equals("NOOD_RIK") ) {
            spinRikType.setSelection(7);
            showRikOfferFields();
        }

        textViewName.setText( bid.getName() );
        textViewScore.setText( "" + bid.getScore() );
        textViewBonus.setText( "" + bid.getBonusPerExtraHit() );
        textViewMalus.setText( "" + bid.getMalusPerExtraDown() );
        checkBoxBonus.setChecked( bid.hasDoubleBonus() );
        checkBoxMalus.setChecked( bid.hasExponentialDown() );
        checkBoxRikkerPays.setChecked( bid.isRikkerPaysOnly() );
        textViewStaticBonus.setText( "" + bid.getStaticBonus() );
    }

    /**
     * Evaluate the form and return a new/updated bid.
     */
    final Bid readOfferForm( final int bidId ) {
        // The type is taken from the visible label of the type spinner; a label matching none of
        // the eight leaves the type unset.
        final Spinner spinRikType = findViewById(R.id.editRikOfferType);

        final EditText textViewName = findViewById(R.id.editRikOfferName);
        final EditText textViewScore = findViewById(R.id.editRikOfferScore);
        final EditText textViewBonus = findViewById(R.id.editRikOfferScoreUp);
        final CheckBox checkBoxBonus = findViewById(R.id.editRikOfferScoreDoubleBonus);
        final EditText textViewStaticBonus = findViewById(R.id.editRikOfferScoreStaticBonus);

        final EditText textViewMalus = findViewById(R.id.editRikOfferScoreDown);
        final CheckBox checkBoxMalusExp = findViewById(R.id.editRikOfferScoreDownExp);
        final CheckBox checkBoxMalusRikker = findViewById(R.id.editRikOfferScoreRikkerPaysOnly);

        final Spinner spinHits = findViewById(R.id.editRikOfferMinimumHitsNeeded);
        final Bid bid = new Bid();

        final String t = spinRikType.getSelectedItem().toString();
        // Only rik kinds keep a minimum, parsed from the digits of the selected hits label; the
        // others get 0.
        if ( t.equals("Rik") || t.equals("Troela") || t.equals("Rik Alleen") || t.equals("Nood Rik") ) {
            bid.setMinimumHitsNeeded( parseScore( spinHits.getSelectedItem().toString() ));
        } else {
            bid.setMinimumHitsNeeded( 0 );
        }

        if ( t.equals("Rik") ) {
            bid.setType( "RIK" );
        } else if ( t.equals("Troela") ) {
            bid.setType( "RIK_TROELA" );
        } else if (t.equals("Rik Alleen")) {
            bid.setType("RIK_ALLEEN");
        } else if ( t.equals("Piek") ) {
            bid.setType( "PIEK" );
        } else if ( t.equals("Mis\u00e8re")) {
            bid.setType( "MISERE" );
        } else if ( t.equals( "Twee of Vijf") ) {
            bid.setType( "TWEE_OF_VIJF" );
        } else if ( t.equals("Schoppen Mie") ) {
            bid.setType( "SCHOPPEN_MIE" );
        } else if (t.equals("Nood Rik")) {
            bid.setType("NOOD_RIK");
        }

        bid.setId( bidId );
        bid.setHasDoubleBonus( checkBoxBonus.isChecked() );
        bid.setName( textViewName.getText().toString() );
        bid.setScore( parseScore( textViewScore.getText().toString() ));
        bid.setBonusPerExtraHit( parseScore( textViewBonus.getText().toString() ));
        bid.setStaticBonus( parseScore( textViewStaticBonus.getText().toString() ) );

        // An empty malus field falls back to the bonus per extra hit.
        final String strMalus = textViewMalus.getText().toString().equals("") ? "" + bid.getBonusPerExtraHit() : textViewMalus.getText().toString();
        bid.setMalusPerExtraDown( parseScore( strMalus ));
        bid.setHasExponentialDown( checkBoxMalusExp.isChecked() );
        bid.setRikkerPaysOnly( checkBoxMalusRikker.isChecked() );
        // The extra character is the minimum as text: 8 for an eight-trick rik and 0 otherwise.
        bid.setExtraChar("" + bid.getMinimumHitsNeeded());

        return bid;
    }

    /**
     * Sets the result for one spoken player. A plain spinner, present for rik types and
     * SCHOPPEN_MIE, is always read at child 1, whatever j is. Per-player rows are matched by their
     * exact name label. In both cases Gewonnen is chosen for a win and Verloren otherwise,
     * compared without regard to case.
     */
    private void applySpeechResults( final String name, final boolean won ) {
        final LinearLayout resultContainer = findViewById(R.id.scoreWizardResultContainer);

        // j = 1! Skip label!
        for( int j = 1; j < resultContainer.getChildCount(); j++ ) {
            if ( resultContainer.getChildAt(j) instanceof Spinner ) {
                final Spinner spinner = (Spinner) resultContainer.getChildAt(1);

                final Adapter adapter = spinner.getAdapter();
                final int numItems = adapter.getCount();

                for ( int i = 0; i < numItems; i++) {
                    final String strItem = (String)adapter.getItem( i );
                    if ("gewonnen".equals( strItem.toLowerCase()) && won ) {
                        spinner.setSelection( i );
                    } else if ( "verloren".equals( strItem.toLowerCase() ) && !won ) {
                        spinner.setSelection( i );
                    }
                }

            } else if ( resultContainer.getChildAt(j) instanceof LinearLayout ) {
                final LinearLayout layout = (LinearLayout) resultContainer.getChildAt(j);
                final View labelView = layout.getChildAt( 0 );
                final View spinnerView = layout.getChildAt( 1 );

                if ( labelView instanceof TextView ) {
                    DebugLog.info("Filling player spinners");

                    String spinnerLabel = ((TextView)labelView).getText().toString();
                    if ( name.equals( spinnerLabel ) ) {

                        DebugLog.info("Spinner label: '" + spinnerLabel + "' = " + won );

                        final Spinner spinner = (Spinner)spinnerView;
                        final Adapter adapter = spinner.getAdapter();
                        final int numItems = adapter.getCount();
                        for (int i = 0; i < numItems; i++) {
                            final String strItem = (String)adapter.getItem( i );
                            if ( "gewonnen".equals( strItem.toLowerCase()) && won ) {
                                spinner.setSelection( i );
                            } else if ( "verloren".equals( strItem.toLowerCase() ) && !won ) {
                                spinner.setSelection( i );
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Works out one rik-type round from the trick count; actualHits is the hits spinner position,
     * and that position equals the number of tricks because the spinner lists "0 slagen" to "13
     * slagen" in order. A 13-trick round also starts the fireworks, whatever the outcome.
     */
    private int computeScore( final Bid selectedItem, final int actualHits ) {
        if ( actualHits == 13 ) {
            showFireworks();
        }

        int score;
        // Made or overtricks: the base score plus the bonus for each trick above the minimum.
        // Example: score 10, bonus 2, minimum 8 and 10 tricks give 14.
        if ( actualHits >= selectedItem.getMinimumHitsNeeded() ) {
            score = selectedItem.getScore() + ( actualHits - selectedItem.getMinimumHitsNeeded() ) * selectedItem.getBonusPerExtraHit();

            // At 13 tricks a static bonus is added before any doubling: with the numbers above and
            // a static bonus of 5, 13 tricks give 10 + 10 + 5 = 25, or 50 if the bid also doubles.
            if ( actualHits == 13 && selectedItem.getStaticBonus() != 0 ) {
                score += selectedItem.getStaticBonus();
            }

            if ( actualHits == 13 && selectedItem.hasDoubleBonus() ) {
                score *= 2;
            }
        } else {
            // malus: the same amount per missing hit or exponentially growing
            if ( selectedItem.getMalusPerExtraDown() > 0 ) {
                // Exponential malus raises the malus to the number of missing tricks: malus 3 and
                // 6 tricks on minimum 8 give -10 - 9 = -19.
                if ( selectedItem.hasExponentialDown() ) {
                    score = -selectedItem.getScore() - (int) Math.pow( selectedItem.getMalusPerExtraDown(), selectedItem.getMinimumHitsNeeded() - actualHits );

                } else {
                    // Linear malus: the same example gives -10 - 3 * 2 = -16.
                    score = -selectedItem.getScore() - ( selectedItem.getMalusPerExtraDown() * ( selectedItem.getMinimumHitsNeeded() - actualHits ));
                }
            } else {
                // Without a malus, the bonus counts per missing trick: bonus 2 gives -10 - 4 =
                // -14.
                score = -selectedItem.getScore() - ( selectedItem.getBonusPerExtraHit() * ( selectedItem.getMinimumHitsNeeded() - actualHits ));
            }
        }

        DebugLog.info("Offer: " + selectedItem.getName() + " (" + selectedItem.getScore() + "/" + selectedItem.getBonusPerExtraHit() + "), hits: " + actualHits + " bonus: " + selectedItem.hasDoubleBonus() + " score: " + score );
        return score;
    }

    /**
     * Shares the file through a content URI from the app's FileProvider authority and lets the
     * user pick the target app.
     */
    private void shareFile( File file ) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/*");
        sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.elvovia.games.rikkenscorebord.fileprovider", file));
        startActivity(Intent.createChooser(sendIntent, "Deel bestand via"));
    }

    /**
     * A missing or non-numeric key reads as 0.
     */
    private int getIntOrZero( final JSONObject object, final String key ) {
        try {
            return object.getInt(key);
        } catch ( JSONException e) {
            return 0;
        }
    }

    /**
     * Opens the bid editor, either to create a bid with id idx or to change the bid with that id.
     * Creating is refused once 50 bids exist.
     */
    private void showOfferDialog( final boolean create, int idx ) {
        if ( this.offers.getSize() == 50 && create ) {
            Toast.makeText(this, "Maximum aantal biedingen bereikt", Toast.LENGTH_SHORT).show();
            return;
        }

        findViewById(R.id.editRikOffer).setVisibility(View.VISIBLE);
        onMainScreen = false;

        final TextView title = findViewById(R.id.editRikOfferTitle);
        title.setText( create ? "Nieuw bod toevoegen" : "Bod wijzigen" );

        final Button editRikOfferButtonOk = findViewById(R.id.editRikOfferButtonOk);
        final Button editRikOfferButtonDelete = findViewById(R.id.editRikOfferButtonDelete);
        final Button editRikOfferButtonCancel = findViewById(R.id.editRikOfferButtonCancel);
        editRikOfferButtonOk.setEnabled( true );

        // A new bid starts as a rik with position 7 for the minimum and with an empty name and
        // score. OK stays off until both are filled.
        if ( create ) {
            hideRikOfferFields();
            showRikOfferFields();
            findViewById(R.id.layRikOfferTypeText).setVisibility( View.VISIBLE );
            findViewById(R.id.layRikOfferType).setVisibility( View.VISIBLE );

            ((Spinner) findViewById(R.id.editRikOfferType)).setSelection(0);
            ((Spinner) findViewById(R.id.editRikOfferMinimumHitsNeeded)).setSelection(7);
            ((EditText) findViewById(R.id.editRikOfferScore)).setText("");
            ((EditText) findViewById(R.id.editRikOfferName)).setText("");
            editRikOfferButtonOk.setEnabled( false );
        } else {
            // An existing bid's type cannot be changed: the type row is hidden, and fillOfferForm
            // sets the fields afterwards.
            findViewById(R.id.layRikOfferTypeText).setVisibility(View.GONE);
            findViewById(R.id.layRikOfferType).setVisibility(View.GONE);
            ((Spinner) findViewById(R.id.editRikOfferType)).setSelection(0);
        }

        ((Spinner) findViewById(R.id.editRikOfferType)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected( AdapterView<?> adapterView, View view, int position, long id ) {
                // Shows the rik fields for Rik, Troela and Nood Rik, the solo set for Rik Alleen,
                // and hides them for other types, which also clears their values.
                String type = getResources().getStringArray(R.array.RIK_OFFER_TYPES)[ position ];
                if ( type.equals("Rik") || type.equals("Troela") || type.equals("Nood Rik") ) showRikOfferFields();
                else if ( type.equals("Rik Alleen") ) showRikAlleenFields();
                else hideRikOfferFields();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        final EditText textViewScore = findViewById(R.id.editRikOfferScore );
        final EditText textRikOfferName = findViewById(R.id.editRikOfferName);

        // OK is enabled only while both the score and the name are non-empty.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged( Editable editable ) {}

            @Override
            public void beforeTextChanged( CharSequence charSequence, int i, int i1, int i2 ) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if ( textViewScore.getText().toString().equals("") || textRikOfferName.getText().toString().equals("")) {
                    editRikOfferButtonOk.setEnabled(false);
                } else {
                    editRikOfferButtonOk.setEnabled( true );
                }
            }
        };

        if ( offerFormWatcher != null ) {
            textViewScore.removeTextChangedListener( offerFormWatcher );
            textRikOfferName.removeTextChangedListener( offerFormWatcher );
        }
        offerFormWatcher = textWatcher;
        textViewScore.addTextChangedListener( textWatcher );
        textRikOfferName.addTextChangedListener( textWatcher );

        editRikOfferButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new bid is added; otherwise the bid with the same id is replaced. Both paths
                // store all bids and return to the list.
                if (create) {
                    offers.add(readOfferForm(idx));
                } else {
                    offers.replaceBid( readOfferForm( idx ) );
                }
                GameStorage.saveOffers(offers.getBids());
                showOffers(false);
            }
        });

        editRikOfferButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOffers(false);
            }
        });

        // Delete is offered only for existing bids. It is handled by the separately declared
        // DeleteBidListener class, which receives the activity and the id.
        if ( !create ) {
            editRikOfferButtonDelete.setVisibility( View.VISIBLE );
            editRikOfferButtonDelete.setOnClickListener( new com.elvovia.games.rikkenscorebord.DeleteBidListener( this, idx ) );
        } else {
            editRikOfferButtonDelete.setVisibility( View.GONE );
        }
    }

    /**
     * Creates a result spinner in the given slot, always 0 when called from buildResultSpinner,
     * with the given preselection, and returns it for the caller to add.
     */
    private Spinner createSpinner( final int playerIndex, final String[] options, final int selectedPosition ) {
        this.playerSpinners[playerIndex] = new Spinner(this );
        this.playerSpinners[playerIndex].setAdapter( new ArrayAdapter<String>( this, android.R.layout.simple_spinner_dropdown_item, options ) );
        this.playerSpinners[playerIndex].setSelection( selectedPosition );
        this.playerSpinners[playerIndex].setBackgroundResource(R.drawable.spinner_border );
        return this.playerSpinners[playerIndex];
    }

    /**
     * Styles the legend and axes with the theme color and the current font size. It then loads one
     * line per player from buildChartData and sets the marker that shows each entry's label.
     */
    private void showGraph() {
        this.hideAllScreens();
        onMainScreen = false;
        findViewById(R.id.graph).setVisibility(View.VISIBLE);

        LineChart chart = findViewById(R.id.chart);
        int color = ContextCompat.getColor(getApplicationContext(),R.color.graphLegendTextColor);

        Legend legend = chart.getLegend();
        legend.setWordWrapEnabled(true);
        legend.setTextColor(color);
        legend.setTextSize(fontSize);

        chart.getXAxis().setTextColor(color);
        chart.getXAxis().setTextSize(fontSize);

        chart.getAxisLeft().setTextColor(color);
        chart.getAxisLeft().setTextSize(fontSize);

        chart.getAxisRight().setTextColor(color);
        chart.getAxisRight().setTextSize(fontSize);

        chart.setData( new LineData( this.buildChartData() ) );

        chart.setMarker( new GraphMarker( getApplicationContext(), R.layout.graph_marker) );
        chart.setExtraTopOffset( 5 );
    }

    /**
     * Builds one row holding the name and a result spinner at half the width each. The spinner is
     * stored at the player's index, where the scoring methods and countWinners read it, and each
     * change re-checks the four-winner rule.
     */
    private LinearLayout createPlayerResultRow( final String name, final int playerIndex, final String[] options, final int selectedPosition ) {
        LinearLayout rij = new LinearLayout( this );
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins( 0, 0, 0, 8 );
        rij.setLayoutParams( params );

        TextView nameLabel = new TextView( this );
        nameLabel.setText( name );
        nameLabel.setLayoutParams( new LinearLayout.LayoutParams(  0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f  ));
        rij.addView( nameLabel );

        this.playerSpinners[playerIndex] = new Spinner( this );
        this.playerSpinners[playerIndex].setLayoutParams( new LinearLayout.LayoutParams(  0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f  ));
        this.playerSpinners[playerIndex].setAdapter( new ArrayAdapter<String>( this, android.R.layout.simple_spinner_dropdown_item, options ) );
        this.playerSpinners[playerIndex].setSelection( selectedPosition );
        this.playerSpinners[playerIndex].setBackgroundResource(R.drawable.spinner_border );
        this.playerSpinners[playerIndex].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
            {
                updateWizardOkButton();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                updateWizardOkButton();
            }
        });
        rij.addView( this.playerSpinners[playerIndex] );

        return rij;
    }

    /**
     * MenuBuilder is a restricted appcompat class; the caller wraps this call in a try block.
     */
    @SuppressLint("RestrictedApi")
    private void forceMenuIcons( Menu menu ) {
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true); // force icons to be visible
        }
    }

    /**
     * A missing key reads as an empty string.
     */
    private String getStringOrEmpty( final JSONObject object, final String key ) {
        try {
            return object.getString(key);
        } catch ( JSONException e) {
            return "";
        }
    }

    /**
     * Shows the bid list. Normal mode has add and reorder buttons and tap-to-edit; reorder mode
     * shows order arrows and no bonus values.
     */
    final void showOffers( boolean reordered ) {
        this.hideAllScreens();
        onMainScreen = false;
        findViewById(R.id.offerBoard).setVisibility( View.VISIBLE );
        findViewById(R.id.imageButtonAddRikOffer).setVisibility( reordered ? View.INVISIBLE : View.VISIBLE );
        findViewById(R.id.imageButtonChangeOrder).setVisibility( reordered ? View.INVISIBLE : View.VISIBLE );

        // The add and reorder buttons act only after runAfterAd; a new bid gets its id from
        // offers.nextId.
        if ( !reordered ) {
            findViewById(R.id.imageButtonAddRikOffer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    runAfterAd("Toevoegen nieuw bod", new ConfirmListener() {
                        @Override
                        public void onConfirmed(String message) {
                            showOfferDialog( true, offers.nextId() );
                        }
                    });
                }
            });
            findViewById(R.id.imageButtonChangeOrder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    runAfterAd("Aanpassen volgorde", new ConfirmListener() {
                        @Override
                        public void onConfirmed(String message) {
                            showOffers(true);
                        }
                    });
                }
            });
        }

        final LinearLayout cont = findViewById( R.id.offerCard );
        cont.removeAllViews();
        final Bid bids[] = offers.getBids();

        // last is the highest non-null slot, which tells each row whether it is the first or the
        // last for its order buttons.
        int last = 0;
        for( int i = 0; i < bids.length; i++) if ( bids[i] != null ) last = i;

        // Drawing stops at the first null slot.
        for ( int i = 0; i < bids.length && bids[i] != null; i++ ) {
            final Offer offerView = (Offer) getLayoutInflater().inflate( R.layout.rikoffer, null);
            offerView.setName( bids[i].getName() );

            if ( !reordered ) {
                offerView.setScore( bids[i].getScore() );
                offerView.setBonusPerExtraHit( bids[i].getBonusPerExtraHit() );
                offerView.setGameTypeOffer(bids[i].getType(), bids[i].getExtraChar());
                offerView.setFontSize( fontSize );
            } else {
                offerView.setGameTypeOffer(bids[i].getType(), bids[i].getExtraChar());
                offerView.setFontSize( fontSize );
                offerView.hideBonusViews();
                offerView.setOrderButtonsVisibility( i == 0, i == last );

                final int j = i;
                offerView.setOnOrderChangeListeners(new Offer.OnOrderChangeListener() {
                    @Override
                    public void onOrderChanged() {
                        moveOfferUp(j);
                    }
                }, new Offer.OnOrderChangeListener() {
                    @Override
                    public void onOrderChanged() {
                        moveOfferDown(j);
                    }
                });
            }

            // In normal mode a tap opens the editor for that bid's id and fills it from the bid.
            if ( !reordered ) {
                final int j = i;
                offerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showOfferDialog(false, bids[j].getId());
                        fillOfferForm(bids[j]);
                    }
                });
            }
            cont.addView( offerView );
        }
    }

    /**
     * Counts active players whose per-player spinner is at position 0, Gewonnen; players without a
     * spinner are skipped.
     */
    private int countWinners() {
        int winners = 0;
        for( int i = 0; i < this.playerNames.length; i++ ) {
            if ( this.playerActive[i] ) {
                if ( this.playerSpinners[i] != null && this.playerSpinners[i].getSelectedItemPosition() == 0 ) { // #0=gewonnen
                    winners++;
                }
            }
        }
        return winners;
    }

    /**
     * Dialog to rename a player, set the start score and, once rounds exist, move the player to
     * another seat.
     */
    private void showEditPlayerDialog( final int seatPosition, final int playerIndex, final String title, final String ok, final String cancel, final String name, final int score ) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);

        final TextView labelName = new TextView( this );
        labelName.setText( "Naam" );
        labelName.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ));
        final EditText inputName = new EditText(this );
        inputName.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ));
        inputName.setSingleLine(true);
        inputName.setText(name);
        inputName.setSelectAllOnFocus( true );
        inputName.setSelection( name.length() );

        final TextView labelStart = new TextView( this );
        labelStart.setText( "Startbedrag" );
        labelStart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ));
        final EditText inputStart = new EditText(this );
        inputStart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ));
        inputStart.setText( "" + score );
        inputStart.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED );

        final TextView labelSeat = new TextView( this );
        labelSeat.setText( "Verplaats naar" );
        labelSeat.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ));
        final Spinner spinner = new Spinner( this );
        final ArrayList<String> seats = new ArrayList<String>();
        for ( int i = 1; i < playerCount + 1; i++ ) seats.add("Stoel " + i );
        spinner.setLayoutParams( new LinearLayout.LayoutParams(  LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f  ));
        spinner.setAdapter( new ArrayAdapter<String>( this, android.R.layout.simple_spinner_dropdown_item, seats ) );
        spinner.setBackgroundResource(R.drawable.spinner_border );
        // The seat spinner starts at the current seat. Without rounds it stays out of the layout
        // but keeps that selection, so OK swaps the seat with itself.
        spinner.setSelection(seatPosition);

        final LinearLayout layout = new LinearLayout( this );
        layout.setOrientation( LinearLayout.VERTICAL );
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ));
        layout.setPadding(60,40, 60,0);
        layout.addView(labelName);
        layout.addView(inputName);
        layout.addView(labelStart);
        layout.addView(inputStart);

        if (roundCount > 0) {
            layout.addView(labelSeat);
            layout.addView(spinner);
        }

        builder.setView(layout);

        builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The name and start score are applied at the old index before the swap, so they
                // travel with the player to the chosen seat.
                MainActivity.this.renamePlayer( playerIndex, inputName.getText().toString() );
                MainActivity.this.setStartScore( playerIndex, inputStart.getText().toString() );
                MainActivity.this.swapPlayers( seatPosition, spinner.getSelectedItemPosition());
                MainActivity.this.refreshScores();
            }
        });

        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                MainActivity.this.showScoreBoard();
            }
        });

        builder.show();
    }

    /**
     * Closes every overlay except the scoreboard layer and sets onMainScreen to true. Callers that
     * open a screen must therefore set it to false afterwards.
     */
    private void hideAllScreens() {
        hideKeyboard();
        DebugLog.resetScreen( this );

        findViewById(R.id.scoreWizard).setVisibility( View.INVISIBLE );
        findViewById(R.id.wizardScrollView).setVisibility( View.INVISIBLE );
        findViewById(R.id.editRikOffer).setVisibility( View.INVISIBLE );
        findViewById(R.id.offerBoard).setVisibility( View.INVISIBLE );
        findViewById(R.id.videoRewardScreen).setVisibility( View.INVISIBLE );
        findViewById(R.id.graph).setVisibility( View.INVISIBLE );
        this.hideSettings();
        onMainScreen = true;
    }

    /**
     * Shows the rik fields and also marks the main screen as left.
     */
    private void showRikOfferFields() {
        onMainScreen = false;
        findViewById(R.id.editRikOfferScoreUp).setVisibility( View.VISIBLE );
        findViewById(R.id.textRikOfferUp).setVisibility( View.VISIBLE );
        findViewById(R.id.layRikOfferScoreBonus).setVisibility( View.VISIBLE );
        findViewById(R.id.layRikOfferScoreText).setVisibility( View.VISIBLE );
        findViewById(R.id.layRikOfferScoreEdit).setVisibility( View.VISIBLE );
        findViewById(R.id.layRikOfferScoreDownExp).setVisibility( View.VISIBLE );
        findViewById(R.id.editRikOfferMinimumHitsNeeded).setVisibility( View.VISIBLE );
        findViewById(R.id.textRikOfferMinimumHitsNeeded).setVisibility( View.VISIBLE );
        findViewById(R.id.layRikOfferScoreRikkerPaysOnly).setVisibility( View.VISIBLE );

        findViewById(R.id.editRikOfferMinimumHitsNeeded).setVisibility( View.VISIBLE );
    }

    /**
     * Hides the rik fields and clears their values, so a type change never keeps old bonus or
     * malus input.
     */
    private void hideRikOfferFields() {
        findViewById(R.id.editRikOfferScoreUp).setVisibility( View.GONE );
        findViewById(R.id.textRikOfferUp).setVisibility( View.GONE );
        findViewById(R.id.layRikOfferScoreBonus).setVisibility( View.GONE );
        findViewById(R.id.layRikOfferScoreText).setVisibility( View.GONE );
        findViewById(R.id.layRikOfferScoreEdit).setVisibility( View.GONE );
        findViewById(R.id.layRikOfferScoreDownExp).setVisibility( View.GONE );
        findViewById(R.id.editRikOfferMinimumHitsNeeded).setVisibility( View.GONE );
        findViewById(R.id.textRikOfferMinimumHitsNeeded).setVisibility( View.GONE );
        findViewById(R.id.layRikOfferScoreRikkerPaysOnly).setVisibility( View.GONE );

        ((Spinner) findViewById(R.id.editRikOfferMinimumHitsNeeded)).setSelection( 0 );
        ((EditText) findViewById(R.id.editRikOfferScoreUp)).setText( "" );
        ((EditText) findViewById(R.id.editRikOfferScoreDown)).setText( "" );
        ((EditText) findViewById(R.id.editRikOfferScoreStaticBonus)).setText( "" );
        ((CheckBox) findViewById(R.id.editRikOfferScoreDoubleBonus)).setChecked( false );
        ((CheckBox) findViewById(R.id.editRikOfferScoreDownExp)).setChecked( false );
        ((CheckBox) findViewById(R.id.editRikOfferScoreRikkerPaysOnly)).setChecked( false );
    }

    /**
     * Solo bids use the rik fields without rikker-pays-only, which is hidden and unticked.
     */
    private void showRikAlleenFields() {
        showRikOfferFields();
        findViewById(R.id.layRikOfferScoreRikkerPaysOnly).setVisibility( View.GONE );
        ((CheckBox) findViewById(R.id.editRikOfferScoreRikkerPaysOnly)).setChecked( false );
    }

    private void hideSettings() { findViewById(R.id.settingsScreen).setVisibility( View.INVISIBLE ); }

    /**
     * Returning to the scoreboard also ends the wizard session.
     */
    private void showScoreBoard() {
        hideAllScreens();
        findViewById(R.id.scoreBoard).setVisibility( View.VISIBLE );
        wizardOpen = false;
        onMainScreen = true;
    }

    /**
     * Asks the system for write storage permission on API 23 and later, and requests it with code
     * 1 when it is missing.
     */
    public boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Log.v(logTag, "Permission is revoked");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
        Log.v(logTag, "Permission is granted");
        return true;
    }

    /**
     * Loads a rewarded interstitial asynchronously. Success stores it for showRewardScreen;
     * failure clears it, with no retry here. Debug mode uses the alternate ad unit resource.
     */
    public void loadRewardedAd() {
        final String adUnitId = getResources().getString(R.string.ad_unit_id_rewarded_interstitial);
        RewardedInterstitialAd.load(this,
                DebugLog.isDebug() ? getResources().getString(R.string.google_ad_unit_id_rewarded_interstitial) : adUnitId,
                new AdRequest.Builder().build(),
                new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(logTag, "onAdFailedToLoad: " + loadAdError.getMessage() );
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(RewardedInterstitialAd ad) {
                        DebugLog.debug(logTag, ">>>>>> RewardedInterstitialAd was loaded.");
                        rewardedAd = ad;
                    }
                });
    }

    /**
     * Stores the size and redraws the cards; the caller updates the header labels.
     */
    public void setFontSize( final int fontSize ) {
        this.fontSize = fontSize;
        GameStorage.setFontSize( fontSize );
        refreshScores();
    }

    /**
     * Stores the count, shows or hides the header labels and redraws, which also recomputes the
     * four active seats for the new count.
     */
    public void setPlayerCount( final int count ) {
        this.playerCount = count;
        GameStorage.setNumberOfPlayers( count );

        for( int i = 0; i < this.playerNames.length; i++ ) {
            this.setPlayerLabel( i, playerLabelIds[i], this.playerNames[i] );
        }
        refreshScores();
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );
        // Code 1 is the speech request. All recognition alternatives are joined into one string,
        // so a name or bid found in any alternative can match.
        if ( requestCode == 1 && resultCode == RESULT_OK && data != null ) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            DebugLog.info("--- Speech-To-Text ---");
            String resultText = " ";
            for( String s : result ) {
                DebugLog.info("[ " + s + " ]");

                resultText += s + " ";
            }

            String inputStr = normalizeSpeech( resultText );
            DebugLog.info("***|" + inputStr + "|***");
            DebugLog.info("-------------------");

            this.processSpeech( inputStr );
        }
    }

    /**
     * From an overlay, the back key returns to the scoreboard instead of leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if ( onMainScreen ) {
            super.onBackPressed();
        } else {
            showScoreBoard();
        }
    }

    /**
     * Start-up order matters. Views are reset first. Preferences are opened and GameStorage is
     * loaded before any setting, name or start score is read. The pending offer updates run before
     * the final bid load, and rounds load last because refreshScores needs the player count and
     * start scores.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_main );

        DebugLog.setDebug( testMode );
        DebugLog.debug(logTag, ">>>>>>         RIKKEN-SCORE-BRIEFJE          <<<<<<");
        getSupportActionBar().setTitle( testMode ? " *** TEST ***" : getResources().getString(R.string.app_name) );

        clearScoreViews();
        hideAllScreens();
        showScoreBoard();
        findViewById( R.id.fireworksScreen ).setVisibility( View.GONE );

        final ScrollView scrollView = findViewById( R.id.scoresScrollView );

        final View innerView = findViewById( R.id.scoresView );

        findViewById(R.id.imageViewShadowScoresUp).setVisibility(View.INVISIBLE);
        findViewById(R.id.imageViewShadowScores).setVisibility(View.INVISIBLE);

        // The top shadow shows whenever the list is scrolled, and the bottom shadow while content
        // remains below the visible area.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged () {
                final int scrollY = scrollView.getScrollY();

                final View imageHeaderShadow = findViewById(R.id.imageViewShadowScoresUp);
                if ( scrollY == 0) {
                    imageHeaderShadow.setVisibility(View.INVISIBLE);
                } else {
                    imageHeaderShadow.setVisibility(View.VISIBLE);
                }

                if(innerView.getMeasuredHeight() <= (scrollY + scrollView.getHeight())) {
                    findViewById(R.id.imageViewShadowScores).setVisibility(View.INVISIBLE);
                } else {
                    findViewById(R.id.imageViewShadowScores).setVisibility(View.VISIBLE);
                }
            }
        });

        // All storage goes through this single preference file.
        final String PREFS_NAME = "RIKKEN_STORAGE_PREFS_NAME";
        prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        GameStorage.load( prefs );
        playerCount = GameStorage.getNumberOfPlayers();
        speechInputEnabled = GameStorage.getBoolean("settingSpeech", false );
        textToSpeechEnabled = GameStorage.getBoolean("settingTextToSpeech", false );
        triumphEnabled = GameStorage.getBoolean("settingShowTriumph", false );
        fontSize = GameStorage.getFontSize();

        // Names and start scores are read for all six seats, hidden ones included.
        for( int i = 0; i < this.playerNames.length; i++ ) {
            loadPlayerName( i );
            loadStartScore( i );
            setPlayerLabel( i, playerLabelIds[i], playerNames[i] );
        }

        // offers updates - update each version some offers...
        if ( GameStorage.isUpdatePending( "UPDATE_DECEMBER_2019" ) ) {
            // Each pending update first reloads the bids in the form it expects, position-based
            // for the first update and with stored ids for the other two, before GameStorage
            // applies it.
            loadOldOffers();
            GameStorage.applyUpdateDecember2019( offers );
        }

        if ( GameStorage.isUpdatePending( "UPDATE_APRIL_2020" ) ) {
            loadOffersWithId();
            GameStorage.applyUpdateApril2020( offers );
        }

        if ( GameStorage.isUpdatePending( "UPDATE_NOVEMBER_2022" ) ) {
            loadOffersWithId();
            GameStorage.applyUpdateNovember2022( offers );
        }

        // The full load afterwards replaces whatever the updates left in offers.
        loadStoredOffers();
        loadRounds();

        this.okButton = findViewById( R.id.buttonOk );
        // Scores the round according to the bid type, then returns to the board, redraws, scrolls
        // to the newest card and, if enabled, announces the standings.
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean specialGame = false;

                if ( currentOffer.getType().equals( "RIK" ) || currentOffer.getType().equals( "RIK_TROELA" ) || currentOffer.getType().equals( "NOOD_RIK" )) {
                    // Rik types use the position of slot 0 as the trick count, and partners and
                    // opponents use the same amount.
                    int score = computeScore(currentOffer, playerSpinners[0].getSelectedItemPosition());
                    // 13 tricks counts as special whether the bid was won or lost.
                    specialGame = playerSpinners[0].getSelectedItemPosition() == 13;
                    applyRikRound(score, score);

                } else if ( currentOffer.getType().equals( "RIK_ALLEEN" )) {
                    int score = computeScore(currentOffer, playerSpinners[0].getSelectedItemPosition());
                    specialGame = playerSpinners[0].getSelectedItemPosition() == 13;
                    // A solo rik triples the amount for the soloist, while each of the three
                    // opponents pays the single amount.
                    applyRikRound(score * 3, score);

                } else if ( currentOffer.getType().equals("MISERE")
                        ||  currentOffer.getType().equals("PIEK") ) {
                    applyPiekRound();

                } else if ( currentOffer.getType().equals("SCHOPPEN_MIE") ) {
                    // Only a solo win of all tricks at Schoppen Mie is special.
                    specialGame = applySchoppenRound();

                } else if ( currentOffer.getType().equals("TWEE_OF_VIJF") ) {
                    applyTweeRound();
                }

                showScoreBoard();
                refreshScores();
                scrollScoresDown();

                if ( textToSpeechEnabled && roundCount > 0 ) {
                    announceLeaders( specialGame );
                }
            }
        });

        findViewById( R.id.buttonCancel ).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showScoreBoard();
            }
        });

        ((CheckBox) findViewById( R.id.settingsScreenSpeechEnabled )).setChecked( speechInputEnabled );
        ((CheckBox) findViewById( R.id.settingsScreenTextToSpeech )).setChecked( textToSpeechEnabled );
        ((CheckBox) findViewById( R.id.settingsScreenTriumph )).setChecked( triumphEnabled );

        ((Spinner) findViewById( R.id.settingSpinnerFontSize )).setSelection(fontSize-14, false);
        ((Spinner) findViewById( R.id.settingSpinnerPlayers )).setSelection(playerCount-4, false);

        // Turning speech input on goes through the reward screen; the new state is read each time
        // the wizard opens.
        bindToggle( R.id.settingsScreenSpeechEnabled, "Score assistent", "settingSpeech", new ToggleListener() {
            @Override
            public void onToggle( boolean newState ) {
                speechInputEnabled = newState;
            }
        });

        bindToggle( R.id.settingsScreenTextToSpeech, "Voorlezen scores", "settingTextToSpeech", new ToggleListener() {
            @Override
            public void onToggle( boolean newState ) {
                textToSpeechEnabled = newState;

                // Turning announcements on creates an engine that reports to onInit; turning them
                // off stops and frees it.
                if ( newState ) {
                    textToSpeech = new TextToSpeech(MainActivity.this, MainActivity.this);
                } else {
                    if ( textToSpeech == null ) return;
                    textToSpeech.stop();
                    textToSpeech.shutdown();
                    textToSpeech = null;
                }
            }
        });

        // Triumph is stored directly, without the reward screen.
        findViewById(R.id.settingsScreenTriumph).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CheckBox checkBox = findViewById(R.id.settingsScreenTriumph);
                triumphEnabled = checkBox.isChecked();
                GameStorage.setFlag("settingShowTriumph", checkBox.isChecked());
            }
        });

        ((Spinner) findViewById(R.id.settingSpinnerPlayers)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected( AdapterView<?> adapterView, View view, int position, long id ) {
                // The selected label decides the count; any other label changes nothing.
                String selection = ((Spinner) findViewById(R.id.settingSpinnerPlayers)).getSelectedItem().toString();
                if ( selection.equals("4 spelers") ) {
                    setPlayerCount(4);
                } else if ( selection.equals("5 spelers") ) {
                    setPlayerCount(5);
                } else if ( selection.equals("6 spelers") ) {
                    setPlayerCount(6);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        ((Spinner) findViewById(R.id.settingSpinnerFontSize)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected( AdapterView<?> adapterView, View view, int position, long id ) {
                String selection = ((Spinner) findViewById(R.id.settingSpinnerFontSize)).getSelectedItem().toString();
                // Klein, Middel and Groot map to 14, 15 and 16, matching the spinner position
                // fontSize - 14 set above, and the header labels are redrawn with the new size.
                if (selection.equals("Klein")) {
                    setFontSize( 14 );
                    for( int i = 0; i < playerNames.length; i++) { setPlayerLabel( i, playerLabelIds[i], playerNames[i] ); }
                } else if (selection.equals("Middel")) {
                    setFontSize( 15 );
                    for( int i = 0; i < playerNames.length; i++) { setPlayerLabel( i, playerLabelIds[i], playerNames[i] ); }
                } else if (selection.equals("Groot")) {
                    setFontSize( 16 );
                    for( int i = 0; i < playerNames.length; i++) { setPlayerLabel( i, playerLabelIds[i], playerNames[i] ); }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        // Starts a new game: clears the rounds and their storage, then closes the settings.
        findViewById(R.id.settingsButtonNew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetGame();
                hideAllScreens();
            }
        });

        // Replaces all bids with the defaults and opens the list.
        findViewById(R.id.settingsButtonRestoreDefaultBiedingen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restoreDefaultOffers();
                hideSettings();
                showOffers(false);
            }
        });

        // CSV export is gated by the reward screen.
        findViewById(R.id.settingsButtonExport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runAfterAd("Exporteer als CSV bestand", new ConfirmListener() {
                    @Override
                    public void onConfirmed(String message) {
                        exportGame();
                        hideSettings();
                    }
                });
            }
        });

        if ( adsEnabled ) {
            // The rewarded ad is requested only after initialisation is reported, while the banner
            // is added right away.
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    loadRewardedAd();
                }
            });
            loadBannerAd();
        }

        updateDealerIcon();

        final LineChart chart = findViewById(R.id.chart);
        chart.getAxisLeft().setEnabled( false );
        chart.getDescription().setEnabled( false );
        // One x-axis step per round, matching the round numbers used in buildChartData; the left
        // axis and the description are off.
        chart.getXAxis().setGranularity(1);

        // Tests
        if ( DebugLog.isDebug() && runTestsOnStart ) {
            // Resets the game and opens the wizard so the tests find its controls. The four
            // parseScore prints all show 32, and the tests start 250 ms later.
            this.resetGame();
            this.openScoreWizard();

            System.out.println( "32 -> " + parseScore( "32" ) );
            System.out.println( "3.2 -> " + parseScore( "3.2" ) );
            System.out.println( "3,2 -> " + parseScore( "3,2" ) );
            System.out.println( "a32v -> " + parseScore( "a32v" ) );

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    testCount = 0;
                    testFailCount = 0;

                    runTests( 4 );
                    runTests( 5 );
                    runTests( 6 );
                }
            }, 250);
        }

        this.bindBackButtons();

        // Creates the speech engine at start when announcements are on; onInit then checks for the
        // Dutch voice.
        if ( textToSpeechEnabled ) {
            textToSpeech = new TextToSpeech(this, this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        try {
            // Menu icons are forced visible; any failure is only printed.
            this.forceMenuIcons(menu);
        } catch( Exception e ) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Frees the speech engine before the activity ends.
     */
    @Override
    public void onDestroy() {
        if ( textToSpeech != null ) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onInit( int status ) {
        if ( status == TextToSpeech.SUCCESS ) {
            // Dutch is requested. Missing data or lack of support turns announcements off for this
            // session without changing the stored setting.
            int result = this.textToSpeech.setLanguage( new Locale("nl", "NL") );

            if ( result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED ) {
                Log.e(logTag, "This Language is not supported");
                Toast.makeText( getApplicationContext(), "Uw mobiel bevat geen Nederlands spraakpakket, download deze via systeeminstellingen.", Toast.LENGTH_SHORT ).show();
                this.textToSpeechEnabled = false;
            } else {
                Log.d(logTag, "TTS is initialized!");
            }
        } else {
            // A failed engine start also turns announcements off for the session.
            Log.e(logTag, "Failed to Initialize");
            Toast.makeText( getApplicationContext(), "Uw mobiel ondersteunt geen \"Text-To-Speech\".", Toast.LENGTH_SHORT ).show();
            this.textToSpeechEnabled = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Any item but undo marks the main screen as left; undo keeps the current value.
        this.onMainScreen = this.onMainScreen && id == R.id.action_undo_lastscore;

        if ( id == R.id.action_add ) {
            this.openScoreWizard();
            return true;
        }

        if ( id == R.id.action_graph ) {
            this.showGraph();
            return true;
        }

        if ( id == R.id.action_offers ) {
            // The bid menu item toggles: when the list is already visible, it closes back to the
            // wizard or the board.
            if ( findViewById(R.id.offerBoard).getVisibility() == View.VISIBLE ) {
                if ( this.wizardOpen ) this.openScoreWizard(); else this.showScoreBoard();
            } else {
                this.showOffers( false );
            }
            return true;
        }

        // Undo does nothing when there are no rounds. Otherwise the last stored round is removed,
        // its score row zeroed and the dealer moved back one seat with wrapping: dealer 0 with
        // five players becomes 4. The round's hits, type and extra character stay in the arrays
        // until the next round overwrites that row.
        if ( id == R.id.action_undo_lastscore ) {
            if ( this.roundCount == 0 ) return true;

            GameStorage.removeLastScores();

            for (int i = 0; i < this.playerNames.length; i++) {
                this.roundScores[this.roundCount-1][i] = 0;
            }

            this.roundCount--;
            final int newDealer = GameStorage.getDealerIndex() - 1;
            GameStorage.setDealerIndex( newDealer < 0 ? playerCount - 1 : newDealer );
            refreshScores();
            return true;
        }

        // After opening settings, the call still falls through to the superclass.
        if ( id == R.id.view_settings ) {
            this.openSettings();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request, code 1, is handled.
        if ( requestCode != 1 ) {
            return;
        }

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED )
        {
            DebugLog.debug(logTag, "Export the CSV");
            // The grant is remembered in GameStorage so ensureStoragePermission passes next time,
            // and the pending CSV is built at once.
            GameStorage.setPermissionGranted( "WRITE_EXTERNAL_STORAGE", true );
            buildCsv();
        }
        else
        {
            Toast.makeText(this, "Om de CSV te maken moet de applicatie schrijfrechten hebben.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
