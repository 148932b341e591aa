package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.interfaces;

import org.eclipse.draw2d.IFigure;

/**
 * A figure whose size is the one its look's dimension style gives.
 */
public interface SizedFigure extends IFigure {
}
