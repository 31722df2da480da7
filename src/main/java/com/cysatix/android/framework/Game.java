package com.cysatix.android.framework;

/**
 * What a screen needs from the game that runs it.
 */
public interface Game {
	public Input getInput();

	/**
	 * Makes the given screen current; the one shown before is paused and disposed.
	 */
	public void setScreen(Screen screen);

	/**
	 * The screen shown when the game starts.
	 */
	public Screen getStartScreen();
}
