/*
 * Builds the link action panel as numbered steps. The constructor calls initializeSteps once the
 * superclass is built, and createStep answers index 1 with a target step and index 2 with an
 * options step, adding each as a child under the key getStepKey gives for its index. Both steps
 * are kept in fields, and visibleChildren reads the target step back, so the count it reports
 * follows whatever action type that step currently holds.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.linkTo;

import com.synezo.evc.igu.dialogs.events.actionCompos.AbstractEventActionComposite;
import com.synezo.evc.igu.dialogs.events.actionCompos.ActionKind;
import com.synezo.evc.igu.dialogs.steps.StepControl;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.SWT;

public class LinkActionComposite extends AbstractEventActionComposite {

    private LinkToComposite targetStep;
    private OptionsComposite optionsStep;

    public LinkActionComposite(PComposite parent, ThemeVariant themeVariant) {
        super(parent, themeVariant);
        initializeSteps();
    }

    @Override
    public String getStepTitle() {
        return parametersBundle.getString("linkTo");
    }

    @Override
    public String getStepDescription() {
        return "com.synezo.evc.igu.dialogs.events.Link";
    }

    @Override
    public ActionKind createHelper() {
        return ActionKind.LINK;
    }

    @Override
    protected StepControl createStep(int index) {
        // Stays null for any index other than 1 or 2, so only those two steps are built here.
        StepControl result = null;
        switch (index) {
            case 1 :
                // Kept so visibleChildren can read the action type this step currently holds.
                targetStep = createTargetStep(index);
                result = targetStep;
                break;
            case 2 :
                optionsStep = createOptionsStep(index);
                result = optionsStep;
                break;
        }

        return result;
    }

    public LinkToComposite createTargetStep(int index) {
        LinkToComposite step = new LinkToComposite(this, SWT.NONE, index);
        addChild(getStepKey(index), step, -1, 4);
        return step;
    }

    public OptionsComposite createOptionsStep(int index) {
        OptionsComposite step = new OptionsComposite(this, SWT.NONE, index);
        addChild(getStepKey(index), step, 80, 4);
        return step;
    }

    /**
     * The target step counts only while no target step exists yet or its
     * action is a navigation link.
     *
     * @return 1 if the step counts, 0 otherwise
     */
    @Override
    public int visibleChildren() {
        // The check runs on every call, so switching the target step to another action type
        // changes the count without rebuilding any step.
        if (targetStep != null)
            return targetStep.getActionType() == EventActionType.NAVIGATE_LINK ? 1 : 0;

        return 1;
    }

    @Override
    protected String getStepPrefix() {
        return "LINK-";
    }

    @Override
    protected String getResourcePrefix() {
        return "LinkToComposite";
    }
}
