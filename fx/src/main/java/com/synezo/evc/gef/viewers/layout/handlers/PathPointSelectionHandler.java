/*
 * Selects path point handles with a marquee while path models are being edited. When the drag
 * ends, each pen handle's anchor point is mapped into scene space. Handles inside the marquee, or
 * already selected, are grouped by their owning ConnectionPart as flattened element indices. Each
 * index is converted to a subpath index and pinned in HandleBehavior, and PartSelectionModel
 * restores the selection from the grouped indices. acceptsDrag refuses drags that start on a
 * segment of the host connection, so those presses are left to other handlers.
 */
package com.synezo.evc.gef.viewers.layout.handlers;

import com.synezo.evc.gef.handlers.AbstractDragHandler;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.InteractionState;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.behavior.HandleBehavior;
import com.synezo.evc.gef.viewers.layout.behavior.path.PathHandleFactory;
import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.gef.models.PartSelectionModel;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.PenHandlePart;
import com.synezo.evc.model.actions.path.JPPathElement;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.geometry.Point2D;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 * On drag end, selects the path point handles that fall inside the marquee, but only when every
 * selected element is a PathModel.
 */
public class PathPointSelectionHandler extends AbstractDragHandler {
	
	@Override
	public void endDrag(MouseEvent event, Dimension delta) {
		// The inherited flags must show an active drag that was not ignored, or the release does
		// nothing.
		if (!dragIgnored && dragActive) {
			IViewer viewer = getHost() != null ? getHost().getViewer() : null;
			if (viewer != null) {
				// The marquee spans from lastPoint to lastPoint moved by the drag delta, in scene
				// coordinates like the handle points below.
				Rectangle marqueeRect = new Rectangle(lastPoint, lastPoint.getTranslated(delta));
				ElementSelectionModel selectElModel = getHost().getViewer().getAdapter(ElementSelectionModel.class);
				PartSelectionModel selectModel = getHost().getViewer().getAdapter(PartSelectionModel.class);
				HandleBehavior handleModel = getHost().getRoot().getAdapter(HandleBehavior.class);
				PathHandleFactory pathFactory = getHost().getRoot().getAdapter(PathHandleFactory.class);
				// If any of the four adapters is missing, nothing is selected, but cancelBehavior
				// still runs.
				if(selectElModel != null && selectModel != null && handleModel != null && pathFactory != null) {
					List<ModelElement> selectedElements = selectElModel.getSelectedElements();
					// The marquee selects points only when at least one element is selected and
					// every selected element is a PathModel.
					if(!selectElModel.getSelectedElements().isEmpty()
							&& selectElModel.getSelectedElements().stream().allMatch(el -> el instanceof PathModel)) {
						boolean multi = isMultiSelectModifier(event);
						// Without the multi-select modifier, the previous part selection is
						// cleared first.
						if(!multi) {
							selectModel.clearSelection();
						}
						HashMap<ConnectionPart, List<Integer>> selectedParts = new HashMap<>();
						for(PenHandlePart handle : handleModel.getHandleParts()) {
							int childIndex = handle.getIndex();
							ConnectionPart part = handle.getOwnerPart();
							
							AffineTransform partToSceneTx = NodeUtils.getLocalToSceneTx(part.getVisual());
							Point layoutOffset  = new Point(part.getVisual().getInnerPane().getLayoutX(), part.getVisual().getInnerPane().getLayoutY());
							// A path element's point is shifted by the inner pane's layout offset
							// and then by the part's local-to-scene transform, so it is comparable
							// with the scene-space marquee.
							Point globalPoint = GeometryUtils.toPoint(PathUtils.getElementAt(part.getPathData(), childIndex).getPoint()).translate(layoutOffset).getTransformed(partToSceneTx);
							// Handles that are already selected are kept together with the ones
							// inside the marquee.
							if(marqueeRect.contains(globalPoint) || handle.isSelected()) {
								List<Integer> indices = selectedParts.get(handle.getOwnerPart());
								if(indices == null) {
									indices = new ArrayList<>();
									selectedParts.put(handle.getOwnerPart(), indices);
								}
								indices.add(handle.getIndex());
							}
						}	
						
						Set<HandleBehavior.HandleIndex> indices = new HashSet<>();
						
						for(Map.Entry<ConnectionPart, List<Integer>> entry : selectedParts.entrySet()) {
							List<JPPathElement> partEls = entry.getKey().getPathElements();
							for(Integer index : entry.getValue()) {
								// Converts the flattened element index to its index within its
								// subpath; a result of -1 is not pinned.
								int realIndex = PathUtils.subpathIndexOfElement(entry.getKey().getPathData(), index);
								if(realIndex != -1) {
									indices.add(new HandleBehavior.HandleIndex(entry.getKey(), realIndex));
								}
							}
						}
						
						indices.forEach(handleModel::pinHandle);
						
						// The selection is restored from the flattened indices, with the modifier
						// state deciding whether it adds to the existing selection.
						selectModel.restoreSelection(selectedParts, handleModel.getHandleParts(), getHost().getRoot(), multi);
					}
				}

				// The drag behavior is cancelled on every release that reaches a viewer, whether
				// or not points were selected.
				cancelBehavior();
			}
		}
	}

	/**
	 * Returns, for each handleable element of the flattened path, its flattened index paired with
	 * its point in scene space, using the same offset-then-transform mapping as endDrag.
	 */
	private List<Pair<Integer, Point>> collectHitPoints(ConnectionPart part, PathHandleFactory pathFactory) {
		List<Pair<Integer, Point>> hits = new ArrayList<>();
		AffineTransform partToSceneTx = NodeUtils.getLocalToSceneTx(part.getVisual());
		Point layoutOffset  = new Point(part.getVisual().getInnerPane().getLayoutX(), part.getVisual().getInnerPane().getLayoutY());
		List<JPPathElement> elements = PathUtils.flattenElements(part.getPathData());
		for(int i = 0; i < elements.size(); i++) {
			JPPathElement el = elements.get(i);
			if(!pathFactory.isHandleable(part.getPathData(), el)) {
				continue;
			}
			Point globalPoint = GeometryUtils.toPoint(el.getPoint()).translate(layoutOffset).getTransformed(partToSceneTx);
			hits.add(new Pair<>(i, globalPoint));
		}
		return hits;
	}

	/**
	 * Requires a non-empty list whose first element is a PathModel that has a ConnectionPart.
	 * Returns every ConnectionPart child of that part's parent, including the part itself.
	 */
	private List<ConnectionPart> getChildParts(List<ModelElement> selectedElements) {
		List<ConnectionPart> parts = new ArrayList<>();
		// The first element must be a PathModel mapped to a ConnectionPart, or the casts and the
		// parent lookup fail.
		PathModel pathAction = (PathModel) selectedElements.get(0);
		ConnectionPart visualPart = (ConnectionPart) getHost().getViewer().getContentPartMap().get(pathAction);
		IVisualPart<?> parentPart = visualPart.getParent();
		if(parentPart != null) {
			for(IVisualPart child : parentPart.getChildrenUnmodifiable()) {
				if(child instanceof ConnectionPart) {
					parts.add((ConnectionPart) child);
				}
			}
		}
		
		return parts;
	}
	
	@Override
	protected boolean acceptsDrag(MouseEvent event) {
		// For a connection host, a press on one of its segments is refused; a missing hit or a
		// segment index of -1 means the press is on empty space.
		if(getHost() instanceof ConnectionPart) {
			InteractionState model = getHost().getViewer().getAdapter(InteractionState.class);		
			if(model != null) {
				Point scenePoint = new Point(event.getSceneX(), event.getSceneY());
				Pair<Point2D, Integer> hit = model.findSegmentHit((ConnectionPart) getHost(), scenePoint);
				if(hit == null || hit.second == -1) {
					return true;
				}
				
			} else {
				// Without an InteractionState, or for any other host type, every drag is accepted.
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	protected boolean isMultiSelectModifier(MouseEvent e) {
		// Only Shift with a single click counts as multi-select, so a Shift double-click replaces
		// the selection.
		if (e.isShiftDown() && e.getClickCount()<= 1) {
			return true;
		} 
		
		return false;
	}
}
