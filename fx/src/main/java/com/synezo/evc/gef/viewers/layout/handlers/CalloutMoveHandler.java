package com.synezo.evc.gef.viewers.layout.handlers;

import com.google.inject.Provider;
import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.behavior.ResizeBehavior;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.StyledVisualPart;
import com.synezo.evc.gef.viewers.layout.policies.AbstractCalloutMovePolicy;
import com.synezo.evc.gef.viewers.layout.policies.CalloutMovePolicy;
import com.synezo.evc.gef.viewers.layout.policies.CalloutPercentPolicy;
import com.synezo.evc.gef.viewers.layout.visuals.handlers.CalloutVertexHandlePart;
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
import org.eclipse.gef.mvc.fx.parts.AbstractVisualPart;
import org.eclipse.gef.mvc.fx.parts.IContentPart;

/**
 * Handler for move operations of callout items and callout vertex handles.
 * <p>
 * Depending on the handle type of the host, either the vertex move policy or the
 * percent move policy of each selected part is used.
 */
public class CalloutMoveHandler extends AbstractHandler implements IOnDragHandler, IOnClickHandler
{
    /**
     * Each pair holds a selected part and the move policy picked for the host's handle type; null
     * outside a drag (see clearState).
     */
    private List<Pair<IContentPart<? extends Node>, AbstractCalloutMovePolicy>> dragTargets;
    /**
     * Decided once per gesture in startDrag; while true, drag, endDrag and abortDrag return at
     * once.
     */
    private boolean disabled = false;
    /**
     * Becomes true only after the pointer moves more than 3 px on some axis; endDrag creates
     * operations only then.
     */
    private boolean dragged;

    protected DragSession dragFeedback;
    protected Rectangle dragBounds;
    protected Provider<? extends IGeometry> geometryProvider;

    @Override
    public void abortDrag()
    {
        if (disabled) return;

        // The policies were deactivated in startDrag, so they are reactivated here and each part's
        // visual is refreshed.
        reset();
        // abort all drag targets
        for (Pair<IContentPart<? extends Node>, AbstractCalloutMovePolicy> target : dragTargets)
        {
            target.getValue().activate();
            target.getKey().refreshVisual();
        }
        clearState();
    }

    @Override
    public void drag(MouseEvent event, Dimension delta)
    {
        if (disabled)
        {
            return;
        }
        if (event == null || dragTargets == null || delta == null)
        {
            return;
        }
        // Stop updating as soon as any target part is no longer active.
        if (!dragTargets.stream().allMatch(pair -> pair.getKey().isActive()))
        {
            return;
        }

        // when we did not reach the threshold yet, we are not dragged
        if ((Math.abs(delta.width) <= 3.0
            && Math.abs(delta.height) <= 3.0))
        {
            return;
        }

        // create drag intent
        dragged = true;
        // Holding Alt turns snapping off and anchors the callout; both are re-read on every event.
        dragFeedback.setEnabled(!event.isAltDown());
        Point newDelta = new Point(delta.width, delta.height);

        // refresh parts' visuals in order to update drag feedback
        // possible translations are created from the initial drag starting point
        for (Pair<IContentPart<? extends Node>, AbstractCalloutMovePolicy> target : dragTargets)
        {
            // The delta is measured from the drag start, so each call replaces the offset instead
            // of adding to it; each policy gets its own copy of the point.
            target.getValue().updateOffset(newDelta.getCopy());
            target.getValue().setAnchored(event.isAltDown());
            target.getValue().applyToCallout();
        }
    }

    @Override
    public void endDrag(MouseEvent event, Dimension delta)
    {
        if (disabled)
        {
            return;
        }
        // The resize behavior is reset even when the threshold was never passed.
        reset();
        // finish the drag if it has successfully started (aka is not disabled)
        if (dragged)
        {
            dragFeedback.setEnabled(!event.isAltDown());
            // The release delta is applied once more so the created operation matches the final
            // pointer position.
            Point newDelta = new Point(delta.width, delta.height);
            List<Operation> operations = new ArrayList<>();

            // execute all drag targets as a single operation
            for (Pair<IContentPart<? extends Node>, AbstractCalloutMovePolicy> target : dragTargets)
            {
                target.getValue().updateOffset(newDelta);
                // A policy that yields no operation is skipped but is still reactivated.
                Operation createdOperation = target.getValue().createHandler();
                if (createdOperation != null)
                {
                    operations.add(createdOperation);
                }
                target.getValue().activate();
            }

            // if we have any operations, apply them
            if (!operations.isEmpty())
            {
                GefContext.getOperations().execute(operations);
            }
        }
        // Drag state is dropped after every gesture; startDrag rebuilds it.
        clearState();
    }

    private void reset()
    {
        // reset the resize behavior of the root, if any
        ResizeBehavior behavior = getHost().getRoot().getAdapter(ResizeBehavior.class);
        if (behavior != null)
        {
            behavior.resetFeedback();
        }
    }

    /**
     * Resets all the temp objects after the drag ends/is aborted.
     **/
    private void clearState()
    {
        dragTargets = null;
        dragged = false;
        dragFeedback = null;
    }

    @Override
    public void hideIndicationCursor()
    {
    }

    @Override
    public boolean showIndicationCursor(KeyEvent event)
    {
        return false;
    }

    @Override
    public boolean showIndicationCursor(MouseEvent event)
    {
        return false;
    }

    @Override
    public void startDrag(MouseEvent event)
    {
        // find targets
        List<IContentPart<? extends Node>> targets = getSelectedParts();
        dragTargets = new ArrayList<>();
        dragged = false;
        // The whole selection is needed; it is blocked when empty or when the callout handle is
        // disabled.
        disabled = !canStartDrag(event, targets);

        if (disabled)
        {
            return;
        }

        List<StyledVisualPart<?>> stylableParts = new ArrayList<>();

        boolean anyPartHasAngle = false; // check if any of the part has angle different than 0
        boolean anyPartIsRotated = false;
        // The host's handle type picks the policy: VERTEX uses CalloutMovePolicy, any other type
        // CalloutPercentPolicy, both under the role "callout_move_policy". Selected parts without
        // that policy are left out of the drag.
        CalloutVertexHandlePart host = (CalloutVertexHandlePart) getHost();
        // assign handle to all policies
        for (IContentPart<? extends Node> target : targets)
        {
            // get the policy from the target
            AbstractCalloutMovePolicy policy;
            if (host.getHandleType().equals(CalloutVertexHandlePart.CalloutHandleType.VERTEX))
            {
                policy = target.getAdapter(AdapterKey.get(CalloutMovePolicy.class, "callout_move_policy"));
            }
            else
            {
                policy = target.getAdapter(AdapterKey.get(CalloutPercentPolicy.class, "callout_move_policy"));
            }
            if (policy != null)
            {
                policy.setHandleType(host.getHandleType());
                dragTargets.add(new Pair<>(target, policy));
                // Deactivated for the length of the drag; endDrag and abortDrag reactivate it.
                policy.deactivate();
                // Each target with a policy is treated as both a StyledVisualPart and a
                // LayoutPart.
                stylableParts.add((StyledVisualPart<?>) target);
                LayoutPart jpTarget = ((LayoutPart) target);
                ModelElement part = jpTarget.getTargetTransform();
                anyPartHasAngle = (anyPartHasAngle || ((AbstractStyledComponent) part).getRotation() != 0);
                anyPartIsRotated = (anyPartIsRotated || isRotated(target));
            }
        }

        // The provider recomputes the union on every call, so the feedback follows the parts as
        // they move.
        geometryProvider = () -> GeometryUtils.getUnionBounds(stylableParts);
        // Union bounds expressed in the coordinate space of the first target's parent.
        dragBounds = NodeUtils.sceneToLocal(
                ((AbstractVisualPart<?>) stylableParts.get(0)).getVisual().getParent(),
                geometryProvider.get()
        ).getBounds();

        // create drag feedback and set rotation mode
        dragFeedback = new DragSession(geometryProvider, new ArrayList<>(stylableParts));
        // Rotation is allowed for a single part, or for several parts only when none has a model
        // angle and none sits under a rotated parent.
        dragFeedback.updateGeometrySnap((stylableParts.size() == 1 || !anyPartHasAngle) && (stylableParts.size() <= 1 || !anyPartIsRotated));

        // link drag targets to resize behavior
        ResizeBehavior behavior = getHost().getRoot().getAdapter(ResizeBehavior.class);
        if (behavior != null)
        {
            // The resize behavior gets the full selection, including parts that have no callout
            // policy.
            behavior.setTargets(targets);
        }
    }

    /**
     * Looks at the parent's accumulated local-to-scene rotation, so rotation inherited from
     * containers counts; any non-zero angle returns true.
     */
    public boolean isRotated(IContentPart<?> targetPart)
    {
        if (NodeUtils.getLocalToSceneTx(targetPart.getVisual().getParent()).
                getRotation().rad() != 0)
        {
            return true;
        }
        return false;
    }

    protected List<IContentPart<? extends Node>> getSelectedParts()
    {
        // A copy, so selection changes during the drag do not alter the target list.
        return new ArrayList<>(
                getHost().getRoot().getViewer()
                        .<SelectionModel>getAdapter(SelectionModel.class)
                        .getSelectionUnmodifiable()
        );
    }

    /**
     * Determines if a drag session can be started.
     *
     * @param event   the event
     * @param targets the selected elements during mouse press
     * @return true if the drag is allowed
     */
    protected boolean canStartDrag(MouseEvent event, List<IContentPart<? extends Node>> targets)
    {
        // only drag if there are targets
        if (targets == null || targets.isEmpty())
        {
            return false;
        }

        boolean allowDrag = true;

        // disable drag when the callout handle is not enabled
        if (getHost() instanceof CalloutVertexHandlePart && !((CalloutVertexHandlePart) getHost()).isEnabled())
        {
            allowDrag = false;
        }
        return allowDrag;
    }

    public boolean isDragged()
    {
        return dragged;
    }

    @Override
    public void click(MouseEvent event)
    {

    }
}
