/*
 * Final button of the event wizard, which takes part in the step protocol without holding or
 * changing any settings. Its step methods are empty or return fixed values: it is always
 * available, never a visible step, never done, and it reports step 0. Only the listener list holds
 * state, and property changes are relayed to it as in the other step controls.
 */
package com.synezo.evc.gui.main.dialogs.events.events.steps;

import com.synezo.evc.gui.main.dialogs.steps.StepContract;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.pcontrols.animatable.AnimationEnum;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.siteXmlDef.Igu.model.PropertyModel;
import com.synezo.util.Pair;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.beans.PropertyChangeListener;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;

/**
 * Final step button of the event wizard.
 * <p/>
 */
public class FinishEventButton extends PButton implements StepContract, PropertyModel {

    private List<PropertyChangeListener> listeners = new ArrayList<>();

    public FinishEventButton() {
        getStyleClass().add("PButton");
    }

    @Override
    public Pair<Boolean, String> validate(Object o) {
        return new Pair<>(true, "");
    }

    @Override
    public void complete() {

    }

    @Override
    public void restart() {

    }

    @Override
    public StepInfo getStepInfo() {
        return EventStepsEnum.FINISH;
    }

    @Override
    public void setValue(Object o) {

    }

    @Override
    public void load(Object o, boolean useData) {

    }

    @Override
    public void setData(Object o, boolean useData) {

    }

    /**
     * Always true, so the finish step is offered for every event type.
     */
    @Override
    public boolean isAvailable(Object o) {
        return true;
    }

    @Override
    public void apply(Object o) {

    }

    @Override
    public AnimationEnum.AnimationType getAnimationType() {
        return AnimationEnum.AnimationType.NONE;
    }

    @Override
    public int getStep() {
        return 0;
    }

    /**
     * Returns false, unlike the trigger panes, which return true.
     */
    @Override
    public boolean isVisibleStep() {
        return false;
    }

    /**
     * setDone stores nothing, so this stays false even after setDone(true).
     */
    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public void setDone(boolean done) {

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
     * The data argument is not passed on; each event carries this button as its source.
     */
    @Override
    public void firePropertyChange(String property, Object oldValue, Object newValue, Object data) {
        listeners.forEach(il -> il.b(new PropertyChangeEvent(this, property, oldValue, newValue)));
    }

    @Override
    public PropertyModel getEventHandler() {
        return this;
    }

    @Override
    public Node getNode() {
        return this;
    }
}
