package com.synezo.evc.gui.main.actions.tools;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.model.LockType;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

/**
 * Creates a widget of creationType and, as the placed widget, a second one of widgetType that is
 * unlocked.
 */
public class LockedWidgetCreationTool extends CreationTool {

    CreationModel.CreationModelType widgetType;

    /**
     * Constructor.
     *
     * @param creationType creation type of this tool
     * @param widgetType   model of the widget to add to the Model when this tool is run
     */
    public LockedWidgetCreationTool(CreationModel.CreationModelType creationType, CreationModel.CreationModelType widgetType) {
        super(creationType);
        this.widgetType = widgetType;
    }

    @Override
    protected void placeWidget(CreationModel creationModel) {
        // Uses widgetType, not the tool's creation type; the placed widget has its lock cleared
        // and its lock type set to NONE.
        CanvasComponentModel widget = createWidget(widgetType, EditorContext.getInstance().getCanvasForEdit().getContainer());
        widget.getStyle().setLockType(LockType.NONE);
        creationModel.setTargetModel(widget);
    }
}
