/*
 * Configures the move-element action for the events dialog: it supplies the action's label,
 * subtitle key, MOVE composite type, step prefix and message-key prefix, and builds its parameters
 * step. createStep creates a MoveParametersStepPane only when asked for step number 2, registers
 * it as a section and keeps it in optionsPane. The validator from getValidator accepts a selection
 * only when it is non-empty and every item is a styled component that is not a group, grid cell,
 * canvas or tab, and whose positioning style is present and movable.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.move;

import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionCompositeFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.AbstractEventsViewer;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.EventStepViewer;
import com.synezo.evc.gui.main.dialogs.steps.StepContract;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.actions.Tab;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.List;

public class MoveActionPane extends AbstractEventsViewer {

    /**
     * Latest pane built by createStep(2); it stays null until that step is requested and is
     * replaced on each later request.
     */
    private MoveParametersStepPane optionsPane;

    @Override
    public String getActionName() {
        return Messages.getMessage("moveElement");
    }

    @Override
    public String getActionSubtitle() {
        // The subtitle is a fixed dotted key string, not text looked up through Messages like the
        // action name.
        return "com.synezo.evc.igu.dialogs.events.Move";
    }

    @Override
    protected boolean isStepEnabled() {
        return false;
    }

    @Override
    public EventActionCompositeFactory.ActionCompositeTypes getCompositeType() {
        return EventActionCompositeFactory.ActionCompositeTypes.MOVE;
    }

    @Override
    protected int getFinalStepIndex() {
        return 1;
    }


    @Override
    protected String getStepPrefix() {
        return "MOVE-";
    }

    @Override
    protected StepContract createStep(int stepNumber) {
        // Only step number 2 yields a pane; every other number returns null.
        switch (stepNumber) {
            case 2:
                optionsPane = createOptionsPane(stepNumber);
                return optionsPane;
            default:
                return null;
        }
    }

    private MoveParametersStepPane createOptionsPane(int stepNumber) {
        MoveParametersStepPane pane = ComponentFactory.create(MoveParametersStepPane.class);
        pane.setStep(stepNumber);
        // Registers the pane under its prefixed step key; the third argument is 100 here, while
        // the resize and pagination panes pass 71 and 70.
        addSection(getStepKey(stepNumber), pane, 100);
        return pane;
    }

    @Override
    public int getStepTotal() {
        return 1;
    }

    @Override
    protected EventStepViewer.StepValidator getValidator() {
        return new EventStepViewer.StepValidator() {
            @Override
            public Pair<Boolean, String> validate(EventActionSettings settings, List<ModelElement> sourceItems) {

                // An empty selection fails before the loop with the no-target message.
                if (sourceItems.size() == 0)
                    return new Pair<>(false, Messages.getMessage("EventsDialog.notargetselected"));

                // Only plain site elements whose position allows moving are accepted
                for (ModelElement item : sourceItems) {
                    // Every condition must hold for the item to pass. The ModelElement test comes
                    // before the casts, and the null position test comes before isMovable, so
                    // items failing either are rejected instead of throwing.
                    if (!(item instanceof ItemGroup)
                            && !((Object) item instanceof GridCell)
                            && !(item instanceof AbstractCanvas)
                            && item instanceof AbstractStyledComponent
                            && !(item instanceof Tab)
                            && ((AbstractStyledComponent) item).getStyle().getPositioningStyle() != null
                            && ((AbstractStyledComponent) item).getStyle().getPositioningStyle().isMovable())
                        continue;

                    // The first failing item ends validation and later items are not checked; for
                    // example, a selection of a movable styled component followed by a Tab fails
                    // on the Tab.
                    return new Pair<>(false, Messages.getMessage("EventsDialog.mustbemoveable"));
                }

                // Success carries an empty message.
                return new Pair<>(true, "");
            }
        };
    }

    @Override
    protected String getMessageKeyPrefix() {
        return "MoveElementPane";
    }
}
