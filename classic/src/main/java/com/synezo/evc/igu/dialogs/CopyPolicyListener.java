package com.synezo.evc.igu.dialogs;

import com.synezo.util.importexport.Struct;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.TreeItem;

/**
 * When the button is unselected, sets the copy policy on the struct of the tree item bound to the button and updates
 * the button selections of the dialog.
 * 
 */
class CopyPolicyListener implements SelectionListener {

    /**
     * The ImportProjectDialog of which this listener is part of.
     */
    final ImportProjectDialog owner;

    /**
     * The constructor.
     * 
     * @param d
     *            The owner {@link ImportProjectDialog}
     */
    CopyPolicyListener(ImportProjectDialog d) {
        super();
        owner = d;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent arg0) {
        // DO NOTHING
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetSelected(SelectionEvent e) {
        // The policy is only set when the button becomes unselected; selecting it returns at once.
        if (((Button) e.getSource()).getSelection()) {
            return;
        }

        // Set the item's struct policy to 'Copy'
        int itemIndex = owner.getItemIndex((TreeItem) ((Button) e.getSource()).getData());
        // The button's data must be the TreeItem, and the item's index must match its struct's
        // position in the list.
        Struct struct = ImportProjectDialog.getDiscardStructsOf(owner).get(itemIndex);
        // The copy policy is set on the struct before the dialog refreshes its button selections.
        struct.policy = Struct.Policy.copy;

        // Update the selection flags in the dialog
        owner.updateButtonSelections();
    }
}
