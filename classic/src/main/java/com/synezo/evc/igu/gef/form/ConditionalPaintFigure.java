package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.site.editParts.TransparentFreeformFigure;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.TreeSearch;

/**
 * Transparent figure that only takes part in hit testing when opaque and
 * dims its contents while animations are enabled outside simulation
 *
 */
class ConditionalPaintFigure extends TransparentFreeformFigure {
	
	final ScreenItemGroupEditPart owner;
	
	ConditionalPaintFigure( ScreenItemGroupEditPart owner ){
		super();
		this.owner = owner;
	}
	
	@Override
	protected void paintFigure(Graphics graphics) {
		//This Figure doesn't have anything to stamp, as it should be transparent :-)
	}

	/** Only returns the figure under the event if it's opaque **/
	@Override
	public IFigure findFigureAt(int x, int y, TreeSearch search) {
		// While not opaque the figure is ignored by searches, so clicks reach the figures below
		// it.
		if ( isOpaque() )
			return super.findFigureAt(x, y, search);
		else
			return null;
	}
	
	@Override
	/**	Only returns the mouse event target if it's opaque **/
	public IFigure findMouseEventTargetAt(int x, int y) {
		if ( isOpaque() )
			return super.findMouseEventTargetAt(x, y);
		else 
			return null;
	}
	

	
	/**
	 * The alpha of 125 is set before super.paint so the group's contents are drawn dimmed.
	 */
	@Override
	public void paint(Graphics graphics) {
		/** Overriden to paint an alpha=125 when animations are enabled outside simulation**/
		if ( !owner.isSimulation() && (GefUtilities.animateEnabled) )
			graphics.setAlpha( 125 );
			
		
		// The hidden layer is repainted only once after the animation flag changes. The stored
		// state prevents repeated repaints.
		if ( owner.animateEnabled != GefUtilities.animateEnabled ){
			//repaints the layer when the animation setting has changed
			owner.hiddenLayer.repaint( owner.hiddenLayer.getBounds() );
			owner.animateEnabled = GefUtilities.animateEnabled;
		} 
		
		super.paint(graphics);	
	}
}
