package com.cysatix.android.framework.gl;

/**
 * Key frames shown one after the other, each for frameDuration seconds.
 */
public class Animation {
	public static final int ANIMATION_LOOPING = 0;

	private final TextureRegion[] keyFrames;
	private final float frameDuration;

	public Animation(float frameDuration, TextureRegion... keyFrames) {
		this.frameDuration = frameDuration;
		this.keyFrames = keyFrames;
	}

	/**
	 * The frame shown stateTime seconds after the start; a looping animation starts over after
	 * its last frame, any other mode stays on it.
	 */
	public TextureRegion getKeyFrame(float stateTime, int mode) {
		int frameNumber = (int) (stateTime / frameDuration);
		if (mode == ANIMATION_LOOPING) {
			frameNumber = frameNumber % keyFrames.length;
		} else {
			frameNumber = Math.min(keyFrames.length - 1, frameNumber);
		}
		return keyFrames[frameNumber];
	}
}
