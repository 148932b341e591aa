/*
 * Defines the rotate-element action pane of the events dialog. It gives the AbstractEventsViewer
 * base the action's name, subtitle, composite type, step prefix and message-key prefix, and builds
 * its single rotate parameters step when asked for it. The validator rejects an empty target list
 * and any target that is not a rotatable canvas component.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.rotate;

import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionCompositeFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.AbstractEventsViewer;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.EventStepViewer;
import com.synezo.evc.gui.main.dialogs.steps.StepContract;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.events.RotateActionValueType;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.List;

public class RotateElementPane extends AbstractEventsViewer {

    RotateActionValueType valueType = RotateActionValueType.TO;
    private RotateParametersStepComposite parametersStep;

    {
        // This instance initializer calls onDisplay during construction, after the superclass
        // constructor and after the field initializers declared above it have run.
        onDisplay();
    }

    @Override
    protected boolean isStepEnabled() {
        return false;
    }

    @Override
    public String getActionName() {
        return Messages.getMessage("rotateElement");
    }

    @Override
    public String getActionSubtitle() {
        // The subtitle is a fixed identifier string returned as is, not a message looked up
        // through Messages.
        return "com.synezo.evc.igu.dialogs.events.Rotate";
    }

    @Override
    public EventActionCompositeFactory.ActionCompositeTypes getCompositeType() {
        return EventActionCompositeFactory.ActionCompositeTypes.ROTATE;
    }

    @Override
    protected int getFinalStepIndex() {
        return 1;
    }

    @Override
    protected String getStepPrefix() {
        return "ROTATE-";
    }

    @Override
    protected StepContract createStep(int i) {
        // Only index 2 builds a step. Any other index falls through to the null return below.
        switch (i) {
            case 2: {
                // The created step is kept in parametersStep as well as being returned to the
                // caller.
                parametersStep = createParametersStep(i);
                return parametersStep;
            }
        }
        return null;
    }
    
    private RotateParametersStepComposite createParametersStep(int n) {
        RotateParametersStepComposite gp;
        // The composite is created through ComponentFactory and is given its step number before it
        // is registered as a section under getStepKey(n).
        gp = ComponentFactory.create(RotateParametersStepComposite.class);
        gp.setStep(n);
        addSection(this.getStepKey(n), gp, 71);
        return gp;
    }
    
    @Override
    public int getStepTotal() {
        return 1;
    }
    
    // Validations
    @Override
    protected EventStepViewer.StepValidator getValidator() {
        return new EventStepViewer.StepValidator() {
            @Override
            public Pair<Boolean, String> validate(EventActionSettings settings, List<ModelElement> targets) {
                // The result starts as a pass with an empty message. It is replaced only when a
                // failure is found.
                Pair<Boolean, String> result = new Pair<>(true, "");
                // With no targets the loop never runs, and the no-target message is the result.
                if (targets.size() == 0) {
                    result = new Pair<>(false, Messages.getMessage("EventsDialog.notargetselected"));
                } else {
                    // every target must be a rotatable widget
                    for (ModelElement target: targets) {
                        // A non-CanvasComponentModel target always fails. A CanvasComponentModel passes only if its rotation
                        // property is non-null or it is also an AbstractCanvas.
                        if (!(target instanceof CanvasComponentModel && (((CanvasComponentModel)target).getStyle().getRotationStyle() != null || target instanceof AbstractCanvas))) {
                            result = new Pair<>(false, Messages.getMessage("EventsDialog.mustberotable"));
                            // The loop stops at the first target that cannot be rotated, so one
                            // message is returned however many targets fail.
                            break;
                        }
                    }
                }
                return result;
            }
        };
    }

    @Override
    protected String getMessageKeyPrefix() {
        return "RotateElementPane";
    }
}
