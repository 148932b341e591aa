/*
 * Zoom manager that follows each applied zoom change by scrolling the main viewer to keep its
 * first selected edit part in view.
 */
package com.synezo.evc.igu.gef.site.editParts;

import com.synezo.evc.runtimeinfo.EditorManager;

import java.util.List;

import org.eclipse.draw2d.ScalableFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gmf.runtime.gef.ui.internal.editparts.AnimatableZoomManager;

class SiteZoomManager extends AnimatableZoomManager
{

	final private SiteRootEditPart owner;

	SiteZoomManager( SiteRootEditPart owner, ScalableFigure scalableFigure,
			Viewport viewport )
	{
		super( scalableFigure, viewport );
		this.owner = owner;
	}

	@Override
	protected void primSetZoom( double zoom )
	{
		// The zoom is applied first so the reveal works at the new scale.
		super.primSetZoom( zoom );
		// Maintain the selection visible when zooming in or out
		List< ? > selected = EditorManager.getMainViewer2( )
				.getSelectedEditParts( );
		// With nothing selected, the viewport stays where the zoom left it.
		if( !selected.isEmpty( ) )
			EditorManager.getMainViewer2( ).reveal(
					( GraphicalEditPart ) selected.get( 0 ) );
	}
}
