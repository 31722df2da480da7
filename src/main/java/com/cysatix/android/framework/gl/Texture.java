package com.cysatix.android.framework.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.cysatix.android.framework.impl.GLGame;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

/**
 * An image from the assets, uploaded to GL. It has to be uploaded again with reload whenever the
 * GL context is recreated.
 */
public class Texture {
	private final GLGame glGame;
	private final String fileName;
	private int textureId;
	public int width;
	public int height;

	public Texture(GLGame glGame, String fileName) {
		this.glGame = glGame;
		this.fileName = fileName;
		load();
	}

	private void load() {
		InputStream in = null;
		try {
			in = glGame.getAssets().open(fileName);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			width = bitmap.getWidth();
			height = bitmap.getHeight();
			textureId = upload(glGame.getGLGraphics().getGL(), bitmap);
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load texture '" + fileName + "'", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Uploads the bitmap as a new GL texture, recycles the bitmap and returns the texture's id.
	 */
	public static int upload(GL10 gl, Bitmap bitmap) {
		int[] textureIds = new int[1];
		gl.glGenTextures(1, textureIds, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		bitmap.recycle();
		return textureIds[0];
	}

	public void reload() {
		load();
	}

	public void bind() {
		glGame.getGLGraphics().getGL().glBindTexture(GL10.GL_TEXTURE_2D, textureId);
	}
}
