/*
 * Configures the events dialog's style action by overriding hooks of AbstractEventsViewer. It
 * names the action and supplies a viewer step built from a StyleParametersPanel. It accepts a
 * selection only when every target is a canvas component of none of the excluded kinds, and it
 * collapses child elements into their parents in the target list. Its only field is the panel
 * created for step index 2, which releaseProject resets.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.style;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionCompositeFactory;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.AbstractEventsViewer;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.EventStepViewer;
import com.synezo.evc.gui.main.dialogs.steps.StepContract;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.Slice;
import com.synezo.evc.model.actions.ActionElementChild;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.ActionElementParent;
import com.synezo.evc.model.actions.ActionStyleTarget;
import com.synezo.evc.model.actions.ActionTextTarget;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * StyleEventActionPane.
 */
public class StyleEventActionPane extends AbstractEventsViewer {


    /**
     * Style viewer step.
     */
    private StyleParametersPanel viewerStep;

    @Override
    public String getActionName() {
        return Messages.getMessage("styleElement");
    }

    @Override
    public String getActionSubtitle() {
        return "com.synezo.evc.igu.dialogs.events.Style";
    }

    @Override
    public EventActionCompositeFactory.ActionCompositeTypes getCompositeType() {
        return EventActionCompositeFactory.ActionCompositeTypes.STYLE;
    }


    @Override
    protected int getFinalStepIndex() {
        return 1;
    }

    @Override
    protected String getStepPrefix() {
        return "STYLE-";
    }

    @Override
    protected StepContract createStep(int stepIndex) {
        // Only step index 2 builds a panel; any other index returns null.
        switch (stepIndex) {
            case 2:
                // Kept so that releaseProject can reset this same panel later.
                viewerStep = createOptionsPane(stepIndex);
                return viewerStep;
            default:
                break;
        }

        return null;
    }

    /**
     * Creates the options panel and gives it its step index and the root container of whichever
     * canvas is active at that moment. It then registers the panel as a section under the key
     * getStepKey derives for that index.
     */
    public StyleParametersPanel createOptionsPane(int stepIndex) {
        final StyleParametersPanel step = ComponentFactory.create(StyleParametersPanel.class);
        step.setStep(stepIndex);
        step.setRootElement(EditorContext.getActiveCanvas().getRootContainer());
        addSection(getStepKey(stepIndex), step, 145);
        return step;
    }

    @Override
    public int getStepTotal() {
        return 1;
    }

    @Override
    protected EventStepViewer.StepValidator getValidator() {
        // An empty selection is rejected first. After that, every selected element must be a
        // CanvasComponentModel that is none of the excluded target, group or custom-component types. The first
        // element that fails ends the check with the must-have-style message.
        return (settings, viewerSelectedElements) -> {

            if (viewerSelectedElements.size() == 0) {
                return new Pair<>(false, Messages.getMessage("EventsDialog.notargetselected"));
            }

            // Only widgets that are none of the excluded element types can be styled
            for (final ModelElement element : viewerSelectedElements) {
                // The (Object) casts let the instanceof tests on ActionTextTarget and Slice
                // compile, whatever the static relation between ModelElement and those types.
                if (element instanceof CanvasComponentModel && !(element instanceof ActionStyleTarget)
                        && !(element instanceof ItemGroup) && !((Object) element instanceof ActionTextTarget)
                        && !((Object) element instanceof Slice) && !(element instanceof CustomComponent)) {
                    continue;
                }
                // Example: a selection that starts with an ItemGroup fails here at that first
                // element, before any later element is looked at.
                return new Pair<>(false, Messages.getMessage("EventsDialog.musthavestyle"));
            }

            // On success the message is empty.
            return new Pair<>(true, "");
        };
    }

    @Override
    protected EventStepViewer.StepListFilter createListFilter() {
        // Builds a fresh list in input order, putting each child's parent where its first child
        // appeared. Example: [A, child of P, another child of P, B] becomes [A, P, B].
        return (frameTopElements) -> {
            final List<ModelElement> elements = new ArrayList<>();

            for (final ModelElement element : frameTopElements) {
                if (element instanceof ActionElementChild) {
                    final ActionElementParent parent = ((ActionElementChild) element).getParentElement();

                    // Only parents reached through children are checked with contains, which is a
                    // linear equals scan of the list built so far. Other elements are added as
                    // they come.
                    if (!(elements.contains(parent))) {
                        elements.add(parent);
                    }
                } else {
                    elements.add(element);
                }
            }
            return elements;
        };
    }

    @Override
    protected StepInfo getStepsEnum() {
        return EventStepsEnum.STYLE_VIEWER;
    }

    @Override
    protected String getMessageKeyPrefix() {
        return "StyleElementPane";
    }

    @Override
    public void releaseProject() {
        super.releaseProject();
        // viewerStep stays null until step 2 has been created, so the reset runs only after that.
        if (viewerStep != null) {
            viewerStep.onInitialize();
        }
    }
}
