package com.synezo.evc.igu.gef.site.editParts;

import java.util.Iterator;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformFigure;
import org.eclipse.draw2d.FreeformListener;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

import com.synezo.evc.igu.gef.form.IndexHolder;

/**
 * Freeform figure that paints with an alpha reduced by a transparency
 * percentage.
 * 
 */
public class TransparentFreeformFigure extends Figure implements
		FreeformFigure, IndexHolder {

	/**
	 * The tracker has to be created with this figure so add and remove can keep the extent
	 * current.
	 */
	private FreeformExtentTracker extentHelper = new FreeformExtentTracker(this);
	/**
	 * The transparency percentage, exposed through getIndex and setIndex; 0 paints at full alpha.
	 */
	protected int alpha = 0;

	/**
	 * Adds the figure to this container at the index.
	 * 
	 * @param figure
	 *            Figure to add
	 * @param constraint
	 *            Constraint for layout manager
	 * @param index
	 *            Index at which to add the figure
	 * @see org.eclipse.draw2d.Figure#add(org.eclipse.draw2d.IFigure,
	 *      java.lang.Object, int)
	 */
	@Override
	public void add(IFigure figure, Object constraint, int index) {
		super.add(figure, constraint, index);
		extentHelper.attach(figure);
	}

	/**
	 * Adds the listener to the freeform listener list.
	 * 
	 * @param listener
	 *            The listener to be added
	 * @see org.eclipse.draw2d.FreeformFigure#addFreeformListener(org.eclipse.draw2d.FreeformListener)
	 */
	public void addFreeformListener(FreeformListener listener) {
		addListener(FreeformListener.class, listener);
	}

	/**
	 * Notifies all freeform listeners that the freeform extent has changed.
	 * 
	 * @see org.eclipse.draw2d.FreeformFigure#fireExtentChanged()
	 */
	public void fireExtentChanged() {
		Iterator<?> listeners = getListeners(FreeformListener.class);
		while (listeners.hasNext()) {
			((FreeformListener) listeners.next()).notifyFreeformExtentChanged();
		}
	}

	/**
	 * Does not fire moved events
	 * 
	 * @see org.eclipse.draw2d.Figure#fireMoved()
	 */
	@Override
	protected void fireMoved() {
		// Bounds have no relevance
	}

	/**
	 * Returns the freeform extent of all of this figure's children
	 * 
	 * @see org.eclipse.draw2d.FreeformFigure#getFreeformExtent()
	 */
	public Rectangle getFreeformExtent() {
		return extentHelper.computeExtent();
	}

	/**
	 * Translates only this figure's bounds.
	 * 
	 * @param dx
	 *            The change in x
	 * @param dy
	 *            The change in y
	 * @see org.eclipse.draw2d.Figure#primTranslate(int, int)
	 */
	public void primTranslate(int dx, int dy) {
		// Only the bounds move; children keep their coordinates.
		bounds.x += dx;
		bounds.y += dy;
	}

	/**
	 * Removes the child figure
	 * 
	 * @param figure
	 *            The child figure to be removed
	 * @see org.eclipse.draw2d.Figure#remove(org.eclipse.draw2d.IFigure)
	 */
	@Override
	public void remove(IFigure figure) {
		// The child is detached before it is removed from the children.
		extentHelper.detach(figure);
		super.remove(figure);
	}

	/**
	 * Removes the listener from the freeform listener list.
	 * 
	 * @param listener
	 *            The listener to be removed
	 * @see org.eclipse.draw2d.FreeformFigure#removeFreeformListener(org.eclipse.draw2d.FreeformListener)
	 */
	public void removeFreeformListener(FreeformListener listener) {
		removeListener(FreeformListener.class, listener);
	}

	/**
	 * @see org.eclipse.draw2d.FreeformFigure#setFreeformBounds(org.eclipse.draw2d.geometry.Rectangle)
	 */
	public void setFreeformBounds(Rectangle newBounds) {
		extentHelper.applyBounds(newBounds);
	}

	public int getIndex() {
		return alpha;
	}

	public void setIndex(int newValue) {
		alpha = newValue;
	}

	protected void applyAlpha(Graphics graphics) {
		int newAlpha;
		// Example: a graphics alpha of 255 at 20 percent gives 2.55 * 80 = 204. At 0 percent the
		// result is 255, which is not below 255, so the alpha is left unchanged.
		newAlpha = (int) ((float) (graphics.getAlpha() / 100.0) * (100-alpha));
		if (newAlpha < 255) {
			graphics.setAlpha(newAlpha);
		}
	}

	/**
	 * @see org.eclipse.draw2d.Figure#paint(org.eclipse.draw2d.Graphics)
	 */
	@Override
	public void paint(Graphics graphics) {
		applyAlpha(graphics);
		super.paint(graphics);
	}
}
