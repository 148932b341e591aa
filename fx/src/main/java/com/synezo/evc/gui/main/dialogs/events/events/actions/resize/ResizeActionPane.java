/*
 * Configures the resize-element action: its label, subtitle key, RESIZE composite type, step
 * prefix and message-key prefix, plus its options step. createStep builds a ResizeOptionsStepPane
 * only for step number 2, registers it as a section and keeps it in optionsPane. The validator
 * rejects an empty selection, null items and types that cannot be resized at all, and when either
 * resizeFrom or resizeTo in the settings is PERCENTAGE it also rejects types that cannot take
 * percentage sizes.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.resize;

import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionCompositeFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.AbstractEventsViewer;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.EventStepViewer;
import com.synezo.evc.gui.main.dialogs.steps.StepContract;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.LinkAction;
import com.synezo.evc.model.actions.InputText;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenuItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationTreeNode;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ButtonModel;
import com.synezo.evc.model.actions.LayoutPanel;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.events.ResizeActionValueType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.List;

public class ResizeActionPane extends AbstractEventsViewer {

    /**
     * Pane built by createStep(2); null until that step is requested.
     */
    private ResizeOptionsStepPane optionsPane;

    @Override
    public String getActionName() {
        return Messages.getMessage("resizeElement");
    }

    @Override
    public String getActionSubtitle() {
        return "com.synezo.evc.igu.dialogs.events.Resize";
    }


    @Override
    public EventActionCompositeFactory.ActionCompositeTypes getCompositeType() {
        return EventActionCompositeFactory.ActionCompositeTypes.RESIZE;
    }

    @Override
    protected StepContract createStep(int stepNumber) {
        // Only step number 2 produces a pane; other numbers return null.
        switch (stepNumber) {
            case 2:
                optionsPane = createOptionsPane(stepNumber);
                return optionsPane;
            default:
                return null;
        }
    }

    /**
     * Public here, while the move and pagination panes keep this method private; each call also
     * adds a new section.
     */
    public ResizeOptionsStepPane createOptionsPane(int stepNumber) {
        ResizeOptionsStepPane pane = ComponentFactory.create(ResizeOptionsStepPane.class);
        pane.setStep(stepNumber);
        // The third addSection argument is 71 for this pane.
        addSection(getStepKey(stepNumber), pane, 71);
        return pane;
    }

    @Override
    public int getStepTotal() {
        return 1;
    }

    @Override
    protected String getStepPrefix() {
        return "RESIZE-";
    }

    @Override
    protected int getFinalStepIndex() {
        return 1;
    }

    @Override
    protected EventStepViewer.StepValidator getValidator() {

        return new EventStepViewer.StepValidator() {
            @Override
            public Pair<Boolean, String> validate(EventActionSettings settings, List<ModelElement> sourceItems) {

                // An empty list fails first with the no-target message.
                if (sourceItems.size() == 0)
                    return new Pair<>(false, Messages.getMessage("EventsDialog.notargetselected"));

                for (ModelElement item : sourceItems) {

                    // The null test makes a null entry fail with the resizable message, since
                    // every instanceof would be false for it and it would otherwise pass; casting
                    // to Object lets instanceof compile against classes the compiler treats as
                    // unrelated to ModelElement.
                    if (item == null || item instanceof AbstractCanvas || item instanceof ButtonModel
                            || (Object) item instanceof NavigationMenuItem || (Object) item instanceof NavigationTreeNode
                            || item instanceof GroupContainer || item instanceof CustomComponent
                            || (Object) item instanceof InputText || (Object) item instanceof LinkAction) {
                        // Fails at the first offending item; later items are not checked, even
                        // ones that would have triggered the percentage message.
                        return new Pair<>(false, Messages.getMessage("EventsDialog.mustberesizable"));
                    }

                    // The percentage checks run only when resizeFrom or resizeTo is PERCENTAGE;
                    // otherwise the item is accepted after the type check above.
                    if (settings.resizeFrom != ResizeActionValueType.PERCENTAGE && settings.resizeTo != ResizeActionValueType.PERCENTAGE)
                        continue;

                    // These element types cannot be resized by percentage
                    if (item instanceof ItemGroup && (Object) ((ItemGroup) item).getItem() instanceof GroupContainer
                            || item instanceof GroupContainer
                            || (Object) item instanceof TextCell
                            || item instanceof LayoutPanel
                            || item instanceof RowCell
                            || (Object) item instanceof GridCell) {
                        // A wrapper is refused here only when its content is a GroupContainer.
                        // Wrappers around anything else may still be resized by percentage.
                        return new Pair<>(false, Messages.getMessage("EventsDialog.mustbepercentageresizable"));
                    }

                }
                // Reached only when every item passed both checks.
                return new Pair<>(true, "");
            }
        };
    }

    @Override
    protected String getMessageKeyPrefix() {
        return "ResizeElementPane";
    }
}
