/*
 * Opens the level selector the way the puzzle does. The current and highest levels are written to
 * preferences, FrozenBubble is set up, its menu item 5 is clicked, and the intent it starts is
 * given to OverviewActivity. Tests then turn the selector's pages, touch level cells to open their
 * dialogs, and pass the selector's result back to FrozenBubble. Scores written through DB
 * beforehand give the dialogs numbers to show. The selector counts levels from 1 while
 * LevelManager counts from 0, as the last steps of the OK test show.
 */
package com.fenroria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenroria.FrozenBubble;
import com.fenroria.LevelManager;
import com.fenroria.R;
import com.fenroria.highscores.DB;
import com.fenroria.highscores.HighScore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The level selector, opened from the puzzle's menu. */
@RunWith(RobolectricTestRunner.class)
public class OverviewActivityTest {

    private FrozenBubble game;
    private Intent selectorIntent;
    private OverviewActivity selector;

    @Before
    public void restoreImages() {
        // Creating the menu before each test writes the image files the puzzle needs in order to
        // start.
        Robolectric.buildActivity(MainActivity.class).create();
    }

    private void open(int level, int maxLevel) {
        // The puzzle reads "level" and "max_level" when it is set up, so they are committed
        // synchronously before it is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putInt("level", level).putInt("max_level", maxLevel).commit();
        game = Robolectric.buildActivity(FrozenBubble.class).setup().get();
        shadowOf(game).clickMenuItem(5);
        selectorIntent = shadowOf(game).getNextStartedActivity();
        // The selector gets a copy, and selectorIntent is kept to hand to receiveResult later.
        selector = Robolectric.buildActivity(OverviewActivity.class, new Intent(selectorIntent)).setup().get();
    }

    private String shown() {
        return ((TextView) selector.findViewById(R.id.t_levels)).getText().toString();
    }

    /** Touches the cell of a 1-based level on the shown page. */
    private Dialog touch(int level) {
        // The display is split into 3 columns and 4 rows. Each cell is touched 5 pixels inside its
        // top-left corner.
        int width = selector.getWindowManager().getDefaultDisplay().getWidth();
        int height = selector.getWindowManager().getDefaultDisplay().getHeight();
        // i is the level's 0-based position on its 9-level page. For level 11: i = 10 - 1*9 = 1,
        // which is column 1, row 0, so x = width/3 + 5 and y = 5.
        int i = level - 1 - (level - 1) / 9 * 9;
        float x = i % 3 * width / 3 + 5;
        float y = i / 3 * height / 4 + 5;
        View view = selector.findViewById(R.id.overview);
        // The cell reacts to a full press, down then up, and the dialog it opens is returned.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void opensOnThePageOfTheCurrentLevelAndTurnsPages() {
        open(10, 12);
        assertEquals(10, selectorIntent.getIntExtra("currentLevel", 0));
        // Pages hold 9 levels. Plus moves from 10-18 to 19-24, and a second plus stays on that
        // last page. Two minuses then step back through 10-18 to 1-9.
        assertEquals("10 - 18", shown());
        selector.findViewById(R.id.b_plus).performClick();
        assertEquals("19 - 24", shown());
        selector.findViewById(R.id.b_plus).performClick();
        assertEquals("19 - 24", shown());
        selector.findViewById(R.id.b_minus).performClick();
        selector.findViewById(R.id.b_minus).performClick();
        assertEquals("1 - 9", shown());
    }

    @Test
    public void onAFreshInstallTheLevelBeingPlayedIsOpen() {
        // Even with max_level 0, level 1 opens the starting dialog rather than the locked one.
        open(0, 0);
        Dialog dialog = touch(1);
        assertNull(dialog.findViewById(R.id.level_locked));
        assertNotNull(dialog.findViewById(R.id.starting_level_title));
    }

    @Test
    public void aLockedLevelShowsTheLockedDialog() {
        // With max_level 2, level 3 is beyond it and shows the locked dialog.
        open(0, 2);
        Dialog dialog = touch(3);
        assertNotNull(dialog.findViewById(R.id.level_locked));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void okOnAScoredLevelReturnsItAndThePuzzlePlaysIt() {
        // The DB row for level index 1 belongs to level 2 on the selector. Its values are
        // formatted into the dialog as longs.
        DB.insertUpdateHighScore(RuntimeEnvironment.getApplication(), "", 1, new HighScore(1200, 8, 40));
        open(0, 3);
        Dialog dialog = touch(2);
        assertEquals(selector.getString(R.string.level_high_score_total, 1200L),
                ((TextView) dialog.findViewById(R.id.t_msg_score_total)).getText().toString());
        assertEquals(selector.getString(R.string.time_bonus, 200L),
                ((TextView) dialog.findViewById(R.id.t_msg_time_bonus)).getText().toString());
        // OK finishes the selector with RESULT_OK and selectedLevel 2. Passing that back to the
        // puzzle sets LevelManager.currentLevel to 1 and saves it as "level".
        dialog.findViewById(R.id.b_ok).performClick();

        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        Intent result = shadowOf(selector).getResultIntent();
        assertEquals(2, result.getIntExtra("selectedLevel", 0));

        shadowOf(game).receiveResult(selectorIntent, Activity.RESULT_OK, result);
        assertEquals(1, LevelManager.currentLevel);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(game).getInt("level", -1));
    }

    @Test
    public void resetClearsTheLevelsStoredScore() {
        // DB level 0 is selector level 1. Reset zeroes its score and also returns selectedLevel 1.
        DB.insertUpdateHighScore(RuntimeEnvironment.getApplication(), "", 0, new HighScore(900, 28, 400));
        open(0, 1);
        touch(1).findViewById(R.id.b_reset_level_score).performClick();
        assertEquals(0, DB.getHighScore(selector, 0).getScore());
        assertEquals(1, shadowOf(selector).getResultIntent().getIntExtra("selectedLevel", 0));
    }
}
