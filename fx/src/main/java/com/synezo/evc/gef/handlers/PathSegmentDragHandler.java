/*
 * Restricts dragging of a path part to presses that land on one of its segments, and refreshes the
 * path adapters after each drag step.
 */
package com.synezo.evc.gef.handlers;

import com.synezo.evc.gef.models.InteractionState;
import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.utils.PathUtils;
import com.synezo.util.Pair;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.parts.IContentPart;

public class PathSegmentDragHandler extends GraphicalItemDragHandler {
    @Override
    public void drag(MouseEvent event, Dimension delta) {
        super.drag(event, delta);
        PathUtils.refreshPartAdapters(getHost().getRoot());
    }

    @Override
    protected boolean canStartDrag(MouseEvent event, List<IContentPart<? extends Node>> targets) {
        // The parent's refusal stands; its approval is narrowed to a segment hit.
        boolean parentCandidate = super.canStartDrag(event, targets);
        if (!parentCandidate) {
            return parentCandidate;
        }

        InteractionState model = getHost().getViewer().getAdapter(InteractionState.class);
        if (model != null) {
            Point scene = new Point(event.getSceneX(), event.getSceneY());
            Pair hit = model.findSegmentHit(getConnectionPart(), scene);

            // A null pair or a negative segment index in its second slot is a miss; without
            // InteractionState the parent's decision is kept.
            return hit != null && ((Integer) hit.second).intValue() > -1;
        } else {
            return parentCandidate;
        }
    }

    public ConnectionPart getConnectionPart() {
        return (ConnectionPart) super.getAdaptable();
    }


    /**
     * Returns the same adaptable, typed as ConnectionPart.
     */
    @Override
    public IVisualPart<? extends Node> getAdaptable() {
        return getConnectionPart();
    }




}
