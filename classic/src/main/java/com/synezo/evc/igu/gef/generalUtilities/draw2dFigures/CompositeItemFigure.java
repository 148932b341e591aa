/*
 * Abstract base for a figure that pairs a text panel holding a label with an icon panel holding an
 * image figure. It only stores these four parts and hands them out through getters.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;

/**
 *
 * Composite figure formed by a text label and an icon
 * 
 *
 */
public abstract class CompositeItemFigure extends AttributeFormFigure {

	protected AttributeFormFigure textPanel;
	protected Label label;
	protected ImageFigure icon;
	protected AttributeFormFigure iconPanel;

	/**
	 * Only forwards the model, so all four parts stay null until a subclass creates them.
	 */
	public CompositeItemFigure(final GraphicalLook model) {
		super(model);
	}

	public AttributeFormFigure getTextPanel() {
		return textPanel;
	}

	public Label getLabel() {
		return label;
	}

	public ImageFigure getIcon() {
		return icon;
	}

	public AttributeFormFigure getIconPanel() {
		return iconPanel;
	}
}
