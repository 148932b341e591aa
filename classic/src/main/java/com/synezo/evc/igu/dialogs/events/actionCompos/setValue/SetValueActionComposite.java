/*
 * Builds the "set value" action editor as a step container with two live steps: a viewer step at
 * SECOND_STEP and an options step at THIRD_STEP. createViewerStep places a
 * SetValueElementPanelOwned there, wired to a SetValueValidator from createContent, and createStep
 * builds the options step. isAnimatingChild extends the inherited header with a row that holds the
 * viewer's mode radio buttons, and isHeaderVisible follows which of those buttons is selected.
 * Both steps are registered through addChild under keys from getStepKey.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.setValue;

import com.synezo.evc.igu.dialogs.events.actionCompos.ActionKind;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.events.viewer.AbstractStepViewerContainer;
import com.synezo.evc.igu.dialogs.events.viewer.EventModelResolver;
import com.synezo.evc.igu.dialogs.events.viewer.StepViewerComposite;
import com.synezo.evc.igu.dialogs.steps.StepControl;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.prototyper.api.ui.event.EventType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class SetValueActionComposite extends AbstractStepViewerContainer {

    private EventType eventType3;

    /**
     * Zero-based step indices; this class builds steps only at SECOND_STEP (viewer) and THIRD_STEP
     * (options).
     */
    public static final int FIRST_STEP = 0;

    public static final int SECOND_STEP = 1;

    public static final int THIRD_STEP = 2;

    public static final int FOURTH_STEP = 3;

    public static final int FIFTH_STEP = 4;

    /**
     * Set by createStep when the THIRD_STEP control is built.
     */
    private SetValueOptionsStepComposite valueStep;

    /**
     * <p/>
     * Constructor
     *
     * @param parent    Parent
     * @param eventType The type of the event
     * @param theme     Theme variant
     */
    public SetValueActionComposite(PComposite parent,
                                   EventType eventType,
                                   ThemeVariant theme) {
        super(parent, theme);

        // Both fields are assigned before initializeSteps, so they are already set while the steps
        // are being built.
        this.eventType3 = eventType;
        this.currentProject = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();

        initializeSteps();
    }

    @Override
    public String getStepTitle() {
        // The title text comes from parametersBundle under the key "valueElement".
        return parametersBundle.getString("valueElement");
    }

    @Override
    public String getStepDescription() {
        return "com.synezo.evc.igu.dialogs.events.SetValue";
    }

    @Override
    public ActionKind createHelper() {
        return ActionKind.SET_VALUE;
    }

    @Override
    protected String getStepPrefix() {
        return "SET_VALUE-";
    }

    @Override
    protected StepControl createStep(int stepIndex) {
        // Only THIRD_STEP gets a control here; any other index yields null, and the viewer step is
        // built separately by createViewerStep.
        switch (stepIndex) {

            case THIRD_STEP:
                valueStep = createValueStep(stepIndex);
                return valueStep;
            default:
                return null;
        }
    }

    public int getDefaultStep() {
        // The viewer step, SECOND_STEP, is the one step counted as visible (see visibleChildren).
        return SECOND_STEP;
    }

    @Override
    public int hasCurrentAnimation() {
        // Two steps: the viewer and the options step, THIRD_STEP.
        return THIRD_STEP;
    }

    /**
     * Creates the step for adding actions
     *
     * @param stepIndex
     * @return
     */
    public SetValueOptionsStepComposite createValueStep(int stepIndex) {
        SetValueOptionsStepComposite result = new SetValueOptionsStepComposite(this, SWT.NONE, stepIndex);
        // The new step is registered under getStepKey(stepIndex) and filled with SWT.FILL.
        addChild(getStepKey(stepIndex), result, 0x0087, SWT.FILL);
        return result;
    }

    @Override
    public PComposite isAnimatingChild(PComposite parent) {
        PComposite result = super.isAnimatingChild(parent);
        ((GridData) titleLabel.getLayoutData()).horizontalSpan = 2;
        PComposite buttonContainer = new PComposite(result, SWT.NONE);
        // A three-column grid with no side margins, 3 pixels on top and 25 pixels between columns,
        // holding the viewer's variable and element radio buttons.
        buttonContainer.setLayout(new GridLayout(3, false));
        ((GridLayout) buttonContainer.getLayout()).marginWidth = 0;
        ((GridLayout) buttonContainer.getLayout()).marginHeight = 0;
        ((GridLayout) buttonContainer.getLayout()).marginTop = 3;
        ((GridLayout) buttonContainer.getLayout()).horizontalSpacing = 25;
        getValueViewer().createModeButtons(buttonContainer);
        return result;
    }

    @Override
    protected int getViewerStepIndex() {
        return SECOND_STEP;
    }

    @Override
    public int visibleChildren() {
        return 1;
    }


    /**
     * Creates the correct resolver for the event state validation
     *
     * @return Resolver
     */
    @Override
    protected EventModelResolver createContent() {
        // Returns a new validator bound to this composite on each call; createViewerStep calls it
        // once per viewer it builds.
        return new SetValueValidator(this);
    }

    /**
     *
     * @return size of the control
     */
    @Override
    public int getDefaultHeight() {
        return 70 + 1;
    }

    @Override
    public boolean isHeaderVisible() {
        // The header shows only while the variable radio button is selected and hides when the
        // element mode is chosen.
        return this.getValueViewer().isVariableMode();
    }

    public SetValueElementPanel getValueViewer() {
        // The cast holds because createViewerStep builds a SetValueElementPanelOwned, which is a
        // SetValueElementPanel.
        return (SetValueElementPanel) super.getViewerStep();
    }

    @Override
    protected StepViewerComposite createViewerStep(int index) {
        // This composite is passed twice, once as the owner and once as the parent composite.
        StepViewerComposite viewer = new SetValueElementPanelOwned(this, this, SWT.NONE, index, createContent(), getStepType(), this.isEditable());
        addChild(getStepKey(index), viewer, -1, GridData.FILL);
        return viewer;
    }

    @Override
    protected StepInfo getStepType() {
        return EventStep.SET_VALUE_VIEWER;
    }

    @Override
    protected String getResourcePrefix() {
        return "SetValueElementComposite";
    }

    @Override
    public StepViewerComposite getViewerStep() {
        // getValueViewer reads super.getViewerStep, so this override does not call itself.
        return (StepViewerComposite) getValueViewer();
    }
}
