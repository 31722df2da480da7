package com.cysatix.android.framework;

import com.cysatix.android.framework.math.Rectangle;
import com.cysatix.android.framework.math.Vector2;

import java.io.Serializable;

/**
 * Something placed in the world: position is its centre and bounds the rectangle around it,
 * both in world units.
 */
public class Sprite implements Serializable {
	public final Vector2 position;
	public final Rectangle bounds;

	public Sprite(float x, float y, float width, float height) {
		this.position = new Vector2(x, y);
		this.bounds = new Rectangle(x - width / 2, y - height / 2, width, height);
	}

	/**
	 * Copies the other sprite's position and bounds; later changes to either do not reach the
	 * other.
	 */
	public Sprite(Sprite other) {
		this.position = new Vector2(other.position.x, other.position.y);
		this.bounds = new Rectangle(other.bounds.lowerLeft.x, other.bounds.lowerLeft.y,
				other.bounds.width, other.bounds.height);
	}
}
