/*
 * Checks a batch of delete operations before they run and reports failed folder deletions
 * afterwards. prepare collects the scenarios and custom components being removed, both from delete
 * operations and from the child folders of composite folder operations. Unless one of the delete
 * operations is a master delete, it refuses to remove every scenario of the project and asks for
 * confirmation when a removed custom component still has instances. postProcess shows a warning
 * for each entry of every composite folder operation that did not succeed.
 */
package com.synezo.evc.gui.main.gef.wrapper;

import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.InfoMessageDialog;
import com.synezo.evc.gui.main.messages.ErrorMessages;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.actions.folders.ModelObjectFolder;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.operations.ErrorKeyType;
import com.synezo.evc.operations.Operation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.evc.operations.gui.general.DeleteOperation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteCustomComponentOperation;
import com.synezo.evc.operations.gui.canvas.delete.DeleteScenarioOperation;
import com.synezo.evc.operations.gui.folders.CompositeFolderOperation;
import com.synezo.evc.operations.ValidationResult;
import com.synezo.pcontrols.pdialog.MessageDialogType;
import com.synezo.utils.status.ActionStatus;

import java.util.ArrayList;
import java.util.List;

public class DeleteOperationWrapper extends MultiOperationWrapper {

    /**
     * Refers to the same list given to the parent constructor, so removals the parent makes during
     * its steps are also seen here.
     */
    protected List<Operation> operations2;

    public DeleteOperationWrapper(List<Operation> operations) {
        super(operations);
        this.operations2 = operations;
    }

    @Override
    protected ActionStatus prepare() {
        // The parent's status is kept unless a check below replaces it with CANCELLED.
        ActionStatus status = super.prepare();
        boolean isMaster = false;
        List<Scenario> scenarios = new ArrayList<>();
        List<CustomComponent> cocs = new ArrayList<>();
        boolean hasLinkedCoc = false;
        // A scenario can be reached through a folder and through its own delete operation. The
        // contains checks make it count once: a folder holding scenario A, plus a
        // DeleteScenarioOperation on A, gives a size of 1.
        for (Operation operation : operations2) {
            if (operation instanceof CompositeFolderOperation) {
                for (Object child : ((CompositeFolderOperation) operation).getFolder().getChildFolders()) {
                    if (child instanceof ModelObjectFolder) {
                        // Count the scenarios that are going to be deleted
                        if (((ModelObjectFolder) child).getModelObject() instanceof Scenario) {
                            if (!scenarios.contains(((ModelObjectFolder) child).getModelObject()))
                                scenarios.add((Scenario) ((ModelObjectFolder) child).getModelObject());
                        } else if (((ModelObjectFolder) child).getModelObject() instanceof CustomComponent) {
                            CustomComponent coc = (CustomComponent) ((ModelObjectFolder) child).getModelObject();
                            cocs.add(coc);
                            // One custom component with any instances is enough to require the
                            // confirmation below.
                            if (!coc.getInstances().isEmpty()) hasLinkedCoc = true;
                        }
                    }
                }
            } else if (operation instanceof DeleteOperation) {
                // A single master delete in the batch skips both user checks further down.
                if (((DeleteOperation) operation).isMaster()) isMaster = true;
                if (operation instanceof DeleteScenarioOperation) {
                    if (!scenarios.contains(((DeleteScenarioOperation) operation).getTarget()))
                        scenarios.add((Scenario) ((DeleteScenarioOperation) operation).getTarget());
                } else if (operation instanceof DeleteCustomComponentOperation) {
                    CustomComponent coc = (CustomComponent) ((DeleteCustomComponentOperation) operation).getTarget();
                    cocs.add(coc);
                    if (!coc.getInstances().isEmpty()) hasLinkedCoc = true;
                }
            }
        }
        if (!isMaster) {
            // Deleting every scenario the project has is refused. With 3 project scenarios,
            // removing 3 shows the warning and cancels, while removing 2 passes. An empty
            // selection never matches.
            if (scenarios.size() > 0 && scenarios.size() == Application.instance.getEditorManager().getProject().getScenarios().size()) {
                InfoMessageDialog.create(MessageDialogType.WARNING, "Warning", ErrorMessages.getMessage(ErrorKeyType.DELETE_LAST_SCENARIO.name())).showAndWait();
                status = ActionStatus.CANCELLED;
            } else if (hasLinkedCoc) {
                // Only an answer of 0 lets the deletion go on; any other answer cancels it.
                Integer result = InfoMessageDialog.askUser(MessageDialogType.QUESTION, null, Messages.getMessage("DeleteMasterOperation.message")).get();
                if (result.intValue() != 0) {
                    status = ActionStatus.CANCELLED;
                }
            }
        }
        return status;
    }

    @Override
    protected ActionStatus postProcess(ActionStatus status) {
        ActionStatus retVal = super.postProcess(status);
        for (Operation operation : operations2) {
            // Only composite folder operations that report failure are inspected; other operations
            // produce no messages here.
            if (operation instanceof CompositeFolderOperation && !operation.isSuccessful()) {
                List<ValidationResult> errors = (List<ValidationResult>) (List) ((CompositeFolderOperation) operation).getFolder();
                for (ValidationResult result : errors) {
                    // Each entry's message key is read under DOE, and one modal warning is shown
                    // per entry, in list order.
                    InfoMessageDialog.create(MessageDialogType.WARNING, "Warning", ErrorMessages.getMessage(result.getTyped(String.class, ParameterKeyType.DOE.name()))).showAndWait();
                }
            }
        }
        // The warnings do not change the result; the parent's post-processing status is returned.
        return retVal;
    }
}
