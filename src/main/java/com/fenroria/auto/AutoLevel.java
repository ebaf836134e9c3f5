package com.fenroria.auto;

import android.util.Log;

/**
 * One level parsed from a line of the form "<speed> <cells>", with 8 cells per row.
 */
public class AutoLevel 
{
	private int mWidth;
	private int mHeight;
	private float mSpeed;
	private byte[][] level;
	
	public AutoLevel(byte[] data)
	{
		mWidth = 8;
		mHeight = 12;
		mSpeed = 0.4f;
		
		// Integer division over the whole line, speed prefix included. For example, "0.4 " plus 96
		// cells gives 100 / 8 = 12 rows.
		mHeight = data.length/mWidth;
		
		level = new byte[mWidth][mHeight];
		
		// Pre-fill with -1 (empty) so unrecognised characters leave the cell empty.
		for (int i = 0; i < mHeight; i++) 
		{
			for (int j = 0; j < mWidth; j++) 
			{
				this.level[j][i] = -1;
			}
		}
		
		// The speed comes first, ended by a space
		int counter = 0;
		String speedstring = "";
		for(int i=0;i< data.length;i++)
		{
			// Counter then points at the first cell. If there is no space, counter stays 0.
			if(data[i] == ' ')
			{
				counter = i+1;
				break;
			}
			speedstring += (char)data[i];
		}
		
		Log.w("AutoLevel", "string: "+speedstring);
		
		// Throws NumberFormatException if the prefix is not a number, including an empty prefix.
		mSpeed = Float.valueOf(speedstring);
		
		// '-' is an empty cell, '0'..'7' a bubble colour
		for (int i = 0; i < mHeight; i++) 
		{
			for (int j = 0; j < mWidth; j++) 
			{
				// '0'..'7' are stored as colours 0..7.
				if(data[counter] == '-')
				{
					level[j][i] = -1;
				}
				else if((data[counter] >= '0') && (data[counter] <= '7'))
				{
					level[j][i] = (byte) (data[counter] - '0');
				}
				++counter;
			}
		}
	}
	
	public byte[][] getOriginLevel()
	{
		return level;
	}

	public int getWidth() 
	{
		return mWidth;
	}

	public int getHeight() 
	{
		return mHeight;
	}

	public float getSpeed() 
	{
		return mSpeed;
	}
}
