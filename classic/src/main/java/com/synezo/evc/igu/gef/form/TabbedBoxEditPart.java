/*
 * Shows a tabbed box in the GEF editor, where the box's layout, size, scroll bars, tooltip and
 * look all come from whichever tab is selected. In a NavigationViewer the selected tab is kept per
 * box in the viewer's layout listener, registered in addNotify and changed by setSelectedTab,
 * which tab-activation and selection events trigger; other viewers use the model's active tab. The
 * figure stacks the inherited outer figure under a border overlay. getDragTracker picks a tracker
 * from the open dialog, preview mode, modifier keys, locks and the press position, and
 * decorateFigure shows badge icons for events, requirements, comments and hidden state.
 */
package com.synezo.evc.igu.gef.form;

import com.synezo.evc.igu.dialogs.DropTargetDialog;
import com.synezo.evc.gui.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.dialogs.events.EventsDialog;
import com.synezo.evc.igu.gef.businessLogic.tools.ExpressionDragTracker;
import com.synezo.evc.igu.gef.form.editPolicies.ChildLayoutEditPolicy;
import com.synezo.evc.igu.gef.form.editPolicies.LayoutToolsEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.OpaqueBorderFigure;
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
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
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
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.ZoomListener;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gef.tools.SelectEditPartTracker;
import org.eclipse.swt.widgets.Display;

/**
 * EditPart for the tabbed box model element.
 * A tabbed box element has a number of tabs that are actually element groups. 
 * Only one tab can be selected at a time.
 * The tabbed box element figure does not paint the borders, unless explicitly asked to. This is to be able to add the tab panels.
 */
public class TabbedBoxEditPart extends ItemGroupFormEditPart {
	/**
	 * Drawn above the outer figure; refreshVisuals and updateTabSelection switch its opacity and
	 * border.
	 */
	private OpaqueBorderFigure overlay;
	/**
	 * Width in pixels of the rim along each side where a press counts as near the edge in
	 * isNearEdge.
	 */
	private static final int EDGE_MARGIN = 5;
	
	/**
	 * Starts as ACTIVE_PANEL; setPanelMode refreshes the visuals after each change.
	 */
	private PanelMode panelMode = PanelMode.ACTIVE_PANEL;

	/**
	 * Listener handed to the comment legend, kept so a later pass that hides the legend can remove
	 * it.
	 */
	private MouseListener commentListener2;
	/**
	 * Registered once with a MobileCanvasEditPart root's zoom manager in decorateFigure and
	 * removed in removeNotify.
	 */
	private ZoomListener zoomListener2;

	@Override
	protected IFigure createFigure () {
		// The figure returned by super is not used here; the inherited outerFigure is added first
		// and the overlay second, so the overlay paints on top and StackLayout gives both the full
		// box area.
		super.createFigure();		
		final Figure boxFigure = new LookFigureDelegate(this, getTabbedBox2());
		boxFigure.setLayoutManager(new StackLayout());		
		
		overlay = new OpaqueBorderFigure();

		boxFigure.add(outerFigure);	
		boxFigure.add(overlay);
		
		return boxFigure;
	}
	
	@Override
	public void addNotify () {
		super.addNotify();
		
		//Register the tab shown for this box
		if (getViewer() instanceof NavigationViewer) {
			// With drag tracking disabled the default tab is always registered; otherwise the
			// active tab is registered only when the viewer holds no tab for this box yet, so a
			// tab chosen earlier in that viewer survives the part being added again.
			if (this.isDragTrackerDisabled()) {
				((NavigationViewer) getViewer()).getLayoutListener().setSelectedTab(getTabbedBox2(), (Tab) getTabbedBox2().getDefaultTab());
			} else if (!((NavigationViewer) getViewer()).getLayoutListener().hasTabFor(getTabbedBox2())) {
				((NavigationViewer) getViewer()).getLayoutListener().setSelectedTab(getTabbedBox2(), (Tab) getTabbedBox2().getActiveTab());
			}
		}
	}
	
	//-------------------------------------------------------------------------	
	/**
	 * Installs the EditPolicies of this EditPart.
	 */
	@Override
	protected void createEditPolicies () {

		// The layout type is read from the selected tab's item group through getGroupModel: FREE
		// tabs get a free child layout with rotation snap feedback, the others a layout-tools
		// policy.
		if (getGroupModel().getLayoutType().equals(LayoutStyle.LayoutType.FREE)){
			installEditPolicy(EditPolicy.LAYOUT_ROLE, new ChildLayoutEditPolicy());
			installEditPolicy ("Snap Feedback", new RotationSnapFeedbackPolicy());
		} else {
			installEditPolicy(EditPolicy.LAYOUT_ROLE, new LayoutToolsEditPolicy());
		}
		
		installEditPolicy(EditPolicy.COMPONENT_ROLE, new NavigationEditPolicy());
		
		// Event simulation is installed only if preview is active when the policies are created.
		if (GefHelpers.isPreviewActive ()) {
			installEditPolicy("Direct Event Role", new EventSimulationPolicy());			
		}				
		
		final AssociationDropEditPolicy commentDropEditPolicy = new AssociationDropEditPolicy (getTabbedBox2());
		installEditPolicy("CommentableDropEditPolicy", commentDropEditPolicy);
	}
	
	
	
	//-------------------------------------------------------------------------
	@Override
	public void propertyChange (final PropertyChangeEvent event) {
		
		
		// Select and append events carrying a Tab as old value switch to that tab and still run
		// through the chain below, whose last branch passes them on to the superclass.
		if (event.getPropertyName ().equals("p_select_item") || event.getPropertyName ().equals("p_append_item")) {
			if(event.getOldValue() instanceof Tab) {
				setSelectedTab ((Tab)event.getOldValue());
			}
		}
		
		// Tab, child and box structure changes and dimension style changes refresh the whole part,
		// positioning changes only the visuals; events handled in this chain do not reach the
		// superclass.
		if (event.getPropertyName().equals("_activatePanel")) {
			setSelectedTab ((Tab)event.getNewValue());
		} else if (event.getPropertyName ().equals("createTabbedBox")) {
			refresh();
		} else if (event.getPropertyName ().equals("createTab")) {
			refresh();
		} else  if (event.getPropertyName ().equals("removeTab")) {
			refresh();
		} else if (event.getPropertyName ().equals("add child") || event.getPropertyName ().equals("_children") || event.getPropertyName().equals("remove child")) {
			refresh();
		} else if (event.getPropertyName ().equals("removeTabbedBox")) {
			refresh();
		} else if (event.getPropertyName().equals(CssStylePropertyType.P_POSITIONING_STYLE.getName())) {
			refreshVisuals();
		} else if (event.getPropertyName().equals(CssStylePropertyType.P_DIMENSION_STYLE.getName())){
			refresh();
		} else {
			super.propertyChange(event);
		}
		
	}
	
	//-------------------------------------------------------------------------
	public TabbedBox getTabbedBox2 () {
		return (TabbedBox)getModel();
	}
	
	//-------------------------------------------------------------------------
	@Override
	protected String getToolTipText() {
		// The tooltip comes from the selected tab's item group, not from the box model.
		return ((GraphicalLook)getGroupModel()).getToolTip();
	}
	
	//-------------------------------------------------------------------------
	@Override
	protected void refreshVisuals () {
		super.refreshVisuals();				
						
		// The overlay is opaque only when the content cannot be edited in the main viewer and drag
		// tracking is on; its border stays shown only for a box that has a border and tracks
		// drags.
		overlay.setOpaque(!isContentEditableInMain () && !isDragTrackerDisabled());		
		overlay.setBorderAlwaysVisible(!isBorderFree () && !isDragTrackerDisabled());
		
		refreshScrollBars ();
		
		final LookNFeel selectedLookNFeel = GefHelpers.resolveLookNFeelInViewer(getSelectedTab(), getViewer());
		EVCPoint position = null;
		// With drag tracking on, the box's own model position is used; with it off, the position
		// of the look resolved for the selected tab. The size always comes from that look.
		if (!isDragTrackerDisabled())
			position = new EVCPoint(getTabbedBox2().getPosition());
		else position = selectedLookNFeel.getPosition();
		final EVCDimension size = selectedLookNFeel.getSize();
		applyBounds (position, size, getRotationAngle(selectedLookNFeel));
		
	}	
	
	//-------------------------------------------------------------------------
	@Override
	public AttributeFormFigure getBackgroundFigure() {
		return outerFigure;
	}
	
	@Override
	public Figure removeScaledFeedback() {
		return outerFigure;
	}
	
	//-------------------------------------------------------------------------
	@Override
	protected void applyLookNFeel (final LookNFeel lookNFeel) {
		// The look passed in is ignored: the look resolved for the selected tab in this viewer is
		// applied instead.
		final LookNFeel selectedLookNFeel = GefHelpers.resolveLookNFeelInViewer(getSelectedTab(), getViewer());
		super.applyLookNFeel(selectedLookNFeel);
	}
	
	//-------------------------------------------------------------------------
	@Override
	public DragTracker getDragTracker (final Request request) {		 
		 // When the item can be grouped, the trackers below act on the grouped part rather than on
		 // this box.
		 EditPart targetPart = this;		 
		 if (((IItem)getModel()).canGroup()) {
			targetPart = getGroupedPart ();
		 }
		 
		 // Open dialogs are checked first, even in preview: the expression builder gets an
		 // expression tracker, the events dialog or a shell holding a DropTargetDialog a plain
		 // selection tracker.
		 if (Display.getDefault () != null && Display.getDefault ().getActiveShell() != null) {
			 
			 if (Display.getDefault ().getActiveShell() instanceof  ExpressionBuilderDialog) {
				 return new ExpressionDragTracker(this);
			 } else if (Display.getDefault ().getActiveShell() instanceof  EventsDialog || Display.getDefault ().getActiveShell().getData() instanceof  DropTargetDialog) {
				 return new SelectEditPartTracker (this);
			 }
		 }
		 
		// In preview no tracker is returned. A non-null request must be a SelectionRequest here;
		// with Alt, Ctrl or Shift held, or a modifier on a macOS NavigationRequest, the inherited
		// tracker is used.
		if (GefHelpers.isPreviewActive())  {
			return null;
		} else if ((request != null && ((((SelectionRequest)request).isAltKeyPressed()) || ((SelectionRequest)request).isControlKeyPressed() || ((SelectionRequest)request).isShiftKeyPressed()))
				|| ((GefUtilities.macPlatform && request instanceof NavigationRequest) && ((NavigationRequest)request).isModifierSet())) {
			return super.getDragTracker(request);
		} else if (isLocked (targetPart) || (getTabbedBox2().isContentEditable() && request instanceof NavigationRequest && !isNearEdge (((NavigationRequest)request).getLocation()))) {
			 // A locked part, or a press inside a content-editable box away from its rim, gets a
			 // tracker that does not move it: a press 10 pixels inside the left edge is locked,
			 // one 3 pixels in falls through, so such a box is dragged by its rim.
			 return new LockedDragTracker (); 
		} else if(getTabbedBox2().getParentItemGroup().getLayoutType().equals(LayoutStyle.LayoutType.FREE)){
			// The parent group's layout type picks the navigation tracker: FREE gets
			// NavigationDragTracker2, any other layout NavigationDragTracker.
			return new NavigationDragTracker2 (targetPart);	
		} else {
			return new NavigationDragTracker (targetPart);			
		}
	}
	
	//-------------------------------------------------------------------------
	private boolean isLocked (final EditPart component) {		
		// Locked means the model is an IItem, hasSelectedPeer holds for the part, and its lock
		// type is ALL or one of the three position locks; other lock types leave it movable.
		return ((component.getModel() instanceof IItem)
				&& hasSelectedPeer(component) 
				&& (((IItem)component.getModel()).getLockType() == LockType.ALL
					|| ((IItem)component.getModel()).getLockType() == LockType.POSITION
					|| ((IItem)component.getModel()).getLockType() == LockType.POSITIONHORIZONTAL
					|| ((IItem)component.getModel()).getLockType() == LockType.POSITIONVERTICAL));
	}
	
	
	//-------------------------------------------------------------------------
	private boolean isNearEdge (final Point componentPoint) {
		// The bounds are copied because translateToAbsolute changes the rectangle it is given, and
		// the figure's own bounds must stay intact.
		Rectangle figureBounds = getFigure ().getBounds().getCopy();
		getFigure().translateToAbsolute(figureBounds);
		
		if (componentPoint.x < figureBounds.x + EDGE_MARGIN) {
			return true;
		}

		// Worked case, absolute x 100 and width 200: the left rim is x 100 to 104 and the right
		// rim x 295 to 299, since the test is x greater than 294; y is tested the same way.
		if (componentPoint.x > figureBounds.x + figureBounds.width - EDGE_MARGIN - 1) {
			return true;
		}

		if (componentPoint.y < figureBounds.y + EDGE_MARGIN) {
			return true;
		}

		if (componentPoint.y> figureBounds.y + figureBounds.height - EDGE_MARGIN - 1) {
			return true;
		}

		return false;
	}
		

	/**
	 * Adds the visual representation of the given child to this EditPart's Figure at the given index. By default, EditParts insert the child
	 * figure into the form figure by figure order. Subclasses with sub-formFigure(s) (like {@link TabbedBoxEditPart TabbedBoxEditPart}) should
	 * override this method and append the child formFigure to the appropriate sub-formFigure.
	 * 
	 * @param child
	 *            the EditPart for the child
	 * @param index
	 *            the index
	 * @see #createFigure()
	 */
	@Override
	protected void addChildVisual (final EditPart child, final int index) {
		final IFigure childFigure = ((GraphicalEditPart)child).getFigure();
		// Children are added to the content pane at the given index, not to the stacked box figure
		// built in createFigure.
		getContentPane ().add(childFigure, index);
	}
	
	//-------------------------------------------------------------------------
	@Override
	public void removeNotify() {
		// Undoes the registration made in decorateFigure, before the inherited removeNotify runs.
		if (zoomListener2 != null && getRoot() instanceof MobileCanvasEditPart){
			((MobileCanvasEditPart)getRoot()).getZoomManager().removeZoomListener(zoomListener2);
		}
		super.removeNotify();
	}
		
	//-------------------------------------------------------------------------
	@Override
	protected void decorateFigure (final PanelIconsFigure figure) {
		
		// All icons start hidden, so each pass shows only what the current state calls for; zoom
		// stays 1 unless the root is a MobileCanvasEditPart.
		figure.hideAll();		
		double zoom = 1;
		
		if (getRoot() instanceof MobileCanvasEditPart) {
			zoom = ((MobileCanvasEditPart)getRoot()).getZoomManager().getZoom();
			// The null check keeps one zoom listener per part across repeated decorations.
			if (zoomListener2 == null){
				zoomListener2 = new ZoomRefreshListener (this, figure);
				((MobileCanvasEditPart)getRoot()).getZoomManager().addZoomListener(zoomListener2);
			}
		}
		figure.setZoom(zoom);
		boolean visible = false;
		
		// Icons are considered only while drag tracking is on, the active tab is an AbstractModel
		// and the viewer state is a VisibleLookHandler; the early return leaves them hidden and
		// skips the visibility step at the end.
		if (!isDragTrackerDisabled()) {

			if (!(getTabbedBox2().getActiveTab() instanceof AbstractModel)) {
				return;
			}

			AbstractModel interactable = getTabbedBox2().getActiveTab();			
		
			if (getViewer() instanceof NavigationViewer && ((NavigationViewer)getViewer()).getViewerState() instanceof VisibleLookHandler) {
				
				
				if (interactable.isEventFirer()) {			
					// The wheel icon needs event actions, the GefUtilities.autoSave flag and a
					// viewer that is not foreign.
					if (interactable.getEventFirer().hasEventActions () && GefUtilities.autoSave && !isForeignViewer()) {
						figure.setWheelVisible(true);
						visible = true;		
					} else {
						figure.setWheelVisible(false);
					}
				}
				
				// A canvas item group is replaced by its canvas object, whose requirements and
				// comments are then shown.
				if (interactable instanceof ItemGroup && ((ItemGroup)interactable).isCanvas ()) {
					interactable = ((ItemGroup)interactable).getCanvasObject();
				}
				
				if (interactable.isCommentable()) {
					
					final ICommentable commentable = interactable.getCommentable();
					
					// Requirements need the GefUtilities.showRulers flag and comments the
					// snapToGrid flag, both in a non-foreign viewer; a new comment listener is
					// made on each pass and the stored one is removed when the legend hides.
					if (commentable.hasRequirements() && GefUtilities.showRulers && !isForeignViewer()) {
						figure.setRequirementVisible(true);
						visible = true;										
					} else {
						figure.setRequirementVisible(false);
					}	
				
					if (commentable.hasComments() && GefUtilities.snapToGrid && !isForeignViewer()) {
						figure.setLegendVisible(true);
						commentListener2 = new CommentSelectMouseListener (this, commentable);
						figure.setLegendMouseListener(commentListener2);
						visible = true;					
					} else {
						figure.removeLegendMouseListener(commentListener2);
						figure.setLegendVisible(false);
					}
				}
				
				// The eye icon marks an item hidden in the model.
				if (getModel() instanceof IItem){
					if(((IItem)getModel()).isHidden()){
						figure.setEyeVisible(true);	
						visible = true;
					}
				}
				
		
				// A new selection listener is set on every pass through this branch.
				figure.setHandlerMouseListener(new SelectItemMouseListener (TabbedBoxEditPart.this));
			} 
			
		}
		
		// Only when some icon is shown are the legend number refreshed and the figure's visibility
		// set from the viewer and the look; otherwise it keeps the state hideAll left.
		if (visible) {
			figure.refreshLegendNumber();

			boolean inLook = isCustomComponentVisible ();
			figure.setVisible(visible && isVisibleInViewer() && inLook);
		}
		
	}
	
	//-------------------------------------------------------------------------
	@Override
	public AbstractItemGroup getGroupModel () {
		// The group model and both scroll bar settings come from the selected tab's item tab
		// group, so switching tabs changes them.
		return getSelectedTab().getItemTabGroup().getItemGroup();
	}
	
	//-------------------------------------------------------------------------
	@Override
	public int getHorizontalScrollVisibility () {
		return getSelectedTab().getItemTabGroup().getHorizontalScrollbarVisible();
	}

	//-------------------------------------------------------------------------
	@Override
	public int getVerticalScrollVisibility () {
		return getSelectedTab().getItemTabGroup().getVerticalScrollbarVisible();
	}
	
	//-------------------------------------------------------------------------
	public Tab getSelectedTab () {		
		// A NavigationViewer keeps its own selected tab per box, so two viewers can show different
		// tabs; other viewers follow the model's active tab.
		if (getViewer() instanceof NavigationViewer) {
			return ((NavigationViewer)getViewer()).getLayoutListener().resolveTab(getTabbedBox2());
		} else {
			return (Tab) getTabbedBox2().getActiveTab();
		}
	}	
		
	//-------------------------------------------------------------------------
	public void setSelectedTab(Tab tab) {
		// Outside a NavigationViewer nothing changes. The tab must not be null, since notifyResize
		// is called on it after the refresh.
		if (getViewer () instanceof NavigationViewer) {
			((NavigationViewer)getViewer()).getLayoutListener().setSelectedTab(getTabbedBox2(), tab);
			refresh ();
			tab.notifyResize();			
		}
	}	
	
	//-------------------------------------------------------------------------
	/**
	 * Follows the selection of one of the box's tabs: while a tab is selected the box shows its
	 * border, as it does when it has no border of its own to show.
	 */
	public void updateTabSelection(int selected) {
		if (overlay != null) {
			// Worked cases: with SELECTED_NONE the border shows only for a box that is not
			// border-free; with any selection it shows; with drag tracking disabled it never
			// shows.
			overlay.setBorderAlwaysVisible((selected != EditPart.SELECTED_NONE || !isBorderFree ()) && !isDragTrackerDisabled());
		}
	}

	/**
	 * Lays the tabs of the box out again and hands them the selection the box is about to take;
	 * with refreshTabs the tab parts are first refreshed from the model.
	 */
	static void positionTabsOf(TabbedBoxEditPart part, boolean refreshTabs, int selected) {
		if (refreshTabs) {
			// Children are refreshed first so the revalidation below lays out the current tab
			// parts.
			part.refreshChildren();
		}
		part.getContentPane().revalidate();
		part.updateTabSelection(selected);
	}

	//-------------------------------------------------------------------------
	public PanelMode getPanelMode () {
		return panelMode;
	}
	
	//-------------------------------------------------------------------------
	public void setPanelMode (final PanelMode panelMode) {
		this.panelMode = panelMode;		
		refreshVisuals ();
	}
	
	//-------------------------------------------------------------------------
	@Override
	public boolean isVisibleInViewer() {
		
		// In a NavigationViewer a GraphicalLook model's visibility is decided by the viewer state;
		// otherwise an item hidden in the model is shown only while the GefUtilities.showGuides
		// flag is set, and everything else is visible.
		if ((getModel() instanceof GraphicalLook) && getViewer() instanceof NavigationViewer) {
			return ((NavigationViewer)getViewer()).getViewerState().isLookVisible((GraphicalLook)getModel());
		} else if (getModel() instanceof IItem && ((IItem)getModel()).isHidden() && !GefUtilities.showGuides){		
			return false;
		} else {
			return true;
		}
	}
}
