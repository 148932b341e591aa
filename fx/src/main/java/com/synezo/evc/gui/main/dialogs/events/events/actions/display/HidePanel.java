/*
 * Defines the hide action: an element viewer from AbstractEventsViewer plus one EffectOptionsPane
 * as its options step. createStep builds the options pane only for step 2 and keeps it in
 * optionsPane. The validator decides which selected elements may be hidden, and its rule is the
 * same as ShowPanel's.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.display;

import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionCompositeFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.AbstractEventsViewer;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.EventStepViewer;
import com.synezo.evc.gui.main.dialogs.steps.StepContract;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.Tab;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.List;

/**
 * Pane to hide an element.
 */
public class HidePanel extends AbstractEventsViewer {

    /**
     * Set by createStep when it builds step 2; it stays null until then.
     */
    private EffectOptionsPane optionsPane;

    @Override
    public EventActionCompositeFactory.ActionCompositeTypes getCompositeType() {
        return EventActionCompositeFactory.ActionCompositeTypes.HIDE;
    }

    @Override
    protected int getFinalStepIndex() {
        return 1;
    }

    @Override
    public String getActionName() {
        return Messages.getMessage("hideElement");
    }

    @Override
    public String getActionSubtitle() {
        return "com.synezo.evc.igu.dialogs.events.Hide";
    }

    @Override
    protected boolean isStepEnabled() {
        return false;
    }

    @Override
    protected String getStepPrefix() {
        return "HIDE-";
    }


    @Override
    protected StepContract createStep(int step) {
        switch (step) {
            case 2:
                // Step 2 is the only step built here; any other number returns null.
                optionsPane = createOptionsPane(step);
                return optionsPane;

            default:
                return null;
        }
    }


    private EffectOptionsPane createOptionsPane(int step) {
        EffectOptionsPane contentPane = ComponentFactory.create(EffectOptionsPane.class);
        // Sets the step number first, so the pane carries the same number that getStepKey turns
        // into its section key.
        contentPane.setStep(step);

        addSection(getStepKey(step), contentPane, 71);
        return contentPane;
    }

    @Override
    public int getStepTotal() {
        return 1;
    }

    /**
     * Any selection that passes is one or more items, each a CanvasComponentModel and neither a
     * TextCell nor a Tab.
     */
    @Override
    protected EventStepViewer.StepValidator getValidator() {
        return new EventStepViewer.StepValidator() {
            @Override
            public Pair<Boolean, String> validate(EventActionSettings data, List<ModelElement> elements) {

                // An empty selection fails before the loop, with a message distinct from the one
                // for a wrong element type.
                if (elements.size() == 0) {
                    return new Pair(false, Messages.getMessage("EventsDialog.notargetselected"));
                }

                // Dialogs and cells cannot be hidden
                for (ModelElement item : elements) {
                    // Items that are not CanvasComponentModel are rejected with the same message. The
                    // first item that fails ends the check. Casting to Object keeps instanceof
                    // legal in Java even if TextCell is not in ModelElement's type hierarchy.
                    if (!(item instanceof CanvasComponentModel) || ((Object) item) instanceof TextCell || item instanceof Tab) {
                        // Example: selecting a TextCell and then a CanvasComponentModel fails on
                        // the TextCell with notdialogorcell, and the second item is never checked.
                        return new Pair(false, Messages.getMessage("EventsDialog.notdialogorcell"));
                    }
                }

                // Reached only when the list is non-empty and every item got through the loop.
                return new Pair(true, "");

            }
        };
    }

    @Override
    protected StepInfo getStepsEnum() {
        return EventStepsEnum.HIDE_VIEWER;
    }

    @Override
    protected String getMessageKeyPrefix() {
        return "HideElementPane";
    }

}
