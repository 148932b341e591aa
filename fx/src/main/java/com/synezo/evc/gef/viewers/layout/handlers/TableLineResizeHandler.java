/*
 * Drives a cell resize from a drag on a table line handle. startDrag takes the part the handle is
 * anchored to and sets up its CellResizePolicy to resize south for a horizontal line or east
 * otherwise, then opens a DragSession for snapping. drag previews the resize once the mouse has
 * moved more than 3 pixels on either axis and feeds snap guides to the root ResizeBehavior.
 * endDrag turns the final resize into operations executed through GefContext, or restores the
 * visual if the threshold was never passed. startDrag must run before the other drag calls, and
 * both endDrag and abortDrag clear the feedback and the per-drag state.
 */
package com.synezo.evc.gef.viewers.layout.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.handlers.MouseReleaseHandler;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.behavior.ResizeBehavior;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ChildItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemHost;
import com.synezo.evc.gef.viewers.layout.parts.items.LineMarkerPart;
import com.synezo.evc.gef.viewers.layout.policies.CellResizePolicy;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.JPSelectionHandlePart;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.TableLineHandlePart;
import com.synezo.evc.model.actions.StyledComponent;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.operations.Operation;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.MouseUtils;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.util.Pair;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.fx.utils.NodeUtils;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.IGeometry;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.mvc.fx.handlers.IOnClickHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnDragHandler;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IHandlePart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

public class TableLineResizeHandler extends MouseReleaseHandler implements IOnDragHandler, IOnClickHandler {

    /**
     * Each anchored part paired with its CellResizePolicy. startDrag builds it and clearDragState
     * nulls it, so it exists only during a drag.
     */
    private List<Pair<IContentPart<? extends Node>, CellResizePolicy>> transformPairs;
    /**
     * Turns true once a drag event passes the 3-pixel threshold; it decides whether endDrag
     * commits or just restores.
     */
    private boolean dragged = false;
    /**
     * Snapping session of the current drag, created in startDrag and nulled at the end.
     */
    protected DragSession dragSession;
    /**
     * Union bounds of the dragged parts at drag start, in the local coordinates of the first
     * part's visual parent.
     */
    protected Rectangle bounds;
    /**
     * Recomputes the union scene bounds of the dragged parts on every call, so the DragSession
     * always sees the current geometry.
     */
    protected com.google.inject.Provider<? extends IGeometry> geometryProvider;

    /**
     * The first anchorage of the handle. The adaptable must be an IHandlePart with at least one
     * anchorage.
     */
    @Override
    protected IVisualPart<? extends Node> getTargetPart() {
        return ((IHandlePart<?>) getAdaptable()).getAnchoragesUnmodifiable().keys().iterator().next();
    }

    @Override
    public void abortDrag() {
        resetAdapter();
        for (Pair<IContentPart<? extends Node>, CellResizePolicy> pair : transformPairs) {
            pair.getValue().reset();
            pair.getKey().refreshVisual();
        }
        clearDragState();
    }

    /**
     * Runs each policy on the raw delta to find where the handle would land. It converts that
     * handle position to scene coordinates as the snap reference, then lets the DragSession snap
     * the delta. The result is the snapped delta, which callers feed back into the policies.
     */
    private Point computeDragPoint(Dimension delta, boolean shift) {
        Point dragPoint;
        dragPoint = new Point(delta.width, delta.height);
        TableLineHandlePart.TableLineHandleOrientation handlePartOrientation = ((TableLineHandlePart) getHost()).getOrientation();
        // A horizontal line handle drags the south edge and any other orientation the east edge,
        // the same mapping startDrag uses.
        JPSelectionHandlePart.HandleDirections handlePartDirection = handlePartOrientation.equals(TableLineHandlePart.TableLineHandleOrientation.HORIZONTAL) ? JPSelectionHandlePart.HandleDirections.SOUTH : JPSelectionHandlePart.HandleDirections.EAST;
        Point referencePoint;
        Rectangle final_bounds = null;
        IGeometry newBounds = null;
        for (Pair<IContentPart<? extends Node>, CellResizePolicy> pair : transformPairs) {
            // Each policy gets a copy, so dragPoint still holds the raw delta for the next pair
            // and for the snap call.
            pair.getValue().computeResize(dragPoint.getCopy(), transformPairs.size() == 1);
            newBounds = pair.getValue().getResizedGeometry(false);
            final_bounds = final_bounds == null ? newBounds.getBounds() : final_bounds.union(newBounds.getBounds());
        }
        Point handleCoordinates = null;
        // The handle position is taken only when there is a single pair, from that pair's resized
        // geometry.
        if (transformPairs.size() == 1) {
            handleCoordinates = GeometryUtils.getHandlePosition(newBounds, handlePartDirection);
        }
        referencePoint = NodeUtils.localToScene(transformPairs.get(0).getKey().getParent().getVisual(), handleCoordinates);
        ModelElement modelElem = (ModelElement) transformPairs.get(0).getKey().getContent();
        // offset from mouse coordinates to dragged handle's position
        Point handleOffset = GeometryUtils.getHandleOffset(handlePartDirection, ((AbstractStyledComponent) modelElem).getRotation());
        if (transformPairs.size() == 1 && transformPairs.get(0).getKey() instanceof LineMarkerPart) {
            handleOffset = null; // no handle offset for line markers
        }
        dragPoint = dragSession.snapPoint(referencePoint, dragPoint, handleOffset);
        return dragPoint;
    }

    @Override
    public void drag(MouseEvent e, Dimension delta) {
        // Counts only when strictly more than 3 on either axis: (3, 3) does nothing, while (4, 0)
        // starts the preview. Holding Alt turns snapping off.
        if (Math.abs(delta.width) > 3 || Math.abs(delta.height) > 3) {
            dragged = true;
            dragSession.setEnabled(!e.isAltDown());

            boolean shift = e.isShiftDown();
            Point dragPoint = computeDragPoint(delta, shift);
            for (Pair<IContentPart<? extends Node>, CellResizePolicy> pair : transformPairs) {
                // The snapped delta is run through every policy again, so the preview matches what
                // endDrag will commit.
                pair.getValue().computeResize(dragPoint.getCopy(), transformPairs.size() == 1);
                pair.getValue().getResizedGeometry(true);
            }
            ResizeBehavior resizeBehavior = getHost().getRoot().getAdapter(ResizeBehavior.class);
            if (resizeBehavior != null) {
                // getGuides must return at least four entries, which are passed on in order.
                DragSession.DragBounds[] dragBounds = dragSession.getGuides();
                resizeBehavior.updateHorizontalBounds(dragBounds[0], dragBounds[1], dragBounds[2], dragBounds[3]);
            }
        }
    }

    @Override
    public void endDrag(MouseEvent e, Dimension delta) {
        // Feedback is cleared first, on both the commit path and the no-movement path.
        resetAdapter();

        if (dragged) {
            dragged = false;
            dragSession.setEnabled(!e.isAltDown());

            boolean shift = e.isShiftDown();
            Point dragPoint = computeDragPoint(delta, shift);

            List<Operation> operations = new ArrayList<>();
            // The same single-part flag that computeDragPoint passes to the policies.
            boolean last = transformPairs.size() == 1;
            // All operations run in one execute call, so a multi-part resize commits as a single
            // batch. Each policy is reset whether or not it yields an operation.
            for (Pair<IContentPart<? extends Node>, CellResizePolicy> pair : transformPairs) {
                pair.getValue().computeResize(dragPoint, last);
                Operation handler = pair.getValue().createHandler();
                if (handler != null) {
                    operations.add(handler);
                }
                pair.getValue().reset();
            }

            if (!operations.isEmpty()) {
                GefContext.getOperations().execute(operations);
            }
        } else if (transformPairs != null) {
            for (Pair<IContentPart<? extends Node>, CellResizePolicy> pair : transformPairs) {
                pair.getValue().reset();
                pair.getKey().refreshVisual();
            }
        }
        clearDragState();
    }

    @Override
    public void handleClickEvent(MouseEvent e) {
        // Clicks that come from touch input are not passed on to MouseReleaseHandler.
        if (!MouseUtils.isFromTouch(e)) {
            super.handleClickEvent(e);
        }
    }

    /**
     * Clears any feedback the root's ResizeBehavior shows; does nothing if the root has no such
     * adapter.
     */
    private void resetAdapter() {
        ResizeBehavior resizeBehavior = getHost().getRoot().getAdapter(ResizeBehavior.class);
        if (resizeBehavior != null) {
            resizeBehavior.resetFeedback();
        }
    }

    /**
     * Leaves the handler ready for the next startDrag, which must run before drag or endDrag use
     * these fields again.
     */
    private void clearDragState() {
        transformPairs = null;
        dragged = false;
        dragSession = null;
    }

    @Override
    public void hideIndicationCursor() {
    }

    @Override
    public boolean showIndicationCursor(KeyEvent event) {
        return false;
    }

    @Override
    public boolean showIndicationCursor(MouseEvent event) {
        return false;
    }

    /**
     * A StyledComponent yields its model, a RowCell its owner's model element, anything else null,
     * which leaves the width flag unchanged.
     */
    private ModelElement getContentModel(IContentPart contentPart) {
        if (contentPart.getContent() instanceof StyledComponent) {
            return (ModelElement) contentPart.getContent();
        } else if (contentPart.getContent() instanceof RowCell) {
            return ((RowCell) contentPart.getContent()).getOwnerCanvas();
        } else {
            return null;
        }
    }

    @Override
    public void startDrag(MouseEvent event) {
        List<IContentPart<? extends Node>> selection = getSelectedParts();

        transformPairs = new ArrayList<>();
        dragged = false;

        List<LayoutPart<? extends Node>> parts = new ArrayList<>();
        boolean allSizesAreZero = false;
        boolean allRotationsAreZero = false;


        // Only parts with a CellResizePolicy under the jpresize_cell_policy role take part. Each
        // of those policies is deactivated and switched to a single-selection resize in the
        // handle's direction.
        for (IContentPart<? extends Node> part : selection) {
            CellResizePolicy resize = part.getAdapter(AdapterKey.get(CellResizePolicy.class, "jpresize_cell_policy"));
            if (resize != null) {
                transformPairs.add(new Pair<>(part, resize));
                resize.deactivate();
                resize.setDirection(((TableLineHandlePart) getHost()).getOrientation().equals(TableLineHandlePart.TableLineHandleOrientation.HORIZONTAL) ?
                        JPSelectionHandlePart.HandleDirections.SOUTH :
                        JPSelectionHandlePart.HandleDirections.EAST);
                resize.setMultiSelection(false);
                resize.setResizing(true);

                parts.add((LayoutPart) part);
                if (getContentModel(part) != null) {
                    allSizesAreZero = allSizesAreZero || !(((AbstractStyledComponent) getContentModel(part)).getSize().width == 0.0);
                }
                // The rotation test gets the part's parent, so it reads the transform of that
                // parent's visual's parent.
                allRotationsAreZero = allRotationsAreZero || isRotatedPart((IVisualPart<? extends Node>) part.getParent());
            }
        }
        geometryProvider = () -> GeometryUtils.getUnionBounds(parts);
        // parts.get(0) needs at least one selected part with the policy, or it throws.
        bounds = NodeUtils.sceneToLocal(
                parts.get(0).getVisual().getParent(),
                geometryProvider.get()).getBounds();
        // The session is tied to the drag host found for the first selected part. With this
        // class's getSelectedParts there is one part, so geometry snap stays on.
        dragSession = new DragSession(geometryProvider, parts, findDragHost(selection.get(0)));
        // A single part snaps to geometry; several lose it when any has a nonzero width or is
        // rotated.
        dragSession.updateGeometrySnap(!((parts.size() > 1) && allSizesAreZero) && !((parts.size() > 1) && allRotationsAreZero));
        // The behavior gets the whole selection, including any part that had no policy.
        ResizeBehavior resizeBehavior = getHost().getRoot().getAdapter(ResizeBehavior.class);
        if (resizeBehavior != null) {
            resizeBehavior.setTargets(selection);
        }
    }

    /**
     * ItemHost is checked first and resolves to the grandparent, ChildItemPart to the
     * great-grandparent, and anything else to the parent. Each level must exist.
     */
    private IVisualPart<?> findDragHost(IContentPart<?> content) {
        if (content instanceof ItemHost) {
            return content.getParent().getParent();
        } else if (content instanceof ChildItemPart) {
            return content.getParent().getParent().getParent();
        } else {
            return content.getParent();
        }
    }

    /**
     * True when the local-to-scene transform of the visual's parent has any nonzero rotation; 90°
     * gives π/2 and counts. The visual's own transform is not included.
     */
    public boolean isRotatedPart(IVisualPart<? extends Node> content) {
        return NodeUtils.getLocalToSceneTx(content.getVisual().getParent()).getRotation().rad() != 0.0;
    }

    protected List<IContentPart<? extends Node>> getSelectedParts() {
        // the part the handle is anchored to
        IContentPart<? extends Node> contentPart = (IContentPart<? extends Node>) ((TableLineHandlePart) getHost()).getAnchoragesUnmodifiable().keySet().iterator().next();
        // Always a one-element list, so startDrag and computeDragPoint see one part.
        List<IContentPart<? extends Node>> contentParts = new ArrayList<>();
        contentParts.add(contentPart);
        return contentParts;
    }

    /**
     * True only from the first drag event past the threshold until the drag ends or is aborted.
     */
    public boolean isDragged() {
        return dragged;
    }

}
