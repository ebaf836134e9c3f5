package com.fenroria.highscores;

import android.content.Context;
import android.os.SystemClock;

/**
 * Times the current puzzle level and counts its launches, and stores the score of a won level.
 */
public class HighscoreManager {

    private static long startTime;
    private static long pausedAt;
    private static int bubbles;

    /** Starts a level's clock and launch count. */
    public static void reset() {
        startTime = SystemClock.elapsedRealtime();
        pausedAt = 0;
        bubbles = 0;
    }

    /** Stops the clock, or restarts it where it stopped. */
    public static void pause(boolean paused) {
        long now = SystemClock.elapsedRealtime();
        if (paused && pausedAt == 0) {
            pausedAt = now;
        } else if (!paused && pausedAt != 0) {
            startTime += now - pausedAt;
            pausedAt = 0;
        }
    }

    public static void shotBubble() {
        bubbles++;
    }

    /**
     * Stores the won level's score: 1040 - 5 per bubble launched, plus 300 - seconds when the level
     * took at most 300 seconds.
     */
    public static HighScore levelCompleted(Context context, int levelIndex) {
        long seconds = ((pausedAt != 0 ? pausedAt : SystemClock.elapsedRealtime()) - startTime) / 1000;
        long score = 1040 - 5 * bubbles;
        if (seconds <= 300) {
            score += 300 - seconds;
        }
        HighScore highScore = new HighScore(score, bubbles, seconds);
        DB.insertUpdateHighScore(context, "", levelIndex, highScore);
        return highScore;
    }
}
