package com.cysatix.android.framework;

/**
 * A short sound loaded once and played as often as needed.
 */
public interface Sound {
	/**
	 * Plays the sound at the given volume, 0 to 1.
	 */
	public void play(float volume);
}
