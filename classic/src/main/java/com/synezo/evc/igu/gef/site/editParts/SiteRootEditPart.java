/*
 * Root edit part for the site diagram, building its own layer stack and zoom handling on top of
 * the scalable root. createScaledLayers takes the grid, printable and scaled-feedback layers made
 * by the superclass and moves them into a ScaledClientPane above a new background layer.
 * createLayers then stacks that pane with the site-size, children-bounds and guide layers.
 * getZoomManager creates the zoom manager lazily, and every zoom method and getScaledDimension
 * reads that field, so getZoomManager must run before them.
 */
package com.synezo.evc.igu.gef.site.editParts;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.AutoexposeDragTracker;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.runtimeinfo.EditorManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.ScalableFigure;
import org.eclipse.draw2d.ScalableLayeredPane;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.GridLayer;
import org.eclipse.gef.editparts.GuideLayer;
import org.eclipse.gef.editparts.ScalableRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gmf.runtime.diagram.ui.internal.editparts.ZoomableEditPart;
import org.eclipse.gmf.runtime.gef.ui.internal.editparts.AnimatableZoomManager;

public class SiteRootEditPart extends ScalableRootEditPart implements ZoomableEditPart
{
	/**
	 * Null until getZoomManager first runs; shared by the zoom methods and the scaled-dimension
	 * calculation.
	 */
	private AnimatableZoomManager zoomManager;

	@Override
	public DragTracker getDragTracker( Request request )
	{

		// A new tracker is returned for every request, whatever its type.
		return new AutoexposeDragTracker( );

	}

	@Override
	public ZoomManager getZoomManager( )
	{
		if( zoomManager == null )
		{
			// Create the zoom manager
			zoomManager = new SiteZoomManager( this,
					( ScalableFigure ) getScaledLayers( ),
					( Viewport ) getFigure( ) );

			// Zoom changes apply at once, with no animation steps.
			zoomManager.setZoomAnimationStyle( ZoomManager.ANIMATE_NEVER );
		}
		return zoomManager;
	}

	public void zoomTo( double levelZoom, Point point )
	{
		zoomManager.zoomTo( levelZoom, point );
	}

	public void zoomTo( Rectangle r )
	{
		zoomManager.zoomTo( r );
	}

	public void zoomIn( )
	{
		zoomManager.zoomIn( );
	}

	public void zoomIn( Point p )
	{
		// Steps one level up from the current zoom, zooming about the given point rather than the
		// viewport centre.
		zoomManager.zoomTo( zoomManager.getNextZoomLevel( ), p );
	}

	public void zoomOut( )
	{
		zoomManager.zoomOut( );
	}

	public void zoomOut( Point p )
	{
		// Same as zoomIn(Point), but one level down.
		zoomManager.zoomTo( zoomManager.getPreviousZoomLevel( ), p );
	}

	@Override
	protected GridLayer createGridLayer( )
	{
		GridLayer gl = super.createGridLayer( );
		gl.setForegroundColor( GefResources.BUTTON_FACE );
		return gl;
	}

	@Override
	protected ScalableLayeredPane createScaledLayers( )
	{
		ScalableLayeredPane out = super.createScaledLayers( );
		// TODO: Redefine Scrolled layers in order not to scroll outside the size
		// of the site
		ScalableLayeredPane scaledLayers = new ScaledClientPane( this );
		// Create and add the layers in the Scrolling area
		List< IFigure > layers = new ArrayList< IFigure >( );
		// Copied so the layers can be taken by position while they are re-parented; this relies on
		// the superclass pane holding at least three children in grid, printable, scaled-feedback
		// order.
		layers.addAll( out.getChildren( ) );
		Layer background = new ContentSizeLayer( this );
		// StackLayout gives each child of the background layer the layer's full bounds.
		background.setLayoutManager( new StackLayout( ) );
		scaledLayers.add( background, BACKGROUND_LAYER );
		scaledLayers.add( layers.get( 0 ), GRID_LAYER );
		scaledLayers.add( layers.get( 1 ), PRINTABLE_LAYERS );
		scaledLayers.add( layers.get( 2 ), SCALED_FEEDBACK_LAYER );
		return scaledLayers;
	}

	@SuppressWarnings ( "deprecation" )
	protected void createLayers( LayeredPane layeredPane ){
		// Scoll and Zoom layers
		layeredPane.add( getScaledLayers( ), SCALABLE_LAYERS );
		// Added after the scalable pane, so these unscaled layers paint above the zoomed content.
		layeredPane.add( new SiteSizeLayer( this ), HANDLE_LAYER );
		layeredPane.add( new ChildrenBoundsLayer( this ), FEEDBACK_LAYER );
		layeredPane.add( new GuideLayer( ), GUIDE_LAYER );



	}

	private Dimension getScaledDimension( )
	{
		// With no current canvas the result is an empty Dimension.
		if( EditorManager.getCurrentCanvas( ) != null )
		{
			EVCDimension dim = new EVCDimension(EditorManager.getCurrentCanvas( ).getSize( ));
			Dimension out;
			// At runtime the on-screen content size is used; otherwise the canvas size itself.
			if( EditPartUtilities.isRuntimeActive( ) )
				out = EditPartUtilities.getScreenContentDimension(
						EditorManager.getCurrentCanvas( ), getViewer( ), null );
			else
				out = new Dimension( dim.width, dim.height );
			// Scales and truncates toward zero: 800 by 600 at zoom 1.5 gives 1200 by 900, and a
			// width of 333 at zoom 0.5 gives 166.
			out.height = ( int ) ( out.height * zoomManager.getZoom( ) );
			out.width = ( int ) ( out.width * zoomManager.getZoom( ) );
			return out;
		}
		return new Dimension( );
	}

	/**
	 * Lets other classes in this package reach the private instance method for a given root part.
	 */
	static Dimension getScaledDimension( SiteRootEditPart srep )
	{
		return srep.getScaledDimension( );
	}

	public static final String BACKGROUND_LAYER = "Background Layer";
}
