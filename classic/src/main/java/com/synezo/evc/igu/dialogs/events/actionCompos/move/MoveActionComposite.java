/*
 * Builds the move action panel on a step container that also holds a viewer step.
 * getViewerStepIndex reports index 1 for the viewer, and createStep builds only index 2, the
 * parameters step, which is kept in a field. createContent supplies a MoveTargetValidator that
 * judges the selected object. The panel reports itself as not editable and always counts one
 * visible child.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.move;

import com.synezo.evc.igu.dialogs.events.actionCompos.ActionKind;
import com.synezo.evc.igu.dialogs.events.viewer.AbstractStepViewerContainer;
import com.synezo.evc.igu.dialogs.events.viewer.EventModelResolver;
import com.synezo.evc.igu.dialogs.steps.StepControl;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.prototyper.api.ui.event.EventType;

import org.eclipse.swt.SWT;

/**
 * Move Event Action Composite. Holds the target step and the
 * parameters step.
 *
 */
public class MoveActionComposite extends AbstractStepViewerContainer {

    private MoveParametersStepComposite moveStep;

    public MoveActionComposite(PComposite parent,
            EventType type,
            ThemeVariant themeVariant) {

        super(parent, themeVariant);
        initializeSteps();
    }

    @Override
    public String getStepTitle() {
        return parametersBundle.getString("moveElement");
    }

    @Override
    public String getStepDescription() {
        return "com.synezo.evc.igu.dialogs.events.Move";
    }

    @Override
    protected boolean isEditable() {
        return false;
    }

    @Override
    public ActionKind createHelper() {
        return ActionKind.MOVE;
    }

    @Override
    protected int getViewerStepIndex() {
        return 1;
    }

    @Override
    protected String getStepPrefix() {
        return "MOVE-";
    }

    @Override
    protected StepControl createStep(int index) {
        // Any index other than 2, including the viewer index 1, yields null here.
        StepControl result = null;
        switch (index) {
            case 2:
                moveStep = createMoveStep(index);
                result = moveStep;
                break;
        }
        return result;
    }

    private MoveParametersStepComposite createMoveStep(int index) {
        MoveParametersStepComposite content = new MoveParametersStepComposite(this, SWT.NONE, index);
        addChild(getStepKey(index), content, 150, 4);
        return content;
    }

    @Override
    public int visibleChildren() {
        // Fixed at 1, whatever the state of the parameters step.
        return 1;
    }

    @Override
    protected EventModelResolver createContent() {
        // Each call returns a new validator holding this composite as its owner.
        return new MoveTargetValidator(this);
    }

    @Override
    protected String getResourcePrefix() {
        return "MoveElementComposite";
    }
}
