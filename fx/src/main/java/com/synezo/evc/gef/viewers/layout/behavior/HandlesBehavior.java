/*
 * Shows selection handles for the part that the viewer's CurrentPartTracker reports as current,
 * and drops them whenever the requested tool changes. On each current-part change the listener
 * first clears the old handles. It then asks isHandleTarget whether the tool and the element
 * selection's ancestors allow handles. If so, it either rebuilds handles for a host or cluster
 * part through updateHandles, or adds handles to the part and to its enclosing container.
 * Listeners are attached in doActivate and detached in doDeactivate, and both skip an adapter that
 * is missing.
 */
package com.synezo.evc.gef.viewers.layout.behavior;

import com.synezo.evc.gef.interfaces.VisualPartsProvider;
import com.synezo.evc.gef.models.BooleanHoverModel;
import com.synezo.evc.gef.models.CurrentPartTracker;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.viewers.layout.parts.ContainerPart;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ChildItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ClusterPart;
import com.synezo.evc.gef.viewers.layout.parts.items.GridItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemHost;
import com.synezo.evc.gef.viewers.layout.parts.items.NestedTablePart;
import com.synezo.evc.gef.viewers.layout.parts.items.TableItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.TablePart;

import javafx.beans.value.ChangeListener;
import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.behaviors.AbstractBehavior;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IHandlePartFactory;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

public class HandlesBehavior extends AbstractBehavior {
	/**
	 * Any tool change, whatever the new tool, removes both feedback and handles. They come back
	 * only on the next current-part change.
	 */
	private ChangeListener<ToolType> modeListener = (obs, old, newMode) -> {
		clearFeedback();
		clearHandles();
	};

	private ChangeListener<LayoutPart<?>> selectionListener = (obs, old, newSel) -> {
		clearHandles();
		// A null current part leaves the viewer with no handles, since clearHandles has already
		// run.
		if (newSel != null && isHandleTarget(newSel)) {
			if (newSel instanceof ItemHost || newSel instanceof ClusterPart) {
				updateHandles(newSel);
			} else if (newSel != null) {
				addHandles(newSel);
				// Order matters: when the parent is an ItemHost, updateHandles clears everything
				// before adding the parent's handles, so the part's own handles added just above
				// do not survive.
				ContainerPart parent = LayoutPartUtils.findParentContainer(newSel);
				if (parent != null && !parent.equals(newSel))
					addHandles(parent);
				if (parent instanceof ItemHost || parent instanceof ClusterPart) {
					updateHandles(parent);
				}
			}
		}
	};

	/**
	 * The direct selection tool accepts every part. The selection tool accepts a part only when
	 * the element selection's ancestors contain its governing model element: an ItemHost's parent,
	 * a ClusterPart's cluster container, a VisualPartsProvider's target transform, or, for any
	 * other part, that same element taken from its enclosing ItemHost or ClusterPart. Every other
	 * tool gets false, and so does a part that is its own container or has neither kind of parent.
	 */
	private boolean isHandleTarget(IVisualPart<? extends Node> part) {
		ElementSelectionModel selectionModel = part.getViewer()
				.getAdapter(ElementSelectionModel.class);
		ToolStateModel toolStateModel = part.getViewer().getAdapter(ToolStateModel.class);
		if (toolStateModel.getRequestedTool().equals(ToolType.DIRECT_SELECTION_TOOL))
			return true;
		if (toolStateModel.getRequestedTool().equals(ToolType.SELECTION_TOOL)) {
			if (part instanceof ItemHost) {
				return selectionModel.getAncestors().contains(((ItemHost) part).getModel().getParent());
			} else if (part instanceof ClusterPart) {
				return selectionModel.getAncestors().contains(((ClusterPart) part).getCluster().getContainer());
			} else if (part instanceof VisualPartsProvider) {
				return selectionModel.getAncestors().contains(((LayoutPart<?>) part).getTargetTransform());
			} else {
				ContainerPart parent = LayoutPartUtils.findParentContainer(part);
				if (parent instanceof ItemHost && !part.equals(parent))
					return selectionModel.getAncestors().contains(((ItemHost) parent).getModel().getParent());
				else if (parent instanceof ClusterPart && !part.equals(parent))
					return selectionModel.getAncestors().contains(((ClusterPart) parent).getCluster().getContainer());
			}
		}
		return false;
	}

	/**
	 * An ItemHost replaces all handles with its own. A ChildItemPart puts handles on the
	 * TableItemPart two levels up and on that part's grandchildren. A GridItemPart puts handles on
	 * its TablePart and on that table's children. Any other part adds nothing.
	 */
	private void updateHandles(IContentPart<?> part) {
		if (part instanceof ItemHost) {
			clearHandles();
			addHandles(part);
		} else if (part instanceof ChildItemPart) {
			addGroupHandles(
					(TableItemPart) ((ChildItemPart) part).getParent().getParent());
		} else if (part instanceof GridItemPart) {
			addListHandles((TablePart) ((GridItemPart) part).getParent());
		}
	}

	protected BooleanHoverModel getRootAdapter() {
		return getHost().getRoot().getViewer()
				.getAdapter(BooleanHoverModel.class);
	}

	protected ToolStateModel getModeAdapter() {
		return getHost().getRoot().getViewer()
				.getAdapter(ToolStateModel.class);
	}

	protected CurrentPartTracker getLayoutAdapter() {
		return getHost().getViewer()
				.getAdapter(CurrentPartTracker.class);
	}

	/**
	 * Removes the same listener instances that doActivate added. The null checks match the ones
	 * there, so a viewer without an adapter is skipped both ways.
	 */
	@Override
	protected void doDeactivate() {

		super.doDeactivate();
		CurrentPartTracker selection = getLayoutAdapter();
		if (selection != null) {
			selection.currentPartProperty().removeListener(selectionListener);
		}
		ToolStateModel modeAdapter = getModeAdapter();
		if (modeAdapter != null) {
			modeAdapter.requestedToolProperty().removeListener(modeListener);
		}
	}

	@Override
	protected void doActivate() {

		CurrentPartTracker selection = getLayoutAdapter();
		if (selection != null) {
			selection.currentPartProperty().addListener(selectionListener);
		}

		ToolStateModel modeAdapter = getModeAdapter();
		if (modeAdapter != null) {
			modeAdapter.requestedToolProperty().addListener(modeListener);
		}
	}

	/**
	 * Looks up the factory registered under the "HOVER_HANDLE_PART_FACTORY" role in the given
	 * viewer.
	 */
	protected IHandlePartFactory getHandlePartFactory(IViewer viewer) {

		return getHandlePartFactory(viewer, "HOVER_HANDLE_PART_FACTORY");
	}

	/**
	 * Handles go to each child first, then to the nested table part itself. An exception while
	 * walking the children is caught and dropped, so the table part still gets its handles.
	 */
	protected void addContainerHandles(NestedTablePart<?> pi) {
		try {
			pi.getChildrenUnmodifiable().forEach((it) -> {
				addHandles(it);
			});
		} catch (Exception e) {
		}
		addHandles(pi);
	}

	/**
	 * Walks two levels: every child of every child of pb gets handles, then pb itself.
	 */
	protected void addGroupHandles(TableItemPart pb) {
		try {
			pb.getChildrenUnmodifiable().forEach((it) -> {
				it.getChildrenUnmodifiable().forEach((clus) -> {
					addHandles(clus);
				});
			});
		} catch (Exception e) {
		}
		addHandles(pb);
	}

	/**
	 * Same shape as addContainerHandles, for a TablePart: its direct children get handles first,
	 * then the table itself.
	 */
	protected void addListHandles(TablePart ph) {
		try {
			ph.getChildrenUnmodifiable().forEach((it) -> {
				addHandles(it);
			});
		} catch (Exception e) {
		}
		addHandles(ph);
	}
}
