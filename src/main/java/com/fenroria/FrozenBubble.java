/*
 * Hosts the bubble game screen: it builds a GameView from either the built-in levels or a level
 * set passed as bytes in an intent, and keeps the view's game thread in a static field. Menu items
 * lead to the level selector, the preferences screen, the main screen or an external level editor.
 * readPrefs copies preferences into public static fields and applies game mode, full screen and
 * pause at once; it runs at creation, when the settings screen returns and on every preference
 * change. Pausing goes through the thread, HighscoreManager and a handler that shows or clears an
 * animated paused image. A second handler, given to the game view, shows, moves or hides the
 * AdWhirl banner on message codes 0, 1 and 2.
 */
package com.fenroria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.fenroria.activity.MainActivity;
import com.fenroria.activity.PreferencesActivity;
import com.fenroria.helper.Constants;
import com.fenroria.highscores.HighscoreManager;

import java.io.File;

public class FrozenBubble extends Activity implements AccelerometerListener {

    private GameView mGameView;
    public static final String EDITORACTION = "com.fenroria.GAME";

    /** Available Game Modes */
    public static final int GAME_AUTO = 0;
    /**
     * These values match the integer parsed from the string stored under "gameModeKey" in
     * readPrefs, so "2" selects accelerometer control.
     */
    public static final int GAME_MANUAL = 1;
    public static final int GAME_ACCELEROMETER = 2;

    /**
     * These flags are static and shared across instances: gamePausedActive gates accelerometer
     * input, and prefPause records that the pause preference, not a focus loss, paused the game.
     */
    public static boolean fullScreenActive = true;
    public static boolean fullScreenSwitch = false;
    public static boolean gamePausedActive = false;
    public static boolean prefPause = false;

    /** Preferences */
    public static SharedPreferences prefs;
    /**
     * Filled by readPrefs on every preference change; being static, they keep the last values read
     * even while no game view exists.
     */
    public static int gameModeKey;
    public static boolean soundKey;
    public static boolean vibrationKey;
    public static boolean swapBubblesKey;
    public static boolean invertAccelKey;
    public static boolean dontRushMeKey;
    public static boolean bubbleBlindKey;

    /** Some message codes the handler uses to schedule its work */
    private static final int SHOW_PAUSED = 501;

    /**
     * Static, so it outlives a single activity instance until onDestroy or a rebuild sets it to
     * null; every use checks for null first.
     */
    static GameView.GameThread mGameThread;
    private static final int REQ_SELECTOR = 300;
    private static final int REQ_SETTINGS = 302;

    /**
     * selectorEnabled is true only for the built-in level set and controls whether
     * onCreateOptionsMenu offers the level selector.
     */
    private boolean activityCustomStarted = false;
    private boolean selectorEnabled = true;
    /**
     * Message code for the paused image; arg1 equal to SHOW_PAUSED shows it, and any other value
     * (showPausedImage sends -1) clears it.
     */
    private static final int MSG_SHOW_PAUSED = 500;

    /**
     * Created on the main thread, so view changes posted through showPausedImage run on the UI
     * thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final ImageView pauseImage = (ImageView) findViewById(R.id.i_game_paused);
            switch (msg.what) {
                case MSG_SHOW_PAUSED:
                    if (msg.arg1 == SHOW_PAUSED) {
                        // Skipped while the activity is finishing, so the image view is not
                        // touched during teardown.
                        if (!isFinishing()) {
                            pauseImage.setBackgroundResource(R.drawable.game_paused);
                            Animation animation;
                            // The animation depends on the level number: level 6 takes fade_in,
                            // level 9 (odd, divisible by 3) takes text_anim, and level 5 takes
                            // hyper_anim; level 0 counts as even.
                            if ((LevelManager.currentLevel % 2) == 0)
                                animation = AnimationUtils.loadAnimation(FrozenBubble.this, R.anim.fade_in);
                            else if ((LevelManager.currentLevel % 3) == 0)
                                animation = AnimationUtils.loadAnimation(FrozenBubble.this, R.anim.text_anim);
                            else if ((LevelManager.currentLevel % 4) == 0)
                                animation = AnimationUtils.loadAnimation(FrozenBubble.this, R.anim.pause_anim);
                            else
                                animation = AnimationUtils.loadAnimation(FrozenBubble.this, R.anim.hyper_anim);
                            pauseImage.startAnimation(animation);
                        }
                    } else if (!isFinishing()) {
                        // A resource id of 0 removes the background, which clears the paused
                        // image.
                        pauseImage.setBackgroundResource(0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        menu.add(0, 2, 0, R.string.menu_editor).setIcon(
                android.R.drawable.ic_menu_edit);
        // The selector is left out for custom level sets, which onCreate and onNewIntent start
        // with selectorEnabled false.
        if (selectorEnabled) {
            menu.add(0, 5, 0, R.string.level_selector).setIcon(
                    android.R.drawable.ic_menu_sort_by_size);
        }
        menu.add(0, 7, 0, R.string.menu_preferences).setIcon(
                android.R.drawable.ic_menu_preferences);
        menu.add(0, 1, 0, R.string.menu_mainactivity).setIcon(
                android.R.drawable.ic_menu_directions);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case 1:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case 2:
                startEditor();
                break;
            case 5:
                // The selector gets the current level index and the highest unlocked level; its
                // reply arrives in onActivityResult under REQ_SELECTOR.
                Intent i = new Intent("com.fenroria.OVERVIEW");
                i.putExtra("currentLevel",
                        mGameView.getThread().getCurrentLevelIndex());
                i.putExtra("unlockedLevel", getUnlocked());
                startActivityForResult(i, REQ_SELECTOR);
                break;
            case 7:
                Intent preferencesActivity = new Intent(this,
                        PreferencesActivity.class);
                // When settings close, onActivityResult calls readPrefs whatever the result code.
                startActivityForResult(preferencesActivity, REQ_SETTINGS);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /** Ad Whirl */
    AdWhirlLayout adWhirlLayout;

    // This is the Handler for Ad Whirl
    Handler handler = new Handler() {
        // Code 0 docks the banner at the bottom with no padding, code 1 hides it, and code 2
        // centres it with a top padding of 200 dp. Codes 0 and 2 hide the banner and stop when no
        // network is available. No code acts while mGameThread is null.
        public void handleMessage(Message msg) {
            adWhirlLayout = (AdWhirlLayout) findViewById(R.id.adwhirl_layout);
            RelativeLayout adRelLayout = (RelativeLayout) findViewById(R.id.ads2);
            float paddingTop = 200;
            final float scale = getResources().getDisplayMetrics().density;
            // Converts dp to pixels with rounding: on a density of 1.5, 200 * 1.5 + 0.5 = 300.5,
            // which truncates to 300 pixels.
            int paddingTopPixel = (int) (paddingTop * scale + 0.5f);
            switch (msg.what) {
                case 0:
                    if (mGameThread != null) {
                        if (!Constants.isNetworkAvailable(FrozenBubble.this)) {
                            // Hide Ad if No Network Available
                            if (adWhirlLayout.getVisibility() != View.GONE) {
                                adWhirlLayout.setVisibility(View.GONE);
                            }
                            break;
                        }
                        adRelLayout.setGravity(Gravity.BOTTOM);
                        adRelLayout.setPadding(0, 0, 0, 0);
                        adWhirlLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    if (mGameThread != null) {
                        adWhirlLayout.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (mGameThread != null) {
                        if (!Constants.isNetworkAvailable(FrozenBubble.this)) {
                            // Hide Ad if No Network Available
                            if (adWhirlLayout.getVisibility() != View.GONE) {
                                adWhirlLayout.setVisibility(View.GONE);
                            }
                            break;
                        }
                        adRelLayout.setGravity(Gravity.CENTER);
                        adRelLayout.setPadding(0, paddingTopPixel, 0, 0);
                        adWhirlLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    // Accelerometer Listener
    @Override
    public void onAccelerationChanged(float x, float y, float z) {
        // Tilt on the x axis moves the launcher around 20, three units per unit of x: x = 2 gives
        // 14, or 26 when inverted; x = 0 gives 20. No input is passed while paused.
        if (mGameThread != null) {
            if ((!gamePausedActive)) {
                if (!invertAccelKey) {
                    mGameThread.setPosition(20f - (x * 3f));
                } else {
                    mGameThread.setPosition(20f + (x * 3f));
                }
            }
        }
    }

    /**
     * Called from readPrefs on each preference change, so switching modes in settings starts or
     * stops the sensor without recreating the activity. Listening starts only if the device
     * reports an accelerometer.
     */
    private void setAccelerometer(int gameModeKey) {
        if ((gameModeKey == GAME_ACCELEROMETER)
                & AccelerometerManager
                        .isSupported(this.getApplicationContext())) {
            AccelerometerManager.startListening(this.getApplicationContext(),
                    this);
        }
        if (gameModeKey == GAME_MANUAL | gameModeKey == GAME_AUTO
                & AccelerometerManager.isListening()) {
            AccelerometerManager.stopListening();
        }
    }

    /**
     * Both branches keep prefPause equal to the preference, so onWindowFocusChanged will not
     * resume a game that the user paused in settings. HighscoreManager and the paused image are
     * updated on every call.
     */
    private final void setGamePaused(boolean gamePausedKey) {
        if (gamePausedKey) {
            if (mGameThread != null) {
                mGameThread.pauseOn();
            }
            prefPause = true;
            gamePausedActive = true;
            HighscoreManager.pause(gamePausedActive);
            showPausedImage(gamePausedActive);
        } else {
            gamePausedActive = false;
            if (mGameThread != null) {
                mGameThread.pauseOff();
            }
            prefPause = false;
            HighscoreManager.pause(gamePausedActive);
            showPausedImage(gamePausedActive);
        }
    }

    /**
     * fullScreenSwitch is set on either path, marking that the mode was applied. mGameView is null
     * during the first readPrefs in onCreate, so the relayout is skipped there; later the view is
     * re-measured under the new window flags.
     */
    private final void setFullScreen(boolean fullScreenKey) {
        if (fullScreenKey) {
            fullScreenActive = true;
            fullScreenSwitch = true;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            fullScreenActive = false;
            fullScreenSwitch = true;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        if (mGameView != null) {
            mGameView.requestLayout();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener re-reads every preference on any key change, so pause, full screen and
        // accelerometer state follow settings while the game runs. readPrefs then runs once here,
        // before setContentView, so the window flags are in place when the layout is set.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(new OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                readPrefs();
            }
        });
        readPrefs();

        AppRater.app_launched(this);

        // Settings volume keys to this activity's music stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        Intent i = getIntent();

        // A "levels" extra marks a custom level set. Its starting level is the stored
        // "levelCustom" value unless the intent carries "startingLevel"; -2 means the extra is
        // absent, so an intent without it keeps the stored level.
        if ((i != null) && (i.getExtras() != null)
                && i.getExtras().containsKey("levels")) {
            // Custom/Default Game
            selectorEnabled = false;
            int startingLevel = prefs.getInt("levelCustom", 0);
            int startingLevelIntent = i.getIntExtra("startingLevel", -2);
            if (startingLevelIntent != -2) {
                startingLevel = startingLevelIntent;
            }
            activityCustomStarted = true;
            setContentView(R.layout.main);
            mGameView = (GameView) findViewById(R.id.game);
            mGameView.setHandler(handler);
            mGameView.initThread(i.getExtras().getByteArray("levels"),
                    startingLevel);
            HighscoreManager.reset();
        } else {
            selectorEnabled = true;
            activityCustomStarted = false;
            setContentView(R.layout.main);
            mGameView = (GameView) findViewById(R.id.game);
            mGameView.setHandler(handler);
            mGameView.initThread(null, 0);
            HighscoreManager.reset();
        }
        // The thread reference is taken only after initThread, because the thread is created
        // there.
        mGameThread = mGameView.getThread();

        // State is restored only when the activity is recreated; the thread wrote it in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            mGameThread.restoreState(savedInstanceState);
        }

        mGameView.requestFocus();

        // Manage Game Modes
        if (gameModeKey == GAME_ACCELEROMETER) {
            // readPrefs has already tried to start listening, but without checking isSupported, as
            // it does there.
            AccelerometerManager.startListening(this.getApplicationContext(),
                    this);
        }
        // Manage AdWhirl
        AdWhirlManager.setConfigExpireTimeout(1000 * 60 * 5);
        // The AdWhirl config timeout above is 1000 * 60 * 5 = 300000 ms, five minutes.
        AdWhirlLayout mAdWhirlLayout = (AdWhirlLayout) findViewById(R.id.adwhirl_layout);
        mAdWhirlLayout.setAdWhirlInterface(new AdwhirlInterface(
                mAdWhirlLayout, this, this.getApplicationContext()));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Both the plain and the ".stat" image variants are checked; if either set lacks a file,
        // the process restarts through MainActivity.
        if (missingResources(true) || missingResources(false)) {
            restoreResources();
        }

        // The paused image is posted again so it matches gamePausedActive when the screen becomes
        // visible.
        showPausedImage(gamePausedActive);
    }

    /**
     * For each name in MainActivity.names, the png file is tried and then the jpg file; a name
     * with neither returns true at once. A missing files directory also returns true, while an
     * empty names array returns false.
     */
    private boolean missingResources(boolean small) {
        String png = small ? ".png" : ".stat.png";
        String jpg = small ? ".jpg" : ".stat.jpg";

        File root = getFilesDir();
        if (root.exists()) {
            for (int i = 0; i < MainActivity.names.length; i++) {
                File f = new File(root, MainActivity.names[i] + png);
                if (!f.exists()) {
                    f = new File(root, MainActivity.names[i] + jpg);
                    if (!f.exists())
                        return true;
                }
            }
            return false;
        } else
            return true;
    }

    /**
     * The main screen is launched and then the process ends, so no game state in this process
     * survives; the next launch starts fresh through MainActivity.
     */
    private void restoreResources() {
        startActivity(new Intent(this, MainActivity.class));
        System.runFinalizersOnExit(true);
        System.exit(0);
    }

    /**
     * Posting a message, rather than changing the view here, defers the change to the handler's
     * thread.
     */
    void showPausedImage(boolean onOff) {
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_SHOW_PAUSED;
        if (onOff)
            msg.arg1 = SHOW_PAUSED;
        else
            msg.arg1 = -1;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Focus changes pause and resume the game only while the pause preference is off. With it
        // on, the game stays paused until setGamePaused(false).
        if (!prefPause) {
            if (!hasWindowFocus) {
                if (mGameThread != null) {
                    mGameThread.pauseOn();
                }
                gamePausedActive = true;
                HighscoreManager.pause(gamePausedActive);
                showPausedImage(gamePausedActive);
            } else {
                if (mGameThread != null) {
                    mGameThread.pauseOff();
                }
                gamePausedActive = false;
                HighscoreManager.pause(gamePausedActive);
                showPausedImage(gamePausedActive);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The sensor is released before the view is cleaned up. The static thread is set to null
        // so the accelerometer callback and the ad handler stop acting on a dead game.
        if (AccelerometerManager.isListening()) {
            AccelerometerManager.stopListening();
        }
        if (mGameView != null) {
            mGameView.cleanUp();
        }
        mGameView = null;
        mGameThread = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The thread writes its state into the bundle, and onCreate reads it back on recreation.
        if (mGameThread != null) {
            mGameThread.saveState(outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A level picked in the selector drops the running game and rebuilds the built-in level
        // set. The cleanUp and nulling must come before setContentView, since the new view creates
        // a new thread.
        if (requestCode == REQ_SELECTOR && resultCode == RESULT_OK) {
            if (mGameView != null) {
                mGameView.cleanUp();
            }
            mGameView = null;
            mGameThread = null;

            Editor edit = prefs.edit();
            // The selector sends a value one higher than the stored "level": selecting 5 stores 4.
            int level = data.getExtras().getInt("selectedLevel") - 1;
            edit.putInt("level", level);
            edit.commit();

            HighscoreManager.reset();
            activityCustomStarted = false;
            selectorEnabled = true;
            setContentView(R.layout.main);
            mGameView = (GameView) findViewById(R.id.game);
            mGameView.setHandler(handler);
            mGameView.initThread(null, 0);
            mGameThread = mGameView.getThread();
            mGameView.requestFocus();
        } else if (requestCode == REQ_SETTINGS) {
            readPrefs();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only intents whose action is EDITORACTION rebuild the game; any other intent reaching a
        // running instance is ignored.
        if (intent != null && EDITORACTION.equals(intent.getAction())) {
            if (mGameView != null) {
                mGameView.cleanUp();
            }
            mGameView = null;
            mGameThread = null;
            // The dropped game was the only one running, so a custom set that ran is rebuilt too.
            activityCustomStarted = false;

            // Custom/Default Game
            if (!activityCustomStarted) {
                activityCustomStarted = true;
                selectorEnabled = false;
                int startingLevel = prefs.getInt("levelCustom", 0);
                int startingLevelIntent = intent.getIntExtra("startingLevel",
                        -2);
                if (startingLevelIntent != -2) {
                    startingLevel = startingLevelIntent;
                }

                HighscoreManager.reset();
                setContentView(R.layout.main);
                mGameView = (GameView) findViewById(R.id.game);
                mGameView.setHandler(handler);
                // The editor's level bytes become the new level set. newGame is then called on the
                // new thread, so play starts fresh, unlike onCreate, which may restore saved
                // state.
                mGameView.initThread(intent.getExtras().getByteArray("levels"),
                        startingLevel);
                mGameThread = mGameView.getThread();

                mGameThread.newGame();
                mGameView.requestFocus();
            }
        }
    }

    /**
     * The first editor package is tried, then the second. Once one starts, this process exits. If
     * neither is installed, a non-cancelable dialog offers a download or cancel.
     */
    private void startEditor() {
        Intent i = new Intent();
        i.setClassName("com.fenroria.editorplus",
                "com.fenroria.editorplus.EditorActivity");

        try {
            startActivity(i);
            System.runFinalizersOnExit(true);
            System.exit(0);
        } catch (ActivityNotFoundException e) {
            i.setClassName("com.fenroria.editor",
                    "com.fenroria.editor.EditorActivity");
            try {
                startActivity(i);
                System.runFinalizersOnExit(true);
                System.exit(0);
            } catch (ActivityNotFoundException eZweit) {
                // If Plus or Free version of Level Editor is not installed, show a
                // dialog what to do.
                Typeface localTypeface = Typeface.createFromAsset(getAssets(),"fonts/utb.ttf");
                View myDialog = LayoutInflater.from(this).inflate(R.layout.de_dialog, null);
                
                ((TextView) myDialog.findViewById(R.id.app_name)).setTypeface(localTypeface);
                ((TextView) myDialog.findViewById(R.id.dialog_firstrun)).setTypeface(localTypeface);
                ((Button) myDialog.findViewById(R.id.b_ok)).setTypeface(localTypeface);
                ((Button) myDialog.findViewById(R.id.b_cancel)).setTypeface(localTypeface);
                
                // Setting the dialog not cancelable means only the two buttons close it.
                final AlertDialog dialog = new AlertDialog.Builder(this).setView(myDialog).create();
                dialog.setCancelable(false);
                
                myDialog.findViewById(R.id.b_ok).setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                // Both buttons vibrate for 50 units through Constants.vibrate
                                // before acting.
                                Constants.vibrate(getBaseContext(), 50);
                                Intent intent = new Intent();
                                try {
                                    Toast.makeText(getApplicationContext(), 
                                            R.string.rate_bb, Toast.LENGTH_LONG).show();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("http://downloads.example/FenroRiaLevelEditor.apk"));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://downloads.example/FenroRiaLevelEditor.apk")));
                                }
                                dialog.dismiss();
                            }
                        });
                myDialog.findViewById(R.id.b_cancel).setOnClickListener(
                        new View.OnClickListener() {
                            public void onClick(View v) {
                                Constants.vibrate(getBaseContext(), 50);
                                dialog.dismiss();
                            }
                        });
                
                dialog.show();
            }
        }
    }

    /**
     * The highest unlocked level from the "max_level" preference, 0 when never stored; it is sent
     * to the level selector.
     */
    private int getUnlocked() {
        return prefs.getInt("max_level", 0);
    }

    /** Read Preferences **/
    private final void readPrefs() {

        // Game mode preference
        // The mode is stored as a string. A value that is not a number throws
        // NumberFormatException here.
        gameModeKey = Integer.parseInt(prefs.getString("gameModeKey", "0"));
        // Game mode, full screen and pause are applied as soon as they are read; the flags below
        // are only stored for other code to read.
        setAccelerometer(gameModeKey);

        // Full screen preference
        boolean fullScreenKey = prefs.getBoolean("fullScreenKey", true);
        setFullScreen(fullScreenKey);

        // Gamepause preference
        boolean gamePausedKey = prefs.getBoolean("gamePausedKey", false);
        // Runs on every preference change, so toggling any unrelated setting also re-applies the
        // stored pause state.
        setGamePaused(gamePausedKey);

        // Sound preference
        soundKey = prefs.getBoolean("soundKey", true);

        // Vibration preference
        vibrationKey = prefs.getBoolean("vibrationKey", true);

        // Swap bubbles preference
        swapBubblesKey = prefs.getBoolean("swapBubblesKey", false);

        // Invert accelerometer axis
        invertAccelKey = prefs.getBoolean("invertAccelKey", false);

        // Don't rush me preference
        dontRushMeKey = prefs.getBoolean("dontRushMeKey", true);

        // Bubble blind preference
        bubbleBlindKey = prefs.getBoolean("bubbleBlindKey", false);
    }
}
