package com.synezo.evc.igu.main.editor.outline;

import com.synezo.util.datamanage.EditPartGroupUtils;

import java.util.List;

import org.eclipse.gef.SelectionManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Selection manager that filters the selection before applying it and ignores empty selections.
 */
public class FilteredSelectionManager extends SelectionManager {
    /**
     * Factory method. Returns a new FilteredSelectionManager.
     *
     * @return the selection manager
     */
    public static SelectionManager create() {
        return new FilteredSelectionManager();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.gef.SelectionManager#setSelection(org.eclipse.jface.viewers.ISelection)
     */
    @Override
    public void setSelection(ISelection selection) {
        // The cast assumes every selection passed in is structured.
        IStructuredSelection iss = (IStructuredSelection) selection;
        List selectedItems = iss.toList();
        // An empty selection is ignored and the current selection stays, so the selection cannot
        // be cleared through this method.
        if (!selectedItems.isEmpty()) {
            // Nested group parents are removed before the selection is applied.
            super.setSelection(new StructuredSelection(EditPartGroupUtils
                    .excludeNestedGroupParents(selectedItems)));
        }
    }
}
