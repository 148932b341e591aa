/*
 * Holds the text and font styles of a run of text, set up with this range as owner, and offers
 * them as its only CSS styles, font first. It can start from default styles or from copies of a
 * text look's text and font styles. applyColor then sets the color and decorations, and isSameAs
 * compares two ranges style by style.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

public class TextRangeStyle extends ElementLookAndFeel {

	private TextStyle text;
	private FontStyle font;

	public TextRangeStyle() {
		this.text = new TextStyle(this);
		this.font = new FontStyle(this);
	}
	
	public TextRangeStyle(TextLookAndFeel lookAndFeel) {
		this.text = lookAndFeel.getTextStyle().copy();
		this.text.setOwner(this);
		this.font = lookAndFeel.getFontStyle().copy();
		this.font.setOwner(this);
	}

	@Override
	public TextStyle getTextStyle() {
		return text;
	}

	@Override
	public void setTextStyle(TextStyle text) {
		this.text = text;
		if (text != null) {
			this.text.setOwner(this);
		}
	}

	/**
	 * Applies the given text color and, when requested, the underline and
	 * line-through decorations.
	 */
	public void applyColor(EVCColor foregroundColor, boolean underline,
			boolean lineThrough) {
		text.setColor(foregroundColor);

		if (underline) {
			text.setDecoration("underline");
		}
		if (lineThrough) {
			text.setDecoration("line-through");
		}
	}
	
	@Override
	public FontStyle getFontStyle() {
		return font;
	}

	@Override
	public void setFontStyle(FontStyle font) {
		this.font = font;
		if (font != null) {
			this.font.setOwner(this);
		}
	}
	
	@Override
	public ElementLookAndFeel copy() {
		// setFontStyle and setTextStyle set result as owner, so the copies below belong to the new
		// range.
		TextRangeStyle result = new TextRangeStyle();
		
		result.setFontStyle(this.getFontStyle().copy());
		result.setTextStyle(this.getTextStyle().copy());
		result.getTextFontHolder().copyFrom(this.getTextFontHolder(), result);
		
		return result;
	}
	
	@Override
	public List<CssStyle> getStyles() {
		List<CssStyle> styles = new LinkedList<CssStyle>();
		
		styles.add(font);
		styles.add(text);
		
		return styles;
	}
	
	/**
	 * True only when both the font and the text styles match by their own isSameAs; other must not
	 * be null.
	 */
	public boolean isSameAs(TextRangeStyle other) {
		if (this.font.isSameAs(other.getFontStyle()) && this.text.isSameAs(other.getTextStyle())) {
			return true;
		}
		
		return false;
	}
}
