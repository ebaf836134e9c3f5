/*
 * Plays a puzzle level through HighscoreManager's static counters against Robolectric's clock. It
 * then reads back what levelCompleted stored in DB. The helper counts the shots, lets 1000 paused
 * seconds and then the playing seconds pass, and checks the stored bubble count and time before it
 * returns the score.
 */
package com.fenroria.highscores;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The score of a won puzzle level, with and without the time bonus. */
@RunWith(RobolectricTestRunner.class)
public class HighscoreManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private long play(int bubbles, long seconds, int level) {
        // The counters are static, so they are reset before each play.
        HighscoreManager.reset();
        for (int i = 0; i < bubbles; i++) {
            HighscoreManager.shotBubble();
        }
        // Paused time does not count.
        HighscoreManager.pause(true);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1000));
        HighscoreManager.pause(false);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        HighscoreManager.levelCompleted(context, level);
        HighScore stored = DB.getHighScore(context, level);
        assertEquals(bubbles, stored.getBubbles());
        assertEquals(seconds, stored.getTime());
        return stored.getScore();
    }

    @Test
    public void aLevelWonWithinFiveMinutesEarnsTheTimeBonus() {
        // 4 bubbles give 1040 - 5*4 = 1020. Within 300 seconds a bonus of 300 minus the seconds is
        // added, so 100 seconds gives 1220 and 301 seconds gives no bonus.
        assertEquals(1040 - 5 * 4 + (300 - 100), play(4, 100, 3));
        assertEquals(1040 - 5 * 4, play(4, 301, 4));
    }
}
