/*
 * A horizontal row for one offer, inflated from rikoffer_options. It shows a name in text1, a
 * score in text2, a per-extra-hit bonus in text3 and a coloured game-type tag. Its up and down
 * buttons report reorder requests through OnOrderChangeListener. A score or bonus of zero shows as
 * empty text rather than "0".
 */
package com.elvovia.games.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvovia.games.rikkenscorebord.R;

public class Offer extends OfferBaseView {
    public Offer(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.rikoffer_options, this, true);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * GONE removes text2 and text3 from the layout entirely, so the row closes up. The setters in
     * this class do not make them visible again.
     */
    public void hideBonusViews() {
        findViewById(R.id.text2).setVisibility(GONE);
        findViewById(R.id.text3).setVisibility(GONE);
    }

    public void setName(String name) {
        ((TextView) findViewById(R.id.text1)).setText(name);
    }

    /**
     * 0 gives an empty cell and 7 gives "7". No sign is added, unlike the cells in Card.
     */
    public void setScore(int score) {
        if (score != 0) {
            ((TextView) findViewById(R.id.text2)).setText("" + score);
        } else {
            ((TextView) findViewById(R.id.text2)).setText("");
        }
    }

    public void setGameTypeOffer(String gametype, String extraChar) {
        setOfferStyle(gametype, extraChar, R.id.textViewGameTypeOffer);
    }

    public void setBonusPerExtraHit(int bonus) {
        if (bonus != 0) {
            ((TextView) findViewById(R.id.text3)).setText("" + bonus);
        } else {
            ((TextView) findViewById(R.id.text3)).setText("");
        }
    }

    public void setOrderButtonsVisibility(boolean hideButtonUp, boolean hideButtonDown) {
        // True hides the button; an invisible button still keeps its space.
        findViewById(R.id.imageButtonChangeOrderUp).setVisibility(hideButtonUp ? INVISIBLE : VISIBLE);
        // The same rule as the line above, with the condition written the other way round: false
        // shows the button and true hides it.
        findViewById(R.id.imageButtonChangeOrderDown).setVisibility(!hideButtonDown ? VISIBLE : INVISIBLE);
    }

    /**
     * Each click calls the matching listener with no arguments. Calling this again replaces the
     * earlier click listeners. A null listener fails only when its button is clicked.
     */
    public void setOnOrderChangeListeners(final OnOrderChangeListener orderUpListener, final OnOrderChangeListener orderDownListener) {
        findViewById(R.id.imageButtonChangeOrderUp).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                orderUpListener.onOrderChanged();
            }
        });

        findViewById(R.id.imageButtonChangeOrderDown).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                orderDownListener.onOrderChanged();
            }
        });
    }

    /**
     * A public override of the base setter with an empty body, so calling it on an Offer leaves
     * the shared typeface unchanged.
     */
    public void setTypeface(Typeface typeface) {
    }

    public void setFontSize(int textSize) {
        ((TextView) findViewById(R.id.text1)).setTextSize(textSize);
        ((TextView) findViewById(R.id.text2)).setTextSize(textSize);
        ((TextView) findViewById(R.id.text3)).setTextSize(textSize);
    }


    /**
     * A click callback for the order buttons. The direction is known only from which of the two
     * registered instances is called.
     */
    public interface OnOrderChangeListener {
        void onOrderChanged();
    }
}
