/*
 * Hosts the background of a screen or other canvas in a GEF viewer. It builds a transparent
 * one-column figure, styles its inner background, transparency and centre figures from the canvas
 * look, and works out the canvas's drawn size. computeCanvasDimension turns the model size,
 * orientation and growth setting into that size, which propertyChange hands to the site viewport
 * when the canvas is asked to centre. On deactivation the inner form figure is taken off the
 * background layer and reset before the inherited teardown runs.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.CanvasSnapToGuides;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.gef.generalUtilities.viewer.ViewerKind;
import com.synezo.evc.igu.gef.site.editParts.SiteRootEditPart;
import com.synezo.evc.igu.gef.site.editParts.SiteViewport;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractCanvas.Orientation;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.lookAndFeel.LnFCanvas;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.GridLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;
import org.eclipse.gef.SnapToHelper;
import org.eclipse.gef.editparts.LayerManager;

/**
 * Class that represents the EditPart in GEF. The purpose of this class is to host the background
 * of a screen.
 * 
 */
public class CanvasEditPart extends FormEditPart {
	
	//-------------------------------------------------------------------------	
	@Override
	protected IFigure createFigure() {
		// The figure is stored in the inherited field, which getCanvasFigure and the other
		// accessors cast back to CanvasFigure.
		figure = new CanvasFigure (this, null);
		
		// One column of unequal-width cells with no margins or gaps, so child figures stack top to
		// bottom, flush against each other and the canvas edges.
		final GridLayout glayout = new GridLayout (1, false);
		glayout.marginHeight = 0;
		glayout.marginWidth = 0;
		glayout.horizontalSpacing = 0;
		glayout.verticalSpacing = 0;
		
		figure.setLayoutManager(glayout);
		// Not opaque: the figure fills no background of its own, so what shows comes from the
		// inner figures that applyLookNFeel styles.
		figure.setOpaque(false);		
		
		return figure;
	}
	
	//-------------------------------------------------------------------------	
	private CanvasFigure getCanvasFigure () {
		return (CanvasFigure) figure;
	}
	
	//-------------------------------------------------------------------------
	protected Dimension computeCanvasDimension () {
		// The model may be null here, in which case the fixed 320 by 568 fallback below is
		// returned.
		final AbstractCanvas canvas = (AbstractCanvas) getModel();
		
		if (canvas != null) {
		
			EVCDimension size = new EVCDimension(canvas.getCanvasSize());

			// Landscape swaps the stored dimensions, so a 320 by 568 canvas becomes 568 wide and
			// 320 high.
			if (canvas.getOrientation2().equals(Orientation.LANDSCAPE)){
				int width = size.width;
				size.width = size.height; 
				size.height = width;
			}
			int minimumWidth = size.width;
			int minimumHeight = size.height;
							
			// Outside WEB simulation the extent follows the canvas's background growth setting;
			// for WEB the general canvas extent is used.
			final Dimension extent = (!canvas.getProject().getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB)) ? GefHelpers.computeGrowthExtent (canvas, getViewer(), canvas.getBackgroundGrowth()) 
																								: GefHelpers.computeCanvasExtent ((AbstractModel)canvas, getViewer());
																								
			boolean applyWidth = false;
			boolean applyHeight = false;
			if (!canvas.getProject().getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB)){
				// A side is pinned to the canvas size when the background does not grow along it;
				// for WEB both flags stay false and the extent is only raised to the minimum.
				applyWidth = !canvas.getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.HORIZONTAL) && !canvas.getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.BOTH);
				applyHeight = !canvas.getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.VERTICAL) && !canvas.getBackgroundGrowth().equals(AbstractCanvas.BackgroundGrowthType.BOTH);
			}
						
	
			// Worked case, non-WEB, portrait 320 by 568, growth VERTICAL: applyWidth is true and
			// applyHeight false, so an extent of 400 by 900 becomes 320 by 900, and one of 400 by
			// 500 becomes 320 by 568.
			if (extent.width < minimumWidth || applyWidth)  extent.width = minimumWidth;
			
			if (extent.height < minimumHeight || applyHeight) extent.height = minimumHeight;
			
			
			return new Dimension (extent.width, extent.height);
		} else {
			return new Dimension (320, 568);
		}
	}
	
	//-------------------------------------------------------------------------	
	@Override
	protected void refreshVisuals () {
		super.refreshVisuals();
	}	
		
	//-------------------------------------------------------------------------
	@Override
	public PanelIconsFigure getFormContainer() {
		
		return getCanvasFigure().getHandleFigure();
	}
	
	//-------------------------------------------------------------------------	
	@Override
	public void applyLookNFeel (final LookNFeel lookNFeel) {
		final LnFCanvas lnFCanvas = (LnFCanvas) lookNFeel;
		// a screen of the project model keeps its style, not a look: as on every form, a null look is ignored
		if (lnFCanvas == null) {
			return;
		}
		
		// The canvas's own background and transparency styles go to the inherited background and
		// transparency figures; getBackgroundFigure resolves to the inner primary figure.
		applyBackgroundStyle (getBackgroundFigure(), lnFCanvas.getBackgroundStyle());

		applyTransparencyStyle (getTransparencyFigure(), lnFCanvas.getTransparencyStyle());
		
		AttributeFormFigure centerFig = getCanvasFigure().getInnerFigure().getScreenFigure();
		// For a Screen, the centre figure takes its style from the look that the template's item
		// group resolves to in this viewer, not from the look passed in.
		if (centerFig != null && getModel() instanceof Screen) {
			final LnFCanvas center = (LnFCanvas) GefHelpers.resolveLookNFeelInViewer(((Screen)getModel()).getTemplate2().getItemGroup(), getViewer()); 
			applyBackgroundStyle (centerFig, center.getBackgroundStyle());
			applyTransparencyStyle (centerFig, center.getTransparencyStyle());
		}
		
		// One repaint of the inner figure after all styles are set shows the new look at once.
		getCanvasFigure().getInnerFigure().repaint ();
	}
	
	//-------------------------------------------------------------------------	
	@Override
	public AttributeFormFigure getBackgroundFigure() {

		return getCanvasFigure().getInnerFigure().getPrimaryFigure();

	}	
	
	//-------------------------------------------------------------------------	
	@Override
	public DragTracker getDragTracker (final Request request) {
		// No drag tracker, so pressing on the canvas starts no drag from this part.
		return null;
	}

	//-------------------------------------------------------------------------	
	@Override
	public boolean isSelectable () {
		return true;
	}	
	
	//-------------------------------------------------------------------------	
	@Override
	protected void createEditPolicies() {
		
	}
	
	//-------------------------------------------------------------------------	
	
	@Override
	public Object getAdapter (final Class adapter) {
		
		// Only snapping is adapted: a SnapToHelper request gets a guide snapper built for this
		// canvas, and every other adapter type gets null without asking the superclass.
		if (adapter == SnapToHelper.class) {
			List helpers = new ArrayList();
			helpers.add(new CanvasSnapToGuides(this));
			return helpers.get (0);
		}

		return null;
	}
	
	//-------------------------------------------------------------------------	
	@Override
	public void deactivate () {
		
		if (getCanvasFigure() != null) {
			// Children are removed first, then the inner form figure is detached from the
			// background layer it lives on.
			getCanvasFigure().removeAll();
			FormFigure formFigure = getCanvasFigure().getInnerFigure();
			IFigure backGroundLayer =  LayerManager.Helper.find(CanvasEditPart.this).getLayer("Background Layer");
			// The contains check matters because draw2d's remove throws IllegalArgumentException
			// for a figure that is not a child of that layer.
			if (backGroundLayer != null && formFigure != null && backGroundLayer.getChildren().contains(formFigure)){
				backGroundLayer.remove(formFigure);
			}
			if (formFigure != null) {
				formFigure.resetFigures();
			}
		}
		
		super.deactivate();
	}
	
	//-------------------------------------------------------------------------		
	@Override
	public void propertyChange (final PropertyChangeEvent event) {
		
		// Selection events stop here and are not passed to the superclass either.
		if (event.getPropertyName().equals("p_select_item")) { return;}
		
		super.propertyChange (event);
		
		// The superclass handles the event first; a modified screen then refreshes its visuals.
		if (event.getPropertyName().equals("p_screen_modified")) {
			refreshVisuals ();
		} else if (event.getPropertyName().equals("p_canvas_center") && getRoot() instanceof SiteRootEditPart
				&& ((SiteRootEditPart) getRoot()).getFigure() instanceof SiteViewport) {			
			// The viewport centres the computed canvas size under the current zoom; the mobile
			// flag is set for a NavigationViewer in any mode other than MAIN.
			boolean isMobile = getViewer() instanceof NavigationViewer && ((NavigationViewer)getViewer()).getMode() != ViewerKind.MAIN;
			((SiteViewport) ((SiteRootEditPart) getRoot()).getFigure()).centerContents((AbstractCanvas) getModel(),
					computeCanvasDimension(), ((SiteRootEditPart) getRoot()).getZoomManager(), isMobile);
			
			
		} 
	}
	
	//-------------------------------------------------------------------------
	@Override
	protected IFigure getLayer(Object layer) {
		// The layer is looked up through the LayerManager registered in the viewer's edit part
		// registry under LayerManager.ID.
		return ((LayerManager)getViewer().getEditPartRegistry().get(LayerManager.ID)).getLayer(layer);
	}
	
}
