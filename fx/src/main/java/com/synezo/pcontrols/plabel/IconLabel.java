package com.synezo.pcontrols.plabel;

import com.synezo.pcontrols.ControlFactory;
import com.synezo.pcontrols.TintEffectFactory;
import com.synezo.pcontrols.picon.TintableIcon;

/**
 * A label with an icon (named by its CSS class) whose tint follows the theme, for toolbars.
 */
public class IconLabel extends StyledLabel {

	public static final String ID = "PIconLabel";

	private final TintableIcon icon = ControlFactory.createNode(TintableIcon.class);

	public IconLabel() {
		super();
		getStyleClass().add(ID);
		setGraphic(icon);
	}

	public void setIcon(String iconName) {
		icon.setIcon(iconName);
	}

	/**
	 * Gives the icon the tint of the given type, in every theme.
	 */
	public void setTintEffect(TintEffectFactory.TintEffectType tintEffectType) {
		icon.applyTint(tintEffectType);
	}
}
