package com.synezo.evc.igu.main.editor.rulers;

import org.eclipse.gef.editparts.ZoomListener;

/**
 * Refreshes a RulerFigure when the zoom changes.
 */
class RulerZoomListener2
	implements ZoomListener
{
	final RulerFigure owner;

	/**
	 * Creates a new listener for the given RulerFigure.
	 * @param owner the RulerFigure this ZoomListener is for
	 */
	RulerZoomListener2(RulerFigure owner) {
		super();
		this.owner = owner;
	}

	/**
	 * @see org.eclipse.gef.editparts.ZoomListener#zoomChanged(double)
	 */
	public void zoomChanged(double zoom)
	{
		// The new zoom is ignored because the figure reads the zoom when it refreshes.
		owner.refresh();
	}

}
