/*
 * Configures the execute-pagination action: its label, subtitle key, PAGINATION composite type,
 * step prefix, message-key prefix and PAGINATE_VIEWER step info. createStep builds a
 * PaginationOptionsPane only for step number 2, registers it as a section and keeps it in
 * paginationPane, where the paging direction is chosen. The validator accepts a selection only
 * when it is non-empty and every item is an AbstractDataView.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.pagination;

import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionCompositeFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.AbstractEventsViewer;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.EventStepViewer;
import com.synezo.evc.gui.main.dialogs.steps.StepContract;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.List;

public class PaginationActionPane extends AbstractEventsViewer {

    /**
     * Pane built by createStep(2); null until that step has been requested, and replaced on each
     * later request.
     */
    private PaginationOptionsPane paginationPane;

    @Override
    public String getActionName() {
        return Messages.getMessage("execPaginationAction");
    }

    @Override
    public String getActionSubtitle() {
        return "com.synezo.evc.igu.dialogs.events.ExecutePagination";
    }

    @Override
    public EventActionCompositeFactory.ActionCompositeTypes getCompositeType() {
        return EventActionCompositeFactory.ActionCompositeTypes.PAGINATION;
    }

    @Override
    protected int getFinalStepIndex() {
        return 1;
    }

    @Override
    protected String getStepPrefix() {
        return "PAGINATION-";
    }

    @Override
    protected StepContract createStep(int stepNumber) {
        // Step 2 is the only number that produces a pane; other numbers get null.
        switch (stepNumber) {
            case 2:
                paginationPane = createOptionsPane(stepNumber);
                return paginationPane;
            default:
                return null;
        }
    }

    private PaginationOptionsPane createOptionsPane(int stepNumber) {
        PaginationOptionsPane paginationOptionsPane = ComponentFactory.create(PaginationOptionsPane.class);
        paginationOptionsPane.setStep(stepNumber);
        // The section is added under getStepKey(stepNumber) with 70 as the third argument, where
        // the move pane passes 100 and the resize pane 71.
        addSection(getStepKey(stepNumber), paginationOptionsPane, 70);
        return paginationOptionsPane;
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

                // An empty selection is rejected before any type check, with the same no-target
                // message that the move and resize actions use.
                if (sourceItems.size() == 0)
                    return new Pair<>(false, Messages.getMessage("EventsDialog.notargetselected"));

                // Every selected item must be an AbstractDataView. A single item of any other type
                // rejects the whole selection with the data-list message.
                for (ModelElement item : sourceItems) {
                    if (item instanceof AbstractDataView)
                        continue;

                    return new Pair<>(false, Messages.getMessage("EventsDialog.mustbedatalist"));
                }

                // All items passed; the empty string is the success message.
                return new Pair<>(true, "");
            }
        };
    }

    @Override
    protected StepInfo getStepsEnum() {
        // Reports PAGINATE_VIEWER for the viewer itself, while its options pane reports
        // PAGINATE_OPTIONS.
        return EventStepsEnum.PAGINATE_VIEWER;
    }

    @Override
    protected String getMessageKeyPrefix() {
        return "ExecutePaginationPane";
    }
}
