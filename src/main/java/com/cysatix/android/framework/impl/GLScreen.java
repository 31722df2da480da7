package com.cysatix.android.framework.impl;

import com.cysatix.android.framework.Game;
import com.cysatix.android.framework.Screen;
import com.cysatix.android.framework.gl.GLGraphics;

/**
 * A screen of a GLGame, with the game's GL graphics at hand.
 */
public abstract class GLScreen extends Screen {
	protected final GLGraphics glGraphics;
	protected final GLGame glGame;

	public GLScreen(Game game) {
		super(game);
		glGame = (GLGame) game;
		glGraphics = glGame.getGLGraphics();
	}
}
