/*
 * Redirects a drag that starts on a handle onto the part that handle is anchored to. It also
 * refuses to start a drag while text editing is in progress.
 */
package com.synezo.evc.gef.viewers.layout.handlers;

import com.synezo.evc.gef.TextEditSession;
import com.synezo.evc.gef.handlers.GraphicalItemDragHandler;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

import org.eclipse.gef.mvc.fx.handlers.IOnDragHandler;
import org.eclipse.gef.mvc.fx.parts.AbstractHandlePart;
import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Drag handler whose target is the part the host handle is anchored to.
 */
public class AnchorageDragHandler extends GraphicalItemDragHandler implements IOnDragHandler {

    private IVisualPart<?> anchoragePart;

    @Override
    public IVisualPart<?> getTargetPart() {
        // The target is looked up lazily from the first anchorage key of the host and cached until
        // reset. The host must be an AbstractHandlePart with at least one anchorage, or the cast
        // or next() throws.
        if (anchoragePart == null) {
            anchoragePart = (IVisualPart<?>) ((AbstractHandlePart) getHost()).getAnchoragesUnmodifiable().keys().iterator().next();
        }
        return anchoragePart;
    }

    @Override
    protected void reset() {
        super.reset();
        // Clearing the cache makes the next getTargetPart call look the anchorage up again, so a
        // reused handler keeps no stale target.
        anchoragePart = null;
    }

    @Override
    protected boolean canStartDrag(MouseEvent event, List<IContentPart<? extends Node>> parts) {
        // A drag starts only for a non-null, non-empty part list with the primary button held, and
        // never while the text edit session is editing.
        if (parts != null && !parts.isEmpty() && event.isPrimaryButtonDown()) {
            if(TextEditSession.getInstance().isEditing()){
                return false;
            }
            return true;
        }
        return false;
    }

}
