/*
 * Second step of DelayedRefresh: it picks the result from the same text, 100 ms after the players.
 */
package com.elvovia.games.rikkenscorebord;

class RefreshRunnable implements Runnable  {

        final DelayedRefresh refresh;

        RefreshRunnable (DelayedRefresh delayedRefresh) {
            refresh = delayedRefresh;
        }

        @Override
        public void run() {
            refresh.activity.selectResultFromSpeech(refresh.text);
        }
    }
