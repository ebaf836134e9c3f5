/*
 * Runs the arcade game on the puzzle's GameView by installing its own game thread. The thread
 * reads its levels from the asset auto_levels.txt and starts at the level saved under the
 * "level-auto" preference. On each scroll it moves the field by the level's speed and checks
 * whether a bubble has reached the launcher's line. When that happens, a stored skip moves play to
 * the next level; without one the game is lost. Stuck shots that remove bubbles add to the score
 * kept by AutoScore. The game options are read from ShootBubbleActivity's static fields on each
 * call.
 */
package com.fenroria.auto;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.fenroria.BubbleField;
import com.fenroria.GameView;
import com.fenroria.LevelManager;
import com.fenroria.ShootBubbleActivity;

/**
 * The arcade game's view: the puzzle's view and rules, with a field that scrolls down at the
 * level's speed, a score and skips.
 */
public class AutoGameView extends GameView {

    /** Points for each popped or dropped bubble. */
    static final int POINTS = 10;
    /** Rows of a new level on the screen. */
    static final int START_ROWS = 6;

    /**
     * Two-argument constructor, as used when the view is inflated from a layout.
     */
    public AutoGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores both arguments; the arcade thread loads its own level set.
     */
    @Override
    public void initThread(byte[] levels, int startingLevel) {
        thread = new AutoScrollGameThread();
    }

    @Override
    public AutoScrollGameThread getThread() {
        // initThread only ever stores an AutoScrollGameThread, which this cast relies on.
        return (AutoScrollGameThread) thread;
    }

    public class AutoScrollGameThread extends GameThread {
        private final AutoLevelManager levelManager;
        private final AutoSoundManager soundManager;

        public AutoScrollGameThread() {
            // The saved level index defaults to 0 when "level-auto" has never been written.
            levelManager = new AutoLevelManager(LevelManager.readAsset(getContext(), "auto_levels.txt"),
                    prefs().getInt("level-auto", 0));
            soundManager = new AutoSoundManager(getContext());
            // The first level is loaded during construction, so the field is filled before the
            // thread first runs.
            startLevel();
        }

        @Override
        protected void play(int sound) {
            soundManager.playSound(sound);
        }

        @Override
        protected void release() {
            soundManager.cleanUp();
        }

        @Override
        protected int gameMode() {
            // This and the three option methods below read the static fields on each call, so a
            // changed option applies without building a new thread.
            return ShootBubbleActivity.gameModeKey;
        }

        @Override
        protected boolean swapBubbles() {
            return ShootBubbleActivity.swapBubblesKey;
        }

        @Override
        protected boolean bubbleBlind() {
            return ShootBubbleActivity.bubbleBlindKey;
        }

        @Override
        protected boolean dontRushMe() {
            return ShootBubbleActivity.dontRushMeKey;
        }

        @Override
        protected boolean hasCompressor() {
            // The arcade field has no compressor.
            return false;
        }

        @Override
        protected void startLevel() {
            // The second argument is START_ROWS minus the level's height. A level 10 rows high is
            // loaded with 6 - 10 = -4, and one 4 rows high with 2.
            field.load(levelManager.getCurrentLevel(), START_ROWS - levelManager.getCurrentLevelHeight());
            begin(1);
        }

        /** Back to level 1 with score 0. */
        @Override
        public void newGame() {
            levelManager.goToFirstLevel();
            // The score returns to 0 before the first level is loaded again.
            AutoScore.setScore(getContext(), 0);
            startLevel();
        }

        @Override
        protected void afterPanel() {
            // After a loss the whole game restarts from level 1. After a win, levelCleared has
            // already advanced the level, so startLevel loads the next one.
            if (state == LOST) {
                newGame();
            } else {
                startLevel();
            }
        }

        @Override
        protected void scroll() {
            // Scrolls by the current level's speed divided by BubbleField.ROW_HEIGHT, then checks
            // the line, so a bubble brought to the line by scrolling alone also triggers
            // reachedLine.
            field.scroll(levelManager.getCurrentSpeed() / BubbleField.ROW_HEIGHT);
            if (field.belowLine()) {
                reachedLine();
            }
        }

        @Override
        protected void stuck() {
            // Scores only when the shot removed something. A shot that removes 3 bubbles adds 30
            // points, and the skip count is updated after the score. The puzzle's own stuck
            // handling then runs in every case.
            if (field.removed > 0) {
                AutoScore.addScore(getContext(), field.removed * POINTS);
                AutoScore.updateSkipNumber(getContext());
            }
            super.stuck();
        }

        @Override
        protected void levelCleared() {
            state = WON;
            play(0);
            // Advances the level before the panel is sent, so afterPanel only has to call
            // startLevel.
            levelManager.goToNextLevel(getContext());
            send(2);
        }

        /** A bubble on the launcher's line: a skip goes on at the next level, else the game is over. */
        @Override
        protected void reachedLine() {
            int skips = AutoScore.getSkipNumber(getContext());
            if (skips > 0) {
                // A skip is spent without showing any panel. With 2 skips the count drops to 1 and
                // play moves straight on to the next level.
                AutoScore.setSkipNumber(getContext(), skips - 1);
                levelManager.goToNextLevel(getContext());
                startLevel();
            } else {
                state = LOST;
                play(1);
                send(0);
            }
        }

        @Override
        public synchronized void saveState(Bundle out) {
            // Saves the level manager before the field; restoreState reads them in the same order
            // before calling begin.
            levelManager.saveState(out);
            field.save(out);
        }

        @Override
        public synchronized void restoreState(Bundle in) {
            levelManager.restoreState(in);
            field.restore(in);
            begin(1);
        }
    }
}
