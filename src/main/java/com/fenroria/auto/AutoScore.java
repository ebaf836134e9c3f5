package com.fenroria.auto;

import android.content.Context;
import android.preference.PreferenceManager;

import com.fenroria.ShootBubbleActivity;

/**
 * 
 * Manages the score and level "auto skip".
 * 
 *  "Auto skip" means a feature to allow you to skip level after certain score.
 *
 */
public class AutoScore 
{
	/**
	 * -1 means not yet loaded; getScore reads the stored value on first use.
	 */
	private static Integer Score=-1;
	// The number of skips available
	private static Integer SkipNumber=0;
	// The score already counted toward earned skips
	private static Integer SkipScore=0;
	
	private static Integer AlreadySkipNumber=0;
		
	// Gets the score needed to earn the next skip,
	// given how many skips were already earned
	public static int getMaxScore(int already)
	{
		// Score gap needed for skip number "already": 5000, 10000, 50000, 200000, 300000 and
		// 500000, then 1000000 for every skip after the sixth.
		return(
				already == 0?5000:
					(already == 1?10000:
						(already == 2?50000:
							(already == 3?200000:
								(already == 4?300000:
									(already == 5?500000:(1000000)
						)))))
				);
	}

	// Updates the no. of times we can skip
	public static void updateSkipNumber(Context context) 
	{
		int Skipscore = getSkipScore(context);
		int score = getScore(context);
		int skipnumber = getSkipNumber(context);
		int alreadyskipnumber=getAlreadySkipNumber(context);

		// Strictly greater, so an exact threshold earns nothing. Example: score 16000 and nothing
		// counted yet. 16000 > 5000 counts 5000 (1 skip); 11000 > 10000 counts 15000 (2 skips);
		// 1000 is not > 50000, so the loop stops.
		while ((score-Skipscore)>getMaxScore(alreadyskipnumber)) 
		{
				Skipscore+=getMaxScore(alreadyskipnumber);
				skipnumber++;
				alreadyskipnumber++;
				// Each earned skip is committed right away, three writes per iteration.
				setAlreadySkipNumber(context,alreadyskipnumber);
				setSkipScore(context,Skipscore);
				setSkipNumber(context, skipnumber);
					
				// Values are re-read from what was just stored, so memory and storage stay equal.
				Skipscore = getSkipScore(context);
				score = getScore(context);
				skipnumber = getSkipNumber(context);
				alreadyskipnumber=getAlreadySkipNumber(context);
		}
	}
		
	// Gets the number of skips earned so far
		
	public static int getAlreadySkipNumber(Context context) 
	{
		// Each accessor reassigns the shared prefs field to the default preferences of the given
		// context.
		ShootBubbleActivity.prefs = PreferenceManager.getDefaultSharedPreferences(context);
			
		AlreadySkipNumber = ShootBubbleActivity.prefs.getInt("alreadyskipnumber", 0);
	
		return AlreadySkipNumber;
	}
		
	public static void setAlreadySkipNumber(Context context,int value) 
	{
		AlreadySkipNumber = value;
		ShootBubbleActivity.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	
		ShootBubbleActivity.prefs.edit().putInt("alreadyskipnumber", AlreadySkipNumber).commit();
	}
	
	// Gets the number of skips available
	
	public static int getSkipNumber(Context context) 
	{
		ShootBubbleActivity.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		SkipNumber = ShootBubbleActivity.prefs.getInt("skipnumber", 0);
	
		return SkipNumber;
	}
	
	public static void setSkipNumber(Context context,int value)
	{
		SkipNumber = value;
		ShootBubbleActivity.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	
		ShootBubbleActivity.prefs.edit().putInt("skipnumber", SkipNumber).commit();
	}
	
	// Gets the score already counted toward earned skips
	
	public static int getSkipScore(Context context) 
	{
		ShootBubbleActivity.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	
		SkipScore = ShootBubbleActivity.prefs.getInt("skipscore", 0);
	
		return SkipScore;
	}
	
	public static void setSkipScore(Context context,int value) 
	{
		SkipScore = value;
	
		ShootBubbleActivity.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	
		ShootBubbleActivity.prefs.edit().putInt("skipscore", SkipScore).commit();
	}
	
	// Gets the current score
	public static int getScore(Context context) 
	{	
		if (Score == -1) 
		{
			ShootBubbleActivity.prefs = PreferenceManager.getDefaultSharedPreferences(context);
			
			Score = ShootBubbleActivity.prefs.getInt("score", 0);
		}
		
		return Score;
	}
	
	// Sets the score
	public static void setScore(Context context,int value) 
	{	
		Score = value;
	
		ShootBubbleActivity.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	
		ShootBubbleActivity.prefs.edit().putInt("score", Score).commit();
	}
	
	public static void submit(Context context) 
	{	
		ShootBubbleActivity.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Persists the in-memory total built up by addScore (the stored one if nothing read it yet).
		ShootBubbleActivity.prefs.edit().putInt("score", getScore(context)).commit();
	}
	
	// Adds to the score; it is saved only by submit
	public static void addScore(Context context,int score) 
	{
		// Memory only; the score is lost unless submit or setScore runs afterwards. getScore loads
		// the stored total first if nothing has read it yet.
		AutoScore.Score = getScore(context) + score;
	}
}
