package com.cysatix.android.framework;

import com.cysatix.android.framework.math.Vector2;

/**
 * A sprite with a velocity and an acceleration, in world units per second.
 */
public class MovingSprite extends Sprite {
	public final Vector2 velocity;
	public final Vector2 accel;

	public MovingSprite(float x, float y, float width, float height) {
		super(x, y, width, height);
		velocity = new Vector2();
		accel = new Vector2();
	}
}
