/*
 * Groups several operations into one compound command. The list constructor sorts the operations
 * by the index of their model, highest first, and wraps each one in an OperationCommand. execute
 * runs each child whose operation has no parameters to show, and collects the rest into a single
 * OperationForm that opens after the loop.
 */
package com.synezo.evc.igu.gef.generalUtilities.commands;

import com.synezo.evc.gui.dialogs.OperationForm;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.ui.PlatformUI;

public class CompoundOperationCommand extends CompoundCommand implements IOperationCommand {

    EditPart editPart;
    List operations;

    public CompoundOperationCommand(List operations) {
        this.operations = operations;
        // Sorts the caller's list in place. j - i gives descending index order, so indices 1, 3, 2
        // become 3, 2, 1; a model that is not a GraphicalLook compares equal to everything.
        Collections.sort(operations, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                try {
                    int i = ((GraphicalLook) ((Operation) o1).getModel3()).getIndex();
                    int j = ((GraphicalLook) ((Operation) o2).getModel3()).getIndex();
                    return (j - i);
                } catch (ClassCastException ex) {
                    return 0;
                }
            }
        });
        for (Object operationElement : operations) {
            Operation operation = (Operation) operationElement;
            add(new OperationCommand(operation));
        }
    }

    public CompoundOperationCommand() {
    }

    @Override
    public Operation getOperation() {
        // With the list constructor this is the first operation after sorting, the one with the
        // highest index; otherwise it comes from the first child command. Either way at least one
        // entry is required.
        if (operations != null) {
            return (Operation) operations.get(0);
        } else {
            return ((IOperationCommand) getCommands().get(0)).getOperation();
        }
    }

    @Override
    public void execute() {
        Map operationsToShow = new HashMap();
        for (int i = 0; i < getCommands().size(); i++) {
            IOperationCommand command = (IOperationCommand) getCommands().get(i);
            List parametersToShow = command.getOperation().getParametersToShow();
            // FilledOperationCommand children were built with their parameters, so they always run
            // directly even when their operation lists parameters to show.
            if (parametersToShow != null && !parametersToShow.isEmpty() && !(command instanceof FilledOperationCommand)) {
                operationsToShow.put(command.getOperation(), parametersToShow);
            } else {
                ((Command) command).execute();
            }
        }
        if (operationsToShow.size() > 0) {
            // One form covers every deferred operation; they are keyed by operation in a HashMap,
            // so the form gets them in no particular order.
            OperationForm filledCompoundForm = new OperationForm(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), operationsToShow);
            filledCompoundForm.open();
        }
    }
}
