package com.synezo.evc.igu.gef.site.editParts;

import java.util.Iterator;

import org.eclipse.draw2d.FreeformFigure;
import org.eclipse.draw2d.FreeformListener;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Ordered layer figure that is also a freeform figure, its extent being
 * computed from its layers.
 *
 */
public class FreeformLayerFigure
    extends OrderedLayerFigure
    implements FreeformFigure {

	private FreeformExtentTracker extentHelper = new FreeformExtentTracker(this);

    /**
	 * Creates a new FreeformLayerFigure without a layout manager.
	 */
	public FreeformLayerFigure() {
		// The StackLayout set by the superclass constructor is removed, so layers keep their
		// freeform bounds.
		setLayoutManager(null);
	}

	/**
	 * Adds the figure to this figure's list of children.
	 * 
	 * @see org.eclipse.draw2d.Figure#add(org.eclipse.draw2d.IFigure,
	 *      java.lang.Object, int)
	 */
	@Override
	public void add(IFigure figure, Object constraint, int index) {
		// The constraint becomes the layer's key in OrderedLayerFigure.add.
		super.add(figure, constraint, index);
		extentHelper.attach(figure);
	}

	/**
	 * @see org.eclipse.draw2d.FreeformFigure#addFreeformListener(org.eclipse.draw2d.FreeformListener)
	 */
	public void addFreeformListener(FreeformListener listener) {
		addListener(FreeformListener.class, listener);
	}

	/**
	 * @see org.eclipse.draw2d.FreeformFigure#fireExtentChanged()
	 */
	public void fireExtentChanged() {
		Iterator<?> listeners = getListeners(FreeformListener.class);
		while (listeners.hasNext()) {
			((FreeformListener) listeners.next()).notifyFreeformExtentChanged();
		}
	}

	/**
	 * Does not fire moved events.
	 */
	protected void fireMoved() {
		// Move events are suppressed here; fireMovedDirect fires them deliberately.
		return;
	}

	/**
	 * @return The freeform helper class that is being used.
	 */
	protected FreeformExtentTracker getExtentHelper() {
		return extentHelper;
	}

	/**
	 * @see org.eclipse.draw2d.FreeformFigure#getFreeformExtent()
	 */
	public Rectangle getFreeformExtent() {
		return extentHelper.computeExtent();
	}

	/**
	 * Translates only this figure's bounds.
	 * 
	 * @param dx the amount to translate the bounds by in the x direction.
	 * @param dy the amount to translate the bounds by in the y direction.
	 * @see org.eclipse.draw2d.Figure#primTranslate(int, int)
	 */
	@Override
	protected void primTranslate(int dx, int dy) {
		// Only the bounds move; children keep their coordinates.
		bounds.x += dx;
		bounds.y += dy;
	}

	/**
	 * @see org.eclipse.draw2d.Figure#remove(org.eclipse.draw2d.IFigure)
	 */
	@Override
	public void remove(IFigure figure) {		
		// The child is detached first; the superclass then removes its key and the child.
		extentHelper.detach(figure);
		super.remove(figure);
	}

	/**
	 * @see org.eclipse.draw2d.FreeformFigure#removeFreeformListener(org.eclipse.draw2d.FreeformListener)
	 */
	public void removeFreeformListener(FreeformListener listener) {
		removeListener(FreeformListener.class, listener);
	}

	/**
	 * @see org.eclipse.draw2d.FreeformFigure#setFreeformBounds(org.eclipse.draw2d.geometry.Rectangle)
	 */
	public void setFreeformBounds(Rectangle bounds) {
		extentHelper.applyBounds(bounds);
	}

	/**
	 * Fires moved events, bypassing the suppressing override.
	 */
	protected void fireMovedDirect() {
		super.fireMoved();
	}
}
