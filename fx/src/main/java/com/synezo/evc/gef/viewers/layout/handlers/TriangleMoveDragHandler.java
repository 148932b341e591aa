/*
 * Applies a drag to each selected part that has a TriangleMovePolicy adapter, previewing while the
 * mouse moves and committing operations at the end. startDrag checks whether the drag is allowed,
 * collects and deactivates the policies, and opens a DragSession. drag forwards the raw delta to
 * each policy once movement exceeds 3 pixels. endDrag turns the final delta into operations
 * executed as one batch through GefContext. When startDrag refuses the drag, drag, endDrag and
 * abortDrag return at once; clicks are accepted and ignored.
 */
package com.synezo.evc.gef.viewers.layout.handlers;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.behavior.ResizeBehavior;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.policies.TriangleMovePolicy;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.PolygonResizeHandlePart;
import com.synezo.evc.operations.Operation;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;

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
import org.eclipse.gef.mvc.fx.handlers.AbstractHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnClickHandler;
import org.eclipse.gef.mvc.fx.handlers.IOnDragHandler;
import org.eclipse.gef.mvc.fx.models.SelectionModel;
import org.eclipse.gef.mvc.fx.parts.IContentPart;

public class TriangleMoveDragHandler extends AbstractHandler implements IOnDragHandler, IOnClickHandler {

    /**
     * Recomputed by every startDrag; while it is true, drag, endDrag and abortDrag do nothing.
     */
    private boolean dragDisabled = false;
    /**
     * Selected parts paired with their policies. It is an empty list after a refused startDrag and
     * null once a drag ends.
     */
    private List<Pair<IContentPart<? extends Node>, TriangleMovePolicy>> transformPairs;
    private boolean dragged = false;
    /**
     * Snapping session of the current drag. This class only changes its snap settings; the delta
     * it passes to the policies is not snapped here.
     */
    protected DragSession dragModel;
    protected Rectangle bounds;
    protected com.google.inject.Provider<? extends IGeometry> geometryProvider;


    @Override
    public void abortDrag() {
        if (dragDisabled) {
            return;
        }

        refreshRootAdapter();

        for (Pair<IContentPart<? extends Node>, TriangleMovePolicy> pair : transformPairs) {
            pair.getValue().reset();
            pair.getKey().refreshVisual();
        }
        resetDragState();
    }

    @Override
    public void drag(MouseEvent e, Dimension delta) {
        if (dragDisabled || e == null || transformPairs == null || delta == null){
            return;
        }
        // Every paired part must still be active, or the event is ignored. allMatch on an empty
        // list is true.
        boolean canResize = transformPairs.stream().allMatch(pair -> pair.getKey().isActive());
        if (!canResize) {
            return;
        }

        // Counts only when strictly more than 3 on either axis: (3, 3) is ignored, while (0, -4)
        // moves.
        if (Math.abs(delta.width) > 3 || Math.abs(delta.height) > 3) {
            dragged = true;

            dragModel.setEnabled(!e.isAltDown());
            Point p = new Point(delta.width, delta.height);

            for (Pair<IContentPart<? extends Node>, TriangleMovePolicy> pair : transformPairs) {
                // Each policy gets a copy, so p still holds the raw delta for the next one.
                // applySize follows each drag call for the preview.
                pair.getValue().drag(p.getCopy());
                pair.getValue().applySize();
            }
        }
    }

    @Override
    public void endDrag(MouseEvent e, Dimension delta) {
        if (dragDisabled) {
            return;
        }

        refreshRootAdapter();

        // Without movement past the threshold nothing is committed, and the policies are not reset
        // here.
        if (dragged) {
            dragModel.setEnabled(!e.isAltDown());
            Point p = new Point(delta.width, delta.height);
            // Operations from all policies run in one execute call. A policy returning null adds
            // nothing but is still reset.
            List<Operation> operations = new ArrayList<>();
            for (Pair<IContentPart<? extends Node>, TriangleMovePolicy> pair : transformPairs) {
                pair.getValue().drag(p);
                Operation handler = pair.getValue().createHandler();
                if(handler != null) {
                    operations.add(handler);
                }
                pair.getValue().reset();
            }

            if(!operations.isEmpty()){
                GefContext.getOperations().execute(operations);
            }

        }
        resetDragState();
    }

    /**
     * Clears the feedback of the root's ResizeBehavior, if the root has that adapter.
     */
    private void refreshRootAdapter() {
        ResizeBehavior resizeBehavior = getHost().getRoot().getAdapter(ResizeBehavior.class);
        if (resizeBehavior != null) {
            resizeBehavior.resetFeedback();
        }
    }

    /**
     * dragDisabled is left unchanged; the next startDrag sets it again.
     */
    private void resetDragState() {
        transformPairs = null;
        dragged = false;
        dragModel = null;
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

    @Override
    public void startDrag(MouseEvent event) {
        // transformPairs is replaced before the permission check, so a refused drag leaves an
        // empty list rather than the previous drag's pairs.
        List<IContentPart<? extends Node>> selection = getSelectedParts();

        transformPairs = new ArrayList<>();
        dragged = false;
        dragDisabled = !isDragAllowed(event, selection);
        if (dragDisabled) {
            return;
        }
        List<StyledVisualPart> parts = new ArrayList<>();
        boolean allSizesAreZero = false;
        boolean allRotationsAreZero = false;

        for (IContentPart<? extends Node> part : selection) {
            // Parts without a policy under the triangle_move_policy role are skipped, but they
            // stay in the selection given to ResizeBehavior.
            TriangleMovePolicy triangleMove = part.getAdapter(AdapterKey.get(TriangleMovePolicy.class, "triangle_move_policy"));
            if(triangleMove != null) {
                transformPairs.add(new Pair<>(part, triangleMove));
                triangleMove.deactivate();
                // Each part with the policy must be a StyledVisualPart and a LayoutPart whose
                // target transform is an AbstractStyledComponent.
                parts.add((StyledVisualPart) part);
                ModelElement transform = ((LayoutPart)part).getTargetTransform();
                allSizesAreZero = allSizesAreZero || !(((AbstractStyledComponent) transform).getSize().width == 0.0);
                allRotationsAreZero = allRotationsAreZero || isRotated(part);
            }
        }
        // The provider recomputes the union on each call. parts.get(0) below needs at least one
        // part with the policy.
        geometryProvider = () -> GeometryUtils.getUnionBounds(parts);
        bounds = NodeUtils.sceneToLocal(
                parts.get(0).getVisual().getParent(),
                geometryProvider.get()).getBounds();
        // Unlike the table line handler, this session gets no drag host. For the snap flag, two
        // unrotated parts that both have width 0 keep geometry snap, while two parts where one has
        // width 12 lose it.
        dragModel = new DragSession(geometryProvider, parts);
        // A single part snaps to geometry; with several parts it is lost when any has a nonzero
        // width or any is rotated.
        dragModel.updateGeometrySnap(!((parts.size() > 1) && allSizesAreZero) && !((parts.size() > 1) && allRotationsAreZero));
        ResizeBehavior resizeBehavior = getHost().getRoot().getAdapter(ResizeBehavior.class);
        if (resizeBehavior != null){
            resizeBehavior.setTargets(selection);
        }
    }

    /**
     * Reads the rotation of the transform from the visual's parent to the scene, so the part's own
     * rotation is not included; any nonzero angle counts.
     */
    public boolean isRotated(IContentPart<?> part) {
        return NodeUtils.getLocalToSceneTx(part.getVisual().getParent()).getRotation().rad() != 0.0;
    }

    /**
     * Copies the viewer's current selection, so the drag works on a snapshot taken at startDrag.
     */
    protected List<IContentPart<? extends Node>> getSelectedParts() {
        SelectionModel selectionModel = getHost().getRoot().getViewer().getAdapter(SelectionModel.class);
        return new ArrayList(selectionModel.getSelectionUnmodifiable());
    }

    /**
     * Refused for a null or empty selection, or when the host is a disabled
     * PolygonResizeHandlePart; any other host is allowed.
     */
    protected boolean isDragAllowed(MouseEvent event, List<IContentPart<? extends Node>> selectedParts) {
        if(selectedParts == null || selectedParts.isEmpty()){
            return false;
        }
        if (this.getHost() instanceof PolygonResizeHandlePart && !((PolygonResizeHandlePart) this.getHost()).isEnabled()){
            return false;
        }
        return true;
    }

    /**
     * True only after a movement past the threshold, until endDrag or abortDrag resets it.
     */
    public boolean isDragged(){ return dragged; }

    @Override
    public void click(MouseEvent event) {
    }
}
