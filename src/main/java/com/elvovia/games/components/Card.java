/*
 * A horizontal row of up to six score cells plus a game-type tag, inflated from card_options.
 * Callers pass per-player scores. The row shows the first length cells as signed text and hides
 * the rest. It colours cells by win or loss results, or by the highest total, using colours
 * inherited from OfferBaseView. markAsTotal uses the typeface held in a field that all
 * OfferBaseView instances share.
 */
package com.elvovia.games.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.elvovia.games.rikkenscorebord.R;

public class Card extends OfferBaseView {
    /**
     * Score cell ids in display order. Index i of every scores or results array maps to the i-th
     * id, so arrays longer than six entries run past the end of this array.
     */
    private int[] scoreViewIds;

    public Card(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scoreViewIds = new int[]{R.id.linescore1, R.id.linescore2, R.id.linescore3, R.id.linescore4, R.id.linescore5, R.id.linescore6};
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.card_options, this, true);
        // The ids are plain constants, but the views behind them exist only after card_options is
        // inflated into this layout just above. Every find call depends on that inflation.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        initViews();
    }

    /**
     * Positive scores get a leading plus: 5 gives "+5", 0 gives "0" and -3 gives "-3". When
     * applyColor is set, positive scores take the win colour, and zero or negative scores take the
     * default colour.
     */
    private void setScoreText(int id, int score, boolean applyColor) {
        String scoreAsString = score > 0 ? "+" + score : "" + score;
        TextView scoreline = findScoreView(id);
        scoreline.setText(scoreAsString);
        if (applyColor) {
            int color;
            if (score > 0) {
                color = winTextColor;
            } else {
                color = defaultTextColor;
            }
            setScoreColor(id, color);
        }
    }

    private void initViews() {

    }

    private TextView findScoreView(int id) {
        return findViewById(id);
    }

    private void hideView(int id) {
        findViewById(id).setVisibility(GONE);
    }

    private void showView(int id) {
        findViewById(id).setVisibility(VISIBLE);
    }

    private void setScoreColor(int viewId, int color) {
        TextView scoreline = findScoreView(viewId);
        scoreline.setTextColor(color);
    }

    /**
     * Hides the cell for every index of scores, then shows and fills only the indexes below
     * length. Existing colours stay as they are. Example: six scores with length 4 show cells 1 to
     * 4 and hide cells 5 and 6.
     */
    public void setScoreTotalColors(int[] scores, int length) {
        for (int i = 0; i < scores.length; ++i) {
            this.hideView(this.scoreViewIds[i]);
            if (i >= length) continue;
            this.showView(this.scoreViewIds[i]);
            this.setScoreText(this.scoreViewIds[i], scores[i], false);
        }
    }

    /**
     * A cell gets the lost colour only for result -1 with a negative score, and the win colour
     * only for result 1 with a positive score. Any other pair keeps its current colour. Example:
     * scores {4, -2, 3} with results {1, -1, 0} give win, lost and unchanged. results must be at
     * least as long as the cells shown.
     */
    public void setScoreColors(int[] scores, int[] results, int length) {
        for (int i = 0; i < scores.length; ++i) {
            this.hideView(this.scoreViewIds[i]);
            if (i >= length) continue;
            this.showView(this.scoreViewIds[i]);
            this.setScoreText(this.scoreViewIds[i], scores[i], false);
            if (results[i] == -1 && scores[i] < 0) {
                this.setScoreColor(this.scoreViewIds[i], this.lostTextColor);
                continue;
            }
            if (results[i] != 1 || scores[i] <= 0) continue;
            this.setScoreColor(this.scoreViewIds[i], this.winTextColor);
        }
    }

    /**
     * Highlights every cell equal to the largest value, ties included, and resets the others to
     * the default colour. max starts at 0, so {-4, -9} highlights nothing, {0, 0} highlights both
     * and {10, -5, 10} highlights cells 1 and 3.
     */
    public void setTotals(int[] results) {
        int max = 0;
        for (int i = 0; i < results.length; i++) {
            if (results[i] > max) {
                max = results[i];
            }
        }
        for (int i = 0; i < results.length; i++) {
            int color;
            if (max == results[i]) {
                color = winTextColor;
            } else {
                color = defaultTextColor;
            }
            setScoreColor(scoreViewIds[i], color);
        }
    }

    public void markAsTotal() {
        // Bolds all six cells with the shared typeface as it stands at the moment of this call.
        findScoreView(R.id.linescore1).setTypeface(scoreTypeface, Typeface.BOLD);
        findScoreView(R.id.linescore2).setTypeface(scoreTypeface, Typeface.BOLD);
        findScoreView(R.id.linescore3).setTypeface(scoreTypeface, Typeface.BOLD);
        findScoreView(R.id.linescore4).setTypeface(scoreTypeface, Typeface.BOLD);
        findScoreView(R.id.linescore5).setTypeface(scoreTypeface, Typeface.BOLD);
        findScoreView(R.id.linescore6).setTypeface(scoreTypeface, Typeface.BOLD);
    }


    public void setGameType(String gametype, String extraChar) {
        setOfferStyle(gametype, extraChar, R.id.textViewGameType);
    }

    /**
     * This overrides View.setBackgroundColor, so colouring a Card paints the inner scoreline view
     * rather than the Card itself.
     */
    public void setBackgroundColor(int backgroundColor) {
        findViewById(R.id.scoreline).setBackgroundColor(backgroundColor);
    }

    @Override
    public void setTypeface(Typeface typeface) {
        // Only stores the value in the class-wide field, which affects every row. It is applied
        // when markAsTotal runs.
        scoreTypeface = typeface;
    }

    /**
     * TextView.setTextSize(float) reads its value as scaled pixels, so textSize is in sp. The
     * game-type tag is not resized.
     */
    public void setFontSize(int textSize) {
        ((TextView) findViewById(R.id.linescore1)).setTextSize(textSize);
        ((TextView) findViewById(R.id.linescore2)).setTextSize(textSize);
        ((TextView) findViewById(R.id.linescore3)).setTextSize(textSize);
        ((TextView) findViewById(R.id.linescore4)).setTextSize(textSize);
        ((TextView) findViewById(R.id.linescore5)).setTextSize(textSize);
        ((TextView) findViewById(R.id.linescore6)).setTextSize(textSize);
    }
}
