/*
 * Brush action shared by the style and events variants. run requests the brush tool mode, then
 * sets the brush type and the source element on the root viewer's BrochaModel. isAvailable gates
 * this on the selection held by the viewer's ElementSelectionModel.
 */
package com.synezo.evc.gui.main.actions.tools;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.BrochaModel;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.siteXmlDef.Igu.model.CanvasElement;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.utils.status.ActionStatus;

public class BrochaTool extends AbstractEditorTool {

    private BrochaModel.BrochaModelType brochaType;

    /**
     * Builds the brush tool for the given type.
     * @param type the type
     */
    public BrochaTool(final BrochaModel.BrochaModelType type) {
        // STYLE maps to COPY_STYLE_TOOL, and every other type, for example EVENTS, maps to
        // COPY_EVENTS_TOOL.
        super(type.equals(BrochaModel.BrochaModelType.STYLE) ? ToolType.COPY_STYLE_TOOL : ToolType.COPY_EVENTS_TOOL);
        this.brochaType = type;
    }

    @Override
    public ActionStatus run() {
        BrochaModel adapter = EditorContext.getRootViewer()
            .getAdapter(BrochaModel.class);
        ElementSelectionModel abstractSelectionAdapter = EditorContext
            .getRootViewer().getAdapter(ElementSelectionModel.class);
        if (adapter != null && abstractSelectionAdapter.getSelectedElements().size() > 0) {
            // The mode request goes out first, and the brush type and model follow it.
            super.run();

            adapter.setType(brochaType);
            if (abstractSelectionAdapter.getSelectedElements().size() > 0) {
                CanvasElement item = (CanvasElement) abstractSelectionAdapter.getSelectedElements()
                    .get(0);
                // Only a CanvasComponentModel becomes the brush source, and any other selected
                // element leaves the model as it was.
                if (item instanceof CanvasComponentModel) { //ignore whatever is not a clipboard element
                    adapter.setModel((CanvasComponentModel) item);
                }
            } else {
                commitMode();
            }
        }
        return ActionStatus.OK;
    }

    @Override
    public boolean isAvailable() {
        boolean isAvailable = super.isAvailable();
        ElementSelectionModel abstractSelectionAdapter = EditorContext
            .getRootViewer().getAdapter(ElementSelectionModel.class);

        if (abstractSelectionAdapter != null) {
            // Exactly one selected element is needed. With two selected, the tool is unavailable.
            isAvailable = isAvailable && abstractSelectionAdapter.getSelectedElements().size() == 1;

            if (brochaType.equals(BrochaModel.BrochaModelType.EVENTS)
                && abstractSelectionAdapter.getSelectedElements().size() > 0) {
                CanvasElement item = (CanvasElement) abstractSelectionAdapter.getSelectedElements()
                    .get(0);
                if (item instanceof ItemGroup) {
                    // For a group, the events are read from the item it wraps. A group around an
                    // element with two events is therefore available.
                    item = ((ItemGroup) item).getItem();
                }
                return isAvailable && ((ModelElement) item).getEvents() != null && ((ModelElement) item).getEvents().getEvents().size() > 0;
            }
        } else {
            // With no selection model on the viewer, the tool is never available.
            return false;
        }
        return isAvailable;
    }
}
