package com.cysatix.android.framework;

/**
 * One screen of a game. The game calls update then present once a frame while the screen is
 * current.
 */
public abstract class Screen {
	protected final Game game;

	public Screen(Game game) {
		this.game = game;
	}

	public abstract void update(float deltaTime);

	public abstract void present(float deltaTime);

	public abstract void pause();

	/**
	 * Called when the screen becomes current and when the game comes back to the front.
	 */
	public void resume() {
	}

	public abstract void dispose();

	/**
	 * Called when the game is paused, so a screen can keep what it needs across a restart.
	 */
	public void saveWorld() {
	}
}
