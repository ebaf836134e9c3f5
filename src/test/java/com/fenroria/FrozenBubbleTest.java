/*
 * Runs the puzzle game in FrozenBubble through Robolectric. The tests cover winning and losing,
 * the ceiling drop, manual controls and the hurry, colour-blind and lost drawing, pausing,
 * rotation, custom level sets, the editor intent, the menu and the ad messages. Before each test
 * the menu is created so the image files exist. Tests reach the game thread through FrozenBubble's
 * static mGameThread and drive it with step and touch, so the thread's own loop never runs. The
 * level helper is also used by BubbleFieldTest.
 */
package com.fenroria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenroria.activity.MainActivity;
import com.fenroria.activity.PreferencesActivity;
import com.fenroria.highscores.DB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The puzzle game as FrozenBubble runs it. */
@RunWith(RobolectricTestRunner.class)
public class FrozenBubbleTest {

    private ActivityController<FrozenBubble> controller;
    private FrozenBubble game;

    @Before
    public void restoreImages() {
        // The menu writes the image files without which the game relaunches it.
        Robolectric.buildActivity(MainActivity.class).create();
    }

    /**
     * Returns a 75-byte level of '-' with the given characters copied to its start; a string
     * longer than 75 bytes makes arraycopy throw.
     */
    static byte[] level(String rows) {
        byte[] level = new byte[75];
        Arrays.fill(level, (byte) '-');
        System.arraycopy(rows.getBytes(), 0, level, 0, rows.length());
        return level;
    }

    private void start(Intent intent) {
        // setup takes the activity through create, start and resume, and the controller is kept
        // for recreate and newIntent.
        controller = Robolectric.buildActivity(FrozenBubble.class, intent).setup();
        game = controller.get();
    }

    private GameView.GameThread thread() {
        // Reads the static field each time, so after recreate or newIntent it returns the thread
        // the game set last.
        return FrozenBubble.mGameThread;
    }

    /** Touches the view straight above the launcher and steps until the bubble sticks. */
    private void shootUp() {
        GameView view = (GameView) game.findViewById(R.id.game);
        // Touches at half the view's width and y = 1, the top of the view, so the aim points
        // straight up from the launcher.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, 1, 0));
        for (int i = 0; i < 200 && thread().field.moving; i++) {
            thread().step();
        }
        assertFalse(thread().field.moving);
        // Runs handler messages posted when the bubble stuck, such as panel and ad changes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Leaves two bubbles of colour 0 under the ceiling, with a third one in the launcher. */
    private void twoUnderTheCeiling() {
        BubbleField field = thread().field;
        // Puts 0s in columns 3 and 4 of row 0, so a colour-0 shot straight up makes three and
        // clears the field.
        field.load(level("---00---"));
        field.current = 0;
    }

    private int pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(game).getInt(key, -1);
    }

    @Test
    public void winningStoresTheScoreAndATouchStartsTheNextLevel() {
        start(null);
        // The thread was never started, so only the calls made here move the game.
        assertEquals(Thread.State.NEW, thread().getState());
        assertEquals(0, thread().getCurrentLevelIndex());
        twoUnderTheCeiling();
        shootUp();

        assertEquals(GameView.GameThread.WON, thread().state);
        // One bubble in no time: 1040 - 5 plus the time bonus of 300.
        assertEquals(1335, DB.getHighScore(game, 0).getScore());
        // "level" now holds the next level's index 1, and "max_level" holds 2.
        assertEquals(1, pref("level"));
        assertEquals(2, pref("max_level"));
        // Message 2 shows the ad in the middle.
        assertEquals(View.VISIBLE, game.findViewById(R.id.adwhirl_layout).getVisibility());

        // After a win, a touch anywhere starts level index 1 with a filled field.
        thread().touch(0, 0);
        assertEquals(GameView.GameThread.PLAYING, thread().state);
        assertEquals(1, thread().getCurrentLevelIndex());
        assertFalse(thread().field.isEmpty());
    }

    @Test
    public void aBubbleBelowTheLastRowLosesAndATouchRestartsTheLevel() {
        start(null);
        BubbleField field = thread().field;
        field.load(level("---1----"));
        // Offset 12 puts the shot bubble under the 1 below the last row, which loses.
        field.offset = 12;
        field.current = 0;
        shootUp();

        assertEquals(GameView.GameThread.LOST, thread().state);
        thread().touch(0, 0);
        assertEquals(GameView.GameThread.PLAYING, thread().state);
        assertEquals(0, thread().getCurrentLevelIndex());
        // Restarting after a loss replays the same level with the offset back at 0.
        assertEquals(0f, thread().field.offset, 0);
    }

    @Test
    public void everyEighthLaunchMovesTheCeilingDown() {
        start(null);
        BubbleField field = thread().field;
        field.load(level("---1----"));
        field.current = 0;
        // With 6 launches already counted, the first shot is the 7th and leaves the offset alone.
        // The second shot is the 8th and moves it down by 1. The colours 0 and 2 differ from the 1
        // and from each other, so nothing pops.
        field.launches = 6;
        shootUp();
        assertEquals(0f, field.offset, 0);
        field.current = 2;
        shootUp();
        assertEquals(1f, field.offset, 0);
    }

    @Test
    public void manualControlsTurnAndFireSwapAndTheHurryFiresByItself() {
        // Mode "1" with swapping on and the hurry allowed. The values are committed before the
        // game starts so it reads them on creation.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("gameModeKey", "1").putBoolean("swapBubblesKey", true)
                .putBoolean("dontRushMeKey", false).commit();
        start(null);
        BubbleField field = thread().field;
        // A touch on the left turns the aim from 20 to 19, and two touches on the right then bring
        // it to 21, one step per touch.
        thread().touch(10, 200);
        assertEquals(19f, field.position, 0);
        thread().touch(250, 200);
        thread().touch(250, 200);
        assertEquals(21f, field.position, 0);

        field.current = 1;
        field.next = 2;
        // With swapping on, a touch on the next bubble's box swaps it with the current one.
        thread().touch(BubbleField.NEXT_X + 16, BubbleField.NEXT_Y + 16);
        assertEquals(2, field.current);
        assertEquals(1, field.next);

        // HURRY_STEPS idle steps show the hurry warning without firing. The rest up to FIRE_STEPS
        // fire the bubble and clear the warning.
        for (int i = 0; i < GameView.HURRY_STEPS; i++) {
            thread().step();
        }
        assertTrue(thread().hurryShown);
        assertFalse(field.moving);
        for (int i = GameView.HURRY_STEPS; i < GameView.FIRE_STEPS; i++) {
            thread().step();
        }
        assertTrue(field.moving);
        assertFalse(thread().hurryShown);

        for (int i = 0; i < 200 && field.moving; i++) {
            thread().step();
        }
        // In this mode, a touch on the launcher's box fires.
        thread().touch(BubbleField.LAUNCH_X + 16, BubbleField.LAUNCH_Y + 16);
        assertTrue(field.moving);
    }

    private String drawn() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        thread().draw(canvas);
        // The shadow canvas describes each bitmap drawn by its resource name, so the tests can
        // check which drawables were used.
        return shadowOf(canvas).getDescription();
    }

    @Test
    public void colourBlindModeDrawsShapesAndALostFieldDrawsFrozen() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("bubbleBlindKey", true).commit();
        start(null);
        thread().field.load(level("---1----"));
        // In colour-blind mode, the colour-1 bubble is drawn with the bubble_colourblind_2
        // drawable.
        assertTrue(drawn().contains("drawable/bubble_colourblind_2"));
        thread().field.offset = 12;
        thread().field.current = 0;
        shootUp();
        String lost = drawn();
        // Once the game is lost, the same bubble is drawn frozen and the lose panel is shown, and
        // the colour-blind drawable is no longer used.
        assertTrue(lost.contains("drawable/frozen_2"));
        assertTrue(lost.contains("drawable/lose_panel"));
        assertFalse(lost.contains("drawable/bubble_colourblind_2"));
    }

    @Test
    public void focusLossPausesTheGameAndShowsThePausedImage() {
        start(null);
        // A moving bubble is needed so each step changes movingY.
        thread().field.launch();
        game.onWindowFocusChanged(false);
        shadowOf(Looper.getMainLooper()).idle();
        float y = thread().field.movingY;
        thread().step();
        // While paused, a step leaves the bubble where it was.
        assertEquals(y, thread().field.movingY, 0);
        assertNotNull(game.findViewById(R.id.i_game_paused).getBackground());

        game.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        thread().step();
        // After focus returns, a step moves the bubble up, so movingY falls.
        assertTrue(thread().field.movingY < y);
        assertNull(game.findViewById(R.id.i_game_paused).getBackground());
    }

    @Test
    public void theFieldOutlivesARotation() {
        start(null);
        thread().field.load(level("01234567"));
        thread().field.launches = 5;
        // The row is cloned because the same array object may be reused after a rotation.
        byte[] row = thread().field.cells[0].clone();
        int next = thread().field.next;

        controller.recreate();
        game = controller.get();
        assertTrue(Arrays.equals(row, thread().field.cells[0]));
        assertEquals(next, thread().field.next);
        assertEquals(5, thread().field.launches);
    }

    @Test
    public void aCustomLevelSetPlaysFromItsStartingLevel() {
        // Two 75-byte levels back to back; startingLevel 1 plays the second one, "---00---".
        byte[] levels = new byte[150];
        System.arraycopy(level("1"), 0, levels, 0, 75);
        System.arraycopy(level("---00---"), 0, levels, 75, 75);
        Intent intent = new Intent(FrozenBubble.EDITORACTION).putExtra("levels", levels)
                .putExtra("startingLevel", 1);
        start(intent);
        assertEquals(1, thread().getCurrentLevelIndex());
        assertEquals(0, thread().field.cells[0][3]);
        thread().field.current = 0;
        shootUp();
        assertEquals(GameView.GameThread.WON, thread().state);
        assertEquals(0, pref("levelCustom"));
        // A custom set writes its progress to "levelCustom" and leaves "level" unset, so pref
        // returns -1.
        assertEquals(-1, pref("level"));
    }

    @Test
    public void theEditorIntentReplacesTheRunningGame() {
        start(null);
        GameView.GameThread before = thread();
        controller.newIntent(new Intent(FrozenBubble.EDITORACTION)
                .putExtra("levels", level("7")).putExtra("startingLevel", 0));
        // A new intent from the editor builds a new thread with the passed levels instead of
        // keeping the old one.
        assertTrue(before != thread());
        assertEquals(7, thread().field.cells[0][0]);
        assertEquals(-1, thread().field.cells[0][1]);

        // A second set from the editor, while the first one runs, replaces it too.
        controller.newIntent(new Intent(FrozenBubble.EDITORACTION)
                .putExtra("levels", level("5")).putExtra("startingLevel", 0));
        assertEquals(5, thread().field.cells[0][0]);
    }

    @Test
    public void theMenuOpensTheEditorDialogSelectorPreferencesAndMainMenu() {
        start(null);
        // Activity checks stay on while item 2 is clicked and are turned off before OK, so the
        // download intent's start is recorded.
        shadowOf(game.getApplication()).checkActivities(true);
        shadowOf(game).clickMenuItem(2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadowOf(game.getApplication()).checkActivities(false);
        dialog.findViewById(R.id.b_ok).performClick();
        assertEquals("http://downloads.example/FenroRiaLevelEditor.apk",
                shadowOf(game).getNextStartedActivity().getDataString());
        assertFalse(dialog.isShowing());

        shadowOf(game).clickMenuItem(5);
        Intent selector = shadowOf(game).getNextStartedActivity();
        assertEquals("com.fenroria.OVERVIEW", selector.getAction());
        // The level selector is started by action with the current level index.
        assertEquals(0, selector.getIntExtra("currentLevel", -1));

        shadowOf(game).clickMenuItem(7);
        assertEquals(PreferencesActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        shadowOf(game).clickMenuItem(1);
        assertEquals(MainActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // Going back to the main menu also finishes the game.
        assertTrue(game.isFinishing());
    }

    @Test
    public void adMessagesShowHideAndCentreTheBannerOnlyWithANetwork() {
        start(null);
        View banner = game.findViewById(R.id.adwhirl_layout);
        RelativeLayout ads = (RelativeLayout) game.findViewById(R.id.ads2);
        // Message 0 shows the banner with no top padding, 1 hides it, and 2 shows it with top
        // padding, centring it.
        game.handler.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(0, ads.getPaddingTop());
        game.handler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
        game.handler.sendEmptyMessage(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(ads.getPaddingTop() > 0);

        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        game.handler.sendEmptyMessage(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Without a network, message 0 hides the banner and leaves the padding set by message 2.
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(ads.getPaddingTop() > 0);
    }
}
