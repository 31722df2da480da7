package com.cysatix.android.framework.gl.text;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.cysatix.android.framework.gl.Texture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws text with a font from the assets. load renders the glyphs of the printable ASCII
 * characters into one texture; drawText and drawTextCentered queue the text and flush draws the
 * queue in the current colour. Positions and sizes are in the callers' 480 by 800 pixel space,
 * y up, which is 32 times the world units of their cameras.
 */
public class TextRenderer {
	private static final float PIXELS_PER_UNIT = 32;
	private static final char FIRST_CHAR = ' ';
	private static final char LAST_CHAR = '~';
	/**
	 * Two triangles of x, y, u, v corners for each character.
	 */
	private static final int FLOATS_PER_CHAR = 6 * 4;

	private final GL10 gl;
	private final AssetManager assets;
	private int textureId;
	private final float[] charWidths = new float[LAST_CHAR - FIRST_CHAR + 1];
	private final float[][] charRegions = new float[LAST_CHAR - FIRST_CHAR + 1][];
	private float cellWidth, cellHeight;
	private int padX, padY;
	private float red = 1, green = 1, blue = 1, alpha = 1;
	private float[] queue = new float[64 * FLOATS_PER_CHAR];
	private int queued;
	private FloatBuffer vertices;

	public TextRenderer(GL10 gl, AssetManager assets) {
		this.gl = gl;
		this.assets = assets;
	}

	/**
	 * Renders the glyphs of fontFile at size pixels, each in a cell with padX and padY pixels of
	 * room around it, and uploads them as a texture.
	 */
	public void load(String fontFile, int size, int padX, int padY) {
		this.padX = padX;
		this.padY = padY;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(size);
		paint.setColor(0xffffffff);
		paint.setTypeface(Typeface.createFromAsset(assets, fontFile));

		Paint.FontMetrics metrics = paint.getFontMetrics();
		float fontHeight = (float) Math.ceil(Math.abs(metrics.bottom) + Math.abs(metrics.top));
		float fontDescent = (float) Math.ceil(Math.abs(metrics.descent));
		float maxWidth = 0;
		char[] chars = new char[1];
		for (char c = FIRST_CHAR; c <= LAST_CHAR; c++) {
			chars[0] = c;
			charWidths[c - FIRST_CHAR] = paint.measureText(chars, 0, 1);
			maxWidth = Math.max(maxWidth, charWidths[c - FIRST_CHAR]);
		}
		cellWidth = (float) Math.ceil(maxWidth) + 2 * padX;
		cellHeight = fontHeight + 2 * padY;

		// The smallest power-of-two square that holds every cell.
		int columns = 0;
		int textureSize = 1;
		while (columns * (int) (textureSize / cellHeight) < charWidths.length) {
			textureSize *= 2;
			columns = (int) (textureSize / cellWidth);
		}

		Bitmap bitmap = Bitmap.createBitmap(textureSize, textureSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (int i = 0; i < charWidths.length; i++) {
			float x = (i % columns) * cellWidth;
			float y = (i / columns) * cellHeight;
			chars[0] = (char) (FIRST_CHAR + i);
			canvas.drawText(chars, 0, 1, x + padX, y + cellHeight - padY - fontDescent, paint);
			charRegions[i] = new float[] { x / textureSize, y / textureSize,
					(x + cellWidth) / textureSize, (y + cellHeight) / textureSize };
		}

		textureId = Texture.upload(gl, bitmap);
	}

	/**
	 * Sets the colour of the text drawn by the next flush.
	 */
	public void setColor(float red, float green, float blue, float alpha) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
	}

	public void resetColor() {
		setColor(1, 1, 1, 1);
	}

	/**
	 * Queues text whose line starts at x with its bottom at y.
	 */
	public void drawText(String text, float x, float y) {
		for (int i = 0; i < text.length(); i++) {
			int glyph = glyphIndex(text.charAt(i));
			queueChar(charRegions[glyph], x - padX, y - padY);
			x += charWidths[glyph];
		}
	}

	/**
	 * Queues text centred on x, y.
	 */
	public void drawTextCentered(String text, float x, float y) {
		drawText(text, x - getTextWidth(text) / 2, y - getLineHeight() / 2);
	}

	/**
	 * A character without a glyph is shown as '?'.
	 */
	private static int glyphIndex(char c) {
		if (c < FIRST_CHAR || c > LAST_CHAR) {
			c = '?';
		}
		return c - FIRST_CHAR;
	}

	private void queueChar(float[] region, float x, float y) {
		if (queued + FLOATS_PER_CHAR > queue.length) {
			float[] bigger = new float[queue.length * 2];
			System.arraycopy(queue, 0, bigger, 0, queued);
			queue = bigger;
		}
		float x1 = x / PIXELS_PER_UNIT;
		float y1 = y / PIXELS_PER_UNIT;
		float x2 = (x + cellWidth) / PIXELS_PER_UNIT;
		float y2 = (y + cellHeight) / PIXELS_PER_UNIT;
		// The region's v grows downwards in the texture, y upwards on screen.
		float[] corners = { x1, y1, region[0], region[3], x2, y1, region[2], region[3],
				x2, y2, region[2], region[1], x2, y2, region[2], region[1],
				x1, y2, region[0], region[1], x1, y1, region[0], region[3] };
		System.arraycopy(corners, 0, queue, queued, FLOATS_PER_CHAR);
		queued += FLOATS_PER_CHAR;
	}

	/**
	 * Draws the queued text in the current colour and empties the queue.
	 */
	public void flush() {
		if (vertices == null || vertices.capacity() < queued) {
			vertices = ByteBuffer.allocateDirect(queue.length * 4).order(ByteOrder.nativeOrder())
					.asFloatBuffer();
		}
		vertices.clear();
		vertices.put(queue, 0, queued);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		gl.glColor4f(red, green, blue, alpha);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		vertices.position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 16, vertices);
		vertices.position(2);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 16, vertices);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, queued / 4);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		// Sprites drawn after the text keep their own colours.
		gl.glColor4f(1, 1, 1, 1);
		queued = 0;
	}

	/**
	 * Width of the text in pixels.
	 */
	public float getTextWidth(String text) {
		float width = 0;
		for (int i = 0; i < text.length(); i++) {
			width += charWidths[glyphIndex(text.charAt(i))];
		}
		return width;
	}

	public float getLineHeight() {
		return cellHeight;
	}
}
