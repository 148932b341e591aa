package com.synezo.evc.igu.gef.site.editParts;

import java.util.List;

import org.eclipse.draw2d.FigureListener;
import org.eclipse.draw2d.FreeformFigure;
import org.eclipse.draw2d.FreeformListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Computes and caches the freeform extent of a figure from its children.
 */
public class FreeformExtentTracker implements FreeformListener{


	/**
	 * The cached extent, or null when it has to be recomputed.
	 */
	private Rectangle extent;

	/**
	 * Listener that invalidates the extent when a non-freeform child moves.
	 */
	private FigureListener figureListener = new FigureMoveListener(this);
	
	/**
	 * The figure this helper is for.
	 */
	private FreeformFigure figure;
	
	/**
	 * Constructor.
	 * @param figure
	 */
	FreeformExtentTracker(FreeformFigure figure) {
		this.figure = figure;
	}

	/**
	 * Returns the freeform extent of the figure.  
	 * @see FreeformFigure#getFreeformExtent()
	 * @return the freeform extent for this figure.
	 */
	public Rectangle computeExtent() {
		// The cached extent is reused until invalidate() clears it.
		if (extent != null)
			return extent;
		List<IFigure> children = figure.getChildren();
		IFigure child;
		for (int i = 0; i < children.size(); i++) {
			child = children.get(i);
			Rectangle r;
			// Freeform children add their full freeform extent; other children add only their
			// bounds.
			if (child instanceof FreeformFigure)
				r = ((FreeformFigure)child).getFreeformExtent();
			else 
				r = child.getBounds();
			// The union starts from a copy, so a child's own rectangle is never changed. For
			// example, children at (10,10,50,20) and (40,0,30,10) give (10,0,60,30).
			if (extent == null)
				extent = r.getCopy();
			else
				extent.union(r);
		}
		Insets insets = figure.getInsets();
		// With no children the extent covers only the insets, placed at the origin.
		if (extent == null)
			extent = new Rectangle(0, 0, insets.getWidth(), insets.getHeight());
		else {
			// The union is in local coordinates; it is moved to parent coordinates, then grown by
			// the insets.
			figure.translateToParent(extent);
			extent.expand(insets);
		}
		return extent;
	}

	/**
	 * Starts listening to a child figure.
	 *
	 * @param figure
	 *             the figure that was added.
	 */
	public void attach(IFigure figure) {
		// Each added child invalidates the extent; freeform children are then watched for extent
		// changes, others for moves.
		invalidate();
		if (figure instanceof FreeformFigure)
			((FreeformFigure)figure).addFreeformListener(this);
		else
			figure.addFigureListener(figureListener);
	}

	/**
	 * Invalidates the extent and parent.
	 */
	void invalidate() {
		extent = null;
		figure.fireExtentChanged();
		// With a parent, the parent is revalidated so it picks up the new extent; otherwise the
		// figure revalidates itself.
		if (figure.getParent() != null) {
			// This helps to invalidate 'figure's freeform bounds.
			figure.getParent().revalidate();
		} else
			// Relayout the figure itself if the extent changed and it has to
			// be revalidated.
			figure.revalidate();
	}

	/**
	 * Calls <code>invalidate()</code>.
	 * @see org.eclipse.draw2d.FreeformListener#notifyFreeformExtentChanged()
	 */
	public void notifyFreeformExtentChanged() {
		invalidate();
	}
	
	/** 
	 * Resizes the client area, 'figure'. 
	 * @param rect the bounds that are to be applied.
	 */
	public void applyBounds(Rectangle rect) {
		// The figure takes rect in parent coordinates, and freeform children take a copy
		// translated into local coordinates.
		Rectangle r = rect.getCopy();
		
		figure.setBounds(rect);
		figure.translateFromParent(r);
		
		List<IFigure> children = figure.getChildren();
		IFigure child;
		for (int i = 0; i < children.size(); i++) {
			child = children.get(i);
			if (child instanceof FreeformFigure)
				((FreeformFigure)child).setFreeformBounds(r);
		}
	}

	/**
	 * Stops listening to a child figure.
	 *
	 * @param figure
	 *             the figure that was removed.
	 */
	public void detach(IFigure figure) {
		// Listeners are removed by the same freeform or non-freeform split used in attach.
		invalidate();
		if (figure instanceof FreeformFigure)
			((FreeformFigure)figure).removeFreeformListener(this);
		else
			figure.removeFigureListener(figureListener);
	}

	
}
