/*
 * Stand-in for the GMF runtime's ConnectionHandle: the handle shown beside a shape to start an incoming or
 * outgoing connection; its image comes from getImage for the side it sits on.
 */
package org.eclipse.gmf.runtime.diagram.ui.handles;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Locator;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.AbstractHandle;
import org.eclipse.swt.graphics.Image;

import org.eclipse.gmf.runtime.diagram.ui.editparts.IGraphicalEditPart;
import org.eclipse.gmf.runtime.diagram.ui.internal.tools.ConnectionHandleTool;

public class ConnectionHandle extends AbstractHandle {

	/** Whether the handle starts an incoming or an outgoing connection. */
	public static final class HandleDirection {

		public static final HandleDirection INCOMING = new HandleDirection();

		public static final HandleDirection OUTGOING = new HandleDirection();

		private HandleDirection() {
		}
	}

	private final HandleDirection handleDirection;

	private int side = PositionConstants.EAST;

	public ConnectionHandle(IGraphicalEditPart ownerEditPart, HandleDirection relationshipDirection, String tooltip) {
		setOwner(ownerEditPart);
		this.handleDirection = relationshipDirection;
		setToolTip(new Label(tooltip));
		setSize(new Dimension(16, 16));
	}

	@Override
	public GraphicalEditPart getOwner() {
		return super.getOwner();
	}

	@Override
	public void setLocator(Locator locator) {
		super.setLocator(locator);
	}

	public void setSide(int side) {
		this.side = side;
		repaint();
	}

	protected Image getImage(int side) {
		return null;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
		Image image = getImage(side);
		if (image != null) {
			graphics.drawImage(image, getBounds().getTopLeft());
		}
	}

	@Override
	protected DragTracker createDragTracker() {
		return new ConnectionHandleTool(this);
	}
}
