/*
 * Loads nine game sounds into a SoundPool, each stored at a fixed index of soundIds. playSound
 * plays one clip by that index and then briefly vibrates. Each effect is gated by its own static
 * flag in ShootBubbleActivity. cleanUp releases the pool and must be the last call made.
 */
package com.fenroria.auto;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.fenroria.R;
import com.fenroria.ShootBubbleActivity;

public class AutoSoundManager 
{
  private int[] soundIds;
  private SoundPool soundPool;
  Context context;
  
public AutoSoundManager(Context context)
  {
    this.context = context;
    // At most 4 clips can play at once on the music stream; the quality argument 0 is the default.
    this.soundPool = new SoundPool(4 /* max streams */, AudioManager.STREAM_MUSIC, 0 /* no quality */);
    
    this.soundIds = new int[10];
    
    this.soundIds[0] 		= this.soundPool.load(context, R.raw.applause, 1);
    this.soundIds[1] 		= this.soundPool.load(context, R.raw.lose, 1);
    this.soundIds[2] 		= this.soundPool.load(context, R.raw.launch, 1);
    this.soundIds[3] 		= this.soundPool.load(context, R.raw.destroy_group, 1);
    this.soundIds[4]   		= this.soundPool.load(context, R.raw.rebound, 1); 
    this.soundIds[5]  		= this.soundPool.load(context, R.raw.stick, 1);
    this.soundIds[6] 		= this.soundPool.load(context, R.raw.hurry, 1);
    this.soundIds[7] 		= this.soundPool.load(context, R.raw.newroot_solo, 1);
    this.soundIds[9] 		= this.soundPool.load(context, R.raw.swap, 1);
  }
  /** 
   * Plays the sound
   * @param id
   */
  public final void playSound(int id)
  {
	if (ShootBubbleActivity.soundKey == true) 
	{
	      AudioManager mgr = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
	      float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	      float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	      // A current volume of 7 out of a maximum of 15 gives about 0.47, used for both the left
	      // and right channels.
	      float volume = streamVolumeCurrent / streamVolumeMax;
      
	      // Priority 1, loop 0 plays the clip once, and a rate of 1f plays it at normal speed.
	      this.soundPool.play(this.soundIds[id], volume, volume, 1, 0, 1f);
	}
    
    if(ShootBubbleActivity.vibrationKey == true)
	{
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		
		// The vibration lasts 50 milliseconds.
		int vibeLength = 50;
	    
		v.vibrate(vibeLength);
	}
  }
  
  public final void cleanUp()
  {
    this.soundIds = null;
    this.context  = null;
    
    this.soundPool.release();
    this.soundPool = null;
  }
}
