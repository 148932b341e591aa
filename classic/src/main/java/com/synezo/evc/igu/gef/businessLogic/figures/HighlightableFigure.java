package com.synezo.evc.igu.gef.businessLogic.figures;

import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * An expression figure that shows a highlight while it is the target of an expression operation,
 * and takes its edit part's listeners.
 */
public interface HighlightableFigure {

	void setHighlighted(Boolean selected);

	void attachListeners(AbstractGraphicalEditPart editPart, boolean isFirst);
}
