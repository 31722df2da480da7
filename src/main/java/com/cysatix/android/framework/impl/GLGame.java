package com.cysatix.android.framework.impl;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.cysatix.android.framework.Game;
import com.cysatix.android.framework.Input;
import com.cysatix.android.framework.Screen;
import com.cysatix.android.framework.gl.GLGraphics;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * An activity that shows a game on a GLSurfaceView and is its renderer. The GL thread runs the
 * current screen: update then present once a frame. The first surface makes the start screen
 * current.
 */
public abstract class GLGame extends FragmentActivity implements Game, GLSurfaceView.Renderer {
	private GLSurfaceView glView;
	private GLGraphics glGraphics;
	private Input input;
	private FileIO fileIO;
	private Audio audio;
	private Screen screen;
	private long lastFrameTime;
	/**
	 * Screens run on the GL thread, the activity's callbacks on the UI thread; both take this
	 * lock to reach the screen.
	 */
	private final Object screenLock = new Object();
	/**
	 * A plain view laid over the GL surface.
	 */
	protected View overlayView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		glView = new GLSurfaceView(this);
		glView.setRenderer(this);
		overlayView = new View(this);
		FrameLayout layout = new FrameLayout(this);
		layout.addView(glView);
		layout.addView(overlayView);
		setContentView(layout);

		glGraphics = new GLGraphics(glView);
		input = new Input(glView);
		fileIO = new FileIO(this);
		audio = new Audio(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		glView.onResume();
	}

	/**
	 * Pauses the screen and lets it save what it needs; a finishing game disposes it too.
	 */
	@Override
	protected void onPause() {
		synchronized (screenLock) {
			if (screen != null) {
				screen.pause();
				screen.saveWorld();
				if (isFinishing()) {
					screen.dispose();
				}
			}
		}
		glView.onPause();
		super.onPause();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		synchronized (screenLock) {
			glGraphics.setGL(gl);
			if (screen == null) {
				screen = getStartScreen();
			}
			screen.resume();
			lastFrameTime = SystemClock.uptimeMillis();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		synchronized (screenLock) {
			long now = SystemClock.uptimeMillis();
			float deltaTime = (now - lastFrameTime) / 1000.0f;
			lastFrameTime = now;
			screen.update(deltaTime);
			// Read again: update may have made another screen current.
			screen.present(deltaTime);
		}
	}

	@Override
	public void setScreen(Screen newScreen) {
		synchronized (screenLock) {
			screen.pause();
			screen.dispose();
			screen = newScreen;
			newScreen.resume();
		}
	}

	@Override
	public Input getInput() {
		return input;
	}

	public FileIO getFileIO() {
		return fileIO;
	}

	public Audio getAudio() {
		return audio;
	}

	public GLGraphics getGLGraphics() {
		return glGraphics;
	}
}
