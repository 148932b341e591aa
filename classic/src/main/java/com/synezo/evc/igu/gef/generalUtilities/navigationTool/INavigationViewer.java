package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.GraphicalViewer;

/**
 * A viewer of the navigation tools: it finds the figure under a point of its control, looking
 * through the move handles to the figure of their owner.
 */
public interface INavigationViewer extends GraphicalViewer {

    IFigure findFigure(Point point);
}
