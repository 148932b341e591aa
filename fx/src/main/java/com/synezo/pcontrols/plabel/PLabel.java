package com.synezo.pcontrols.plabel;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.picon.TintableIcon;

/**
 * The label of the JavaFX screens: a themed, tintable StyledLabel ("PLabel" style class) that can
 * show an icon, named by its CSS class, before its text.
 */
public class PLabel extends TintableLabel {

	private TintableIcon icon;
	/** The part of the text shown highlighted (a search match); empty for none. */
	private String highlightText = "";

	/**
	 * Shows the icon whose CSS class is the given name (lower-cased) as the label's graphic.
	 */
	public void setIcon(String iconName) {
		if (icon == null) {
			icon = ControlFactory.createNode(TintableIcon.class);
			icon.copyEffectsFrom(getEffects());
		}
		icon.setIcon(iconName);
		setGraphic(icon);
	}

	/** Same as setIcon: the icon named by its CSS class. */
	public void setIconName(String iconName) {
		setIcon(iconName);
	}

	/** Same as setIcon: the image named by its CSS class. */
	public void setImageName(String imageName) {
		setIcon(imageName);
	}

	public void setHighlightText(String highlightText) {
		this.highlightText = highlightText == null ? "" : highlightText;
	}

	public String getHighlightText() {
		return highlightText;
	}
}
