package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

/**
 * Look and feel of a range of a rich text: its font and text styles.
 */
public class LnFTextRange extends LookNFeel
{
	protected FontStyle fontStyle;
	protected TextStyle textStyle;

	public LnFTextRange()
	{
		super();
		fontStyle = new FontStyle(this);
		textStyle = new TextStyle(this);
	}

	/**
	 * A range that starts with copies of the font and text styles of the given text box.
	 */
	public LnFTextRange(LnFTextBox textBox)
	{
		super();
		setFontStyle(textBox.getFontStyle().copy());
		setTextStyle(textBox.getTextStyle().copy());
	}

	@Override
	public FontStyle getFontStyle()
	{
		return fontStyle;
	}

	@Override
	public void setFontStyle(FontStyle fontStyle)
	{
		this.fontStyle = fontStyle;
		if (fontStyle != null)
		{
			fontStyle.setOwner(this);
		}
	}

	@Override
	public TextStyle getTextStyle()
	{
		return textStyle;
	}

	@Override
	public void setTextStyle(TextStyle textStyle)
	{
		this.textStyle = textStyle;
		if (textStyle != null)
		{
			textStyle.setOwner(this);
		}
	}

	@Override
	public LookNFeel getClone()
	{
		LnFTextRange clone = new LnFTextRange();
		clone.setDimensionStyle(getDimensionStyle().copy());
		clone.setPositioningStyle(getPositioningStyle().copy());
		clone.setFontStyle(getFontStyle().copy());
		clone.setTextStyle(getTextStyle().copy());
		return clone;
	}

	/**
	 * Two ranges look the same when their font and text styles hold the same values; adjacent
	 * ranges that look the same are merged.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (!(o instanceof LnFTextRange))
		{
			return false;
		}
		LnFTextRange other = (LnFTextRange) o;
		return fontStyle.isSameAs(other.fontStyle) && textStyle.isSameAs(other.textStyle);
	}

	@Override
	public int hashCode()
	{
		return LnFTextRange.class.hashCode();
	}

	/**
	 * @return font and text, in that order
	 */
	@Override
	public List<CssStyle> getStyles()
	{
		final List<CssStyle> styles = new LinkedList<CssStyle>();
		styles.add(fontStyle);
		styles.add(textStyle);
		return styles;
	}

	/**
	 * The range's text color and decoration: underlined, or else struck through, or neither.
	 */
	public void setTextStyle(EVCColor color, boolean underline, boolean strike)
	{
		textStyle.setColor(color);
		textStyle.setDecoration(underline ? "underline" : strike ? "line-through" : "none");
	}
}
