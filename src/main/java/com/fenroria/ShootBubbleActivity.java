/*
 * Hosts the auto-scrolling bubble game. onCreate reads preferences into public static fields,
 * builds the game layout, connects the AutoGameView to a message handler, takes its thread and
 * restores any saved state. Preference changes, the settings screen result and window focus
 * changes all feed pause, fullscreen and accelerometer state through readPrefs, setGamePaused and
 * onWindowFocusChanged. mHandler shows or hides the paused image, while handler receives game
 * events from the view to submit the score and show or hide the ad layout. readPrefs must run
 * before the game thread reads the static preference fields.
 */
package com.fenroria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.fenroria.activity.MainActivity;
import com.fenroria.activity.PreferencesActivity;
import com.fenroria.auto.AutoGameView;
import com.fenroria.auto.AutoLevelManager;
import com.fenroria.auto.AutoScore;
import com.fenroria.helper.Constants;
import com.scoreloop.client.android.ui.LeaderboardsScreenActivity;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import java.io.File;

public class ShootBubbleActivity extends Activity implements
        AccelerometerListener {

    /**
     * Game modes compared against gameModeKey, which is parsed from the "gameModeKey" preference
     * string; its default "0" selects GAME_AUTO.
     */
    public static final int GAME_AUTO = 0;
    public static final int GAME_MANUAL = 1;
    public static final int GAME_ACCELEROMETER = 2;

    /**
     * MSG_SHOW_PAUSED goes in msg.what; SHOW_PAUSED in arg1 shows the image, and any other arg1
     * value hides it.
     */
    private static final int MSG_SHOW_PAUSED = 500;
    private static final int SHOW_PAUSED = 501;

    /**
     * Request code for the settings screen; onActivityResult rereads preferences only for this
     * code.
     */
    private static final int REQ_SETTINGS = 302;

    /**
     * Pause-image updates go through this Handler, which is built with the activity, so view
     * changes run as queued messages on that thread's looper.
     */
    Handler mHandler = new Handler() {
    	@Override
        public void handleMessage(Message msg) {
                // Assumes the current content view contains i_game_paused; it is looked up again
                // for every message.
                ImageView paused = (ImageView) findViewById(R.id.i_game_paused);
    			
                switch (msg.what) {
                case MSG_SHOW_PAUSED:
                        if (msg.arg1 == SHOW_PAUSED) {
                                // Messages can arrive after finish() was called, so views of a
                                // closing activity are left alone.
                                if (!isFinishing()){
                                	
                                	paused.setBackgroundResource(R.drawable.game_paused);
                                	 
                                	Animation animation ;
                            		// The checks run in order, so an even level wins first. For
                            		// example, level 6 uses fade_in, level 9 uses text_anim, and
                            		// levels 1 or 7 fall through to hyper_anim.
                            		if(AutoLevelManager.currentLevel%2 == 0){
                            			animation = AnimationUtils.loadAnimation(ShootBubbleActivity.this, R.anim.fade_in);
                            		}else if(AutoLevelManager.currentLevel%3 == 0){
                            			animation = AnimationUtils.loadAnimation(ShootBubbleActivity.this, R.anim.text_anim);
                            		}else if(AutoLevelManager.currentLevel%4 == 0){
                            			animation = AnimationUtils.loadAnimation(ShootBubbleActivity.this, R.anim.pause_anim);
                            		} else {
                            			animation = AnimationUtils.loadAnimation(ShootBubbleActivity.this, R.anim.hyper_anim);
                            		}
                                	paused.startAnimation(animation);
                                	
                                }
                        }
                        
                        else {
                                // A resource id of 0 removes the background and hides the paused
                                // image.
                                if (!isFinishing())
                                        paused.setBackgroundResource(0);
                        }
                }
            }
    };

    /** Handle to the view containing the game. */
    AutoGameView mGameView;

    /**
     * Handle to the game thread.
     */
    private AutoGameView.AutoScrollGameThread mGameThread;

    boolean activityCustomStarted = false;

    AdWhirlLayout adWhirlLayout;

    /**
     * Assigned in onCreate before the first readPrefs, which dereferences it.
     */
    public static SharedPreferences prefs;

    public static int gameModeKey;

    public static boolean soundKey;

    public static boolean vibrationKey;

    public static boolean swapBubblesKey;

    public static boolean invertAccelKey;

    public static boolean dontRushMeKey;

    public static boolean bubbleBlindKey;

    /**
     * Records the fullscreen state last applied by setFullScreen.
     */
    public static boolean fullScreenActive = true;

    /**
     * Set to true by every setFullScreen call; nothing in this class resets it.
     */
    public static boolean fullScreenSwitch = false;

    /**
     * True while the game is paused, either by preference or by focus loss; while it is true,
     * accelerometer input is ignored.
     */
    public static boolean gamePausedActive = false;

    /**
     * True only when the pause came from the preference; while it is set, onWindowFocusChanged
     * leaves the pause as it is, so regaining focus does not resume the game.
     */
    public static boolean prefPause = false;

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Item ids 7, 9 and 3 must match the cases in onOptionsItemSelected.
        menu.add(0, 7, 0, R.string.menu_preferences)
                .setIcon(android.R.drawable.ic_menu_preferences);

        menu.add(0, 9, 0, R.string.menu_leaderboards)
        .setIcon(R.drawable.ic_menu_leaderboards_sl);

        menu.add(0, 3, 0, R.string.menu_new_game).setIcon(
                        android.R.drawable.ic_menu_rotate);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
            boolean handled = true;
            // Unknown ids return false so the framework can handle them.
            switch (item.getItemId()) {
		
		case 9:
			{	
				Intent intent = new Intent(ShootBubbleActivity.this, LeaderboardsScreenActivity.class);
	            
				// Mode 1 is the same mode the game-over handler passes with the submitted score.
				intent.putExtra("mode", 1);
	            this.startActivity(intent);
	            break;
	        }
            
            case 3:
            {
            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            	builder.setCancelable(true);
            	builder.setIcon(R.drawable.dialog);
            	builder.setTitle(R.string.app_name);
            	builder.setMessage("Are you sure you want to return to level 1?");
            	builder.setInverseBackgroundForced(true);
            	
            	
            	builder.setPositiveButton("Yes", 
            			new DialogInterface.OnClickListener() 
            			{
            				public void onClick(DialogInterface dialog, int which) 
            				{
            					// Restarts the game only when Yes is pressed; No just dismisses
            					// the dialog.
            					mGameThread.newGame();
            				}
            			});
            	
            	builder.setNegativeButton("No", 
            			new DialogInterface.OnClickListener() 
            			{
            				public void onClick(DialogInterface dialog, int which) 
            				{
            					dialog.dismiss();
            				}
            			});

            	AlertDialog alert = builder.create();
            	alert.show();
            	break;
            }

            case 7: {

                Intent preferencesActivity = new Intent(this,
                                PreferencesActivity.class);

                // The result comes back to onActivityResult, which reapplies all preferences.
                startActivityForResult(preferencesActivity, REQ_SETTINGS);
                break;
        }

        default:
                handled = false;

        }

        return handled;
    }

    public void onAccelerationChanged(float x, float y, float z) {

        // Tilt is ignored until the thread exists and while the game is paused.
        if (mGameThread != null && !gamePausedActive) {
        	
        	 // Maps the x tilt around a centre of 20. With x = 2, the normal mode gives 20 - 6 =
        	 // 14 and the inverted mode gives 26; x = 0 gives 20 either way.
        	 if(invertAccelKey){
        		 mGameThread.setPosition(x*3.0f+20.0f);
            }else {
            	mGameThread.setPosition(20-x*3.0f);
            }
        }
    }

    private void setAccelerometer(int mode) {
        // The non-short-circuit & means isSupported is evaluated even when the mode is not the
        // accelerometer mode.
        if ((mode == GAME_ACCELEROMETER)
                & AccelerometerManager.isSupported(getApplicationContext())) {

            // Start Accelerometer Listening
            AccelerometerManager.startListening(getApplicationContext(), this);
        }

        // & binds tighter than |, so this reads as GAME_MANUAL, or GAME_AUTO while listening. In
        // manual mode stopListening is called whether or not listening is active.
        if (((mode == GAME_MANUAL) | (mode == GAME_AUTO) & AccelerometerManager
                .isListening())) {
            AccelerometerManager.stopListening();
        }
    }

    /**
     * Runs on every readPrefs call, so any preference change reapplies the saved pause state. It
     * sets or clears prefPause together with gamePausedActive so that focus handling respects a
     * pause chosen by preference.
     */
    private final void setGamePaused(boolean gamePaused) {
        if (gamePaused == true) {
        	
        	if(mGameThread!=null) 
        	{
        		mGameThread.pauseOn();
        	}
        	
        	prefPause = true;
        	gamePausedActive = true;
            showPausedImage(gamePausedActive);
        
        } else {
        	gamePausedActive = false;
        	
        	if(mGameThread!=null) 
        	{
        		mGameThread.pauseOff();
        	}
        	prefPause = false;
            showPausedImage(gamePausedActive);
        }
    }

	/**
	 * Sets one of the two window flags and clears the other, so FLAG_FULLSCREEN and
	 * FLAG_FORCE_NOT_FULLSCREEN are never both set by this method.
	 */
	private final void setFullScreen(boolean fullscreen) 
	{
		
		if (fullscreen == true) 
		{
            fullScreenActive = true;
            fullScreenSwitch = true;
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN );
		} 
		else 
		{
            fullScreenActive = false;
            fullScreenSwitch = true;
			getWindow().clearFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN );
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			
			
		}
		// On first creation, readPrefs runs before setContentView, so mGameView is still null and
		// no relayout is requested.
		if(mGameView!= null)
		{
			// Lets the game view lay out again for the area gained or lost when the status bar
			// changes.
			mGameView.requestLayout();
		}
	}
    
    /*
     * Lifecycle function called when the activity is first created.
     */

    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    	prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	// Every change to any key reapplies all preferences, including pause and fullscreen.
    	prefs.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() 
    	{
    		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
    		{
    			readPrefs();
    		}
    	});

        // Applied before the layout is inflated so the window flags take effect before the first
        // layout.
        readPrefs();


        // Tell the system to use the special volume keys (which change the
        // media volume by default).
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        Intent game = getIntent();
        // Without a "levels" extra, the auto game layout is built, and any earlier game view is
        // cleaned up first.
        if (game == null
            || game.getExtras() == null
            || !game.getExtras().containsKey("levels")) 
        {
        	
        	if(mGameView != null){
        		mGameView.cleanUp();
        		mGameView = null;
        		mGameThread = null;
        	}
        	activityCustomStarted = false;
    		setContentView(R.layout.main_auto);
    		// Tell the auto game view which handler to use.
    		mGameView = (AutoGameView) findViewById(R.id.game);
            // Game events from the view arrive in handler, not in mHandler.
            mGameView.setHandler(handler);
                    
            // Initialise the auto game thread.
            mGameView.initThread(null, 0);
        }

        // Load the game thread from the class, if locating failed then we failed
        // to setup the layout.
        mGameThread = mGameView.getThread();
        // A saved state exists only when the activity is being recreated; it pairs with saveState
        // in onSaveInstanceState.
        if (savedInstanceState != null) 
        {	
            // Restore the saved game state.
            mGameThread.restoreState(savedInstanceState);
        }

        // Request focus for the game view.
        mGameView.requestFocus();

        /*
         * Initialize the Accelerometer Sensor
         */
        if (gameModeKey == GAME_ACCELEROMETER) {
            AccelerometerManager.startListening(getApplicationContext(), this);
        }
        
        /*
         * Now that we are created register the ad view
         */

        AdWhirlLayout adWhirlLayout;
        
        // 1000 * 60 * 5 ms = 300000 ms, so the ad configuration expires after five minutes.
        AdWhirlManager.setConfigExpireTimeout(1000 * 60 * 5);

        // This local variable shadows the field, which handler assigns separately.
        adWhirlLayout = (AdWhirlLayout) findViewById(R.id.adwhirl_layout);
        adWhirlLayout.setAdWhirlInterface(new AdwhirlInterface(adWhirlLayout,
                this, getApplicationContext()));

        AppRater.app_launched(this);
		
	}

    /*
     * Lifecycle function called when the activity is started up, prior to
     * resume.
     */
    protected void onStart() {
        super.onStart();

        // Checks the plain set first and then the ".stat" set; if either set is incomplete, the
        // process is handed back to MainActivity.
        if (missingResources(true)
                || missingResources(false)) {
            restoreResources();
        }

        // Sends the paused image again so the display matches gamePausedActive when the activity
        // returns to view.
        showPausedImage(gamePausedActive);
    }

    /**
     * Each name in MainActivity.names counts as present if either its png or its jpg variant
     * exists in the files directory. For example, with small = false, a name needs name.stat.png
     * or name.stat.jpg. The search stops at the first missing name, and a missing files directory
     * counts as missing.
     */
    private boolean missingResources(boolean small) {
        String png, jpg;

        png = small ? ".png" : ".stat.png";
        jpg = small ? ".jpg" : ".stat.jpg";

        File root = getFilesDir();

        boolean missing = false;

        if (root.exists()) {
                for (int i = 0; i < MainActivity.names.length; i++) {
                        File pngFile = new File(root, MainActivity.names[i] + png);
                        if (!pngFile.exists()) {
                                File jpgFile = new File(root, MainActivity.names[i] + jpg);
                                if (!jpgFile.exists()) {
                                        missing = true;
                                        break;
                                }
                        }
                }
        } else {
                missing = true;
        }

        return missing;
}

    /**
     * Starts MainActivity and then ends the process, so this activity never continues with
     * incomplete resource files.
     */
    private void restoreResources() {
        // start the main activity
        Intent mainActivity = new Intent(this, MainActivity.class);

        startActivity(mainActivity);

        // kill this activity
        System.runFinalizersOnExit(true);
        System.exit(0);
    }

    /**
     * Displays or removes the "Paused" image.
     *
     */
    void showPausedImage(boolean showIt) {

        // obtainMessage takes a pooled Message that is already targeted at mHandler.
        Message msg = mHandler.obtainMessage();
        msg.what = MSG_SHOW_PAUSED;
        if (showIt) {
        	msg.arg1 = SHOW_PAUSED;
        } else {
        	// Any value other than SHOW_PAUSED hides the image.
        	msg.arg1 = -1;
        }
        mHandler.sendMessage(msg);
    }

    @Override
        public void onWindowFocusChanged(boolean hasFocus) {
                super.onWindowFocusChanged(hasFocus);
                // A pause chosen by preference is left in place across focus changes.
                if (!prefPause) {
                        // Losing focus pauses the thread and shows the image; regaining it resumes
                        // the game and hides the image.
                        if (!hasFocus) {
                                if (mGameThread != null)
                                        mGameThread.pauseOn();
                                gamePausedActive = true;
                                showPausedImage(gamePausedActive);
                        }
                        else {
                            if (mGameThread != null)
                            {
                            	mGameThread.pauseOff();
                            }
                        	gamePausedActive = false;
                            showPausedImage(gamePausedActive);
                        }
                }
        }

    /**
     * Invoked when the Activity loses user focus.
     */
    protected void onPause() {
        super.onPause();
    }

    /**
     * Notification that the Activity is starting.
     */
    protected void onResume() {
        super.onResume();
    }

    /**
     * Notification that the Activity is stopping.
     */
    protected void onStop() {
        super.onStop();
    }

    /**
     * Notification that the game is finished and clean up.
     */

    protected void onDestroy() {
        super.onDestroy();

        // Stops tilt callbacks to this activity before its game view is torn down.
        if (AccelerometerManager.isListening()) {
            AccelerometerManager.stopListening();
        }

        // Releases the view's resources; both references are then cleared so later callbacks see
        // null and skip the thread.
        if(mGameView != null) {
                mGameView.cleanUp();
        }
        mGameView = null;
        mGameThread = null;
        
    }

    /**
     * Save game state so that the user does not lose anything if the game
     * process is killed while we are in the background.
     *
     * @param outState
     *            a Bundle in which to place the saved state
     */
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mGameThread != null) {
            mGameThread.saveState(outState);

        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes are ignored because only the settings screen changes preferences.
        if (requestCode != REQ_SETTINGS) {
            return;
        }

        this.readPrefs();
    }

    /**
     * Read user preferences from SharedPreferences and apply them.
     */
    private final void readPrefs() 
    {
        // parseInt throws NumberFormatException if the stored string is not an integer.
        ShootBubbleActivity.gameModeKey = Integer.parseInt(prefs.getString("gameModeKey", "0"));
        setAccelerometer(gameModeKey);

        boolean fullScreenKey = prefs.getBoolean("fullScreenKey", true);
	   	setFullScreen(fullScreenKey);

        boolean gamePausedKey = prefs.getBoolean("gamePausedKey", false);
        // With a stored value of false, prefPause is cleared and the thread resumes, even if the
        // game was paused only by focus loss.
        setGamePaused(gamePausedKey);
        
        ShootBubbleActivity.soundKey = prefs.getBoolean("soundKey", true);
        ShootBubbleActivity.vibrationKey = prefs.getBoolean("vibrationKey", true);
        ShootBubbleActivity.swapBubblesKey = prefs.getBoolean("swapBubblesKey", false);
        ShootBubbleActivity.invertAccelKey = prefs.getBoolean("invertAccelKey", false);
        ShootBubbleActivity.dontRushMeKey = prefs.getBoolean("dontRushMeKey", true);
        ShootBubbleActivity.bubbleBlindKey = prefs.getBoolean("bubbleBlindKey", false);
        
    }
    /// Handles messages from the auto game view.
    Handler handler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            adWhirlLayout = (AdWhirlLayout) findViewById(R.id.adwhirl_layout);
            RelativeLayout adRelLayout = (RelativeLayout)findViewById(R.id.ads3);
                    
           
            // Converts 200 dp to pixels, rounding by adding 0.5. At density 1.5 this is 300 + 0.5,
            // which truncates to 300 px.
            int padding = (int) (200.0f * getResources().getDisplayMetrics().density+ 0.5f); 
            switch (msg.what) 
            {
                case 0:
                        // Game over: submit score.
                	
                	int highScore = AutoScore.getScore(ShootBubbleActivity.this);
                	// Same mode value that the leaderboard screen is opened with.
                	int mode = 1;
                	
                	// Any exception from score submission is caught and discarded so the ad
                	// handling below still runs.
                	try{

                		ScoreloopManagerSingleton.get().onGamePlayEnded(Double.valueOf(highScore), mode); 
                	}catch (Exception e){                	
                	}
                	
                        if (mGameThread != null) {
                        	
                                // When offline, the ad is hidden, and the break leaves the switch
                                // before the ad is made visible.
                                if (!Constants.isNetworkAvailable(ShootBubbleActivity.this)) {
                                        if (adWhirlLayout.getVisibility() != View.GONE) {
                                                adWhirlLayout.setVisibility(View.GONE);
                                        }
                                        break;
                                }
                                
                                // Centres the ad with the computed top padding so it appears below
                                // the top of the screen.
                                adRelLayout.setGravity(Gravity.CENTER);
                                adRelLayout.setPadding(0, padding, 0, 0);
                                adWhirlLayout.setVisibility(View.VISIBLE);

                        }
                        break;

                case 1:
                        if (mGameThread != null) {
                        	
                                // Hides the ad without checking the network.
                                adWhirlLayout.setVisibility(View.GONE);

                        }
                        break;

               
                case 2:
                        if (mGameThread != null) {
                        	
                                // Same offline check as for game over, without submitting a score.
                                if (!Constants.isNetworkAvailable(ShootBubbleActivity.this)) {
                                        if (adWhirlLayout.getVisibility() != View.GONE) {
                                                adWhirlLayout.setVisibility(View.GONE);
                                        }
                                        break;
                                }
                                adRelLayout.setGravity(Gravity.CENTER);
                                adRelLayout.setPadding(0, padding, 0, 0);
                                adWhirlLayout.setVisibility(View.VISIBLE);

                        }
                        break;
            }
        }
    };
}
