package com.synezo.osutils.fonts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public class FontOSUtils {

	public static List<EVCFontData> getFontList() {
		List<EVCFontData> lista = new ArrayList<EVCFontData>();
		// A null face name lists every face, and true restricts the list to scalable fonts.
		List<FontData> systemFontList = Arrays.asList( Display.getDefault().getFontList(null, true));
		for (FontData f : systemFontList){
			// The style name is derived from the weight and the italic flag (see getFontWeight).
			EVCFontData loadedFontStyle = new LogFontData(f, LogFontData.getFontStyleName(getFontWeight(f), getFontItalic(f)!=0));
			lista.add(loadedFontStyle);
		}
		return lista;
	}

	/**
	 * Copies name, height, style and locale into a new FontData, so the copy shares nothing with the
	 * source.
	 */
	public static FontData copyFontData(FontData f) {
		FontData fontData2 = new FontData(f.getName(), f.getHeight(), f.getStyle());
		fontData2.setLocale(f.getLocale());
		return fontData2;
	}

	public static TreeMap<Float, EVCFontData> getMapStyles(List<EVCFontData> fonts, String byName) {
		TreeMap<Float,EVCFontData> styles = new TreeMap<Float, EVCFontData>();
		// A null list yields an empty map.
		if (fonts==null){
			return styles;
		}
		for (EVCFontData s:fonts){
			int weight = s.getWeight();
			long traits = s.getTraits();
			// The key is weight plus traits/100. For example, weight 700 italic gives 700.01.
			// Fonts with the same key collide, and the later one wins.
			float val = weight + traits/100f;
			styles.put(val, s);
		}
		return styles;
	}

	/**
	 * The GTK FontData holds no Windows LOGFONT: the weight (400 regular, 700 bold) and the italic
	 * byte come from its style bits.
	 */
	public static int getFontWeight(FontData fontData) {
		return (fontData.getStyle() & SWT.BOLD) != 0 ? 700 : LogFontData.getRegularWeight();
	}

	public static byte getFontItalic(FontData fontData) {
		return (byte) ((fontData.getStyle() & SWT.ITALIC) != 0 ? 1 : 0);
	}

}
