/*
 * Stand-in for the Scoreloop online leaderboard (com.scoreloop.client.android.ui). The real
 * manager submits scores to the Scoreloop server; this one keeps each submitted score in memory,
 * per mode, for LeaderboardsScreenActivity to list.
 */
package com.scoreloop.client.android.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreloopManagerSingleton {

    private static final ScoreloopManagerSingleton INSTANCE = new ScoreloopManagerSingleton();

    private final Map<Integer, List<Double>> scores = new HashMap<Integer, List<Double>>();

    public static ScoreloopManagerSingleton get() {
        return INSTANCE;
    }

    public synchronized void onGamePlayEnded(Double score, Integer mode) {
        List<Double> list = scores.get(mode);
        if (list == null) {
            list = new ArrayList<Double>();
            scores.put(mode, list);
        }
        list.add(score);
    }

    /** The kept scores of a mode, highest first. */
    public synchronized List<Double> getScores(int mode) {
        List<Double> list = scores.containsKey(mode)
                ? new ArrayList<Double>(scores.get(mode)) : new ArrayList<Double>();
        Collections.sort(list, Collections.<Double>reverseOrder());
        return list;
    }
}
