/*
 * Shows a navigation tree model. It builds a frame holding a vertical-only scroll pane, and the
 * scroll pane's contents stack an event-icon overlay above a container with a
 * NavigationTreeFigure2. The tree's root items become NodeTreePart children, and the parent of
 * each child figure is inserted into the tree figure's children pane. refreshVisuals reloads the
 * expand and collapse icons only when the model's icon has changed and stores them on the tree
 * figure. Child nodes read those icons back through getExpandableImageFigure and
 * getCollapsableImageFigure to pick their state images. In simulation only runtime-visible items
 * become children; in design mode hidden items are left out unless SHOW_HIDDEN is set.
 */
package com.synezo.evc.igu.gef.navigationComponents;

import com.synezo.evc.gui.LookAndFeelUtil;
import com.synezo.evc.igu.gef.form.DecoratedFigure;
import com.synezo.evc.igu.gef.form.EventIconsFigure;
import com.synezo.evc.igu.gef.form.borders.AbstractSideBorder;
import com.synezo.evc.igu.gef.form.borders.CompositeBorder;
import com.synezo.evc.igu.gef.form.borders.StyledLineBorder;
import com.synezo.evc.igu.gef.form.parts.abstracts.AbstractEventPart;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.LookFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.CommentableDropEditPolicy;
import com.synezo.evc.igu.gef.navigationComponents.Policies.NavigationFeedbackPolicy;
import com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree.NavigationTreeFigure;
import com.synezo.evc.igu.gef.navigationComponents.draw2dFigures.navigationTree.NavigationTreeFigure2;
import com.synezo.evc.igu.gef.site.EditPolicy.DirectEventEditPolicy;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.evc.model.lookAndFeel.ComplexStyleSet;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.ScrollPane;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.swt.graphics.Image;

public class NavigationTreePart extends AbstractEventPart {

	/**
	 * Tree contents
	 */
	private NavigationTreeFigure2 treeFigure;
	
	/**
	 * Root figure returned by createFigure; refreshVisuals may replace its border.
	 */
	DecoratedFigure frame;
	EventIconsFigure contentLayer;
	LookFigure treeContainer;
	/**
	 * Scrolls the overlay and the tree together, since both sit in its contents figure.
	 */
	ScrollPane scrollPane;
	/**
	 * Last expand icon taken from the model, compared in refreshVisuals so the image is reloaded
	 * only on change.
	 */
	ImageFile expandableImage = null;
	ImageFile collapsableImage = null;
	
	Figure contents;
	
	String label;
	LineBorder lineBorder;

	@Override
	protected IFigure createFigure() {

		frame = new DecoratedFigure((GraphicalLook) getModel());
				
		treeContainer = new LookFigure(null);
		ToolbarLayout layout = new ToolbarLayout();
		treeContainer.setLayoutManager(layout);
		treeContainer.setOpaque(false);
		
		scrollPane = new TransparentScrollPane(this);
		// Horizontal scrolling is turned off; the vertical bar appears only when the contents
		// overflow.
		scrollPane.setHorizontalScrollBarVisibility(ScrollPane.NEVER);
		scrollPane.setVerticalScrollBarVisibility(ScrollPane.AUTOMATIC);
		scrollPane.getVerticalScrollBar().setOpaque(false);
		scrollPane.setOpaque(false);
		
		
		NavigationTreeFigure navigationTree = new NavigationTreeFigure("", null);
		treeFigure = new NavigationTreeFigure2(navigationTree);
		// Zero gaps keep the tree figure's entries packed together.
		treeFigure.setHorizontalGap(0);
		treeFigure.setVerticalGap(0);
		treeFigure.setTransposeDisabled(false);

		treeFigure.setOpaque(false);
		treeContainer.add(treeFigure);
		
		contentLayer = new EventIconsFigure();
		
		contents = new Figure();
		contents.setOpaque(false);
		// ToolbarLayout(false) stacks vertically, so the overlay sits above the tree container.
		contents.setLayoutManager(new ToolbarLayout(false));
		
		contents.add(contentLayer);
		contents.add(treeContainer);

		scrollPane.setContents(contents);
		frame.add(scrollPane);

		return frame;
	}

	@Override
	public IFigure getContentPane() {
		// Child node figures are inserted here through addChildVisual.
		return treeFigure.getChildrenPane();
	}

	@Override
	protected void createEditPolicies() {
		if (isSelectable()) {
			installEditPolicy(EditPolicy.LAYOUT_ROLE, new NavigationFeedbackPolicy());
		}
		if (isSimulation()) {			
			installEditPolicy("Direct Event Role", new DirectEventEditPolicy());
		}
		installEditPolicy("CommentableDropEditPolicy", new CommentableDropEditPolicy(this.getNavigationTree()));
	}

	@SuppressWarnings("rawtypes")
	@Override
	protected List getModelChildren() {
		List children = this.getNavigationTree().getRootItems();
		List childrenAlwaysShown = new ArrayList();
		
		// Filters root items by mode; the GraphicalLook cast assumes every root item implements
		// it.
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
		// Unlike the node and menu-item parts, only unmatched events reach super.propertyChange
		// here.
		if (event.getPropertyName().equals("_layout")) {
			refresh();
		} else if (event.getPropertyName().equals("newItem")) {
			refresh();
		} else if (event.getPropertyName().equals("removeItem")) {
			refresh();
		} else if(event.getPropertyName().equals("sizeChanged")){
			// After refreshing, the size event is forwarded to each child node, and each node
			// forwards it to its own children, so the whole tree reacts.
			refresh();
			for(NodeTreePart part : (List<NodeTreePart>)this.getChildren())
				part.propertyChange(event);
			return;		
		} else if(event.getPropertyName().equals("_property")) {
			refreshVisuals();
		} else if(event.getPropertyName().equals("lookNFeelChanged")){
			refreshVisuals();
		} else
			super.propertyChange(event);
	}

	protected void refreshVisuals() {
		super.refreshVisuals();
		
		LookNFeel treeLook = EditPartUtilities.getEffectiveLookAndFeel(this.getNavigationTree());
		
		treeFigure.setDecorated(getNavigationTree().isShowLines());
				
		// Reload when an icon appears, disappears or no longer equals the cached one; e.g. cached
		// null with a model icon loads it, and equal icons skip loading.
		if((expandableImage == null && getNavigationTree().getExpandIcon() != null) || 
				(expandableImage != null && (getNavigationTree().getExpandIcon() == null ||  
				!expandableImage.equals(this.getNavigationTree().getExpandIcon())))){
			this.expandableImage = this.getNavigationTree().getExpandIcon();	
			Image bitmap = null;
			if(expandableImage != null)
				bitmap = LookAndFeelUtil.loadImage(this.expandableImage.getFilePath());
			treeFigure.setIcon(bitmap);
		}
		if((collapsableImage == null && getNavigationTree().getCollapseIcon() != null) || 
				(collapsableImage != null && (getNavigationTree().getCollapseIcon() == null ||  
				!collapsableImage.equals(this.getNavigationTree().getCollapseIcon())))){
			this.collapsableImage = this.getNavigationTree().getCollapseIcon();	
			Image bitmap = null;
			if(collapsableImage != null)
				bitmap = LookAndFeelUtil.loadImage(this.collapsableImage.getFilePath());
			// The collapse icon is stored as the tree figure's overlay icon, and
			// getCollapsableImageFigure reads it from there.
			treeFigure.setOverlayIcon(bitmap);
		}
		
		applyTreeStyle(treeLook);
		StyledLineBorder border = new StyledLineBorder(
				15, 1, ColorConstants.darkGray, 3);
		// Only in design mode, and only when the frame's composite outer border shows no side, is
		// the dark gray border set, so the tree's outline remains visible while editing; the cast
		// assumes that outer border is an AbstractSideBorder.
		if(!isSimulation() && frame.getBorder() instanceof CompositeBorder && 
				((CompositeBorder)frame.getBorder()).getOuterBorder() != null && 
				!((AbstractSideBorder)((CompositeBorder)frame.getBorder()).getOuterBorder()).hasVisibleSide()){
			frame.setBorder(border);
		}

	}

	public NavigationTree getNavigationTree() {
		return (NavigationTree) getModel();
	}

	protected void addChildVisual(EditPart child, int index) {
		// Adds the parent of the child's figure rather than the figure itself; the cast assumes
		// every child is a NodeTreePart.
		IFigure childFigure = ((NodeTreePart) child).getFigure().getParent();
		getContentPane().add(childFigure, index);
	}

	protected void removeChildVisual(EditPart child) {
		// Removes that same parent figure, matching addChildVisual.
		IFigure childEditPart = ((GraphicalEditPart) child).getFigure().getParent();
		getContentPane().remove(childEditPart);
	}

	@Override
	protected void applyLookNFeel(LookNFeel lookNFeel) {
		super.applyLookNFeel(lookNFeel);
	}

	/**
	 * Applies the tree's effective look to its figure.
	 */
	protected void applyTreeStyle(LookNFeel treeLook) {
		// Applies the look resolved by EditPartUtilities in refreshVisuals through applyLookNFeel.
		applyLookNFeel(treeLook);
	}

	@Override
	public DecoratedFigure getContentFigure() {
		return frame;
	}

	@Override
	public EventIconsFigure getOverlay() {
		return contentLayer;
	}
	
	/**
	 * Provide direct access to the expandable image figure
	 */
	public Image getExpandableImageFigure(){
		// Returns the image set in refreshVisuals; it is null until an expand icon has been
		// loaded, and again after deactivate.
		return treeFigure.getIcon();
	}
	
	/**
	 * Provide direct access to the collapsable image figure
	 */
	public Image getCollapsableImageFigure(){
		return treeFigure.getOverlayIcon();
	}
	
	@Override
	public void deactivate() {
		super.deactivate();
		// Releases both tree images once the part is deactivated.
		treeFigure.setIcon((Image) null);
		treeFigure.setOverlayIcon((Image) null);
	}

}
