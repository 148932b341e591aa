package com.synezo.evc.gui.main.actions.tools;

import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

/**
 * A creation tool for the widgets of the system "Basic" library: each is created as a new element
 * of the widget's own kind, as the toolbar creates that kind, and handed to the creation model as a
 * user widget of its library.
 */
public class UserWidgetCreationTool2 extends CreationTool {

    /** The kind of element the widget stands for */
    private final CreationModel.CreationModelType elementType;

    /**
     * Creates the tool.
     *
     * @param creationModelType the creation type reported to the creation model
     * @param elementType       the kind of element to create
     * @param library           the library widget the element comes from
     */
    public UserWidgetCreationTool2(CreationModel.CreationModelType creationModelType, CreationModel.CreationModelType elementType, BaseWidget library) {
        super(creationModelType, CreationModel.CreationOrigin.WIDGETS_PALETTE);
        this.elementType = elementType;
        this.library = library;
    }

    @Override
    protected CanvasComponentModel createWidget(CreationModel.CreationModelType creationType, ComponentContainer actionContext) {
        // a kind no creation tool makes (a tree, a menu): the widget's own component, which the placement copies
        if (elementType == null) {
            return (CanvasComponentModel) library.getActionContext();
        }
        return super.createWidget(elementType, actionContext);
    }
}
