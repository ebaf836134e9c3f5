/*
 * Checks DB, the per-level high-score store. A level keeps one row, replaced only by a higher
 * score. Scores are summed by packs of 100 levels and over all levels. Resets can clear one level,
 * one pack, or everything.
 */
package com.fenroria.highscores;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The high-score store. */
@RunWith(RobolectricTestRunner.class)
public class DBTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void onlyAHigherScoreReplacesALevelsRow() {
        // Level 5 gets three scores. 1200 beats 1000 and 800 does not, so bob's row with 8 bubbles
        // and 50 seconds stays. Level 6, never scored, gives an empty name and a score of 0.
        DB.insertUpdateHighScore(context, "ann", 5, new HighScore(1000, 10, 60));
        DB.insertUpdateHighScore(context, "bob", 5, new HighScore(1200, 8, 50));
        DB.insertUpdateHighScore(context, "cid", 5, new HighScore(800, 30, 500));
        HighScore stored = DB.getHighScore(context, 5);
        assertEquals(1200, stored.getScore());
        assertEquals(8, stored.getBubbles());
        assertEquals(50, stored.getTime());
        assertEquals("bob", DB.getUserName(context, 5));
        assertEquals("", DB.getUserName(context, 6));
        assertEquals(0, DB.getHighScore(context, 6).getScore());
    }

    @Test
    public void scoresAreSummedPerPackOfAHundredLevelsAndInAll() {
        DB.insertUpdateHighScore(context, "", 5, new HighScore(100, 1, 1));
        DB.insertUpdateHighScore(context, "", 99, new HighScore(200, 1, 1));
        DB.insertUpdateHighScore(context, "", 100, new HighScore(400, 1, 1));
        // getScores is indexed by level. Pack 0 is levels 0 to 99 (100 + 200 = 300), pack 1 is 100
        // to 199 (400), pack 2 is empty (0), and the total is 700.
        long[] scores = DB.getScores(context);
        assertEquals(200, scores[99]);
        assertEquals(400, scores[100]);
        assertEquals(0, scores[6]);
        assertEquals(300, DB.getLevelPackHighScore(context, 0));
        assertEquals(400, DB.getLevelPackHighScore(context, 1));
        assertEquals(0, DB.getLevelPackHighScore(context, 2));
        assertEquals(700, DB.getAllLevelPackHighScores(context));
    }

    @Test
    public void resetsClearALevelAPackOrAll() {
        // Before any score the table is missing: a reset only logs.
        DB.resetHighScore(context);
        DB.insertUpdateHighScore(context, "", 5, new HighScore(100, 1, 1));
        DB.insertUpdateHighScore(context, "", 7, new HighScore(100, 1, 1));
        DB.insertUpdateHighScore(context, "", 150, new HighScore(400, 1, 1));
        // After level 5 is cleared, 100 from level 7 plus 400 from level 150 give 500. Clearing
        // pack 1 removes level 150, leaving 100. The full reset leaves 0.
        DB.resetLevelHighScore(context, 5);
        assertEquals(0, DB.getHighScore(context, 5).getScore());
        assertEquals(500, DB.getAllLevelPackHighScores(context));
        DB.resetLevelPackHighScore(context, 1);
        assertEquals(100, DB.getAllLevelPackHighScores(context));
        DB.resetHighScore(context);
        assertEquals(0, DB.getAllLevelPackHighScores(context));
    }
}
