package com.synezo.osutils.fonts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

public class FontOSUtils {

	public static List<EVCFontData> getFontList() {
		List<EVCFontData> lista = new ArrayList<EVCFontData>();
		// A null face name lists every face, and true restricts the list to scalable fonts.
		List<FontData> systemFontList = Arrays.asList( Display.getDefault().getFontList(null, true));
		for (FontData f : systemFontList){
			// The style name is derived from the LOGFONT weight and italic byte, so this relies on
			// the Windows FontData layout.
			EVCFontData loadedFontStyle = new LogFontData(f, LogFontData.getFontStyleName(f.data.lfWeight, f.data.lfItalic!=0));
			lista.add(loadedFontStyle);
		}
		return lista;
	}

	/**
	 * Copies field by field into a new FontData, so the copy shares no LOGFONT with the source.
	 */
	public static FontData copyFontData(FontData f) {
		FontData fontData2 = new FontData();
		fontData2.data.lfCharSet=f.data.lfCharSet;
		fontData2.data.lfClipPrecision=f.data.lfClipPrecision;
		fontData2.data.lfEscapement=f.data.lfEscapement;
		fontData2.data.lfHeight=f.data.lfHeight;
		fontData2.data.lfItalic=f.data.lfItalic;
		fontData2.data.lfOrientation=f.data.lfOrientation;
		fontData2.data.lfOutPrecision=f.data.lfOutPrecision;
		fontData2.data.lfPitchAndFamily=f.data.lfPitchAndFamily;
		fontData2.data.lfQuality=f.data.lfQuality;
		fontData2.data.lfStrikeOut=f.data.lfStrikeOut;
		fontData2.data.lfUnderline=f.data.lfUnderline;
		fontData2.data.lfWeight=f.data.lfWeight;
		fontData2.data.lfWidth=f.data.lfWidth;
		fontData2.setLocale(f.getLocale());
		fontData2.setName(f.getName());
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

	public static int getFontWeight(FontData fontData) {
		return fontData.data.lfWeight;
	}

	public static byte getFontItalic(FontData fontData) {
		return fontData.data.lfItalic;
	}

}
