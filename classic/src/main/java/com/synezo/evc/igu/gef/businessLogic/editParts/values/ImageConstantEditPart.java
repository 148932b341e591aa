/*
 * Base for constants drawn as a LabelledImageFigure. createFigure asks the subclass for its image
 * through getIcon.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.values;

import com.synezo.evc.igu.gef.businessLogic.editParts.ModelEditPart;
import com.synezo.evc.igu.gef.businessLogic.figures.LabelledImageFigure;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.graphics.Image;

public abstract class ImageConstantEditPart extends ModelEditPart {

    @Override
	protected IFigure createFigure() {
		return new LabelledImageFigure(getIcon());
	}
    
	/**
	 * Whatever image this returns, including null, goes straight to LabelledImageFigure.
	 */
	protected abstract Image getIcon();
}
