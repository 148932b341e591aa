/*
 * Wraps an SWT FontData with a style name and leaves weight, traits, italic, bold and style
 * matching to subclasses, each on its own weight scale. Two instances are equal when font name,
 * style name, weight and traits all match.
 */
package com.synezo.osutils.fonts;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

public abstract class EVCFontData {
	protected FontData fontData;
	protected String styleName;

	public EVCFontData(FontData fontData, String styleName) {
		this.fontData = fontData;
		this.styleName = styleName;
	}
	
	public abstract int getWeight();
	public abstract long getTraits();
	public abstract boolean isItalic();
	public abstract boolean isBold();
	public abstract boolean isValidCharset();
	public abstract boolean haveSameStyle(String fontName, int weight, byte italic, Font newFont);
	public abstract boolean isRegular();
	
	public FontData getFontData() {
		return fontData;
	}

	public String getStyleName() {
		return styleName;
	}
	
	/**
	 * Gives an empty string when no FontData is held; otherwise name and style are joined by a
	 * hyphen, so "Arial" and "Bold" give "Arial-Bold".
	 */
	public String getFontFileName(){
		if (getFontData() == null){
			return "";
		}
		return getFontData().getName() + "-" + getStyleName();
	}
	
	@Override
	public boolean equals(Object other) {
	    if (other == this) {
	        return true;
	    }
	    if (!(other instanceof EVCFontData)) {
	        return false;
	    }
	    EVCFontData otherFont = (EVCFontData)other;
	    
		// Weight and traits come from the subclass overrides, so each object reports them on its
		// own class's scale.
		if (otherFont.getFontData().getName().equals(getFontData().getName()) && otherFont.getStyleName().equals(getStyleName())&& otherFont.getWeight()==getWeight() && otherFont.getTraits()==getTraits()){
			return true;
		}
		return false;
	}
}
