/*
 * Graphical viewer that can return the figure found at a given point.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalViewer;

public interface FigureLocatingViewer extends GraphicalViewer{

    IFigure getFigureAt(Point p);
    
}
