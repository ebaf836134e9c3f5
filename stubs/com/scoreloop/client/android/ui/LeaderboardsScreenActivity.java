/*
 * Stand-in for the Scoreloop leaderboard screen (com.scoreloop.client.android.ui): lists, highest
 * first, the scores that ScoreloopManagerSingleton kept for the "mode" extra. No online board.
 */
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class LeaderboardsScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder();
        int rank = 1;
        for (Double score : ScoreloopManagerSingleton.get().getScores(getIntent().getIntExtra("mode", 0))) {
            text.append(rank++).append(". ").append(score.longValue()).append('\n');
        }
        TextView list = new TextView(this);
        list.setText(text);
        setContentView(list);
    }
}
