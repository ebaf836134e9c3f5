/*
 * Immutable result for one level: a score, a bubble count and a time. DB builds it when reading
 * and takes it when saving.
 */
package com.fenroria.highscores;

public final class HighScore {
    private final long score;
    private final int bubbles;
    private final long time;

    public long getScore() {
        return score;
    }

    public int getBubbles() {
        return bubbles;
    }

    public long getTime() {
        return time;
    }

    public HighScore(long score, int bubbles, long time) {
        this.score = score;
        this.bubbles = bubbles;
        this.time = time;
    }
}
