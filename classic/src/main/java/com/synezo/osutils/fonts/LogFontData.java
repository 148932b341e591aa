/*
 * Reads weight and italic from the SWT style bits through FontOSUtils, so weight is only ever 400
 * or 700 and traits only 0 or 1. getFontStyleName maps weights 100 to 900 to names and appends
 * Italic.
 */
package com.synezo.osutils.fonts;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

public class LogFontData extends EVCFontData {

	public LogFontData(FontData fontData, String styleName) {
		super(fontData, styleName);
	}

	public int getWeight() {
		return FontOSUtils.getFontWeight(fontData);
	}

	/**
	 * Traits are 1 for italic and 0 otherwise; getMapStyles adds traits/100 to the weight, so bold
	 * italic sorts under the key 700.01.
	 */
	public long getTraits() {
		return isItalic() ? 1:0;
	}

	public boolean isItalic() {
		if (FontOSUtils.getFontItalic(fontData)!=0){
			return true;
		}
		return false;
	}
	
	public boolean isBold() {
		if (getWeight()>=700){
			return true;
		}
		return false;
	}
	
	public boolean isValidCharset() {
		// Every charset is accepted
		return true;
	}

	/**
	 * newFont is not consulted; a match needs the same name, weight and italic byte, for example
	 * 700 and 1 for bold italic.
	 */
	public boolean haveSameStyle(String fontName, int weight, byte italic, Font newFont) {
		if (fontName.equals(fontData.getName()) && weight == getWeight() && italic==FontOSUtils.getFontItalic(fontData)){
			return true;
		}
		return false;
	}

	public static int getRegularWeight() {
		return 400;
	}

	public boolean isRegular() {
		if (getWeight()==getRegularWeight()){
			return true;
		}
		return false;
	}
	
	/**
	 * Weight 700 with italic gives "Bold Italic"; 400 or any unlisted weight gives "Regular" or
	 * "Italic".
	 */
	protected static String getFontStyleName(int weight, boolean italic) {
		
		switch (weight) {
			case  100: return "Thin" + (italic?" Italic":"");
			case  200: return "UltraLight" + (italic?" Italic":"");
			case  300: return "Light" + (italic?" Italic":"");
			case  500: return "Medium" + (italic?" Italic":"");
			case  600: return "SemiBold" + (italic?" Italic":"");
			case  700: return "Bold" + (italic?" Italic":"");
			case  800: return "ExtraBold" + (italic?" Italic":"");
			case  900: return "Black" + (italic?" Italic":"");
			default: {
				return italic ? "Italic": "Regular";
			}
		}
	}
}
