package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

/**
 * Operation to store by command pattern the creation of a widget in the template: a copy of the
 * item given as CREATE_FROM, or, without one, the image widget a subclass builds.
 */
public class CreateWidgetOperation extends CreateFromItemOperation {

    /**
     * The same bag as the inherited settings, seen as parameters, so both names reach one map.
     */
    protected OperationParameters settings = new OperationParameters();

    public CreateWidgetOperation(ModelElement template) {
        super(template);
        super.settings = settings;
    }

    public OperationParameters getParameters() {
        return settings;
    }

    /**
     * Builds the widget when no item to copy is given; none by default, so the operation fails.
     */
    protected ImageComponent buildImageWidget() {
        return null;
    }

    @Override
    protected CanvasComponentModel createInstance() {
        if (settings.get(ParameterKeyType.CREATE_FROM.name()) == null) {
            return buildImageWidget();
        }
        return super.createInstance();
    }

    /**
     * Whether the widget is built from an image (no item to copy is given), so an image file is
     * chosen before the operation runs.
     */
    public boolean requiresImage() {
        return settings.get(ParameterKeyType.CREATE_FROM.name()) == null;
    }

    /**
     * Null until the operation has run, and when the creation failed.
     */
    public CanvasComponentModel getCreatedWidget() {
        return widget;
    }

    public CanvasComponentModel getCreatedElement() {
        return getCreatedWidget();
    }
}
