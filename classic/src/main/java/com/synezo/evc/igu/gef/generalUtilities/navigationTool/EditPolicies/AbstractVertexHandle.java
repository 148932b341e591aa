package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import com.synezo.evc.igu.gef.form.CalloutFigure;
import com.synezo.evc.igu.gef.form.FigureUpdater;
import com.synezo.evc.igu.gef.form.rotation.RotatableFigure;
import com.synezo.evc.igu.gef.form.rotation.RotationGeometry;
import com.synezo.evc.igu.gef.form.rotation.RotationListener;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.EVCBounds;
import com.synezo.pcontrols.theme.ThemeResources;

import org.eclipse.draw2d.Cursors;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.handles.RelativeHandleLocator;
import org.eclipse.gef.handles.SquareHandle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;

/**
 * A handle that show the location of the Vertex and/ or Callout ovoid start point.
 * 
 * 
 */
public abstract class AbstractVertexHandle extends SquareHandle implements 
		FigureUpdater, RotationListener {

	/**
	 * Set by subclasses and passed to their drag trackers; painting here uses handleDimension
	 * instead.
	 */
	protected int handleSize = 0;

	protected int direction = 0;

	/**
	 * Size of the painted circle; when the owner is rotated, the preferred size grows beyond this.
	 */
	private Dimension handleDimension = new Dimension(10, 10);

	/**
	 * Specify the type of handle. VERTEX specify that this handle is being use for
	 * callout vertex moving.
	 */
	protected HandleKind handleType = HandleKind.VERTEX;

	/**
	 * Constructor for the vertex handle
	 * 
	 * @param owner The owner of this handle
	 * @param relativeLocation the handle position
	 */
	public AbstractVertexHandle(GraphicalEditPart owner, RelativeHandleLocator relativeLocation) {
		super(owner, relativeLocation);
	}

	/**
	 * Overriden to register as rotation listener on host RotatableFigure and as
	 * listener on the callout figures.
	 * 
	 * @see org.eclipse.draw2d.Figure#addNotify()
	 */
	public void addNotify() {
		super.addNotify();
		if (getOwnerFigure() instanceof RotatableFigure) {
			((RotatableFigure) getOwnerFigure()).addRotationListener(this);
		}
		// When the owner is not itself a callout, listens to each callout child that exists when
		// addNotify runs; children added later are not registered.
		if (!(getOwnerFigure() instanceof CalloutFigure)) {
			for (Object child : getOwnerFigure().getChildren()) {
				if (child instanceof CalloutFigure) {
					((CalloutFigure) child).addCalloutListener(this);
				}
			}
		} else {
			((CalloutFigure) getOwnerFigure()).addCalloutListener(this);
		}
	}

	/**
	 * Overriden to unregister as listener on the callout figures and on host
	 * RotatableFigure.
	 * 
	 * @see org.eclipse.draw2d.Figure#removeNotify()
	 */
	public void removeNotify() {
		// Mirrors addNotify, and runs before super.removeNotify.
		if (!(getOwnerFigure() instanceof CalloutFigure)) {
			for (Object child : getOwnerFigure().getChildren()) {
				if (child instanceof CalloutFigure) {
					((CalloutFigure) child).removeCalloutListener(this);
				}
			}
		} else {
			((CalloutFigure) getOwnerFigure()).removeCalloutListener(this);
		}
		if (getOwnerFigure() instanceof RotatableFigure)
			((RotatableFigure) getOwnerFigure()).removeRotationListener(this);
		super.removeNotify();
	}

	/**
	 * Revalidate figure after host figure is rotated.
	 * 
	 * @param target The figure that being rotated
	 * @see com.synezo.evc.igu.gef.form.rotation.RotationListener#rotationChanged(org.eclipse.draw2d.IFigure)
	 */
	@Override
	public void rotationChanged(IFigure target) {
		revalidate();
		updatePreferredSize();
	}

	/**
	 * Overriden to update cursor after validation.
	 * 
	 * @see org.eclipse.draw2d.Figure#revalidate()
	 */
	public void revalidate() {
		super.revalidate();
		updateCursor();
	}

	/**
	 * Update corresponding cursor to reflect current rotation angle.
	 * 
	 * @see org.eclipse.draw2d.Cursors#getDirectionalCursor(int, boolean)
	 */
	protected void updateCursor() {
		// Unlike RotatableResizeHandle this always updates, but getCursor returns the vertex
		// cursor for VERTEX handles, so the directional cursor shows only for other kinds.
		if (getOwner() != null) {
			int rotatedDirection = RotationGeometry.rotateDirection(getOwner()
					.getFigure(), direction);
			setCursor(Cursors.getDirectionalCursor(rotatedDirection,
					getOwner().getFigure().isMirrored()));
		}
	}

	/**
	 * Preferred size is the bounding box of the 10x10 circle rotated by the owner's angle.
	 */
	protected void updatePreferredSize() {
		if (getOwnerFigure() instanceof RotatableFigure
				&& ((RotatableFigure) getOwnerFigure()).isRotated()) {
			EVCBounds rotatedBounds = RotationGeometry.rotateBounds(new EVCBounds(0, 0,
					handleDimension.width, handleDimension.height),
					((RotatableFigure) getOwnerFigure()).getAngle());
			setPreferredSize(new Dimension(rotatedBounds.width,
					rotatedBounds.height));
		} else
			setPreferredSize(handleDimension);
	}

	protected void init() {
		setPreferredSize(handleDimension);
	}

	/**
	 * Same centring and rotation as the resize handle; the circle uses r.width for both axes.
	 */
	public void paintFigure(Graphics g) {
		Rectangle r = getBounds().getCopy();

		if (getOwner().getFigure() instanceof RotatableFigure) {
			RotatableFigure rf = (RotatableFigure) getOwner().getFigure();

			if (rf.isRotated()) {
				g.translate(r.getCenter().x, r.getCenter().y);
				g.rotate((float) rf.getAngle());
				g.translate(-r.getCenter().x, -r.getCenter().y);
			}
		}

		r.x += (r.width - handleDimension.width) / 2;
		r.y += (r.height - handleDimension.height) / 2;
		r.width = handleDimension.width;
		r.height = handleDimension.height;

		r.shrink(1, 1);

		g.setAntialias(SWT.ON);
		g.setInterpolation(SWT.HIGH);

		g.setBackgroundColor(ThemeResources.colorHex21C0C0);

		g.setLineStyle(Graphics.LINE_SOLID);
		g.setLineWidth(1);
		g.fillOval(r.x, r.y, r.width, r.width);

		g.setForegroundColor(ThemeResources.colorHex21C0C0);
		g.drawOval(r.x, r.y, r.width, r.width);
		// Set after the circle is drawn, so only the line below is dashed.
		g.setLineStyle(Graphics.LINE_DASH);
		g.drawLine(r.getTop().x, r.getTop().y + handleDimension.width, r.getBottom().x,
				r.getBottom().y);
		g.setAntialias(SWT.DEFAULT);
		g.setInterpolation(SWT.DEFAULT);

	}

	@Override
	public void update(IFigure source) {
		// Called by callout figures on change; revalidate also refreshes the cursor.
		revalidate();

	}

	/**
	 * Overrides the cursor to special vertex cursor.
	 * 
	 * @see org.eclipse.draw2d.Figure#getCursor()
	 */
	public Cursor getCursor() {
		if (handleType.equals(HandleKind.VERTEX)) {
			return GefUtilities.vertexCursor;
		} 
		return super.getCursor();
	}
}
