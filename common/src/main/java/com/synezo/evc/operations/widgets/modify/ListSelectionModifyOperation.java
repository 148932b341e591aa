/*
 * Turns the indices in SELECTED_INDEX_LIST into the item strings of a SelectInput and makes them
 * its selected values, keeping the earlier selection for undo. doExecute builds both lists, and
 * redo and undo then apply one list or the other and register refresh bindings for the properties
 * and the palette.
 */
package com.synezo.evc.operations.widgets.modify;

import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.operations.Binding;
import com.synezo.evc.operations.EvcBaseOperation;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.utils.status.TaskStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;

/**
 * Modifies the selected items of a list element.
 *
 */
public class ListSelectionModifyOperation extends EvcBaseOperation {

    /** Old selected cells. */
    private List<String> oldSelection;

    /** New selected cells. */
    private List<String> newSelection;

    public ListSelectionModifyOperation(SelectInput modelElement) {
        super(modelElement);
    }

    @Override
    public SelectInput getTarget() {
        return (SelectInput) target;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public TaskStatus doExecute() throws ExecutionException {
        // New lists are made on each execute. Without SELECTED_INDEX_LIST, newSelection stays
        // empty and redo clears the selection.
        newSelection = new ArrayList<String>();
        oldSelection = new ArrayList<String>();

        if (getSettings().get(ParameterKeyType.SELECTED_INDEX_LIST.name()) != null) {
            for (Integer selectedIndex : (List<Integer>) getSettings().get(ParameterKeyType.SELECTED_INDEX_LIST.name())) {
                List<String> items = getTarget().getValues();
                // Out-of-range indices are skipped without error. With three items, the indices 0,
                // 5 and -1 select only the first item.
                if (!(selectedIndex < 0) && !(selectedIndex >= items.size())) {
                    newSelection.add(items.get(selectedIndex));

                }
            }
        }

        if (!getTarget().getSelectedValues().isEmpty()) {
            // The current selection is copied into a separate list, so the later setSelectedValues
            // call cannot change the snapshot through a shared list.
            oldSelection.addAll(getTarget().getSelectedValues());
        }

        return doRedo();
    }

    @Override
    public TaskStatus doRedo() throws ExecutionException {
        getTarget().setSelectedValues(newSelection);

        addUndoEntry(new Binding(getTarget(), "_refresh_properties"));
        addUndoEntry(new Binding(getTarget(), "_refresh_properties_palette"));

        return TaskStatus.OK;
    }

    @Override
    public TaskStatus doUndo() throws ExecutionException {
        getTarget().setSelectedValues(oldSelection);

        addRedoEntry(new Binding(getTarget(), "_refresh_properties"));
        addRedoEntry(new Binding(getTarget(), "_refresh_properties_palette"));

        return TaskStatus.OK;
    }
}
