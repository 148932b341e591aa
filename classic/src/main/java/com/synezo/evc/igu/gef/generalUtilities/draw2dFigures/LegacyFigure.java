/*
 * Adds nothing to Figure and is marked deprecated.
 */
package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures;

import org.eclipse.draw2d.Figure;

@Deprecated
public class LegacyFigure extends Figure {

}
