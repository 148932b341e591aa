/*
 * Stand-in for the GMF runtime's ConnectionHandleLocator: places a shape's connection handles in a column on
 * the side of the shape nearest to a point.
 */
package org.eclipse.gmf.runtime.diagram.ui.handles;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class ConnectionHandleLocator implements Locator {

	private final IFigure reference;

	private final Point cursorPosition;

	private final List<ConnectionHandle> handles = new ArrayList<ConnectionHandle>();

	public ConnectionHandleLocator(IFigure reference, Point cursorPosition) {
		this.reference = reference;
		this.cursorPosition = cursorPosition;
	}

	public void addHandle(ConnectionHandle handle) {
		handles.add(handle);
	}

	public void relocate(IFigure target) {
		Rectangle bounds = reference.getBounds().getCopy();
		reference.translateToAbsolute(bounds);
		target.translateToRelative(bounds);
		Point position = cursorPosition.getCopy();
		int side = bounds.getPosition(position) & (PositionConstants.EAST | PositionConstants.WEST);
		side = side == 0 ? PositionConstants.EAST : side;
		int index = Math.max(0, handles.indexOf(target));
		int height = target.getSize().height;
		int x = side == PositionConstants.WEST ? bounds.x - target.getSize().width : bounds.right();
		int y = bounds.getCenter().y - handles.size() * height / 2 + index * height;
		target.setLocation(new Point(x, y));
		if (target instanceof ConnectionHandle) {
			((ConnectionHandle) target).setSide(side);
		}
	}
}
