/*
 * Keeps a lazily filled cache of step views keyed by Step_ followed by the step number, creating
 * each one through the createStep hook on first request and reusing it afterwards. Steps are
 * treated as JavaFX Nodes when visibility is checked, so every StepContract that createStep
 * returns must also be a Node. Property changes received from other beans are relayed through this
 * pane's own firePropertyChange.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions;

import com.synezo.evc.gui.main.dialogs.steps.StepContract;
import com.synezo.pcontrols.animatable.SectionContainer;
import com.synezo.siteXmlDef.Igu.model.PropertyModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javafx.scene.Node;

public abstract class EventStepsPane extends SectionContainer implements PropertyChangeListener, PropertyModel {

    /**
     * Number of steps in use, starting at 2; setStepCount changes it, while getStepTotal is left
     * to subclasses.
     */
    protected int stepCount = 2;
    protected HashMap<String, StepContract> steps = new HashMap<>();


    protected abstract StepContract createStep(int id);

    public StepContract getStep(int stepNumber) {
        // The first call for a number builds and stores the step; later calls return the stored
        // one.
        if (findStep("Step_" + stepNumber) != null) {
            return findStep("Step_" + stepNumber);
        } else {
            StepContract step = instantiateStep(stepNumber);
            steps.put("Step_" + stepNumber, step);
            return step;
        }
    }

    protected StepContract findStep(String stepKey) {
        if (steps.get(stepKey) != null) {
            return steps.get(stepKey);
        }
        return null;
    }

    public boolean isStepVisible(int stepNumber) {
        StepContract step = findStep("Step_" + stepNumber);
        // Steps not yet created count as not visible.
        if (step != null && ((Node) step).isVisible()) {
            return true;
        }
        return false;
    }


    /**
     * Hook between getStep and createStep that subclasses can override to change how a step is
     * built.
     */
    protected StepContract instantiateStep(int stepNumber) {
        return createStep(stepNumber);
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public int getStepCount() {
        return stepCount;
    }

    public abstract int getStepTotal();

    /**
     * Takes the full map key rather than a number, for example Step_3; an unknown key gives false.
     */
    public boolean isKeyVisible(String key) {
        if (steps.get(key) != null) {
            return ((Node) steps.get(key)).isVisible();
        }
        return false;
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        firePropertyChange(event.getPropertyName(), event.getOldValue(), event.getNewValue());
    }
}
