/*
 * Hosts the step for editing a select-value action. createStep builds a
 * SelectValueElementComposite only for index 2 and returns null for every other index. The
 * composite is registered with addChild under the key from getStepKey and also kept in
 * elementComposite. The other overrides give fixed answers: the title key, the description, the
 * step and resource prefixes, the step types, one visible child, and a CategoryItemValidator as
 * the content resolver.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos.selectValue;

import com.synezo.evc.igu.dialogs.events.actionCompos.ActionKind;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.events.viewer.AbstractStepViewerContainer;
import com.synezo.evc.igu.dialogs.events.viewer.EventModelResolver;
import com.synezo.evc.igu.dialogs.steps.StepControl;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.prototyper.api.ui.event.EventType;

import org.eclipse.swt.SWT;

/**
 * It is the container that involves all the composite for select value EVC action editing.
 */
public class SelectValueViewer extends AbstractStepViewerContainer {

    public static final int DEFAULT_MODE = 0;
    public static final int ALTERNATE_MODE = 1;

    private EventType eventType2;
    private SelectValueElementComposite elementComposite;

    /**
     * Constructor by parent and EVC event type.
     *
     * @param parent    required.
     * @param eventType required.
     */
    public SelectValueViewer(PComposite parent, EventType eventType, ThemeVariant theme) {
        super(parent, theme);
        eventType2 = eventType;
        // The current project is stored before initializeSteps is called.
        currentProject = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
        initializeSteps();
    }


    @Override
    public String getStepTitle() {
        return parametersBundle.getString("selectElement");
    }

    @Override
    public String getStepDescription() {
        return "com.synezo.evc.igu.dialogs.events.SelectValue";
    }

    @Override
    public ActionKind createHelper() {
        return ActionKind.SELECT_VALUE;
    }

    @Override
    protected int getViewerStepIndex() {
        return 1;
    }

    @Override
    protected String getStepPrefix() {
        return "SELECT_VALUE-";
    }

    @Override
    protected StepControl createStep(int step) {
        // Index 2 is the only step this viewer builds. Any other index falls through and returns
        // null.
        switch (step) {
            case 2:
                elementComposite = createElementComposite(step);
                return elementComposite;
        }
        return null;
    }

    public SelectValueElementComposite createElementComposite(int index) {
        SelectValueElementComposite comp = new SelectValueElementComposite(this, SWT.NONE, index);
        addChild(getStepKey(index), comp, 105, 4);
        return comp;
    }


    @Override
    public int visibleChildren() {
        return 1;
    }

    @Override
    protected EventModelResolver createContent() {
        // The validator receives this viewer as its owner.
        return new CategoryItemValidator(this);
    }

    @Override
    protected StepInfo getStepType() {
        return EventStep.SELECT_VALUE_VIEWER;
    }

    @Override
    protected String getResourcePrefix() {
        return "SelectValueElementComposite";
    }
}
