package com.swtdesigner;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Utility class for dealing with SWT resources: colours, fonts, images and cursors are created once
 * per key, cached and handed out again; the dispose methods release each cache. The short names
 * (a, b, d, e, f) are the ones the callers and {@link ResourceManager} use.
 */
public class SWTResourceManager {

	private static Map<RGB, Color> colorMap = new HashMap<RGB, Color>();

	private static Map<String, Font> fontMap = new HashMap<String, Font>();

	private static Map<Font, Font> boldFontMap = new HashMap<Font, Font>();

	private static Map<String, Image> imageMap = new HashMap<String, Image>();

	private static Map<Integer, Cursor> cursorMap = new HashMap<Integer, Cursor>();

	/**
	 * @return the system colour of the given SWT.COLOR_* id (owned by the display, never disposed)
	 */
	public static Color getColor(int systemColorID) {
		return Display.getCurrent().getSystemColor(systemColorID);
	}

	public static Color getColor(int r, int g, int b) {
		return getColor(new RGB(r, g, b));
	}

	public static Color getColor(RGB rgb) {
		Color color = colorMap.get(rgb);
		if (color == null) {
			color = new Color(Display.getCurrent(), rgb);
			colorMap.put(rgb, color);
		}
		return color;
	}

	/**
	 * The colour of the given RGB, from the cache.
	 */
	public static Color a(RGB rgb) {
		return getColor(rgb);
	}

	public static Color a(int r, int g, int b) {
		return getColor(r, g, b);
	}

	/**
	 * Disposes the cached colours.
	 */
	public static void b() {
		for (Color color : colorMap.values()) {
			color.dispose();
		}
		colorMap.clear();
	}

	public static Font getFont(String name, int height, int style) {
		return getFont(name, height, style, false, false);
	}

	public static Font getFont(String name, int size, int style, boolean strikeout, boolean underline) {
		String fontName = name + '|' + size + '|' + style + '|' + strikeout + '|' + underline;
		Font font = fontMap.get(fontName);
		if (font == null) {
			// An SWT font holds no strikeout or underline on GTK (a TextStyle draws them); the two
			// flags only keep such fonts apart in the cache.
			FontData fontData = new FontData(name, size, style);
			font = new Font(Display.getCurrent(), fontData);
			fontMap.put(fontName, font);
		}
		return font;
	}

	public static Font a(String name, int size, int style, boolean strikeout, boolean underline) {
		return getFont(name, size, style, strikeout, underline);
	}

	public static Font a(Font baseFont) {
		return getBoldFont(baseFont);
	}

	/**
	 * @return the bold form of the given font, cached per font
	 */
	public static Font getBoldFont(Font baseFont) {
		Font font = boldFontMap.get(baseFont);
		if (font == null) {
			FontData fontDatas[] = baseFont.getFontData();
			FontData data = fontDatas[0];
			font = new Font(Display.getCurrent(), data.getName(), data.getHeight(), SWT.BOLD);
			boldFontMap.put(baseFont, font);
		}
		return font;
	}

	/**
	 * Disposes the cached fonts.
	 */
	public static void e() {
		for (Font font : fontMap.values()) {
			font.dispose();
		}
		fontMap.clear();
		for (Font font : boldFontMap.values()) {
			font.dispose();
		}
		boldFontMap.clear();
	}

	public static Image getImage(String path) {
		return a(path);
	}

	/**
	 * @return the image in the file at the given path, or null when it cannot be read
	 */
	public static Image a(String path) {
		Image image = imageMap.get(path);
		if (image == null) {
			try {
				image = new Image(Display.getCurrent(), path);
			} catch (Exception e) {
				return null;
			}
			imageMap.put(path, image);
		}
		return image;
	}

	/**
	 * Disposes the cached images.
	 */
	public static void d() {
		for (Image image : imageMap.values()) {
			image.dispose();
		}
		imageMap.clear();
	}

	public static Cursor getCursor(int id) {
		Integer key = Integer.valueOf(id);
		Cursor cursor = cursorMap.get(key);
		if (cursor == null) {
			cursor = new Cursor(Display.getDefault(), id);
			cursorMap.put(key, cursor);
		}
		return cursor;
	}

	/**
	 * The cursor of the given SWT.CURSOR_* id, from the cache.
	 */
	public static Cursor b(int id) {
		return getCursor(id);
	}

	/**
	 * Disposes the cached cursors.
	 */
	public static void f() {
		for (Cursor cursor : cursorMap.values()) {
			cursor.dispose();
		}
		cursorMap.clear();
	}
}
