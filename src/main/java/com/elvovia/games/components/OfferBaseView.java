/*
 * The base layout for the offer and score rows. Each instance loads all game-type and score
 * colours from resources when it is created. setOfferStyle colours and labels a tag view for a
 * given game type. Subclasses such as Card and Offer inflate their own children, then pass the id
 * of their tag view to setOfferStyle and use the win, lost and default colours for scores. The
 * typeface is held in a static field, so all instances of every subclass share it.
 */
package com.elvovia.games.components;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvovia.games.rikkenscorebord.R;

public class OfferBaseView extends LinearLayout {
    /**
     * Static, so the last value set through any instance is what every Card reads in markAsTotal.
     * It stays null until something sets it.
     */
    protected static Typeface scoreTypeface = null;
    /**
     * Field initialisers run after the LinearLayout constructor, so getResources already has a
     * context here. Each instance looks up every colour once and keeps it.
     */
    protected int bg25Color = this.getResources().getColor(R.color.offerBg25);
    protected int misereBgColor = this.getResources().getColor(R.color.offerBgMisere);
    protected int misereTextColor = this.getResources().getColor(R.color.offerFgMisere);
    protected int defaultTextColor = this.getResources().getColor(R.color.player_score_line_default_fg);
    protected int lostTextColor = this.getResources().getColor(R.color.player_score_line_lost_fg);
    protected int mieBgColor = this.getResources().getColor(R.color.offerBgMie);
    protected int mieTextColor = this.getResources().getColor(R.color.offerFgMie);
    protected int noodRikBgColor = this.getResources().getColor(R.color.offerBgNoodRik);
    protected int noodRikTextColor = this.getResources().getColor(R.color.offerFgNoodRik);
    protected int piekBgColor = this.getResources().getColor(R.color.offerBgPiek);
    protected int piekTextColor = this.getResources().getColor(R.color.offerFgPiek);
    protected int rikBgColor = this.getResources().getColor(R.color.offerBgRik);
    protected int rikTextColor = this.getResources().getColor(R.color.offerFgRik);
    protected int soloBgColor = this.getResources().getColor(R.color.offerBgSolo);
    protected int soloTextColor = this.getResources().getColor(R.color.offerFgSolo);
    protected int text25Color = this.getResources().getColor(R.color.offerFg25);
    protected int winTextColor = this.getResources().getColor(R.color.player_score_line_win_fg);
    protected int troelaBgColor = this.getResources().getColor(R.color.offerBgTroela);
    protected int troelaTextColor = this.getResources().getColor(R.color.offerFgTroela);

    public OfferBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * gametype must be non-null and is matched exactly, case-sensitive. RIK with extraChar "8"
     * gives "R8", PIEK gives "P" and ignores extraChar, and a null extraChar shows as "Rnull".
     */
    protected void setOfferStyle(String gametype, String extraChar, int viewId) {
        // Each recognised type sets a background colour, a text colour and a one-letter tag. Only
        // RIK, RIK_TROELA, RIK_ALLEEN and NOOD_RIK append extraChar.
        String tag;
        TextView textView = findViewById(viewId);
        if (gametype.equals("RIK")) {
            textView.setBackgroundColor(this.rikBgColor);
            textView.setTextColor(this.rikTextColor);
            tag = "R" + extraChar;
        } else if (gametype.equals("RIK_TROELA")) {
            textView.setBackgroundColor(this.troelaBgColor);
            textView.setTextColor(this.troelaTextColor);
            tag = "T" + extraChar;
        } else if (gametype.equals("PIEK")) {
            textView.setBackgroundColor(this.piekBgColor);
            textView.setTextColor(this.piekTextColor);
            tag = "P";
        } else if (gametype.equals("MISERE")) {
            textView.setBackgroundColor(this.misereBgColor);
            textView.setTextColor(this.misereTextColor);
            tag = "M";
        } else if (gametype.equals("RIK_ALLEEN")) {
            textView.setBackgroundColor(this.soloBgColor);
            textView.setTextColor(this.soloTextColor);
            tag = "A" + extraChar;
        } else if (gametype.equals("SCHOPPEN_MIE")) {
            textView.setBackgroundColor(this.mieBgColor);
            textView.setTextColor(this.mieTextColor);
            tag = "S";
        } else if (gametype.equals("TWEE_OF_VIJF")) {
            textView.setBackgroundColor(this.bg25Color);
            textView.setTextColor(this.text25Color);
            tag = "5";
        } else if (gametype.equals("NOOD_RIK")) {
            textView.setBackgroundColor(this.noodRikBgColor);
            textView.setTextColor(this.noodRikTextColor);
            tag = "N" + extraChar;
        } else {
            // An unknown gametype still makes the view visible, but it keeps whatever text and
            // colours it had before.
            textView.setVisibility(VISIBLE);
            return;
        }
        textView.setText(tag);
        textView.setVisibility(VISIBLE);
    }

    /**
     * Card and Offer both override this method, so this body runs only for other subclasses or for
     * direct instances.
     */
    protected void setTypeface(Typeface typeface) {
        OfferBaseView.scoreTypeface = typeface;
    }
}
