package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

/**
 * Owns only a border and a blending style. Dimension and positioning come from the inherited
 * fields.
 */
public class WebsiteStyle extends ElementLookAndFeel {
		
	private BorderStyle border;
	private BlendingStyle blending;

	public WebsiteStyle(){
		border = new BorderStyle(this);
		blending = new BlendingStyle(this);
	}
	
	@Override
	public BlendingStyle getBlendingStyle() {
		return blending;
	}

	@Override
	public void setBlendingStyle(BlendingStyle blending) {
		this.blending = blending;
		if (blending != null) {
			this.blending.setOwner(this);
		}
	}
	
	@Override
	public BorderStyle getBorderStyle() {
		return border;
	}

	@Override
	public void setBorderStyle(BorderStyle border) {
		// adjustSize is passed the border about to be replaced, so it has to run before the field
		// is reassigned; the new border keeps its own values.
		border.adjustSize(getBorderStyle());
		this.border = border;
		if (border != null) {
			this.border.setOwner(this);
		}
	}
	
	/**
	 * This method returns a copy of this css rule.
	 * @return the ElementLookAndFeel copied
	 */
	@Override
	public ElementLookAndFeel copy() {
		// Only border, positioning, dimension, text-font content and blending are carried over.
		// The border copy receives result.
		WebsiteStyle result = new WebsiteStyle();
		
		result.setBorderStyle(this.getBorderStyle().copyFor(result));
		result.setPositioningStyle(this.getPositioningStyle().copy());
		result.setDimensionStyle(this.getDimensionStyle().copy());
		result.getTextFontHolder().copyFrom(this.getTextFontHolder(), result);
		result.setBlendingStyle(this.getBlendingStyle().copy());
	
		return result;
	}
	
	@Override
	public List<CssStyle> getStyles() {
		List<CssStyle> styles = new LinkedList<CssStyle>();
		
		styles.add(dimensionStyle);
		styles.add(positioningStyle);
		styles.add(border);
		styles.add(blending);
		
		return styles;
	}

}
