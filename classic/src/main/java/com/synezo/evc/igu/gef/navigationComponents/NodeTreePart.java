/*
 * Shows one node of a navigation tree. The figure this part returns is a NodeTreeBoundsFigure with
 * the node's label and icons. A TreeBranchFigure built around it supplies the children pane where
 * child nodes' figures are added, so nodes nest recursively. refreshVisuals sets the text and
 * reloads this node's own expand and collapse icons when they change. It also takes its state
 * image from the enclosing NavigationTreePart, found by walking up the parents, and sets the
 * expand mode. It then has NavigationTreeSizer compute the model size, which is copied onto the
 * node figure. Children are filtered by mode in the same way as in NavigationTreePart.
 */
package com.synezo.evc.igu.gef.navigationComponents;

import com.synezo.evc.gui.LookAndFeelUtil;
import com.synezo.evc.igu.gef.form.DecoratedFigure;
import com.synezo.evc.igu.gef.form.EventIconsFigure;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.AbstractLookEditPart;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.StyledLabel;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.SimulationDragTracker;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.NavigationSelectionEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.SimulationMoveEditPolicy;
import com.synezo.evc.igu.gef.navigationComponents.Policies.NavigationFeedbackPolicy;
import com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree.ExpandState;
import com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree.NavigationTreeFigure;
import com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree.TreeBranchFigure;
import com.synezo.evc.igu.gef.site.EditPolicy.DirectEventEditPolicy;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.navigationComponents.NodeTree;
import com.synezo.evc.model.lookAndFeel.NodeTreeStyle;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.swt.graphics.Image;

public class NodeTreePart extends AbstractLookEditPart {

	/**
	 * This class represents the node in a tree. It is the graphical part
	 * of the NodeTree class.
	 */
	
	ResourceBundle bundle6 = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

	/**
	 * The figure returned by createFigure; it holds the text, the icons, the state image and the
	 * expand mode.
	 */
	private NavigationTreeFigure nodeFigure;
	/**
	 * Built around nodeFigure; its children pane is the content pane for child nodes.
	 */
	private TreeBranchFigure treeFigure;

	/**
	 * Frame created in createFigure, given to nodeFigure and holding the overlay; it is returned
	 * as the content figure but is not this part's main figure.
	 */
	private DecoratedFigure frame;
	private EventIconsFigure contentLayer;
	
	/**
	 * Cached model icons compared in refreshVisuals so images are reloaded only when the model's
	 * icon changes.
	 */
	EVCImage expandableImage = null;
	EVCImage collapsableImage = null;

	@Override
	protected IFigure createFigure() {
		// Tree container
		frame = new NodeTreeFormFigure(this, getNodeTree());
		
		contentLayer = new EventIconsFigure();

		nodeFigure = new NodeTreeBoundsFigure(this, getNodeTree().getName(), frame);
		// Expansion is copied from the model and applied once before the figure is shown.
		nodeFigure.setExpanded(getNodeTree().isExpanded());
		nodeFigure.applyExpandedState();
		
		frame.add(contentLayer);		
		
		treeFigure = new TreeBranchFigure(nodeFigure, this);
		treeFigure.setOpaque(false);
		treeFigure.setLayoutMode(1);
		
		// The node figure, not the frame, becomes this part's figure; parent parts add this
		// figure's parent to their children pane.
		return nodeFigure;
	}

	@Override
	public IFigure getContentPane() {
		return treeFigure.getChildrenPane();
	}

	@Override
	protected void createEditPolicies() {
		// Dragging is turned off in both modes; simulation also gets the direct-event policy.
		if (isSimulation()) {
			SimulationMoveEditPolicy simulationPolicy = new SimulationMoveEditPolicy();
			simulationPolicy.setDragAllowed(false);
			installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, simulationPolicy);
			installEditPolicy("Direct Event Role", new DirectEventEditPolicy());
		} else{
			NavigationSelectionEditPolicy navigationPolicy = new NavigationSelectionEditPolicy();
			navigationPolicy.setDragAllowed(false);
			installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, navigationPolicy);
		}
		
		if (isSelectable()) {
			installEditPolicy(EditPolicy.LAYOUT_ROLE, new NavigationFeedbackPolicy());
		}
	}

	@Override
	protected List getModelChildren() {

		List children = this.getNodeTree().getNavigationItems();
		List childrenAlwaysShown = new ArrayList();
		
		// Same filtering as the tree part; in simulation the GraphicalLook cast assumes every item
		// implements it.
		for (IItem item : (List<IItem>) children) {
			if (isSimulation()) {
				if(EditPartUtilities.isItemRuntimeVisible(item) || EditPartUtilities.isRuntimeLookShown((GraphicalLook) item)){
					childrenAlwaysShown.add(item);
				}
				
			} else if (!item.isHidden() || GefResources.SHOW_HIDDEN){				
				childrenAlwaysShown.add(item);
			}
		}

		return childrenAlwaysShown;
		
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
				
		if (event.getPropertyName().equals("_layout")) {
			refresh();
		} else if (event.getPropertyName().equals("newItem")) {
			refresh();
		} else if (event.getPropertyName().equals("removeItem")) {
			refresh();
		} else if (event.getPropertyName().equals("locationChanged")) {			
			// A location change only refreshes visuals; it does not rebuild children.
			refreshVisuals();
		} else if(event.getPropertyName().equals("sizeChanged")){
			// Refreshes and then forwards the event to each child node, so a size change travels
			// down through every level.
			refresh();
			for(NodeTreePart part : (List<NodeTreePart>)this.getChildren())
				part.propertyChange(event);
			
		} else if(event.getPropertyName().equals("selectItem")){
			getRoot().getViewer().select(this);
		} else if(event.getPropertyName().equals("_parent")){
			refreshVisuals();
		} else if(event.getPropertyName().equals("lookNFeelChanged")){
			refreshVisuals();
		}
	
		// Runs for every event, including the ones handled above.
		super.propertyChange(event);
		
	}
	
	/**
	 * Walks up through NodeTreePart parents until the NavigationTreePart is reached; the cast
	 * assumes every parent in between is a NodeTreePart.
	 */
	private NavigationTreePart getParentTreePart(){
		if(getParent() instanceof NavigationTreePart)
			return (NavigationTreePart) getParent();
		else
			return ((NodeTreePart)getParent()).getParentTreePart();
	}

	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();
				
		String title = "";

		if (getNodeTree().getName()!= null) {
			title = getNodeTree().getName();
		}
		nodeFigure.setText(title);
		
		// Same change test as the tree part, but the image is loaded from the EVCImage rather than
		// a file path.
		if((expandableImage == null && getNodeTree().getEvcExpandableIcon() != null) || 
				(expandableImage != null && (getNodeTree().getEvcExpandableIcon() == null ||  
				!expandableImage.equals(this.getNodeTree().getEvcExpandableIcon())))){
			this.expandableImage = this.getNodeTree().getEvcExpandableIcon();	
			Image bitmap = null;
			if(expandableImage != null)
				bitmap = LookAndFeelUtil.loadEvcImage(this.expandableImage);
			nodeFigure.setExpandableIcon(bitmap);
		}
		if((collapsableImage == null && getNodeTree().getEvcCollapsableIcon() != null) || 
				(collapsableImage != null && (getNodeTree().getEvcCollapsableIcon() == null ||  
				!collapsableImage.equals(this.getNodeTree().getEvcCollapsableIcon())))){
			this.collapsableImage = this.getNodeTree().getEvcCollapsableIcon();	
			Image bitmap = null;
			if(collapsableImage != null)
				bitmap = LookAndFeelUtil.loadEvcImage(this.collapsableImage);
			nodeFigure.setCollapsableIcon(bitmap);
		}
		
		// The mode stays NONE unless this node has its own icon for the chosen state.
		ExpandState expandMode = ExpandState.NONE;
		
		// An expanded node with visible children shows the tree's collapse image; e.g. with the
		// tree's collapse image C and no node collapse icon, the state image is C and the mode
		// stays NONE.
		if(this.getNodeTree().isExpanded() && !this.getModelChildren().isEmpty()){
			Image expandableImage = getParentTreePart().getCollapsableImageFigure();
			nodeFigure.setStateImage(expandableImage);
			if(this.collapsableImage != null)
				expandMode = ExpandState.COLLAPSABLE;
		} else {
			Image expandableImage = getParentTreePart().getExpandableImageFigure();
			nodeFigure.setStateImage(expandableImage);
			if(this.expandableImage != null)
				expandMode = ExpandState.EXPANDABLE;
		}
		
		// The branch follows the model's expanded flag only when visible children exist; a
		// childless node only records that it has none.
		if(this.getModelChildren().isEmpty()){
			this.nodeFigure.setHasChildren(false);
		} else {
			this.nodeFigure.setHasChildren(true);
			if(this.getNodeTree().isExpanded())
				this.treeFigure.setExpanded(true);
			else
				this.treeFigure.setExpanded(false);
		}
		nodeFigure.setExpandMode(expandMode);
		Image icon = null, collapsedIcon = null;
		// Only nested nodes pass their parent node's icons to the sizer; top-level nodes pass null
		// for both.
		if(getParent() instanceof NodeTreePart){
			Image parentExpandableImage = ((NodeTreePart) getParent()).getNodeFigure().getExpandableIcon();
			Image parentCollapsableImage = ((NodeTreePart) getParent()).getNodeFigure().getCollapsableIcon();
			icon = parentExpandableImage;
			collapsedIcon = parentCollapsableImage;
		} 
		// The sizer receives the tree's images, this node's images, the parent node's images and
		// both expanded flags, where the parent flag is false at top level, and updates the model
		// size.
		NavigationTreeSizer.layoutNodeTree(this.getNodeTree(), getParentTreePart().getExpandableImageFigure(),
				getParentTreePart().getCollapsableImageFigure(), getNodeFigure().getExpandableIcon(), getNodeFigure().getCollapsableIcon(), icon, collapsedIcon,
				getNodeTree().isExpanded(), getParent() instanceof NodeTreePart && ((NodeTreePart) getParent()).getNodeTree().isExpanded());
	
		// The sizer has just updated the model size, which this line reads.
		nodeFigure.setSize((int) getNodeTree().getSize().width, (int) getNodeTree().getSize().height);
	}

	@Override
	public DragTracker getDragTracker(Request request) {
		if(EditPartUtilities.isRuntimeActive()){
			return new SimulationDragTracker(this);
		}
		// Outside runtime, dragging uses a NavigationSelectionTracker with this part as both of
		// its arguments.
		return new NavigationSelectionTracker(this, this);
	}

	public NodeTree getNodeTree() {
		return (NodeTree) getModel();
	}
	
	public TreeBranchFigure getTreeFigure(){
		return this.treeFigure;
	}
	
	public NavigationTreeFigure getNodeFigure(){
		return this.nodeFigure;
	}

	protected void addChildVisual(EditPart child, int index) {
		// Inserts the parent of the child's figure, as the tree part does; the cast assumes every
		// child is a NodeTreePart.
		IFigure childFigure = ((NodeTreePart) child).getFigure().getParent();
		getContentPane().add(childFigure, index);
	}

	protected void removeChildVisual(EditPart child) {
		IFigure childEditPart = ((GraphicalEditPart)child).getFigure().getParent();
		getContentPane().remove(childEditPart);
	}
	
	@Override
	public void deactivate() {
		super.deactivate();
		// Releases all three images held by the node figure once the part is deactivated.
		nodeFigure.setCollapsableIcon(null);
		nodeFigure.setExpandableIcon(null);
		nodeFigure.setStateImage((Image) null);
	}
	
	@Override
	protected void applyLookNFeel(LookNFeel lookNFeel) {
		super.applyLookNFeel(lookNFeel);
		
		LookNFeel nodeLook = lookNFeel;
		// Alignment codes 1, 2 and 3 are passed to the node figure unchanged, unlike the mapped
		// values used for menu items; other codes leave the alignment as it was.
		if(nodeLook.getTextStyle().getHorizontalAlignment() == 1){
			this.nodeFigure.setHorizontalAlignment(1);
		} else if (nodeLook.getTextStyle().getHorizontalAlignment() == 2){
			this.nodeFigure.setHorizontalAlignment(2);
		} else if (nodeLook.getTextStyle().getHorizontalAlignment() == 3){
			this.nodeFigure.setHorizontalAlignment(3);
		}
		
		if(nodeLook.getTextStyle().getVerticalAlignment() == 1){
			this.nodeFigure.setVerticalAlignment(1);
		} else if (nodeLook.getTextStyle().getVerticalAlignment() == 2){
			this.nodeFigure.setVerticalAlignment(2);
		} else if (nodeLook.getTextStyle().getVerticalAlignment() == 3){
			this.nodeFigure.setVerticalAlignment(3);
		}
	}

	@Override
	public DecoratedFigure getContentFigure() {
		return frame;
	}
	
	public EventIconsFigure getOverlay(){
		return this.contentLayer;
	}

	@Override
	public DecoratedFigure getTransparencyFigure() {
		// Tree nodes provide no transparency figure.
		return null;
	}

	@Override
	public StyledLabel getTextFigure() {
		return this.nodeFigure.getLabel();
	}

}
