/*
 * Edit part for a grid cell model, built on ItemGroupFormEditPart. It wraps the inherited outer
 * figure in a DelegatingFigure and installs edit policies chosen by the group's layout type. It
 * picks a drag tracker from the active shell, modifier keys and lock state, and draws the wheel,
 * requirement, legend and eye icons on its PanelIconsFigure. A PanelZoomListener on the
 * MobileCanvasEditPart's zoom manager re-runs the decoration at each zoom change and is removed in
 * removeNotify. Legend presses go to CommentClickListener and handle presses to
 * SelectPartListener.
 */
package com.synezo.evc.igu.gef.listado.editParts;

import com.synezo.evc.igu.dialogs.DropTargetDialog;
import com.synezo.evc.gui.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.dialogs.events.EventsDialog;
import com.synezo.evc.igu.gef.businessLogic.tools.ExpressionDragTracker;
import com.synezo.evc.igu.gef.form.AttributeFormFigure;
import com.synezo.evc.igu.gef.form.ItemGroupFormEditPart;
import com.synezo.evc.igu.gef.form.PanelIconsFigure;
import com.synezo.evc.igu.gef.form.editPolicies.ChildLayoutEditPolicy;
import com.synezo.evc.igu.gef.form.editPolicies.LayoutToolsEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationDragTracker;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationDragTracker2;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.AssociationDropEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.RotationSnapFeedbackPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.LockedDragTracker;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.NavigationRequest;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.gef.generalUtilities.viewer.VisibleLookHandler;
import com.synezo.evc.igu.gef.site.EditPolicy.EventSimulationPolicy;
import com.synezo.evc.igu.gef.site.editParts.MobileCanvasEditPart;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.ICommentable;

import java.beans.PropertyChangeEvent;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.ZoomListener;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gef.tools.SelectEditPartTracker;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class GridCellEditPart extends ItemGroupFormEditPart {
	/**
	 * The current legend listener, kept so the hide branch of decorateFigure can remove it.
	 */
	private MouseListener commentListener3; 
	/**
	 * Registered at most once, on the first decorateFigure under a MobileCanvasEditPart root;
	 * removeNotify unregisters it.
	 */
	private ZoomListener zoomListener3;
	
	@Override
	protected IFigure createFigure() {
		 // Called for its side effect of building outerFigure; the returned figure is not used.
		 super.createFigure();		 
		 
		 Figure backgroundFigure = new DelegatingFigure(this);
		 // StackLayout makes the single child, outerFigure, fill the wrapper.
		 backgroundFigure.setLayoutManager(new StackLayout());
		 
		 backgroundFigure.add(outerFigure);
		 
		 return backgroundFigure;
	}
	
    @Override
    protected void createEditPolicies() {
		// FREE layout gets child placement plus rotation snap feedback; any other layout type gets
		// LayoutToolsEditPolicy.
		if (getGroupModel().getLayoutType().equals(LayoutStyle.LayoutType.FREE)) {
    	  	installEditPolicy(EditPolicy.LAYOUT_ROLE, new ChildLayoutEditPolicy());	                   
    	  	installEditPolicy("Snap Feedback", new RotationSnapFeedbackPolicy());	
        } else {
        	installEditPolicy(EditPolicy.LAYOUT_ROLE, new LayoutToolsEditPolicy());
        }

        installEditPolicy(EditPolicy.COMPONENT_ROLE, new NavigationEditPolicy());       
       
        // Preview is checked when the policies are created, not on each request.
        if (GefHelpers.isPreviewActive()){
            installEditPolicy("Direct Event Role", new EventSimulationPolicy());
        }
           
        // The drop policy is bound to this cell's model.
        installEditPolicy("CommentableDropEditPolicy", new AssociationDropEditPolicy(getGridCell()));        
    }
    
    @Override
    public void propertyChange(PropertyChangeEvent event) {
    	// Changes to the child list rebuild children through a full refresh; every other property
    	// goes to the superclass.
    	if (event.getPropertyName().equals("add child") || event.getPropertyName().equals("_children") || event.getPropertyName().equals("remove child")) 
            refresh();
    	else
    		super.propertyChange(event);
    }
    
	public GridCell getGridCell() {
		return (GridCell) getModel();
	}
	
	@Override
	protected String getToolTipText() {
		// The tooltip comes from the cell's item group, not the cell.
		return ((GraphicalLook) getGroupModel()).getToolTip();
	}
	
	@Override
	protected void refreshVisuals() {
		// Order: superclass visuals, scroll bars, size from the group's look, then bounds from the
		// look resolved in this viewer.
		super.refreshVisuals();
		
		refreshScrollBars();
		
		applySizeFromLook((GraphicalLook) getGroupModel());		
	

	    LookNFeel look =  GefHelpers.resolveLookNFeelInViewer(getGridCell(), getViewer());
	    	
        // The cast drops any fraction, so an angle of 45.7 is applied as 45.
        int rotation = (int) getRotationAngle(look);
    
        // Position and dimension
        applyBounds(look.getPosition(), look.getSize(), rotation);
	}
	
	@Override
	public AttributeFormFigure getBackgroundFigure() {
		// Returns the inner outerFigure, not the DelegatingFigure wrapper that createFigure hands
		// to GEF.
		return outerFigure;
	}
	
	@Override
	public Figure removeScaledFeedback() {
		// Also returns outerFigure, so scaled feedback is based on the inner figure.
		return outerFigure;
	}	
	
	/**
	 * Checks run in order: expression builder shell, events or drop-target dialog, preview,
	 * modifier keys, lock state, then layout type.
	 */
	@Override
	public DragTracker getDragTracker(Request request) {		
		GridCellEditPart selectedPart = this;         	
        
        // There may be no active shell, for example when no window of the display has focus; then
        // only the later branches apply.
        Shell currentShell = Display.getDefault() == null ? null : Display.getDefault().getActiveShell();
        
        if (currentShell != null && currentShell instanceof ExpressionBuilderDialog) {
        	return new ExpressionDragTracker(this);		
        }
        else if (currentShell != null && (currentShell.getData() instanceof EventsDialog || currentShell.getData() instanceof DropTargetDialog)) {
        	// These dialogs are recognised through the shell's data; they get plain selection
        	// without moving.
        	return new SelectEditPartTracker(this);
        } 
        else {  		        
            if (GefHelpers.isPreviewActive()) {
                // No tracker is offered while preview is active.
                return null;
            }
            
            // Any non-null request here is cast to SelectionRequest; Alt, Ctrl or Shift, or on a
            // Mac a NavigationRequest with its modifier set, hands dragging to the superclass.
            if (request != null &&
                    (((SelectionRequest)request).isAltKeyPressed() ||
                     ((SelectionRequest)request).isControlKeyPressed() ||
                    ((SelectionRequest)request).isShiftKeyPressed()
                    ) || ((GefUtilities.macPlatform && (request instanceof NavigationRequest) && ((NavigationRequest)request).isModifierSet()))) {
                return super.getDragTracker(request);
            }
            else {    				
                // Locked items, and content-editable cells under a NavigationRequest, get a
                // tracker that does not move them.
                if (isLockedItem(selectedPart) || 
                		(getGridCell().isContentEditable() && request instanceof NavigationRequest)) {
                    return new LockedDragTracker();
                }
                else {
                	// Uses the parent item group's layout type, while createEditPolicies uses this
                	// cell's own group.
                	if (getGridCell().getParentItemGroup().getLayoutType().equals(LayoutStyle.LayoutType.FREE))
                         return new NavigationDragTracker2(selectedPart);
                	else
                    	return new NavigationDragTracker(selectedPart);
                }
            }
        }
	}
	
	/**
	 * True only for an IItem model with a selected peer whose lock type is ALL, POSITION,
	 * POSITIONHORIZONTAL or POSITIONVERTICAL; any other lock type leaves the part draggable.
	 */
	private boolean isLockedItem(EditPart itemEditPart) {
        boolean result;
        
        if (itemEditPart.getModel() instanceof IItem && 
        		hasSelectedPeer(itemEditPart) && 
        		(((IItem)itemEditPart.getModel()).getLockType() == LockType.ALL
                    || ((IItem)itemEditPart.getModel()).getLockType() == LockType.POSITION
                    || ((IItem)itemEditPart.getModel()).getLockType() == LockType.POSITIONHORIZONTAL
                    || ((IItem)itemEditPart.getModel()).getLockType() == LockType.POSITIONVERTICAL
                )) {
            result = true;
        }
        else {
            result = false;
        }

        return result;
    }
	
	@Override
	protected void addChildVisual(EditPart childEditPart, int index) {
		IFigure child = ((GraphicalEditPart)childEditPart).getFigure();
		
		// Child figures go into the content pane at the model index, keeping figure order equal to
		// child order.
		getContentPane().add(child, index);
	}
	
	@Override
	public void removeNotify() {
        // Removed only if the root is still a MobileCanvasEditPart.
        if (zoomListener3 != null && getRoot() instanceof MobileCanvasEditPart) {
            ((MobileCanvasEditPart)getRoot()).getZoomManager().removeZoomListener(zoomListener3);
        }

        super.removeNotify();
    }	
	
	@Override
    protected void decorateFigure(PanelIconsFigure iconsFigure) {
        // Every icon starts hidden, so each call rebuilds the icon state from scratch.
        iconsFigure.hideAll();

        // Outside a mobile canvas the icons are drawn at zoom 1.0.
        double zoom = 1.0;

        if (getRoot() instanceof MobileCanvasEditPart) {
            zoom = ((MobileCanvasEditPart)getRoot()).getZoomManager().getZoom();

            // Created once and reused; it calls back into this method on each zoom change.
            if (zoomListener3 == null) {
                zoomListener3 = new PanelZoomListener(this, iconsFigure);
                ((MobileCanvasEditPart)getRoot()).getZoomManager().addZoomListener(zoomListener3);
            }
        }

        iconsFigure.setZoom(zoom);

        boolean visibleIcon = false;

        // Cells in a template show no icons.
        if (!isInTemplate()) {
        	AbstractModel iconModel = getGridCell();

            // Icons appear only in a NavigationViewer whose state is a VisibleLookHandler.
            if (getViewer() instanceof NavigationViewer &&
                    ((NavigationViewer)getViewer()).getViewerState() instanceof VisibleLookHandler) {
                // Wheel icon
                if (iconModel.isEventFirer()) {
                    // The wheel needs event actions, the GefUtilities.autoSave flag, and a viewer
                    // that is not foreign.
                    if (iconModel.getEventFirer().hasEventActions() && GefUtilities.autoSave && !isForeignViewer()) {
                        iconsFigure.setWheelVisible(true);
                        visibleIcon = true;
                    }
                    else {
                        iconsFigure.setWheelVisible(false);
                    }
                }

                if (iconModel instanceof ItemGroup) {
                    ItemGroup itemGroup = (ItemGroup)iconModel;

                    // For a canvas item group, the canvas object supplies the requirement and
                    // comment state below.
                    if (itemGroup.isCanvas()) {
                        iconModel = itemGroup.getCanvasObject();
                    }
                }

                // Legend icon
                if (iconModel.isCommentable()) {
                    ICommentable commentable = iconModel.getCommentable();

                    // The requirement icon is gated by the GefUtilities.showRulers flag.
                    if (commentable.hasRequirements() && GefUtilities.showRulers && !isForeignViewer()) {
                        iconsFigure.setRequirementVisible(true);
                        visibleIcon = true;
                    }
                    else {
                        iconsFigure.setRequirementVisible(false);
                    }

                    // The legend icon is gated by the GefUtilities.snapToGrid flag.
                    if (commentable.hasComments() && GefUtilities.snapToGrid && !isForeignViewer()) {
                        iconsFigure.setLegendVisible(true);

                        // A fresh listener is built on every call and kept in the field so the
                        // else branch can remove it later.
                        commentListener3 = new CommentClickListener(this, commentable);
                        iconsFigure.setLegendMouseListener(commentListener3);
                        visibleIcon = true;
                    }
                    else {
                        iconsFigure.removeLegendMouseListener(commentListener3);

                        iconsFigure.setLegendVisible(false);
                    }
                }

                // View icon
                if (getModel() instanceof IItem && ((IItem)getModel()).isHidden()) {
                    iconsFigure.setEyeVisible(true);
                    visibleIcon = true;
                }

                // A new handler listener is attached on each call made in the navigation state.
                iconsFigure.setHandlerMouseListener(new SelectPartListener(this));
            }
        }

        // With no icon shown, setVisible is not called at all; otherwise the icons also need the
        // part to be visible in the viewer and the custom component visible.
        if (visibleIcon) {
            iconsFigure.refreshLegendNumber();

            boolean customVisible = isCustomComponentVisible();

            iconsFigure.setVisible(visibleIcon && isVisibleInViewer() && customVisible);
        }
    }
	
	@Override
	public AbstractItemGroup getGroupModel(){
		// The cell's item group is the group model used for edit policies, tooltip and size.
		return getGridCell().getItemGroup();
	}

	@Override
	public int getHorizontalScrollVisibility() {
		// Scroll bar visibility is read from the cell itself, not its group.
		return getGridCell().getHorizontalScrollbarVisible();
	}

	@Override
	public int getVerticalScrollVisibility() {
		return getGridCell().getVerticalScrollbarVisible();
	}
	
	@Override
	public boolean isVisibleInViewer() {
	    boolean result;

	    // For GraphicalLook models in a NavigationViewer, the viewer state alone decides;
	    // otherwise hidden items are invisible unless GefUtilities.showGuides is set, and all else
	    // is visible.
	    if (getModel() instanceof GraphicalLook && getViewer() instanceof NavigationViewer) {
	        result = ((NavigationViewer)getViewer()).getViewerState().isLookVisible((GraphicalLook)getModel());
	    }
	    else if (getModel() instanceof IItem && ((IItem)getModel()).isHidden() && !GefUtilities.showGuides) {
	        result = false;
	    }
	    else {
	        result = true;
	    }

	    return result;
	}	
}
