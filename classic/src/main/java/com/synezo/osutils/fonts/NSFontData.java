/*
 * Holds a weight and trait mask supplied by the caller rather than read from the FontData, on a
 * scale where 5 is regular and 9 or more counts as bold. isItalic and haveSameStyle always return
 * false, and the file name prefers the stored native name.
 */
package com.synezo.osutils.fonts;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

public class NSFontData extends EVCFontData {

	private int weight;
	private long traits;
	private String nsName;

	public NSFontData(FontData fontData, String nsNameStyle, String styleName, int weight, long traits) {
		super(fontData, styleName);
		this.weight = weight;
		this.traits = traits;
		this.nsName = nsNameStyle;
	}

	public int getWeight() {
		return weight;
	}

	public long getTraits() {
		return traits;
	}
	
	public boolean isItalic() {
		return false;
	}
	
	public boolean isBold() {
		if (getWeight()>=9){
			return true;
		}
		return false;
	}

	public boolean isValidCharset() {
		// Every charset is accepted
		return true;
	}

	public boolean haveSameStyle(String fontName, int weight, byte italic, Font newFont) {
		return false;
	}

	public static int getRegularWeight() {
		// Normal weight on the NSFontManager scale
		return 5;
	}

	public boolean isRegular() {
		if (getWeight()==getRegularWeight()){
			return true;
		}
		return false;
	}
	
	/**
	 * Falls back to the inherited name-style form only when no native name was given.
	 */
	public String getFontFileName(){
		if (nsName!=null){
			return nsName;
		}
		return super.getFontFileName();
	}
}
