/*
 * Stand-in for the device's OpenGL ES 1.0, a renderer that is not rebuilt here. Robolectric has no
 * GL device, so the start and the tests hand this GL10 to Ludo's renderer callbacks. Every call
 * does nothing and returns zero, false or null; nothing is drawn. Compiled with the tests only.
 */
package com.cysatix.android.ludogame;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public final class StandInGL {

	private StandInGL() {
	}

	public static GL10 create() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					Class<?> type = method.getReturnType();
					if (type == int.class) {
						return 0;
					}
					if (type == boolean.class) {
						return false;
					}
					return null;
				});
	}
}
