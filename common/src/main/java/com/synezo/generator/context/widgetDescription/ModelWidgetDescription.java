package com.synezo.generator.context.widgetDescription;

import com.synezo.generator.context.ContextModel;

/**
 * One entry of the widget description output. WidgetDescriptionController fills the fields
 * directly from the same package, so the class has no setters.
 */
public final class ModelWidgetDescription extends ContextModel {

    /* package protected widget identifier */
    protected String identifier;

    /* package protected widget description */
    protected String widgetDescription;

    /* package protected widget name */
    protected String rootWidgetName;

    /* package protected widget id */
    protected String idRootWidget;

    /* package protected canvas id */
    protected String canvasId;

    /**
     * Protected constructor, class must be constructed by the controller
     */
    protected ModelWidgetDescription() {
    }

    /**
     * Get id
     *
     * @return identifier
     */
    public String getIdentifier() {
        // This is the id of the component itself. When the component only inherits a named
        // ancestor's name and description, it differs from getIdRootWidget.
        return identifier;
    }

    /**
     * Get description
     *
     * @return description
     */
    public String getWidgetDescription() {
        return widgetDescription;
    }

    /**
     * Get name
     *
     * @return rootWidgetName
     */
    public String getRootWidgetName() {
        return rootWidgetName;
    }

    /**
     * Get canvas id
     *
     * @return canvasId
     */
    public String getCanvasID() {
        return canvasId;
    }

    /**
     * Get id
     *
     * @return idRootWidget
     */
    public String getIdRootWidget() {
        // This is the id of the named widget whose name and description the entry carries. It
        // equals getIdentifier when the component is named itself.
        return idRootWidget;
    }
}
