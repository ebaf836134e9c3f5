/*
 * Drives the arcade screen under Robolectric by stepping its game thread by hand instead of
 * letting it run. Each test creates MainActivity, then sets up ShootBubbleActivity and puts the
 * arcade score back to zero. It then reads the thread's state, its field, the static level counter
 * and the default shared preferences. Touches and menu clicks go through the real view and
 * activity. After steps whose work is posted to the main looper, that looper is idled so saved
 * preferences, submitted scores and dialogs are in place before the asserts.
 */
package com.fenroria;

import static com.fenroria.FrozenBubbleTest.level;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.fenroria.activity.MainActivity;
import com.fenroria.auto.AutoGameView;
import com.fenroria.auto.AutoLevelManager;
import com.fenroria.auto.AutoScore;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The arcade game as ShootBubbleActivity runs it. */
@RunWith(RobolectricTestRunner.class)
public class ShootBubbleActivityTest {

    private ShootBubbleActivity game;
    private AutoGameView.AutoScrollGameThread thread;

    @Before
    public void start() {
        // Creating the menu first writes the image files that the game screens read;
        // MainActivityTest checks those files.
        Robolectric.buildActivity(MainActivity.class).create();
        game = Robolectric.buildActivity(ShootBubbleActivity.class).setup().get();
        // The score is also cached in a static field (AutoRulesTest reaches it by reflection), so
        // it is set here to give each test a known starting score of 0.
        AutoScore.setScore(game, 0);
        thread = game.mGameView.getThread();
    }

    /**
     * Touches at the horizontal centre one pixel from the top, aiming straight up. The loop then
     * steps at most 200 frames while the shot bubble is still moving, so a bubble that never
     * settles cannot hang the test.
     */
    private void shootUp() {
        game.mGameView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                game.mGameView.getWidth() / 2f, 1, 0));
        for (int i = 0; i < 200 && thread.field.moving; i++) {
            thread.step();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns -1 for a missing key, so an unsaved value is not mistaken for a saved 0.
     */
    private int pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(game).getInt(key, -1);
    }

    @Test
    public void aClearedLevelSavesScoreAndLevelAndAGameOverGoesToTheLeaderboard() {
        assertEquals(0, AutoLevelManager.currentLevel);
        // One row holding two colour-0 bubbles in the middle cells; with colour 0 as the bubble to
        // shoot, the shot joins them and clears the whole field.
        thread.field.load(level("---00---"));
        thread.field.current = 0;
        shootUp();
        // A cleared field wins: the next level, 1, and the 30 points earned are both saved to
        // preferences.
        assertEquals(GameView.GameThread.WON, thread.state);
        assertEquals(1, pref("level-auto"));
        assertEquals(30, pref("score"));

        // A touch on the win screen starts the next level.
        thread.touch(0, 0);
        assertEquals(GameView.GameThread.PLAYING, thread.state);
        assertEquals(1, AutoLevelManager.currentLevel);

        // An offset of 20 rows puts the field past the launcher line, so a single step loses, and
        // the 30 points reach the leaderboard for mode 1.
        thread.field.offset = 20;
        thread.step();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GameView.GameThread.LOST, thread.state);
        assertTrue(ScoreloopManagerSingleton.get().getScores(1).contains(30.0));

        // A touch after the loss starts over from level 0 with a score of 0.
        thread.touch(0, 0);
        assertEquals(0, AutoLevelManager.currentLevel);
        assertEquals(0, AutoScore.getScore(game));
    }

    @Test
    public void aSkipIsSpentInsteadOfAGameOver() {
        // With one skip banked, reaching the line spends it and moves on to level 1 instead of
        // ending the game.
        AutoScore.setSkipNumber(game, 1);
        thread.field.offset = 20;
        thread.step();
        assertEquals(GameView.GameThread.PLAYING, thread.state);
        assertEquals(0, AutoScore.getSkipNumber(game));
        assertEquals(1, AutoLevelManager.currentLevel);
    }

    @Test
    public void theFieldScrollsDownUntilItReachesTheLauncherLine() {
        float offset = thread.field.offset;
        thread.step();
        // On level 0 each step adds 0.04 / ROW_HEIGHT to the offset. The loop is capped at 5000
        // steps so a field that never reaches the line fails the assert instead of looping
        // forever.
        assertEquals(offset + 0.04f / BubbleField.ROW_HEIGHT, thread.field.offset, 1e-5);
        for (int i = 0; i < 5000 && thread.state == GameView.GameThread.PLAYING; i++) {
            thread.step();
        }
        assertEquals(GameView.GameThread.LOST, thread.state);
    }

    @Test
    public void theMenuAsksBeforeANewGameAndOpensTheLeaderboard() {
        AutoScore.setScore(game, 500);
        AutoLevelManager.currentLevel = 1;

        // Menu item 3 asks first: the negative button leaves level 1 in place. The positive button
        // resets level and score and loads a non-empty field.
        shadowOf(game).clickMenuItem(3);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AutoLevelManager.currentLevel);
        shadowOf(game).clickMenuItem(3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AutoLevelManager.currentLevel);
        assertEquals(0, AutoScore.getScore(game));
        assertFalse(thread.field.isEmpty());

        // Menu item 9 starts the leaderboard screen with the int extra "mode" set to 1.
        shadowOf(game).clickMenuItem(9);
        Intent board = shadowOf(game).getNextStartedActivity();
        assertEquals(LeaderboardsScreenActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(1, board.getIntExtra("mode", 0));
    }
}
