package com.synezo.evc.gui.main.editor.ui.palettes.widgets;

import com.synezo.evc.gui.main.actions.libraries.ReorderWidgetAction;
import com.synezo.evc.gui.main.editor.ui.palettes.widgets.handlers.WidgetHandlerFactory;
import com.synezo.evc.model.libraries.Widget;
import com.synezo.evc.model.libraries.ActionWidget;
import com.synezo.evc.model.libraries.ColorWidget;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import javafx.beans.property.BooleanProperty;

/**
 * Common interface of the widget items shown in the palette.
 */
public interface PaletteWidget extends PropertyChangeListener {

    /**
     * Sets the model of this widget.
     * @param model new model.
     */
    void setModel(Widget model);

    /**
     * Attaches this widget to its model.
     */
    default void attach() {
        // Pairs with dispose, which must remove this listener again.
        getCanvas().addListener(this);
    }

    /**
     * Init the widget drag handlers.
     */
    default void initDrag() {
        WidgetHandlerFactory.attach(this);
    }

    /**
     * Unbinds all.
     */
    void dispose();

    /**
     * Get the provided model of this widget.
     * @return model.
     */
    Widget getCanvas();

    /**
     * Updates the label of the widget using the model name.
     */
    void refreshLabel();

    /**
     * Get the label of the widget.
     * @return the label of the widget.
     */
    default String getLabel() {
        return getCanvas().getName();
    }

    /**
     * Sets the selected state of the widget.
     * @param value New state value.
     */
    default void setSelected(boolean value) {
        // An unchanged value returns early, so the owner is not notified again.
        if (selectedProperty().get() == value) {
            return;
        }

        selectedProperty().set(value);
        if (value) {
            // Only selecting notifies the owner, which deselects the previous item and records
            // this id.
            getOwner().setSelectedId(getUniqueId());
        }
    }

    /**
     * Gets the property that holds the selected state of the widget.
     * @return The boolean property.
     */
    BooleanProperty selectedProperty();

    /**
     * Whether the widget's group is in edit mode.
     * @return Whether the widget is being edited.
     */
    boolean isEditing();

    /**
     * Sets the owning container or layer.
     * @param owner The container or layer that owns this widget.
     */
    void setOwner(WidgetList owner);

    /**
     * Gets the owning WidgetList container.
     * @return The WidgetList that owns this widget.
     */
    WidgetList getOwner();

    /**
     * Returns a unique identifier for this element.
     * @return The unique identifier.
     */
    default String getUniqueId() {
        // A model with an empty id falls back to its uuid for color entries and for canvas widgets;
        // otherwise the id is returned even when empty.
        if ((getCanvas().getId() == null || getCanvas().getId().isEmpty()) && getCanvas() instanceof ColorWidget) {
            return  ((ColorWidget) getCanvas()).getUuid();
        }
        if ((getCanvas().getId() == null || getCanvas().getId().isEmpty()) && getCanvas() instanceof ActionWidget) {
            return  ((ActionWidget) getCanvas()).getUuid();
        }
        return getCanvas().getId();
    }

    /**
     * Moves this widget into the target group at a given index.
     * @param target The target category.
     * @param widgetIndex The index inside the category.
     */
    default void insertInto(WidgetList target, int widgetIndex) {
        // The action changes the model; the palette is expected to update from model events.
        ReorderWidgetAction act = new ReorderWidgetAction(getCanvas());
        OperationParameters oParams = act.getParams();
        oParams.put(ParameterKeyType.W_GROUP.name(), target.getLibrary());
        oParams.put(ParameterKeyType.W_INDEX.name(), widgetIndex);

        act.executeNow();
    }

    /**
     * Specific Widget Event type.
     * @param event The property event.
     */
    default void onWidgetEvent(PropertyChangeEvent event) { }

    @Override
    default void handleChange(PropertyChangeEvent event) {
        // Rename and description are handled here; other events go to onWidgetEvent.
        if (event.getPropertyName().equals("p_widget_rename")) {
            refreshLabel();
        } else if (event.getPropertyName().equals("p_widget_description")) {
            refreshLabel();
        } else {
            onWidgetEvent(event);
        }
    }
}
