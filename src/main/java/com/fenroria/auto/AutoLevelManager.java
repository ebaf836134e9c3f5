package com.fenroria.auto;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.fenroria.LevelManager;
import com.fenroria.ShootBubbleActivity;

import java.util.Vector;

/**
 * 
 * Manage all the levels
 *
 */
public class AutoLevelManager 
{
	/**
	 * Static and shared by all instances; "this.currentLevel" also writes this shared field.
	 */
	public static int currentLevel;
	private Vector<AutoLevel> levelList = null;
	
	public AutoLevelManager(byte[] buffer,int startLevel)
	{
		String text=new String(buffer);
		
		this.currentLevel	= startLevel;
		this.levelList 	= new Vector<AutoLevel>();
		
		// Each line is one level. A blank line in the middle gives an empty level, whose speed
		// parse then throws.
		String lines[] = text.split("\n");

		for (int i = 0; i < lines.length; i++) 
		{
			String element = lines[i];
			
			// trim also strips a trailing '\r' from CRLF line endings.
			element = element.trim(); // Remove unneeded spaces
			
			this.levelList.add(new AutoLevel(element.getBytes()));
		}
	}
	
	/** 
	 * 
	 * Save a few properties of the level
	 * 
	 * @param outState
	 */
	public void saveState(Bundle outState) 
	{
		outState.putInt("LevelManager-auto-currentLevel", this.currentLevel);
	}

	/** 
	 * Restore a few properties of the level
	 * 
	 * @param inState
	 */
	public void restoreState(Bundle inState) 
	{
		this.currentLevel = inState.getInt("LevelManager-auto-currentLevel");
	}
	
	/**
	 * 
	 * Get the current level's data.
	 *  
	 * @return byte[][]
	 */
	public byte[][] getCurrentLevel() 
	{
		// Only the upper bound is checked; an index past the last level gives null.
		if (currentLevel < this.levelList.size())
		{
			return this.levelList.elementAt(this.currentLevel).getOriginLevel();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Set the current level
	 * 
	 * @param currentLevel
	 */
	public void setCurrentLevel(int currentLevel) 
	{
		LevelManager.currentLevel = currentLevel;
	}
	
	/** 
	 * 
	 * Advances to the next level, wrapping to the first, and saves the score and level.
	 *  
	 */
	public void goToNextLevel(Context context)
	{
		currentLevel++;
		
		// After the last level, play wraps to the first.
		if (currentLevel >= this.levelList.size())
		{
			currentLevel = 0;
		}
		
    	// submit assigns ShootBubbleActivity.prefs, so prefs is non-null on the next line.
    	AutoScore.submit(context);
    	
    	SharedPreferences.Editor editor = ShootBubbleActivity.prefs.edit();
    	
    	editor.putInt("level-auto", AutoLevelManager.currentLevel);
    	editor.commit();
	}
	
	public void goToLevel(int index)
	{
		// An out-of-range index resets to the first level rather than clamping.
		if ((index < 0) || (index >= this.levelList.size()))
		{
			currentLevel = 0;
		}
		else
		{
			currentLevel = index;
		}
	}
	
	public void goToFirstLevel()
	{
		currentLevel = 0;
	}

	/**
	 * Returns the current level index
	 * 
	 * @return int
	 */
	public int getLevelIndex()
	{
		return AutoLevelManager.currentLevel;
	}
	
	/**
	 * Get the current level's height
	 * 
	 * @return int
	 */
	public int getCurrentLevelHeight() 
	{
		if (currentLevel < this.levelList.size())
		{
			return this.levelList.elementAt(currentLevel).getHeight();
		}
		else
		{
			// Default height used when the index is past the last level.
			return 12;
		}
	}
	
	/**
	 * Get the current level's speed
	 * 
	 * @return float
	 */
	public float getCurrentSpeed()
	{
		if (currentLevel < this.levelList.size())
		{
			return this.levelList.elementAt(currentLevel).getSpeed();
		}
		else
		{
			// Default speed used when the index is past the last level.
			return 0.04f;
		}
	}
}
