/*
 * Copy-style tool. run requests the copy-style mode, sets the root viewer's BrochaModel to STYLE,
 * and makes the first selected element the brush source. isAvailable limits it to a selection of
 * exactly one element.
 */
package com.synezo.evc.gui.main.actions.tools;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.BrochaModel;
import com.synezo.evc.gef.models.ElementSelectionModel;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.siteXmlDef.Igu.model.CanvasElement;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.utils.status.ActionStatus;

public class CopyStyleTool extends AbstractEditorTool {

    /**
     * Default constructor.
     */
    public CopyStyleTool() {
        super(ToolType.COPY_STYLE_TOOL);
    }

    @Override
    public ActionStatus run() {
        // The mode request comes before the brush model is filled in.
        super.run();
        BrochaModel adapter = EditorContext.getRootViewer()
            .getAdapter(BrochaModel.class);
        if (adapter != null) {
            adapter.setType(BrochaModel.BrochaModelType.STYLE);
            ElementSelectionModel abstractSelectionAdapter = EditorContext
                .getRootViewer().getAdapter(ElementSelectionModel.class);
            // Only the first selected element is read, which isAvailable limits to exactly one.
            CanvasElement item = (CanvasElement) abstractSelectionAdapter.getSelectedElements().get(0);
            // A selected element that is not a CanvasComponentModel leaves the brush model
            // unchanged.
            if (item instanceof CanvasComponentModel) { //ignore whatever is not a clipboard element
                adapter.setModel((CanvasComponentModel) item);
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
            // For example, two selected elements, or none, make the tool unavailable. A missing
            // selection model also gives false.
            return isAvailable && abstractSelectionAdapter.getSelectedElements().size() == 1;
        } else {
            return false;
        }
    }
}
