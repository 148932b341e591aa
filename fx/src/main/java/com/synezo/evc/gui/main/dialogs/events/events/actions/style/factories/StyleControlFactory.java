package com.synezo.evc.gui.main.dialogs.events.events.actions.style.factories;

import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.StylePropertyBox;
import com.synezo.prototyper.api.ui.StyleProperty;

import javafx.scene.Node;

/**
 * Abstract class for the views factories.
 */
public abstract class StyleControlFactory {

	/**
	 * Returns component for editing the style.
	 *
	 * @param style        type of the property
	 * @param mainEditor   the style consumer
	 * @param layoutContext the layout context
	 * @return the new component
	 */
	public abstract Node createControl(
			StyleProperty style,
			StylePropertyBox mainEditor,
			LayoutViewer layoutContext);

	/**
	 * Get identifier for the style property.
	 *
	 * @param type type of the property
	 * @return the identifier
	 */
	public abstract String getLabel(StyleProperty type);

}
