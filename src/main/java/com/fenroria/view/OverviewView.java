/*
 * Renders a page of nine level previews in a three-by-three grid across the top three quarters of
 * the screen, and turns taps on that grid into level-selection dialogs. Each level is a 75-byte
 * run in the levels array. onDraw copies the page that begins at startingLevel and lays each level
 * out as alternating rows of eight and seven small bubble bitmaps, then overlays level numbers and
 * high scores. A touch-down marks a cell for highlighting; the touch-up darkens it, works out the
 * one-based level number and opens a dialog whose buttons report back to the hosting
 * OverviewActivity. setLevels must run before setStartingLevel, and taps do nothing until
 * setClickable(true).
 */
package com.fenroria.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fenroria.LevelManager;
import com.fenroria.R;
import com.fenroria.activity.OverviewActivity;
import com.fenroria.helper.Constants;
import com.fenroria.highscores.DB;
import com.fenroria.highscores.HighScore;

import java.util.Arrays;

public class OverviewView extends View {
	
	/**
	 * Bytes per level, one per bubble; 75 fills exactly five pairs of 8-bubble and 7-bubble rows.
	 */
	protected static final int levelSize = 75;
	
	protected Paint		mPaint;
	protected Paint	mBitmapPaint;
	protected Canvas	mCanvas;
	protected Context mContext;
	
	/**
	 * Static, so every instance shares them; each construction decodes them again and replaces the
	 * previous ones.
	 */
	protected static Bitmap small1, small2, small3, small4,
	small5, small6, small7, small8, smallLocked;
	
	/**
	 * One-based number of the last level tapped whose number lay within the levels array; -1 until
	 * then.
	 */
	protected int levelClicked = -1;
	
	/**
	 * Full display size in pixels, not the view's own size; all grid and bubble positions scale
	 * from these.
	 */
	protected static int mWidth=320;
    protected static int mHeight=480;

    ///
    // How many outer pixels on the edges 
    ///
    protected static int EDGE_SIZE=10;
    
    /**
     * Concatenated level data, levelSize bytes per level; levels.length/levelSize is the level
     * count used for every bounds check.
     */
    protected byte[] levels;
    
    /**
     * While null, onDraw builds a level number for each cell; otherwise it skips that step.
     */
    protected int[] levelCounts;
    
    /**
     * False by default, so touches are consumed but ignored until setClickable(true);
     * showActionsDialog clears it while a dialog is open.
     */
    protected boolean clickable = false;
    
    protected boolean drawNumbers;
    
    protected int startingLevel = 0;
    
    /**
     * Position of the last ACTION_DOWN; ACTION_UP and onDraw both pick the cell from these, not
     * from the up position.
     */
    protected float touchedX = 0;
    protected float touchedY = 0;
    
    /**
     * Highlight flags read by onDraw: lit paints the touched cell blue, dimm paints it black.
     */
    private boolean litUpSquare = false;
	private boolean dimmSquare = false;
	
	private Typeface tf;
	
	/**
	 * Ensures the missing-levels alert is built only once, however often onDraw runs.
	 */
	private boolean levelsNotFoundShown = false;
	
	public int getLevelClicked(){
		return levelClicked;
	}

	/**
	 * Measures the display and loads the bitmaps before the paints are set up, so EDGE_SIZE and
	 * the bitmaps are ready before the first onDraw.
	 */
	public OverviewView(Context c, AttributeSet attrs){
		super(c,attrs);
		
		mContext=c;
		
		determineDisplaySize();

	    mPaint = new Paint();
	    mPaint.setStyle(Paint.Style.STROKE);
	    mPaint.setStrokeJoin(Paint.Join.MITER);
	    mPaint.setStrokeCap(Paint.Cap.SQUARE);
	    mPaint.setColor(0xFF000000);
	    
	    // make sure this is anti-alised
	    mPaint.setAntiAlias(true);
	    
	     // set the bitmap s paint
        mBitmapPaint =  new Paint(Paint.DITHER_FLAG);
        
        drawNumbers = true;
        
        // Custom font shared by the numbers painted on the grid and every dialog this view builds.
        tf = Typeface.createFromAsset(mContext.getAssets(),"fonts/utb.ttf");
                
	}
	
	public float getTouchedX() {
		return touchedX;
	}

	public float getTouchedY() {
		return touchedY;
	}

	/**
	 * EDGE_SIZE acts as both bubble pitch and margin; for a 480-pixel-wide display it is 16, so
	 * eight bubbles plus the 24-pixel left margin span 152 of a 160-pixel cell.
	 */
	protected void determineDisplaySize(){
		Display display = ((WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		mWidth = display.getWidth(); 
		mHeight = display.getHeight(); 
		
		EDGE_SIZE = mWidth/30;
		
		small1 = BitmapFactory.decodeResource(getResources(),R.drawable.small_1);
		small2 = BitmapFactory.decodeResource(getResources(),R.drawable.small_2);
		small3 = BitmapFactory.decodeResource(getResources(),R.drawable.small_3);
		small4 = BitmapFactory.decodeResource(getResources(),R.drawable.small_4);
		small5 = BitmapFactory.decodeResource(getResources(),R.drawable.small_5);
		small6 = BitmapFactory.decodeResource(getResources(),R.drawable.small_6);
		small7 = BitmapFactory.decodeResource(getResources(),R.drawable.small_7);
		small8 = BitmapFactory.decodeResource(getResources(),R.drawable.small_8);
		smallLocked = BitmapFactory.decodeResource(getResources(),R.drawable.small_locked);
		
	}
	
	/********
	 * Getters and Setters
	 **********/
	public byte[] getLevels() {
		return levels;
	}

	public void setLevels(byte[] levels) {
		this.levels = levels;
	}
	
	/**
	 * Draws in layers: highlight, grid lines, bubbles, then text. Each cell is mWidth/3 by
	 * mHeight/4, and the bottom quarter holds no cell.
	 */
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		mCanvas = canvas;
		
		// Cell index uses integer cell sizes; with a width of 480, x=350 gives floor(350/160)=2,
		// the right column.
		if(litUpSquare){
			double whichX = Math.floor(touchedX/(mWidth/3));
			double whichY = Math.floor(touchedY/(mHeight/4));
			
			mPaint.setColor(0xFF00CCFF);
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			mCanvas.drawRect((float)whichX*(mWidth/3), (float)whichY*(mHeight/4), ((float)whichX*(mWidth/3))+(mWidth/3),
							((float)whichY*(mHeight/4))+(mHeight/4), mPaint);
			
			mPaint.setStyle(Paint.Style.STROKE);
		}
		
		// On ACTION_UP both flags are true, so the blue fill above is painted over in black;
		// clearing litUpSquare stops the blue from returning on later redraws.
		if(dimmSquare){
			double whichX = Math.floor(touchedX/(mWidth/3));
			double whichY = Math.floor(touchedY/(mHeight/4));
			
			mPaint.setColor(0xFF000000);
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			mCanvas.drawRect((float)whichX*(mWidth/3), (float)whichY*(mHeight/4), ((float)whichX*(mWidth/3))+(mWidth/3),
							((float)whichY*(mHeight/4))+(mHeight/4), mPaint);
			
			mPaint.setStyle(Paint.Style.STROKE);
			
			litUpSquare = false;

		}
		
		
		// The grid lines stop at three quarters of the height, matching the three rows of cells.
		mPaint.setColor(0xFF999999);
		mPaint.setStrokeWidth(1);
		//		Vertical
		canvas.drawLine(mWidth/3, 0, mWidth/3, (mHeight*3)/4, mPaint);
		canvas.drawLine((mWidth*2)/3, 0, (mWidth*2)/3, (mHeight*3)/4, mPaint);
		//		Horizontal
		canvas.drawLine(0, 0, mWidth, 0, mPaint);
		canvas.drawLine(0, mHeight/4, mWidth, mHeight/4, mPaint);
		canvas.drawLine(0, (mHeight*2)/4, mWidth, (mHeight*2)/4, mPaint);
		canvas.drawLine(0, (mHeight*3)/4, mWidth, (mHeight*3)/4, mPaint);
		
		
		// A page holds nine levels, 675 bytes; cells with no data keep -1, which the switch below
		// draws as nothing.
		int nineLevelSize = levelSize*9;
		
		//Create the local byte array we will use for this rendition
		byte[] levelsToDraw = new byte[nineLevelSize];
	
		//Set the initial values to -1, which draws no bubble
		Arrays.fill(levelsToDraw, (byte) -1);
		
		if(levels != null){
			int size;
			// On the last page fewer than nine levels may remain, so only the remainder is copied;
			// setStartingLevel keeps startingLevel below the level count, so the remainder stays
			// positive.
			if((levels.length - (startingLevel*levelSize)) < nineLevelSize){
				size = levels.length - (startingLevel*levelSize);
			} else {
				size = nineLevelSize;
			}
			System.arraycopy(levels, (startingLevel*levelSize), levelsToDraw, 0, size);
		} else {
			// One alert is enough; later redraws show nothing.
			if(levelsNotFoundShown){
				// With no data only the grid lines are drawn, since numbers and bubbles both need
				// levels.
				return;
			}
			levelsNotFoundShown = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setMessage(R.string.overview_levels_not_found)
				       .setCancelable(false)
				       .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
				           }
				       });
				AlertDialog alert = builder.create();
				alert.setTitle(R.string.app_name);
				alert.setIcon(R.drawable.dialog);
				alert.show();

			return;
		}
		
		// levelPointer counts bytes within the current level; levelRow and levelCol pick its cell;
		// rowPointer and colPointer place the bubble inside that cell.
		int levelPointer = 0;
		int rowPointer = 0;
		int colPointer = -1;
		
		int levelRow = 0;
		int levelCol = 0;
		
		//Keep track of even and odd rows
		boolean even = false;
		
		for(int i = 0; i < nineLevelSize; i++){
			
			// After 75 bytes the next cell starts; columns fill left to right, then wrap to the
			// next row of cells.
			if(levelPointer > levelSize-1){
				levelPointer = 0;
				// Set to -1 because the row wrap below increments it back to 0 for the new level's
				// first bubble.
				rowPointer = -1;
				
				levelCol++;
				if(levelCol > 2){
					levelRow++;
					levelCol = 0;
					if(levelRow > 2) levelRow = 0;
				}
			}
			
			// Keep track of row/columns
			if(even){	
				// Rows start with an 8-bubble row (colPointer 0 to 7), then a 7-bubble row (0 to
				// 6); the first increment turns the initial -1 into 0, and the 75th bubble ends a
				// 7-bubble row, so every level starts on an 8-bubble row.
				if(colPointer >= 6){
					colPointer = 0;
					rowPointer++;
					if(even){
						even = false;
					} else {
						even = true;
					}
				} else {
					colPointer++;
				}

			} else {
				if(colPointer >= 7){
					colPointer = 0;
					rowPointer++;
					if(even){
						even = false;
					} else {
						even = true;
					}
				} else {
					colPointer++;
				}
			}
			
			// A bubble is locked when its zero-based level index is at least unlockedLevel; with
			// unlockedLevel 2 on the first page, bytes 0 to 149 (levels 0 and 1) show colours and
			// the rest show the lock bitmap.
			if((startingLevel*levelSize+i) > (OverviewActivity.unlockedLevel*levelSize)-1){
				drawBubble(levelRow, levelCol, rowPointer, colPointer, smallLocked, canvas);
			} else {			
				// Each colour is accepted either as a raw value 0 to 7 or as the ASCII digit '0'
				// to '7'.
				switch(levelsToDraw[i]){
					case 0:
					case '0':		
						drawBubble(levelRow, levelCol, rowPointer, colPointer,
										small1, canvas);
						break;
					case 1:
					case '1':
						drawBubble(levelRow, levelCol, rowPointer, colPointer,
								small2, canvas);
						break;
					case 2:
					case '2':
						drawBubble(levelRow, levelCol, rowPointer, colPointer,
								small3, canvas);
						break;
					case 3:
					case '3':
						drawBubble(levelRow, levelCol, rowPointer, colPointer,
								small4, canvas);
						break;
					case 4:
					case '4':
						drawBubble(levelRow, levelCol, rowPointer, colPointer,
								small5, canvas);
						break;
					case 5:
					case '5':
						drawBubble(levelRow, levelCol, rowPointer, colPointer,
								small6, canvas);
						break;
					case 6:
					case '6':
						drawBubble(levelRow, levelCol, rowPointer, colPointer,
								small7, canvas);
						break;
					case 7:
					case '7':
						drawBubble(levelRow, levelCol, rowPointer, colPointer,
								small8, canvas);
						break;
					// Any other byte, including the -1 padding, leaves that bubble position empty.
					default:
						break;
				}
			}
			
			levelPointer++;
		}
		
		// Draw level numbers
		if(drawNumbers){
			mPaint.setColor(0xFFFFFFFF);
			mPaint.setTypeface(tf);
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			
			String text = "";
			
			// i is the cell column and j the one-based cell row, so (j-1)*3+i gives the cell's
			// offset from startingLevel.
			for(int i=0; i<3; i++){ // X
				for(int j=1; j<4; j++){ // Y
									
					if(levelCounts == null){
						// Find out what the level is
						int level = startingLevel + ((j-1)*3) + i + 1;
						
						// Numbers are shown within a pack: with levelPack 1, level 105 is labelled
						// "5"; cells past the last level get an empty label.
						if(level <= (levels.length/levelSize)){
							level = level - (OverviewActivity.levelPack*100);
							
							text = String.valueOf(level);
						} else {
							text = "";
						}
					}


					// Find out what the level is
					int level = startingLevel + ((j-1)*3) + i;
					
					// Converts 28 density-independent pixels to pixels, rounding to nearest; at
					// density 1.5 that is 42.
					int fontSize = (int) (28.0f*getResources().getDisplayMetrics().density + 0.5f);
					
					// Draw the text
					mPaint.setTextSize(fontSize);
					// Baseline one font height below the cell's top edge, so the label sits inside
					// the cell's top-left corner.
					canvas.drawText(text, ((mWidth)*i)/3, (mHeight*(j-1)/4)+(fontSize), mPaint);
					
					// Draw the high score at the bottom of the square
					int highScoreTxtSize = (int) (34.0f*getResources().getDisplayMetrics().density + 0.5f);
					mPaint.setTextSize(highScoreTxtSize);
					
					text = "";
					
					// highscores is indexed by the zero-based level; a null array or a cell past
					// its end lands in the catch and leaves the text empty.
					try{
						long score = OverviewActivity.highscores[level];
						
						// A zero score is hidden only for locked levels; unlocked levels with no
						// score show "0".
						if(score == 0 && level >= OverviewActivity.unlockedLevel){
							text = "";
						} else {
							text = String.valueOf(score);
						}
					} catch (Exception e){
						// No high score available, leave the text empty
					}
					
					// Baseline on the cell's bottom edge puts the score at the bottom of the
					// square.
					canvas.drawText(text, ((mWidth*i)/3), (mHeight*j)/4, mPaint);
				}
			}
		}
	}
	
	/**
	 * Positions one bubble: cell origin plus EDGE_SIZE per column and row, with a 1.5-edge left
	 * margin and a one-edge top margin.
	 */
	protected void drawBubble(int levelRow, int levelCol, int rowPointer, int colPointer,
			Bitmap smallBubble, Canvas canvas) {
		float left = ((mWidth/3)*levelCol) + (EDGE_SIZE*colPointer)+(EDGE_SIZE*3/2);
		float top = ((mHeight/4)*levelRow) + (EDGE_SIZE*rowPointer)+(EDGE_SIZE);
		
		// Odd rows are the 7-bubble rows; shifting them half a bubble right gives a staggered,
		// honeycomb-like layout.
		if((rowPointer%2)==1) {
			left += EDGE_SIZE / 2;
		}
		
		canvas.drawBitmap(smallBubble, left, top, mPaint);
	}
	
	/**
	 * Values at or past the level count are ignored, keeping the previous page; negative values
	 * clamp to 0. Reads levels.length, so setLevels must be called first.
	 */
	public void setStartingLevel(int startingLevel){
		if(startingLevel >= 0 && startingLevel < (levels.length/levelSize)){
			this.startingLevel = startingLevel;
		} else if(startingLevel < 0){
			this.startingLevel = 0;
		}
	}
	
	public int getStartingLevel(){
		return this.startingLevel;
	}

	/**
	 * Returns true in every case, so this view keeps receiving the rest of the gesture, including
	 * ACTION_UP, even while not clickable.
	 */
	public boolean onTouchEvent(MotionEvent event) {
			
		if(clickable){
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				
				Constants.vibrate(mContext, 50);
				
				// Stored so the matching ACTION_UP acts on the cell where the finger went down.
				touchedX = event.getX();
				touchedY = event.getY();
				
				litUpSquare(touchedX,touchedY);
				
				invalidate();
				
				break;
			case MotionEvent.ACTION_UP:
				
				// Uses the down position, so sliding off the cell before lifting still selects the
				// cell first touched.
				dimmSquare(touchedX,touchedY);
				
				invalidate();
				break;
			default:
				break;
			}
		}
		
		return true;
	}
	
	protected void litUpSquare(float touchedX, float touchedY){
		
		litUpSquare = true;
		dimmSquare = false;
		
	}
	
	/**
	 * Turns the touched cell into a one-based level number and opens the matching dialog.
	 */
	protected void dimmSquare(float touchedX, float touchedY){
		
		dimmSquare = true;
		
		// For startingLevel 9, a touch in cell row 1, column 2 gives 9 + 3 + 2 + 1 = level 15.
		double whichX = Math.floor(touchedX/(mWidth/3));
		double whichY = Math.floor(touchedY/(mHeight/4));
		
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setStyle(Paint.Style.STROKE);
		
		// Find out what the level is
		int whichLevelClicked = startingLevel + (int) (whichY *3) + (int)whichX + 1;
		
		// Determine the level that was clicked
		if(whichLevelClicked <= (levels.length/levelSize)){
			
			// Recorded before the grid check, so a touch in the bottom quarter can still update it
			// without opening a dialog.
			levelClicked = whichLevelClicked;
			
			// Only react to clicks inside the level grid
			if(touchedY < mHeight*3/4){			
				// Check if this level is unlocked
				if(whichLevelClicked <= OverviewActivity.unlockedLevel){
					// unlockedLevel compares against the one-based number, which matches onDraw's
					// zero-based test: with unlockedLevel 2, levels 1 and 2 open.
					showActionsDialog(whichLevelClicked);
				} else {

					final View myDialog = LayoutInflater.from(mContext).inflate(R.layout.ll_dialog, null);
					
					((TextView)myDialog.findViewById(R.id.app_name)).setTypeface(tf);
					
					((TextView)myDialog.findViewById(R.id.level_locked)).setTypeface(tf);
					((Button)myDialog.findViewById(R.id.b_cancel)).setTypeface(tf);
					
					// Build the dialog
					final AlertDialog a = new AlertDialog.Builder(mContext).setView(myDialog).create();			
					// Not cancelable, so only the Cancel button closes it.
					a.setCancelable(false);
					
					myDialog.findViewById(R.id.b_cancel).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Constants.vibrate(mContext, 50);
							a.dismiss();
						}
					});
					
					a.show();

				}
			}
			
		}
	}
	
	/**
	 * Takes a one-based level number; the database is addressed with which-1.
	 */
	protected void showActionsDialog(int which){
		
		// Taps stay off while the dialog is open; only the Cancel handlers here turn them back on.
		setClickable(false);
		
		// Get high score
		HighScore highScore = DB.getHighScore(mContext, which-1);
		
		// A zero score gets the short dialog with only OK and Cancel; any other score gets the
		// detailed breakdown.
		if(highScore.getScore() == 0){
			
			final View myDialog = LayoutInflater.from(mContext).inflate(R.layout.standard_dialog_noscore, null);
			
			((TextView)myDialog.findViewById(R.id.app_name)).setTypeface(tf);
			
			((TextView)myDialog.findViewById(R.id.starting_level_title)).setTypeface(tf);
			((TextView)myDialog.findViewById(R.id.starting_level_note)).setTypeface(tf);
			
			((Button)myDialog.findViewById(R.id.b_ok)).setTypeface(tf);
			((Button)myDialog.findViewById(R.id.b_cancel)).setTypeface(tf);
			
			// Build the dialog
			final AlertDialog a = new AlertDialog.Builder(mContext).setView(myDialog).create();			
			a.setCancelable(false);
			
			myDialog.findViewById(R.id.b_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Constants.vibrate(mContext, 50);
					((OverviewActivity)mContext).onClick(a, DialogInterface.BUTTON_POSITIVE);
					a.dismiss();

				}
			});
			
			myDialog.findViewById(R.id.b_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setClickable(true);
		
					Constants.vibrate(mContext, 50);
					a.dismiss();
				}
			});
		
			((TextView)myDialog.findViewById(R.id.starting_level_title)).setText(mContext.getString(R.string.over_selected_level, which));
			
			a.show();
			
		} else {
		
			final View myDialog = LayoutInflater.from(mContext).inflate(R.layout.standard_dialog, null);
			
			((TextView)myDialog.findViewById(R.id.app_name)).setTypeface(tf);
			
			((TextView)myDialog.findViewById(R.id.starting_level_title)).setTypeface(tf);
			((TextView)myDialog.findViewById(R.id.starting_level_note)).setTypeface(tf);
			
			((TextView)myDialog.findViewById(R.id.t_msg_score_total)).setTypeface(tf);
			((TextView)myDialog.findViewById(R.id.t_msg_bubbles)).setTypeface(tf);
			((TextView)myDialog.findViewById(R.id.t_msg_time)).setTypeface(tf);
			((TextView)myDialog.findViewById(R.id.t_msg_score)).setTypeface(tf);
			((TextView)myDialog.findViewById(R.id.t_msg_time_bonus)).setTypeface(tf);
			((Button)myDialog.findViewById(R.id.b_ok)).setTypeface(tf);
			((Button)myDialog.findViewById(R.id.b_reset_level_score)).setTypeface(tf);
			((Button)myDialog.findViewById(R.id.b_cancel)).setTypeface(tf);
			
			((TextView)myDialog.findViewById(R.id.t_msg_score_total)).setText(mContext.getString(R.string.level_high_score_total, highScore.getScore()));
			((TextView)myDialog.findViewById(R.id.t_msg_bubbles)).setText(mContext.getString(R.string.bubbles_fired, highScore.getBubbles()));
			((TextView)myDialog.findViewById(R.id.t_msg_time)).setText(mContext.getString(R.string.time_played, LevelManager.getFormattedTime(highScore.getTime(), true)));
			
			((TextView)myDialog.findViewById(R.id.t_msg_score)).setText(mContext.getString(R.string.score, (highScore.getBubbles() == 0) ? 0 : (1040-(5*highScore.getBubbles()))));
			
			// The base score is 1040 minus 5 per bubble fired, and the bonus is whatever the
			// stored score exceeds it by; with 40 bubbles, base 840 and a score of 1000 give a
			// bonus of 160.
			long timeBonus;
			
			// Times above 300 earn no bonus at all.
			if(highScore.getTime() > 300){
				timeBonus = 0;
			} else {
				timeBonus = highScore.getScore() - (1040-(5*highScore.getBubbles()));
			}
			
			// Clamped so a stored score below the base never shows a negative bonus.
			if(timeBonus < 0) timeBonus = 0;
			
			((TextView)myDialog.findViewById(R.id.t_msg_time_bonus)).setText(mContext.getString(R.string.time_bonus, timeBonus));
			
			// Build the dialog
			final AlertDialog b = new AlertDialog.Builder(mContext).setView(myDialog).create();			
			b.setCancelable(false);
			
			myDialog.findViewById(R.id.b_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Constants.vibrate(mContext, 50);
					((OverviewActivity)mContext).onClick(b, DialogInterface.BUTTON_POSITIVE);
					b.dismiss();

				}
			});
			
			myDialog.findViewById(R.id.b_reset_level_score).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Constants.vibrate(mContext, 50);
					// Clears the stored record first, then continues exactly like OK by reporting
					// BUTTON_POSITIVE to the activity, which requires mContext to be an
					// OverviewActivity.
					DB.resetLevelHighScore(mContext, which-1);
					((OverviewActivity)mContext).onClick(b, DialogInterface.BUTTON_POSITIVE);
					b.dismiss();

				}
			});
			
			myDialog.findViewById(R.id.b_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Constants.vibrate(mContext, 50);
					
					// Cancel is the only path in this dialog that re-enables taps on the grid.
					setClickable(true);
					
					b.dismiss();
				}
			});
		
			((TextView)myDialog.findViewById(R.id.starting_level_title)).setText(mContext.getString(R.string.over_selected_level, which));
			
			b.show();	
		}
	}
	
	/**
	 * A non-null array stops onDraw from computing the level-number labels.
	 */
	public void setLevelCounts(int[] levelCounts){
		this.levelCounts = levelCounts;
	}
	
	public int[] getLevelCounts(){
		return levelCounts;
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}
}
