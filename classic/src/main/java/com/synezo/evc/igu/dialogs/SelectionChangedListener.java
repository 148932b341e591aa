package com.synezo.evc.igu.dialogs;

import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

/**
 * Listener for changes to the selected elements in the results viewer of {@link SearchDialog}. The first selected
 * element is passed to {@link SearchDialog#openModel}.
 * 
 * @see SearchDialog
 */
class SelectionChangedListener implements ISelectionChangedListener {

    /** The dialog that shows the search results */
    final SearchDialog owner;

    /**
     * Constructor.
     * 
     * @param dialog
     *            {@link #owner}
     */
    SelectionChangedListener(SearchDialog dialog) {
        owner = dialog;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
     */
    public void selectionChanged(SelectionChangedEvent event) {

        // The selection is read from the viewer, not from the event, and must be a
        // StructuredSelection.
        StructuredSelection selection = (StructuredSelection) SearchDialog.getResultsViewer(owner).getSelection();
        // An empty selection does nothing. With several elements selected, only the first is
        // opened.
        if (selection.size() >= 1) {
            // The first element must be an AbstractModel or the cast throws.
            AbstractModel model = (AbstractModel) selection.getFirstElement();

            owner.openModel(model);
        }
    }
}
