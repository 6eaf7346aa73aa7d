/*
 * Builds a BitmapFont from a TrueType file. It fills one FreeType parameter set from the
 * arguments: size, colour, an optional one-pixel black border, an optional black shadow and a
 * texture filter. It then generates the font and frees the generator.
 */
package com.galsaria.framework;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

/**
 * Builds a BitmapFont from a TrueType file, flipped for the y-down camera like the BMFonts.
 */
public class FontLoader {

	public static BitmapFont load(String file, Color col, int size, boolean hasBorder, boolean hasShadow, int shadowOffset, boolean smooth) {
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(file));
		FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();

		parameter.size = size;
		parameter.color = col;
		parameter.flip = true;
		if (hasBorder) {
			parameter.borderWidth = 1;
			parameter.borderColor = Color.BLACK;
		}
		if (hasShadow) {
			parameter.shadowOffsetX = shadowOffset;
			parameter.shadowOffsetY = shadowOffset;
			parameter.shadowColor = Color.BLACK;
		}
		// Linear blends texels when the font is scaled, and Nearest keeps hard pixel edges.
		Texture.TextureFilter filter = smooth ? Texture.TextureFilter.Linear : Texture.TextureFilter.Nearest;
		parameter.minFilter = filter;
		parameter.magFilter = filter;
		// the default set plus the characters of the loaded language file
		if (LanguageLoading.NEED_CHARACTERS != null) {
			StringBuilder characters = new StringBuilder(FreeTypeFontGenerator.DEFAULT_CHARS);
			for (char c : LanguageLoading.NEED_CHARACTERS.toCharArray()) {
				// A character already in the set is skipped, so each glyph is requested once.
				if (characters.indexOf(String.valueOf(c)) == -1) characters.append(c);
			}
			parameter.characters = characters.toString();
		}

		BitmapFont font = generator.generateFont(parameter);
		// The generated font keeps its own glyph textures, so the generator can be freed at once.
		generator.dispose();
		return font;
	}
}
