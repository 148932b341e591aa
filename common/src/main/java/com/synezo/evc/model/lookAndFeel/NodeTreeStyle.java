/*
 * Builds the look of a node tree item as a no-rotation look that keeps its own background, border,
 * font, text and transparency styles in private fields, with the getters and setters for those
 * five styles overridden to use them. The constructor sets a 9 point font, a height of 15 with
 * resizing off and auto-fit on, and a blending style. copy builds a fresh instance and then swaps
 * in copies of each style. getStyles lists the styles for output in a fixed order.
 */
package com.synezo.evc.model.lookAndFeel;

import java.util.LinkedList;
import java.util.List;

/**
 * 
 * Look and feel for NodeTree controls
 * 
 */
public class NodeTreeStyle extends NoRotationLookAndFeel {

	/**
	 * Each of these five styles is created with this look passed in and is replaced only through
	 * its setter, which sets this look as owner of the new style when it is not null.
	 */
	private BackgroundStyle background2;
	private BorderStyle border2;
	private FontStyle font2;
	private TextStyle text2;
	private TransparencyStyle transparency2;

	public NodeTreeStyle() {
		this.background2 = new BackgroundStyle(this);
		this.border2 = new BorderStyle(this);
		this.font2 = new FontStyle(this);
		this.text2 = new TextStyle(this);
		this.transparency2 = new TransparencyStyle(this);
		font2.setFontSize(9f);
		// dimensionStyle and blending are inherited fields; the node gets a fixed height of 15
		// with resizing turned off and auto-fit on.
		dimensionStyle.setHeight(15d);
		dimensionStyle.setResizeProperties(DimensionStyle.ResizeProperties.NONE);
		dimensionStyle.setAutoFit(true);

		blending = new BlendingStyle(this);
	}

	/* (non-Javadoc)
	 * @see com.synezo.evc.model.lookAndFeel.NoRotationLookAndFeel#getBackgroundStyle()
	 */
	@Override
	public BackgroundStyle getBackgroundStyle() {
		return background2;
	}

	@Override
	public void setBackgroundStyle(BackgroundStyle background) {
		this.background2 = background;
		if (background != null) {
			this.background2.setOwner(this);
		}
	}

	/* (non-Javadoc)
	 * @see com.synezo.evc.model.lookAndFeel.NoRotationLookAndFeel#getBorderStyle()
	 */
	@Override
	public BorderStyle getBorderStyle() {
		return border2;
	}

	@Override
	public void setBorderStyle(BorderStyle border) {
		// adjustSize is passed the border about to be replaced, so it has to run before the field
		// is reassigned; the new border keeps its own values.
		border.adjustSize(getBorderStyle());
		this.border2 = border;
		if (border != null) {
			this.border2.setOwner(this);
		}
	}

	/* (non-Javadoc)
	 * @see com.synezo.evc.model.lookAndFeel.NoRotationLookAndFeel#getFontStyle()
	 */
	@Override
	public FontStyle getFontStyle() {
		return font2;
	}

	/* (non-Javadoc)
	 * @see com.synezo.evc.model.lookAndFeel.NoRotationLookAndFeel#setFontStyle(com.synezo.evc.model.lookAndFeel.FontStyle)
	 */
	@Override
	public void setFontStyle(FontStyle font) {
		this.font2 = font;
		if (font != null) {
			this.font2.setOwner(this);
		}
	}

	/* (non-Javadoc)
	 * @see com.synezo.evc.model.lookAndFeel.NoRotationLookAndFeel#getTextStyle()
	 */
	@Override
	public TextStyle getTextStyle() {
		return text2;
	}

	@Override
	public void setTextStyle(TextStyle text) {
		this.text2 = text;
		if (text != null) {
			this.text2.setOwner(this);
		}
	}

	/* (non-Javadoc)
	 * @see com.synezo.evc.model.lookAndFeel.NoRotationLookAndFeel#getTransparencyStyle()
	 */
	@Override
	public TransparencyStyle getTransparencyStyle() {
		return transparency2;
	}

	@Override
	public void setTransparencyStyle(TransparencyStyle transparency) {
		this.transparency2 = transparency;
		if (transparency != null) {
			this.transparency2.setOwner(this);
		}
	}

	/* (non-Javadoc)
	 * @see com.synezo.evc.model.lookAndFeel.NoRotationLookAndFeel#copy()
	 */
	@Override
	public ElementLookAndFeel copy() {
		// Starting from a fresh instance means setBorderStyle gets the constructor's default
		// border as the old one for adjustSize, and keeps the copy's class NodeTreeStyle so
		// getStyleName still names it LnFNodeTree.
		NodeTreeStyle result = new NodeTreeStyle();

		result.setBackgroundStyle(this.getBackgroundStyle().copy());
		// The border alone is copied with copyFor(result), passing the new look in, while the
		// other styles go through copy() and their setters.
		result.setBorderStyle(this.getBorderStyle().copyFor(result));
		result.setDimensionStyle(this.getDimensionStyle().copy());
		result.setPositioningStyle(this.getPositioningStyle().copy());
		result.setFontStyle(this.getFontStyle().copy());
		result.setTextStyle(this.getTextStyle().copy());
		result.setTransparencyStyle(this.getTransparencyStyle().copy());
		result.getTextFontHolder().copyFrom(this.getTextFontHolder(), result);
		result.setBlendingStyle(this.getBlendingStyle().copy());
		
		return result;
	}

	/* (non-Javadoc)
	 * @see com.synezo.evc.model.lookAndFeel.NoRotationLookAndFeel#getStyles()
	 */
	@Override
	public List<CssStyle> getStyles() {
		// A new list is built on each call, so a caller can add to or remove from it without
		// changing this look; its entries are the look's own style objects, not copies.
		List<CssStyle> styles = new LinkedList<CssStyle>();
		styles.add(dimensionStyle);
		styles.add(positioningStyle);
		styles.add(background2);
		styles.add(border2);
		styles.add(text2);
		styles.add(font2);
		styles.add(transparency2);
		styles.add(blending);
		return styles;
	}
}
