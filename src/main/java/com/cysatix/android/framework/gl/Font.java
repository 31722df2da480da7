package com.cysatix.android.framework.gl;

/**
 * A bitmap font: the glyphs of the printable ASCII characters, space to '~' and one more, laid
 * out row by row in a texture from offsetX, offsetY.
 */
public class Font {
	public final TextureRegion[] glyphs = new TextureRegion[96];

	public Font(Texture texture, int offsetX, int offsetY, int glyphsPerRow, int glyphWidth,
			int glyphHeight) {
		for (int i = 0; i < glyphs.length; i++) {
			int x = offsetX + (i % glyphsPerRow) * glyphWidth;
			int y = offsetY + (i / glyphsPerRow) * glyphHeight;
			glyphs[i] = new TextureRegion(texture, x, y, glyphWidth, glyphHeight);
		}
	}
}
