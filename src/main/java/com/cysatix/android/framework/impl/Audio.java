/*
 * Plays short asset sounds: newSound loads a file into one shared SoundPool of up to 20 streams
 * and returns a Sound that plays it by its id.
 */
package com.cysatix.android.framework.impl;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.cysatix.android.framework.Sound;

import java.io.IOException;

/**
 * Loads short sounds from the assets into one SoundPool.
 */
public class Audio {
	private final Activity activity;
	private final SoundPool soundPool;

	public Audio(Activity activity) {
		this.activity = activity;
		// The volume keys then set the music stream, the one the pool plays on.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
	}

	public Sound newSound(String fileName) {
		try {
			AssetFileDescriptor descriptor = activity.getAssets().openFd(fileName);
			final int soundId = soundPool.load(descriptor, 0);
			descriptor.close();
			return new Sound() {
				@Override
				public void play(float volume) {
					// Same volume on both sides, no loop, normal rate.
					soundPool.play(soundId, volume, volume, 0, 0, 1);
				}
			};
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load sound '" + fileName + "'", e);
		}
	}
}
