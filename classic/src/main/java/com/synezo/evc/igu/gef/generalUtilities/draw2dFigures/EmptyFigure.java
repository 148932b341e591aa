/*
 * A plain draw2d Figure with no added behaviour, marked deprecated.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.Figure;

@Deprecated
public class EmptyFigure extends Figure {
}
