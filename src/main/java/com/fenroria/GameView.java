/*
 * Shows the puzzle game on a surface and runs it on a GameThread, which wraps a BubbleField and
 * adds level progress, sounds, handler messages and drawing. Each frame, while the surface exists,
 * the thread locks the canvas and calls step and then draw, holding the thread's own lock. The
 * synchronized thread methods use that same lock, so touches, pausing and state saving never
 * interleave with a frame. Touches are converted from view pixels into field units with the same
 * scale the drawing uses. initThread must run before the surface is created or a touch arrives,
 * because those callbacks use thread directly.
 */
package com.fenroria;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.fenroria.activity.MainActivity;
import com.fenroria.highscores.HighscoreManager;
import com.fenroria.sprite.BmpWrap;

import java.io.File;

/**
 * The puzzle game's view. Its thread steps and draws the game while the surface exists.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Milliseconds the run loop sleeps between frames.
     */
    public static final int FRAME_DELAY = 40;
    /** Steps without a launch before the hurry image, and before the launcher fires by itself. */
    static final int HURRY_STEPS = 6000 / FRAME_DELAY;
    /**
     * At 40 ms a frame this gives 150 steps (6 s) before the hurry image and 225 steps (9 s)
     * before the launcher fires by itself.
     */
    static final int FIRE_STEPS = 9000 / FRAME_DELAY;

    protected Handler handler;
    protected GameThread thread;

    private final Bitmap background;
    private final Bitmap launcher;
    private final Bitmap compressor;
    private final Bitmap hurry;
    private final Bitmap winPanel;
    private final Bitmap losePanel;
    /**
     * The three sets are indexed by colour 0 to 7. The plain set comes from files in app storage,
     * the other two from drawables found by name.
     */
    private final BmpWrap[] bubbles = new BmpWrap[8];
    private final BmpWrap[] blindBubbles = new BmpWrap[8];
    private final BmpWrap[] frozenBubbles = new BmpWrap[8];

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        setFocusable(true);
        background = BitmapFactory.decodeResource(getResources(), R.drawable.background);
        launcher = BitmapFactory.decodeResource(getResources(), R.drawable.launcher);
        compressor = BitmapFactory.decodeResource(getResources(), R.drawable.compressor);
        hurry = BitmapFactory.decodeResource(getResources(), R.drawable.hurry);
        winPanel = BitmapFactory.decodeResource(getResources(), R.drawable.win_panel);
        losePanel = BitmapFactory.decodeResource(getResources(), R.drawable.lose_panel);
        for (int i = 0; i < 8; i++) {
            // The bubbles come from the image files that MainActivity restores.
            bubbles[i] = new BmpWrap(i, MainActivity.names[i]);
            File file = new File(context.getFilesDir(), bubbles[i].name + ".png");
            // A .png is preferred and a .jpg is the fallback. decodeFile returns null when neither
            // file decodes, and drawImage then skips that bubble.
            if (!file.exists()) {
                file = new File(context.getFilesDir(), bubbles[i].name + ".jpg");
            }
            bubbles[i].bmp = BitmapFactory.decodeFile(file.getPath());
            blindBubbles[i] = art(i, "bubble_colourblind_" + (i + 1));
            frozenBubbles[i] = art(i, "frozen_" + (i + 1));
        }
    }

    private BmpWrap art(int colour, String name) {
        BmpWrap wrap = new BmpWrap(colour, name);
        wrap.bmp = BitmapFactory.decodeResource(getResources(),
                getResources().getIdentifier(name, "drawable", getContext().getPackageName()));
        return wrap;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** Plays the custom level set from startingLevel, or with null the default set from prefs "level". */
    public void initThread(byte[] levels, int startingLevel) {
        thread = new GameThread(levels, startingLevel);
    }

    public GameThread getThread() {
        return thread;
    }

    /** Ends the thread and frees its sounds. */
    public void cleanUp() {
        // Clearing running ends the loop, and the interrupt wakes the sleep so run returns at
        // once. The join waits up to a second before the sounds are released.
        thread.running = false;
        thread.interrupt();
        try {
            thread.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        thread.surfaceReady = true;
        // The thread is started only once. A recreated surface only sets the flag again, and a
        // thread that has ended is not restarted.
        if (thread.getState() == Thread.State.NEW) {
            thread.start();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The loop keeps sleeping but no longer steps or draws, so the game stands still while
        // there is no surface.
        thread.surfaceReady = false;
    }

    /** The scale that fits the field into w by h. */
    private static float scale(int w, int h) {
        float scale = Math.min(w / (float) BubbleField.WIDTH, h / (float) BubbleField.HEIGHT);
        // Example: a 480 by 800 view gives min(480/256, 800/444), which is about 1.80. A zero size
        // before layout would give 0, so 1 is used instead and the touch division stays valid.
        return scale > 0 ? scale : 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float scale = scale(getWidth(), getHeight());
            // The horizontal margin that centres the field is removed before dividing by the
            // scale. Example: at scale 1.8 the field is 460.8 px wide, so 9.6 px comes off x. y
            // needs no offset because the drawing is not shifted vertically.
            thread.touch((event.getX() - (getWidth() - BubbleField.WIDTH * scale) / 2) / scale,
                    event.getY() / scale);
        }
        return true;
    }

    public class GameThread extends Thread {
        protected static final int PLAYING = 0;
        protected static final int WON = 1;
        protected static final int LOST = 2;

        protected final BubbleField field = new BubbleField();
        protected int state;
        protected boolean paused;
        protected boolean hurryShown;
        private boolean firstLaunch;
        private int idleSteps;
        volatile boolean running = true;
        volatile boolean surfaceReady;
        private LevelManager levelManager;
        private boolean custom;
        private SoundManager soundManager;

        public GameThread(byte[] levels, int startingLevel) {
            custom = levels != null;
            if (!custom) {
                levels = LevelManager.readDefaultLevels(getContext());
                startingLevel = prefs().getInt("level", 0);
            }
            levelManager = new LevelManager(levels, startingLevel);
            soundManager = new SoundManager(getContext());
            startLevel();
        }

        /** For the arcade thread, which sets up its own levels and sounds. */
        protected GameThread() {
        }

        protected SharedPreferences prefs() {
            return PreferenceManager.getDefaultSharedPreferences(getContext());
        }

        protected void send(int what) {
            // Without a handler the message is dropped.
            if (handler != null) {
                handler.sendEmptyMessage(what);
            }
        }

        protected void play(int sound) {
            soundManager.playSound(sound);
        }

        protected void release() {
            soundManager.cleanUp();
        }

        protected int gameMode() {
            return FrozenBubble.gameModeKey;
        }

        protected boolean swapBubbles() {
            return FrozenBubble.swapBubblesKey;
        }

        protected boolean bubbleBlind() {
            return FrozenBubble.bubbleBlindKey;
        }

        protected boolean dontRushMe() {
            return FrozenBubble.dontRushMeKey;
        }

        protected boolean hasCompressor() {
            return true;
        }

        protected void startLevel() {
            // Order matters: the level loads, scores reset, the default set's unlock is saved, and
            // begin then sends message 0.
            field.load(levelManager.getCurrentLevel());
            HighscoreManager.reset();
            if (!custom) {
                SharedPreferences.Editor editor = prefs().edit();
                unlockCurrentLevel(editor);
                editor.commit();
            }
            begin(0);
        }

        /** Raises the default set's max_level so that the current level shows open. */
        private void unlockCurrentLevel(SharedPreferences.Editor editor) {
            // Example: at level index 4 max_level becomes at least 5. It is never lowered.
            editor.putInt("max_level", Math.max(prefs().getInt("max_level", 0), LevelManager.currentLevel + 1));
        }

        /** Starts play on the loaded field and sends the message that play started. */
        protected void begin(int message) {
            state = PLAYING;
            firstLaunch = true;
            hurryShown = false;
            idleSteps = 0;
            send(message);
        }

        public void newGame() {
            startLevel();
        }

        public int getCurrentLevelIndex() {
            return LevelManager.currentLevel;
        }

        public synchronized void setPosition(float position) {
            field.setPosition(position);
        }

        public synchronized void pauseOn() {
            paused = true;
        }

        public synchronized void pauseOff() {
            paused = false;
        }

        public synchronized void saveState(Bundle out) {
            out.putInt("puzzle-level", LevelManager.currentLevel);
            field.save(out);
        }

        public synchronized void restoreState(Bundle in) {
            // Only the level index and the field are restored. begin then resets the state to
            // PLAYING and clears the idle count, so a win or lose panel is not brought back.
            LevelManager.currentLevel = in.getInt("puzzle-level");
            field.restore(in);
            begin(0);
        }

        /** A touch at field coordinates. */
        public synchronized void touch(float x, float y) {
            if (paused) {
                return;
            }
            // While a panel shows, any touch moves on.
            if (state != PLAYING) {
                afterPanel();
            } else if (swapBubbles() && field.onNext(x, y)) {
                field.swap();
                play(9);
            } else if (gameMode() == FrozenBubble.GAME_AUTO) {
                field.aimAt(x, y);
                fire();
            } else if (gameMode() == FrozenBubble.GAME_MANUAL && !field.onLauncher(x, y)) {
                field.setPosition(field.position + (x < BubbleField.WIDTH / 2 ? -1 : 1));
            } else {
                fire();
            }
        }

        /** A touch on the win or lose panel. */
        protected void afterPanel() {
            startLevel();
        }

        private void fire() {
            // launch fails while a bubble is flying, so nothing is counted or played then.
            if (field.launch()) {
                play(2);
                HighscoreManager.shotBubble();
                idleSteps = 0;
                hurryShown = false;
                // Message 1 is sent once per level, on its first launch.
                if (firstLaunch) {
                    firstLaunch = false;
                    send(1);
                }
            }
        }

        /** One step of the game: hurry, the flying bubble and what it hits. */
        public synchronized void step() {
            if (paused || state != PLAYING) {
                return;
            }
            // Because of the short circuit, idleSteps only counts up when rushing is on. With
            // dontRushMe it stays 0, so neither the hurry image nor the automatic fire happens.
            // Otherwise step 150 shows hurry, and step 225 fires, which resets the count to 0.
            if (!dontRushMe() && ++idleSteps == HURRY_STEPS) {
                hurryShown = true;
                play(6);
            } else if (idleSteps >= FIRE_STEPS) {
                fire();
            }
            // One field step can report a rebound and sticking together.
            int events = field.step();
            if ((events & BubbleField.REBOUND) != 0) {
                play(4);
            }
            if ((events & BubbleField.STUCK) != 0) {
                play(5);
                stuck();
            }
            // stuck can end the game, so scrolling happens only while play goes on.
            if (state == PLAYING) {
                scroll();
            }
        }

        /** The arcade field moves down; the puzzle one only by the compressor. */
        protected void scroll() {
        }

        protected void stuck() {
            if (field.removed > 0) {
                play(3);
            }
            // A cleared field wins at once and skips the compressor and line checks.
            if (field.isEmpty()) {
                levelCleared();
                return;
            }
            // launches counts fired bubbles. The 8th, 16th and later bubbles to stick each move
            // the ceiling down one row before the line is checked.
            if (hasCompressor() && field.launches % 8 == 0) {
                field.compress();
                play(7);
            }
            if (field.belowLine()) {
                reachedLine();
            }
        }

        /** Stores the score and saves the next level, which a touch then starts. */
        protected void levelCleared() {
            state = WON;
            play(0);
            // The index is captured before goToNextLevel, which wraps to the first level after the
            // last one.
            int won = LevelManager.currentLevel;
            if (!custom) {
                HighscoreManager.levelCompleted(getContext(), won);
            }
            levelManager.goToNextLevel();
            SharedPreferences.Editor editor = prefs().edit();
            // A custom set's progress goes to a separate key and unlocks nothing.
            if (custom) {
                editor.putInt("levelCustom", LevelManager.currentLevel);
            } else {
                editor.putInt("level", LevelManager.currentLevel);
                unlockCurrentLevel(editor);
            }
            editor.commit();
            send(2);
        }

        protected void reachedLine() {
            state = LOST;
            play(1);
            send(2);
        }

        @Override
        public void run() {
            SurfaceHolder holder = getHolder();
            while (running) {
                if (surfaceReady) {
                    Canvas canvas = holder.lockCanvas();
                    if (canvas != null) {
                        // Holding this lock matches the synchronized methods, so a touch never
                        // lands between step and draw.
                        synchronized (this) {
                            step();
                            draw(canvas);
                        }
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
                try {
                    sleep(FRAME_DELAY);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        private void drawImage(Canvas canvas, Bitmap bitmap, float x, float y, float w, float h) {
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, new RectF(x, y, x + w, y + h), null);
            }
        }

        private void drawBubble(Canvas canvas, int colour, float x, float y) {
            // A lost game shows every bubble from the frozen set.
            BmpWrap[] set = state == LOST ? frozenBubbles : bubbleBlind() ? blindBubbles : bubbles;
            drawImage(canvas, set[colour].bmp, x, y, BubbleField.SIZE, BubbleField.SIZE);
        }

        void draw(Canvas canvas) {
            int w = canvas.getWidth();
            int h = canvas.getHeight();
            // The background is stretched to the whole canvas, outside the field's scaling.
            if (background != null) {
                canvas.drawBitmap(background, null, new Rect(0, 0, w, h), null);
            }
            float scale = scale(w, h);
            // From here on, drawing is in field units, scaled and centred horizontally.
            canvas.save();
            canvas.translate((w - BubbleField.WIDTH * scale) / 2, 0);
            canvas.scale(scale, scale);
            if (hasCompressor()) {
                // The compressor sits one row above row 0, so it moves down with the offset.
                drawImage(canvas, compressor, 0, field.cellY(0) - BubbleField.ROW_HEIGHT,
                        BubbleField.WIDTH, BubbleField.ROW_HEIGHT);
            }
            for (int r = 0; r < field.cells.length; r++) {
                for (int c = 0; c < BubbleField.COLS; c++) {
                    if (field.cells[r][c] >= 0) {
                        drawBubble(canvas, field.cells[r][c], field.cellX(r, c), field.cellY(r));
                    }
                }
            }
            if (field.moving) {
                drawBubble(canvas, field.movingColour, field.movingX, field.movingY);
            }
            float cx = BubbleField.LAUNCH_X + BubbleField.SIZE / 2;
            float cy = BubbleField.LAUNCH_Y + BubbleField.SIZE / 2;
            canvas.save();
            // This is the launch angle in degrees, matching launch's (position - 20) * PI / 40
            // radians. Position 30 gives 45 degrees, and 1 or 39 gives 85.5 degrees to either
            // side.
            canvas.rotate((field.position - 20) * 180 / 40, cx, cy);
            drawImage(canvas, launcher, cx - BubbleField.SIZE, cy - BubbleField.SIZE,
                    2 * BubbleField.SIZE, 2 * BubbleField.SIZE);
            canvas.restore();
            drawBubble(canvas, field.current, BubbleField.LAUNCH_X, BubbleField.LAUNCH_Y);
            drawBubble(canvas, field.next, BubbleField.NEXT_X, BubbleField.NEXT_Y);
            // The win and lose panels take priority over the hurry image. With none of them,
            // drawImage draws nothing.
            Bitmap panel = state == WON ? winPanel : state == LOST ? losePanel : hurryShown ? hurry : null;
            drawImage(canvas, panel, BubbleField.SIZE, BubbleField.HEIGHT / 3,
                    BubbleField.WIDTH - 2 * BubbleField.SIZE, BubbleField.HEIGHT / 4);
            // Undoes the first save, after the inner one was undone following the launcher.
            canvas.restore();
        }
    }
}
