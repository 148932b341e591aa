package com.synezo.evc.gui.main.actions.tools;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gef.models.CreationModel;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ContainerInstance;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.utils.logs.AppLoggers;

import java.util.LinkedList;
import java.util.List;

/**
 * A creation tool for user widgets. The user widget is created when running the tool
 */
public class UserWidgetCreationTool extends CreationTool {

    protected CanvasComponentModel userWidget; //The user widget model for this tool

    protected String widgetName;

    protected String widgetCategory;

    protected CanvasComponentModel cachedWidget;

    /**
     * Creates a new creation tool for a user Widget, given its model's root
     *
     * @param creationModelType the creation type for this tool
     * @param library           the library to which the widget belongs
     */
    public UserWidgetCreationTool(CreationModel.CreationModelType creationModelType, BaseWidget library) {
        super(creationModelType, CreationModel.CreationOrigin.WIDGETS_PALETTE);
        // The library is stored at construction so applyLibrary hands it to the creation model on
        // every run.
        this.library = library;
    }


    /**
     * Applies the given offset to all the children of the element passed
     *
     * @param element the parent element
     * @param offset  the offset to apply
     */
    private void applyOffset(ContainerInstance element, Position offset) {
        // Recurses into nested containers, so every descendant is shifted, but only on the axes
        // whose pin type is NONE.
        for (CanvasComponentModel child : (List<CanvasComponentModel>) element.getChildren()) {
            // Works on a copy of the position and then sets it back on the child.
            Position position = new Position(child.getPosition().copy());
            if (!ComponentUtils.hasHorizontalPin(child)) {
                position.x += offset.x;
            }
            if (!ComponentUtils.hasVerticalPin(child)) {
                position.y += offset.y;
            }
            child.setPosition(position);
            if (child instanceof ContainerInstance) {
                applyOffset((ContainerInstance) child, offset);
            }
        }
    }

    /**
     * Modifies the positions to fit the top left corner. Should only apply to dynamic widgets
     *
     * @param widget The widget to normalize
     */
    protected void normalizePosition(CanvasComponentModel widget) {
        // A root without fixed positioning is moved to the origin; a fixed one keeps its position.
        if (!widget.getStyle().getPositioningStyle().isFixed()) {
            widget.setPosition(new Position(0, 0));
        }
        if (widget instanceof ContainerInstance) {
            // Breadth-first walk. Containers only add their children, and only leaf widgets
            // unpinned on an axis count toward that axis's minimum.
            LinkedList<CanvasComponentModel> queue = new LinkedList<>(((ContainerInstance) widget).getChildren());
            // MAX_VALUE means no unpinned leaf has been found yet on that axis.
            Position widgetOffset = new Position(Double.MAX_VALUE, Double.MAX_VALUE);
            while (!queue.isEmpty()) {
                CanvasComponentModel widgetToCheck = queue.pop();
                Position sceneBounds = new Position(widgetToCheck.getPosition());
                if (widgetToCheck instanceof ContainerInstance) {
                    queue.addAll(((ContainerInstance) widgetToCheck).getChildren());
                } else {
                    if (!ComponentUtils.hasHorizontalPin(widgetToCheck)) {
                        if (sceneBounds.x < widgetOffset.x) {
                            widgetOffset.x = sceneBounds.x;
                        }
                    }
                    if (!ComponentUtils.hasVerticalPin(widgetToCheck)) {
                        if (sceneBounds.y < widgetOffset.y) {
                            widgetOffset.y = sceneBounds.y;
                        }
                    }
                }
            }
            // The negated minimum is the shift. A leftmost leaf at (40, 15) gives an offset of
            // (-40, -15), which moves it to (0, 0).
            widgetOffset.scale(-1);
            // An axis with no unpinned leaf gets no shift.
            if (widgetOffset.x == -Double.MAX_VALUE) {
                widgetOffset.x = 0;
            }
            if (widgetOffset.y == -Double.MAX_VALUE) {
                widgetOffset.y = 0;
            }
            // No children are touched when the offset is zero on both axes.
            if (!widgetOffset.isAt(new Position(0, 0)) && !widgetOffset.isAt(new Position(Double.MAX_VALUE, Double.MAX_VALUE))) {
                applyOffset((ContainerInstance) widget, widgetOffset);
            }

        }
    }

    /**
     * Creates a user widget from this tool's model.
     *
     * @see UserWidgetCreationTool#normalizePosition(com.synezo.siteXmlDef.Igu.model.ClipboardElement)
     */
    @Override
    protected CanvasComponentModel createWidget(CreationModel.CreationModelType creationType, ComponentContainer actionContext) {

        // Returns the userWidget instance itself, not a copy, and normalizes and tags it in place.
        // It is null when no widget has been set, which makes run() reset the model.
        CanvasComponentModel widget = userWidget;

        if (widget != null) {
            normalizePosition(widget);
            ((ActionComponent) widget).setParent(actionContext);
            ((ActionComponent) widget).setNote(widgetName);
            widget.setWidgetCategory(widgetCategory);
            // Every user widget creation is logged with its name.
            AppLoggers.prototyperLogger.info("USER WIDGET ACTION: " + widgetName);
        }

        return widget;
    }

    /**
     * Gets the cached widget, or creates it from this tool's model.
     *
     * @return the widget
     */
    public CanvasComponentModel getOrCreateWidget() {
        // Falls back to creating from userWidget when there is no cached widget.
        return cachedWidget == null ? createWidget(creationType, EditorContext.getInstance().getCanvasForEdit().getContainer()) : cachedWidget;
    }

    /**
     * Sets an user Widget to this tool's model.
     *
     * @param widget     the widget
     * @param name       the name
     * @param category   the category
     * @see UserWidgetCreationTool#widgetName
     * @see UserWidgetCreationTool#userWidget
     */
    public void setUserWidget(CanvasComponentModel widget, String name, String category) {
        // All three values are read by createWidget on the next run.
        this.userWidget = widget;
        this.widgetName = name;
        this.widgetCategory = category;
    }



    /**
     * Gets the current User Widget.
     *
     * @return the widget
     */
    @Override
    public Object getCreatedObject() {
        return getOrCreateWidget();
    }
}
