/*
 * Checks two arcade rules with no screen: how AutoLevel reads one level line into a speed and a
 * grid of eight-cell rows, and how AutoScore turns score into skips. It also checks that AutoScore
 * merges points added before the stored score has been loaded.
 */
package com.fenroria.auto;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The arcade's own rules: reading a level line and earning skips. */
@RunWith(RobolectricTestRunner.class)
public class AutoRulesTest {

    @Test
    public void aLevelLineGivesItsSpeedAndRowsOfEightCells() {
        // The number before the space is the speed, and the rest fills rows of eight cells. The
        // grid is indexed [column][row]. Digits are colours, and both '-' and 'x' read as -1, so
        // the second row "-7x-----" gives -1, 7, -1 in its first three cells.
        AutoLevel level = new AutoLevel("0.5 01234567-7x-----".getBytes());
        assertEquals(0.5f, level.getSpeed(), 0);
        assertEquals(2, level.getHeight());
        assertEquals(7, level.getOriginLevel()[7][0]);
        assertEquals(-1, level.getOriginLevel()[0][1]);
        assertEquals(7, level.getOriginLevel()[1][1]);
        assertEquals(-1, level.getOriginLevel()[2][1]);
    }

    @Test
    public void skipsAreEarnedOnlyPastEachThreshold() {
        Context context = RuntimeEnvironment.getApplication();
        // 5000 points earn no skip. At 16000 there are 2 skips, the recorded skip score is 15000
        // and the count already granted is 2.
        AutoScore.setScore(context, 5000);
        AutoScore.updateSkipNumber(context);
        assertEquals(0, AutoScore.getSkipNumber(context));

        AutoScore.setScore(context, 16000);
        AutoScore.updateSkipNumber(context);
        assertEquals(2, AutoScore.getSkipNumber(context));
        assertEquals(15000, AutoScore.getSkipScore(context));
        assertEquals(2, AutoScore.getAlreadySkipNumber(context));
    }

    @Test
    public void pointsAddedBeforeTheScoreIsReadAddToTheStoredScore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AutoScore.setScore(context, 700);
        // As after a process start: the score is not loaded yet.
        Field score = AutoScore.class.getDeclaredField("Score");
        score.setAccessible(true);
        score.set(null, -1);
        AutoScore.addScore(context, 30);
        AutoScore.submit(context);
        assertEquals(730, PreferenceManager.getDefaultSharedPreferences(context).getInt("score", 0));
    }
}
