package com.synezo.evc.gui.main.actions.tools;

import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.libraries.CssStyleWidget;
import com.synezo.evc.model.libraries.FontWidget;
import com.synezo.evc.model.libraries.WidgetGroup;
import com.synezo.evc.model.lookAndFeel.CharacterStyle;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;

/**
 * A creation tool for library resources: an image asset is placed as an image showing it, a text
 * style as a text set in that style and named after it.
 */
public class ResourceCreationTool extends UserWidgetCreationTool {

    /** The library resource to create an element from */
    private BaseWidget resource;

    public ResourceCreationTool(CreationModel.CreationModelType creationModelType, BaseWidget library) {
        super(creationModelType, library);
    }

    /**
     * Sets the resource of this tool, and the element it carries when it has one.
     *
     * @param resource the library resource
     * @param element  the element the resource carries, or null
     * @param group    the resource's group
     */
    public void setResource(BaseWidget resource, ActionComponent element, WidgetGroup group) {
        this.resource = resource;
        setUserWidget((CanvasComponentModel) element, resource.getName(), group.getName());
    }

    @Override
    protected CanvasComponentModel createWidget(CreationModel.CreationModelType creationType, ComponentContainer actionContext) {
        if (userWidget == null) {
            if (resource instanceof CssStyleWidget) {
                ImageComponent image = new ImageComponent(actionContext);
                image.setImageFile(((CssStyleWidget) resource).getSettings());
                userWidget = image;
            } else if (resource instanceof FontWidget) {
                RichTextModel text = new RichTextModel(actionContext);
                text.setText(resource.getName());
                CharacterStyle style = ((FontWidget) resource).getFontSettings();
                text.applyStyle(style.getTextStyle());
                text.applyStyle(style.getFontStyle());
                userWidget = text;
            }
        }
        return super.createWidget(creationType, actionContext);
    }
}
