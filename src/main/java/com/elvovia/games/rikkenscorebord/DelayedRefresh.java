/*
 * Selects players from the spoken text, then schedules RefreshRunnable so the result is picked
 * only after the players.
 */
package com.elvovia.games.rikkenscorebord;

import android.os.Handler;

class DelayedRefresh implements Runnable {
    final MainActivity activity;
    final String text;

    DelayedRefresh(MainActivity mainActivity, String text) {
        activity = mainActivity;
        this.text = text;
    }
    @Override
    public void run() {
        activity.selectPlayersFromSpeech(text);

        // The no-argument Handler posts to the running thread's Looper, 100 ms later.
        new Handler().postDelayed(new RefreshRunnable(this), 100);
    }
}
