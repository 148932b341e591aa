/*
 * Renders a navigation tree as a tree visual whose rows are the visuals of the visible root items'
 * parts. Child parts hand their TreeImageFigure visuals to the tree through the single-add,
 * single-remove and bulk-remove hooks. A refresh applies the inherited styling, then the
 * disclosure icons and the show-lines flag. Add, remove and reorder events rebuild the children
 * and refresh the visual. An add also scrolls to the last visible row, and "newItem" starts
 * editing the last part. Clamping passes the tree's final size to every child.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.TextEditSession;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.interfaces.ViewerBoundElement;
import com.synezo.evc.gef.interfaces.VisualPartsProvider;
import com.synezo.evc.gef.interfaces.ViewerBoundRegion;
import com.synezo.evc.gef.interfaces.ViewerAware;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.parts.TextStylePart;
import com.synezo.evc.gef.viewers.layout.visuals.NavigationTreeVisual;
import com.synezo.evc.gef.viewers.layout.visuals.TreeImageFigure;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.evc.model.Size;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.TreeView;
import javafx.scene.layout.Region;

import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class TreeViewPart extends StyledVisualPart<NavigationTreeVisual> implements ViewerBoundElement, ViewerBoundRegion, ViewerAware, VisualPartsProvider{
	@Override
	protected NavigationTreeVisual doCreateVisual() {
		NavigationTreeVisual aux = new NavigationTreeVisual();
		// The indent is read only when the visual is created; refresh does not reapply it.
		aux.setIndent(getTargetTransform().getIndentWidth());
		return aux;
	}
	
	@Override
	public void onPropertyChange(PropertyChangeEvent e) {
		// These events are handled first; the inherited handler still runs afterwards for every
		// event, including these.
		if (e.getPropertyName().equals("add child") ||
				e.getPropertyName().equals("remove child") ||
				e.getPropertyName().equals("children_order_change")) {
			refreshContentChildren();
			refreshVisual();
			if (e.getPropertyName().equals("add child")) {
				TreeView treeView = getVisual().getTree();
				// getExpandedItemCount counts the visible rows, so with 5 visible rows this
				// scrolls to index 4. The following layout call runs a layout pass.
				treeView.scrollTo(treeView.getExpandedItemCount() - 1);
				getVisual().layout();
			}
		}
		else if (e.getPropertyName().equals("newItem")) {
			// The last visual part is taken to be the new item and must be a TextStylePart;
			// editing starts at its origin.
			TextEditSession.getInstance().startEdit((TextStylePart) getVisualParts().get(getVisualParts().size() - 1),
					new Point2D(0, 0), true);
		}
		super.onPropertyChange(e);
	}
	
	@Override
	protected void doRefreshVisual(NavigationTreeVisual visual) {
		super.doRefreshVisual(visual);
		
		// The expand and collapse images supply the glyphs. A missing image passes a null
		// icon.
		ImageFile expandModel = getTargetTransform().getExpandIcon();
		ImageFile collapseModel = getTargetTransform().getCollapseIcon();
		visual.setDisclosureIcons(expandModel != null ? GefContext.getInstance().getModelIcon(expandModel) : null,
				collapseModel != null ? GefContext.getInstance().getModelIcon(collapseModel) : null);
		visual.setShowLines2(getTargetTransform().isShowLines());
	}
	
	@Override
	public void clampSize(Point d, Size finalSize) {
		super.clampSize(d, finalSize);
		// Every visual part is cast to TreeItemPart, so all children must be tree item parts. Each
		// receives the same point and final size as the tree.
		for (IVisualPart<? extends Node> part: getVisualParts()) {
			((TreeItemPart) part).clampSize(d, finalSize);
		}
	}
	
	@Override
	public Region getBackgroundRegion() {
		return getVisual().getInnerPane();
	}

	@Override
	public Region getMarginRegion() {
		return getVisual().getOuterPane();
	}

	@Override
	public void doAddChildVisual(IVisualPart<? extends Node> child, int index) {
		// Child visuals must be TreeImageFigure. Insertion uses the index, while removal goes by
		// the figure alone.
		getVisual().insertItem((TreeImageFigure) child.getVisual(), index);
	}
	
	@Override
	protected void doRemoveChildVisual(IVisualPart<? extends Node> child, int index) {
		getVisual().removeItem((TreeImageFigure) child.getVisual());
	}
	
	@Override
	protected void removeVisuals(HashMap<Parent, List<Node>> checkedNodes, List removedNodes) {
		// Only removedNodes is used; checkedNodes plays no part here.
		getVisual().removeItems(removedNodes);
	}
	
	@Override
	protected List<? extends Object> doGetContentChildren() {
		List<Object> ret = new ArrayList<>();
		// Raw cast of the child list. Each entry must be an ActionComponent.
		for (ActionComponent k:(List<ActionComponent>) (List) getTargetTransform().getRootItems()) {
			// Root items that are not visible for this viewer get no part; only root items are
			// listed here.
			if(isVisibleForViewer(k))
				ret.add(k);
		}
		return ret;
	}
	
	@Override
	public NavigationTree getTargetTransform() {
		return (NavigationTree) super.getTargetTransform();
	}

	@Override
	public Object getContent() {
		return getTargetTransform();
	}

	@Override
	public ModelElement getTransform() {
		return getTargetTransform();
	}
}
