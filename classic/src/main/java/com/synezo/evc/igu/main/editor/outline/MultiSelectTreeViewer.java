/*
 * Tree viewer that never keeps more than one node selected. A structured selection with several
 * elements is cut down to a single element before it is applied, and the SWT tree is told to
 * select only that element's widget. Single, empty and non-structured selections go to the
 * superclass unchanged.
 */
package com.synezo.evc.igu.main.editor.outline;

import org.eclipse.gef.TreeEditPart;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The Class MultiSelectTreeViewer.
 */
public class MultiSelectTreeViewer extends OutlineTreeViewer {

    /* (non-Javadoc)
     * @see org.eclipse.gef.ui.parts.AbstractEditPartViewer#setSelection(org.eclipse.jface.viewers.ISelection)
     */
    @Override
    public void setSelection(ISelection selection) {
        if ((selection != null) && (selection instanceof StructuredSelection)) {
            StructuredSelection structSelection = (StructuredSelection) selection;
            if (structSelection.size() > 1) {

                // Example: if A is selected and the new selection is [B, A], the last element A
                // equals the current first one, so B at index 0 is kept instead; for [A, B], B is
                // kept.
                Object selectableObject = structSelection.toArray()[structSelection.size() - 1];

                if (!((StructuredSelection) getSelection()).isEmpty()) {
                    if (((StructuredSelection) getSelection()).getFirstElement().equals(selectableObject)) {
                        selectableObject = structSelection.toArray()[0];
                    }
                }

                selection = new StructuredSelection(selectableObject);
                Tree tree = (Tree) getControl();
                // Clearing the native tree first removes any other rows the multi-select control
                // still shows as selected.
                tree.deselectAll();
                super.setSelection(selection);
                // Elements are cast to TreeEditPart, so a multi-element selection must contain
                // only tree edit parts.
                tree.select((TreeItem) ((TreeEditPart) selectableObject).getWidget());
                return;
            }
        }

        super.setSelection(selection);
    }
}
