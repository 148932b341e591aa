/*
 * Specialises marquee selection for items inside a nested table. The candidate parts come from the
 * host's parent, which must be a NestedTablePart. acceptsDrag refuses the drag in two cases: under
 * the selection tool, when the enclosing layout item's target transform is not among the selection
 * model's ancestors, and when the host item is being text-edited.
 */
package com.synezo.evc.gef.viewers.layout.handlers;

import com.synezo.evc.gef.TextEditSession;
import com.synezo.evc.gef.handlers.MarqueeSelectHandler;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.ToolStateModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.viewers.layout.parts.LayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemModelPart;
import com.synezo.evc.gef.viewers.layout.parts.items.NestedTablePart;

import javafx.scene.Node;
import javafx.scene.input.MouseEvent;

public class ItemPressGuardHandler extends MarqueeSelectHandler {

    @Override
    protected LayoutPart<? extends Node> getCandidateParts() {
        // The cast fails if the host's parent is not a NestedTablePart.
        return (NestedTablePart<?>)getHost().getParent();
    }

    @Override
    protected boolean acceptsDrag(MouseEvent event) {
        boolean accepts = true;
        ToolStateModel toolModel = getHost().getViewer().getAdapter(ToolStateModel.class);
        LayoutPart<?> layoutPart = LayoutPartUtils.findLayoutItem(getHost());
        ElementSelectionModel selectionModel = getHost().getViewer().getAdapter(ElementSelectionModel.class);
        // The ancestor check runs only when there is a selection model, an enclosing layout item
        // and a requested selection tool; otherwise the first case cannot refuse.
        if (selectionModel != null && layoutPart != null && toolModel.getRequestedTool().equals(ToolType.SELECTION_TOOL)) {
            if (!selectionModel.getAncestors().contains(layoutPart.getTargetTransform())) {
                accepts = false;
            }
        }
        // The host must be an ItemModelPart for this cast. The check is skipped once the drag is
        // already refused.
        if (accepts && TextEditSession.getInstance().isEditingPart((ItemModelPart)getHost())) {
            accepts = false;
        }
        return accepts;
    }
}
