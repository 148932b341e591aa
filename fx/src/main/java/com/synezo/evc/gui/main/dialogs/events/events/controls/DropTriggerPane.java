/*
 * Wizard step that lets the user pick, in a drop-zone viewer, the element a drop should trigger
 * the event on, and it is offered only for drag-end events. buildUi must run first, since it
 * creates the viewer that apply, setValue and addDropHandler use. apply pushes the settings' data
 * source into the viewer, setValue copies the viewer's selection back, and setData clears it. The
 * pane is its own node and property model, and it relays change events to its registered
 * listeners.
 */
package com.synezo.evc.gui.main.dialogs.events.events.controls;

import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.steps.StepContract;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.editor.ui.controls.events.DropEventViewerPane;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.pcontrols.animatable.AnimationEnum;
import com.synezo.pcontrols.Attachable;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Igu.model.PropertyModel;
import com.synezo.util.Pair;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javafx.scene.Node;
import javafx.scene.layout.HBox;

/**
 * Step control to choose the element that a drop triggers the event on.
 * <p/>
 */
public class DropTriggerPane extends HBox implements StepContract, Attachable, PropertyModel {

    /**
     * Created by buildUi and null until then, so every method that touches it needs buildUi to
     * have run.
     */
    private DropEventViewerPane dropZone;

    private List<PropertyChangeListener> listeners = new ArrayList<>();

    public void buildUi() {
        dropZone = ComponentFactory.create(DropEventViewerPane.class);
        getChildren().add(dropZone);
    }

    @Override
    public Pair<Boolean, String> validate(Object o) {
        return new Pair<>(true, "");
    }

    @Override
    public StepInfo getStepInfo() {
        return EventStepsEnum.DROP;
    }

    @Override
    public void setValue(Object o) {
        ((EventActionSettings) o).dataSource = dropZone.getSelected();
    }

    /**
     * Ignores useData and always resets the data source to null, so a fresh step starts with no
     * element chosen.
     */
    @Override
    public void setData(Object o, boolean useData) {
        ((EventActionSettings) o).setDataSource((ModelElement) null);
    }

    /**
     * Any argument other than EventActionSettings makes the cast throw ClassCastException.
     */
    @Override
    public boolean isAvailable(Object o) {
        if (((EventActionSettings) o).eventType == EventType.ON_DRAG_END) {
            return true;
        }
        return false;
    }

    @Override
    public void apply(Object o) {
        EventActionSettings settings = (EventActionSettings) o;
        dropZone.setSelected(settings.dataSource);
    }

    @Override
    public AnimationEnum.AnimationType getAnimationType() {
        return AnimationEnum.AnimationType.FADE;
    }

    @Override
    public boolean isVisibleStep() {
        return true;
    }

    @Override
    public PropertyModel getEventHandler() {
        return this;
    }

    @Override
    public Node getNode() {
        return this;
    }

    @Override
    public void addListener(PropertyChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(PropertyChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * The data argument is dropped; each listener gets an event built from this pane, the property
     * name and the two values.
     */
    @Override
    public void firePropertyChange(String property, Object oldValue, Object newValue, Object data) {
        listeners.forEach(listener -> listener.b(new PropertyChangeEvent(this, property, oldValue, newValue)));
    }

    /**
     * Hands the callback to the viewer so it runs when the selection changes; this needs buildUi
     * to have run first.
     */
    public void addDropHandler(Consumer<ModelElement> t){
        dropZone.setOnSelectionChanged(t);
    }

}
