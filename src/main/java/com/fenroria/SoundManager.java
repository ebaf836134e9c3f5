package com.fenroria;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

/**
 * Preloads the game sound effects into a SoundPool and plays them, with optional vibration.
 */
public class SoundManager {

	private SoundPool soundPool;
	private int[] soundIds;

	// Playing has access to the context.
	Context context;

	public SoundManager(Context context) {

		// Save the context for the vibrator service in playSound.
		this.context = context;

		// Initialise sound pool, 4 channels.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		// Each index is the sound number passed to playSound.
		soundIds = new int[10];

		// Preload all sounds from the raw resources.
		soundIds[0] = soundPool.load(context,
				R.raw.applause, 1);
		soundIds[1] = soundPool.load(context,
				R.raw.lose, 1);

		soundIds[2] = soundPool.load(context,
				R.raw.launch, 1);

		soundIds[3] = soundPool
				.load(context, R.raw.destroy_group, 1);

		soundIds[4] = soundPool
				.load(context, R.raw.rebound, 1);

		soundIds[5] = soundPool.load(context,
				R.raw.stick, 1);

		soundIds[6] = soundPool.load(context,
				R.raw.hurry, 1);

		soundIds[7] = soundPool
				.load(context, R.raw.newroot_solo, 1);

		soundIds[9] = soundPool.load(context,
				R.raw.swap, 1);
	}

	/**
	 * Plays the specified sound.
	 *
	 * @param sound
	 *            the sound to play
	 */
	public final void playSound(int sound) {

		// Sound feedback is set to enabled in prefs.
		if (FrozenBubble.soundKey) {

			/* The next 4 lines calculate the current volume */
			AudioManager mgr = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			float streamVolumeCurrent = mgr
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = mgr
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Playback follows the media volume as a fraction. For example, 7 of 15 gives about
			// 0.47.
			float volume = streamVolumeCurrent / streamVolumeMax;

			// Priority 1, no loop, normal rate.
			soundPool.play(soundIds[sound], volume, volume, 1, 0, 1f);

		}

		// Vibration feedback is set to enabled in prefs.
		if (FrozenBubble.vibrationKey) {
			// Get instance of Vibrator from current Context
			Vibrator v = (Vibrator) context
					.getSystemService(Context.VIBRATOR_SERVICE);

			// The vibration length is in milliseconds.
			int vibeLength = 50;

			// Start the vibration for 50ms
			v.vibrate(vibeLength);
		}
	}

	/**
	 * Unloads all sound from the sound pool, and removes it from memory.
	 *
	 */
	public final void cleanUp() {

		// After cleanUp, playSound must not be called because the pool and the ids are gone.
		soundIds = null;
		context = null;

		soundPool.release();
		soundPool = null;
	}

}
