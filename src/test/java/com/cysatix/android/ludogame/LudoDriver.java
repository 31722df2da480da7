package com.cysatix.android.ludogame;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cysatix.android.framework.Screen;
import com.cysatix.android.framework.Sprite;
import com.cysatix.android.framework.impl.GLGame;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Drives Ludo as a device would: the GL thread's callbacks with the stand-in GL, 100 ms apart,
 * and touches on the GL view in view pixels. Counts the GL calls by name.
 */
class LudoDriver {
	final ActivityController<Ludo> controller;
	final Ludo ludo;
	final View glView;
	final Map<String, Integer> glCalls = new HashMap<String, Integer>();
	final GL10 gl;

	LudoDriver(Intent intent) {
		controller = Robolectric.buildActivity(Ludo.class, intent).setup();
		ludo = controller.get();
		ViewGroup content = ludo.findViewById(android.R.id.content);
		glView = ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		GL10 device = StandInGL.create();
		gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					glCalls.merge(method.getName(), 1, Integer::sum);
					return method.invoke(device, args);
				});
		// The surface comes up: onSurfaceCreated, then onSurfaceChanged with the view's size.
		ludo.onSurfaceCreated(gl, null);
		ludo.onSurfaceChanged(gl, glView.getWidth(), glView.getHeight());
		frames(1);
	}

	LudoDriver() {
		this(new Intent(Intent.ACTION_MAIN));
	}

	void frames(int count) {
		for (int i = 0; i < count; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			ludo.onDrawFrame(gl);
		}
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Object field(Object owner, Class<?> type, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	Screen screen() {
		return (Screen) field(ludo, GLGame.class, "screen");
	}

	Ludo.MenuScene menu() {
		return (Ludo.MenuScene) screen();
	}

	World world() {
		return (World) field(screen(), LudoScreen.class, "world");
	}

	/**
	 * Touches the view at the pixel over the world point x, y of the screens' cameras.
	 */
	void touch(int action, float x, float y) {
		float px = x / World.WORLD_WIDTH * glView.getWidth();
		float py = (1 - y / World.WORLD_HEIGHT) * glView.getHeight();
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, px, py, 0);
		glView.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * A tap on the sprite's centre, handed to the screen by the next frame.
	 */
	void tap(Sprite sprite) {
		touch(MotionEvent.ACTION_DOWN, sprite.position.x, sprite.position.y);
		touch(MotionEvent.ACTION_UP, sprite.position.x, sprite.position.y);
		frames(1);
	}

	/**
	 * The die lands on face next time.
	 */
	static Random landsOn(int face) {
		return new Random() {
			@Override
			public int nextInt(int bound) {
				return Math.min(face - 1, bound - 1);
			}
		};
	}

	/**
	 * Taps the die, which lands on face, and runs frames until it has landed.
	 */
	void roll(int face) {
		World world = world();
		world.die.random = landsOn(face);
		tap(world.die);
		waitForDie();
	}

	void waitForDie() {
		for (int i = 0; i < 40 && world().die.state == 1; i++) {
			frames(1);
		}
	}

	/**
	 * Starts a match from the menu with its first seats: a yellow player and a red Android.
	 */
	World newMatch() {
		tap(menu().newGameButton);
		return world();
	}
}
