/*
 * Draws a thin bar-shaped resize handle that turns with its owner's rotation. The constructor
 * sizes the bar from the orientation flag and the locator direction, then sets the cursor and
 * preferred size. While the handle is attached it listens to a RotatableFigure owner, so each
 * rotation change recomputes the preferred size and, through revalidate, the cursor. Painting
 * rotates the graphics about the handle's center, draws the bar centered in its bounds, and leaves
 * out or shortens side edges depending on direction. Dragging goes to a ResizeHandleDisabledPolicy
 * tracker built with the same direction.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.evc.igu.gef.form.rotation.RotationGeometry;
import com.synezo.evc.igu.gef.form.rotation.RotationListener;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.model.EVCBounds;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.SquareHandle;
import org.eclipse.swt.graphics.Color;

public class RotatableSquareHandle extends SquareHandle implements RotationListener {

	/**
	 * Locator direction handed to the drag tracker; it holds the same value as directionCode.
	 */
	private int direction = 0;
	/**
	 * PositionConstants bits of the handle's position, masked to choose the size, the cursor and
	 * which edges are drawn.
	 */
	private int directionCode;
	/**
	 * True gives a bar wider than tall (20 or 14 by 5); false gives a 5 by 20 bar.
	 */
	private boolean horizontal;
	
	/**
	 * Size of this handle
	 */
	protected Dimension handleSize;

	/**
	 * Creates a handle for the given host GraphicalEditPart.
	 * 
	 * @param owner
	 *            the GraphicalEditPart for which this is a handle
	 * @param locatorType
	 *            the type of handle location
	 */
	public RotatableSquareHandle(GraphicalEditPart owner, int locatorType, boolean horizontal) {

		super(owner, new RotatedHandleLocator(owner.getFigure(), locatorType, horizontal));
		this.direction = locatorType;
		this.directionCode = locatorType;
		this.horizontal = horizontal;
		// handleSize must exist before updatePreferredSize runs, because that method reads it.
		init();

		updateCursor();
		updatePreferredSize();

	}

	@Override
	public void revalidate() {
		super.revalidate();
		// The cursor is recomputed on each revalidate so it matches the owner's current rotation
		// and mirroring.
		updateCursor();
	}

	/**
	 * Sets the handle size from its orientation and direction.
	 */
	protected void init() {

		handleSize = new Dimension();
		
		if(horizontal) {
			handleSize.width = 20;
			
			// Any direction whose east-west bits are just EAST or WEST gets a 14-wide bar, corner
			// codes such as NORTH_EAST included. NORTH or SOUTH alone masks to 0 and keeps 20.
			if((directionCode & PositionConstants.EAST_WEST) == PositionConstants.EAST ||
					(directionCode & PositionConstants.EAST_WEST) == PositionConstants.WEST ) {
				handleSize.width = 14;
			}
			
			handleSize.height = 5;
		} else {			
			handleSize.width = 5;			
			handleSize.height = 20;
		}
		
		this.setPreferredSize(handleSize);
	}

	/**
	 * Update the cursor direction
	 */
	private void updateCursor() {
		if (getOwner() != null)
			setCursor(Cursors.getDirectionalCursor(RotationGeometry.rotateDirection(getOwner().getFigure(), directionCode),
					getOwner().getFigure().isMirrored()));
	}

	@Override
	public void addNotify() {
		// The listener is registered only while the handle is shown and is removed again in
		// removeNotify, so a detached handle stops getting rotation events.
		super.addNotify();
		if (getOwnerFigure() instanceof RotatableFigure)
			((RotatableFigure) getOwnerFigure()).addRotationListener(this);
	}

	@Override
	public void removeNotify() {
		if (getOwnerFigure() instanceof RotatableFigure)
			((RotatableFigure) getOwnerFigure()).removeRotationListener(this);
		super.removeNotify();
	}

	@Override
	public void rotationChanged(IFigure component) {
		// The preferred size is set first so that revalidate lays the handle out at the rotated
		// size and refreshes the cursor.
		updatePreferredSize();
		revalidate();
	}

	/**
	 * Recalculates the preferred size of this handle's bounds.
	 */
	protected void updatePreferredSize() {
		// A rotated owner needs room for the turned bar: the rotated size of a handleSize box plus
		// 2 pixels in each dimension. Otherwise the plain handleSize is used.
		if (getOwnerFigure() instanceof RotatableFigure && ((RotatableFigure) getOwnerFigure()).isRotated()) {
			EVCBounds realBounds = RotationGeometry.rotateBounds(new EVCBounds(0, 0, handleSize.width, handleSize.height),
					((RotatableFigure) getOwnerFigure()).getAngle());
			setPreferredSize(new Dimension(realBounds.width + 2, realBounds.height + 2));
		} else { // No need to recalculate bounds
			setPreferredSize(handleSize);
		}
	}

	/**
	 * Paints the handle, rotated with its owner when the owner is rotated.
	 */
	public void paintFigure(Graphics graphics) {
		Rectangle r = getBounds().getCopy();

		if (getOwner().getFigure() instanceof RotatableFigure &&
				((RotatableFigure) getOwner().getFigure()).isRotated()) {
			RotatableFigure host = ((RotatableFigure) getOwner().getFigure());

			// Translating to the center, rotating by the owner's angle and translating back makes
			// everything drawn below turn about that center point.
			graphics.translate(r.getCenter().x, r.getCenter().y);
			graphics.rotate((float) host.getAngle());
			graphics.translate(-r.getCenter().x, -r.getCenter().y);
		}

		// Centers the bar inside bounds that may be larger. For example, bounds 22 wide with a
		// 20-wide bar move x by 1; shrink(1, 1) then pulls each side in by one pixel.
		r.x += (r.width - handleSize.width) / 2;
		r.y += (r.height - handleSize.height) / 2;
		r.width = handleSize.width;
		r.height = handleSize.height;
		r.shrink(1, 1);
		graphics.setLineStyle(Graphics.LINE_SOLID);
		graphics.setLineWidth(1);
		graphics.setBackgroundColor(getFillColor());
		graphics.fillRectangle(r.x, r.y, r.width, r.height);
		graphics.setForegroundColor(getBorderColor());
		
		// Outlines
		graphics.drawLine(r.getTopLeft().x, r.getTopLeft().y, r.getTopRight().x, r.getTopRight().y);
		graphics.drawLine(r.getBottomRight().x, r.getBottomRight().y, r.getBottomLeft().x, r.getBottomLeft().y);
		
		// Length cut from a side edge at its corner end: the line starts 4 pixels below the top
		// for NORTH, or stops 4 pixels above the bottom for SOUTH.
		int offSet = 4;
		
		// The right edge is left out for a horizontal bar whose east-west bits are EAST, shortened
		// for a vertical WEST bar, and drawn in full otherwise.
		if (horizontal && ((directionCode & PositionConstants.EAST_WEST) == PositionConstants.EAST)) {
			// no right	
		} else if (!horizontal && (directionCode & PositionConstants.EAST_WEST) == PositionConstants.WEST) { 

			if((directionCode & (PositionConstants.NORTH | PositionConstants.SOUTH)) == PositionConstants.NORTH) {
				graphics.drawLine(r.getTopRight().x, r.getTopRight().y + offSet,
						r.getBottomRight().x , r.getBottomRight().y);
			} else if((directionCode & (PositionConstants.NORTH | PositionConstants.SOUTH)) == PositionConstants.SOUTH) {
				graphics.drawLine(r.getTopRight().x, r.getTopRight().y,
						r.getBottomRight().x , r.getBottomRight().y - offSet);
			} else {
				graphics.drawLine(r.getTopRight().x, r.getTopRight().y, r.getBottomRight().x, r.getBottomRight().y);
			}
		} else {
			graphics.drawLine(r.getTopRight().x, r.getTopRight().y, r.getBottomRight().x, r.getBottomRight().y);
		}
		
		// The left edge mirrors the right: left out for a horizontal WEST bar and shortened for a
		// vertical EAST bar.
		if (horizontal && ((directionCode & PositionConstants.EAST_WEST) == PositionConstants.WEST)) {
			// no left
		} else if (!horizontal && (directionCode & PositionConstants.EAST_WEST) == PositionConstants.EAST) { 

			if((directionCode & (PositionConstants.NORTH | PositionConstants.SOUTH)) == PositionConstants.NORTH) {
				graphics.drawLine(r.getTopLeft().x, r.getTopLeft().y + offSet,
						r.getBottomLeft().x , r.getBottomLeft().y);
			} else if((directionCode & (PositionConstants.NORTH | PositionConstants.SOUTH)) == PositionConstants.SOUTH) {
				graphics.drawLine(r.getTopLeft().x, r.getTopLeft().y,
						r.getBottomLeft().x , r.getBottomLeft().y - offSet);
			} else {
				graphics.drawLine(r.getTopLeft().x, r.getTopLeft().y, r.getBottomLeft().x, r.getBottomLeft().y);
			}
		} else {
			graphics.drawLine(r.getTopLeft().x, r.getTopLeft().y, r.getBottomLeft().x, r.getBottomLeft().y);
		}

	}

	protected Color getFillColor() {

		// Primary handles use the same theme color as the border; others take the background color
		// of the current theme's contrast set.
		return isPrimary() ? ThemeResources.colorHex21C0C0 :
				ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor();
	}

	protected Color getBorderColor() {

		return ThemeResources.colorHex21C0C0;
	}

	/**
	 * Returns the drag tracker for this handle's direction.
	 * 
	 * @return a new DragTracker
	 */
	protected DragTracker createDragTracker() {
		// Built from direction, the locator type given at construction.
		return new ResizeHandleDisabledPolicy(getOwner(), direction);
	}
}
