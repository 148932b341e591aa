/*
 * Creates step controls on demand through the subclass's createStep, caches them under "Step_"
 * plus their index, and answers whether a given step exists and is visible. Each newly built step
 * that fires property changes gets this panel as its listener. propertyChange re-fires those
 * events through firePropertyChange so they reach this panel's own listeners. initializeSteps
 * builds steps 1 to currentStep in order.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.AnimatedGridPanel;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.evc.igu.dialogs.steps.StepControl;
import com.synezo.siteXmlDef.Igu.model.IPropertyChangeFirer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

public abstract class AbstractStepComposite2 extends AnimatedGridPanel implements PropertyChangeListener, IPropertyChangeFirer {

    /**
     * The number of steps of this group, numbered from 1. Starts at 2 and is what
     * hasCurrentAnimation returns.
     */
    protected int currentStep = 2;
    /**
     * Entries are only added, by getStep.
     */
    protected HashMap<String, StepControl> steps = new HashMap<String, StepControl>();


    public AbstractStepComposite2(PComposite parent, ThemeVariant parentTheme) {
        super(parent, false, parentTheme);
        setSpacing(0);
    }

    protected abstract StepControl createStep(int stepIndex);

    /**
     * Returns the cached step, or builds, caches and subscribes to a new one, so getStep(2) called
     * twice builds only once. A null from buildStep is stored but reads as missing, so the next
     * call builds again.
     */
    public StepControl getStep(int stepIndex) {
        if (findStep("Step_" + stepIndex) != null) {
            return findStep("Step_" + stepIndex);
        } else {
            StepControl step = buildStep(stepIndex);
            steps.put("Step_" + stepIndex, step);
            if (step instanceof IPropertyChangeFirer) {
                ((IPropertyChangeFirer) step).addPropertyChangeListener(this);
            }
            return step;
        }
    }

    private StepControl findStep(String steXmlDefKey) {
        if (steps.get(steXmlDefKey) != null) {
            return steps.get(steXmlDefKey);
        } else {
            return null;
        }
    }

    /**
     * Does not build a missing step, so an unbuilt step reads as not visible. A built step must be
     * a PComposite or the cast throws ClassCastException.
     */
    public boolean isStepVisible(int stepToVerify) {
        StepControl step = findStep("Step_" + stepToVerify);
        if (step != null && ((PComposite) step).isVisible()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the steps 1 to hasCurrentAnimation() in order, so each is added to this panel in its
     * place.
     */
    protected void initializeSteps() {
        // With currentStep 2 this builds steps 1 and 2; zero or less builds nothing.
        for (int i = 1; i <= hasCurrentAnimation(); i++) {
            getStep(i);
        }
    }

    protected StepControl buildStep(int stepIndex) {
        return createStep(stepIndex);
    }

    /**
     * Keeps steps already built; new indexes are only created when getStep or initializeSteps
     * reaches them.
     */
    public void setCurrentStep(int currentStep) {
        this.currentStep = currentStep;
    }

    public int hasCurrentAnimation() {
        return currentStep;
    }


    public abstract int visibleChildren();

    /**
     * Takes the full key, such as "Step_1", rather than an index.
     */
    public boolean isStepVisibleByKey(String stepKey) {
        if (steps.get(stepKey) != null) {
            return ((PComposite) steps.get(stepKey)).isVisible();
        } else {
            return false;
        }
    }


    @Override
    public void propertyChange(PropertyChangeEvent event) {
        firePropertyChange(event.getPropertyName(), event.getOldValue(), event.getNewValue());
    }
}
