/*
 * Builds the wizard-style editor for the "enable element" action. The target is picked in the
 * viewer step at index 1 and checked by EnableTargetValidator, which accepts only input-like
 * models. The enable/disable options come from the step at index 2. Step keys use the "ENABLE-"
 * prefix, and strings are looked up under the "EnableElementComposite" resource prefix and the
 * "enableElement" bundle key.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.enable;

import com.synezo.evc.igu.dialogs.events.actionCompos.ActionKind;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.events.viewer.EventModelResolver;
import com.synezo.evc.igu.dialogs.events.viewer.AbstractStepViewerContainer;
import com.synezo.evc.igu.dialogs.steps.StepControl;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.SWT;

public class EnableElementComposite extends AbstractStepViewerContainer {

    private EnableOptionsComposite optionsComposite;

    public EnableElementComposite(PComposite parent, ThemeVariant theme) {
        super(parent, theme);
    }

    @Override
    public String getStepTitle() {
        return parametersBundle.getString("enableElement");
    }

    @Override
    public String getStepDescription() {
        return "com.synezo.evc.igu.dialogs.events.Enable";
    }

    @Override
    public ActionKind createHelper() {
        return ActionKind.ENABLE;
    }

    @Override
    protected String getStepPrefix() {
        return "ENABLE-";
    }

    @Override
    protected int getViewerStepIndex() {
        return 1;
    }

    /**
     * Index 2 is the only index that produces a control; any other index returns null, including
     * the viewer index 1.
     */
    @Override
    protected StepControl createStep(int index) {
        StepControl retControl;
        switch (index) {
            case 2:
                // The options are also kept in a field, so the composite holds on to the last
                // options panel it built.
                optionsComposite = createOptions(index);
                retControl = optionsComposite;
                break;
            default:
                retControl = null;
                break;
        }
        return retControl;
    }

    /**
     * The options panel is created as a child of this container and registered under the step key
     * for its index, with 45 and SWT.FILL passed to addChild.
     */
    public EnableOptionsComposite createOptions(int idxtreeindex) {
        EnableOptionsComposite optionsComposite = new EnableOptionsComposite(this, 0, idxtreeindex);
        addChild(getStepKey(idxtreeindex), optionsComposite, 45, SWT.FILL);

        return optionsComposite;
    }

    @Override
    public int visibleChildren() {
        return 1;
    }

    @Override
    protected EventModelResolver createContent() {
        return new EnableTargetValidator(this);
    }

    @Override
    protected StepInfo getStepType() {
        return EventStep.ENABLE_VIEWER;
    }

    @Override
    protected String getResourcePrefix() {
        return "EnableElementComposite";
    }
}
