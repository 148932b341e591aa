/*
 * Marks a tree item's struct for discarding when the item's button is cleared.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.util.importexport.Struct;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.TreeItem;

class PolicyDiscardListener
	implements SelectionListener {
    final ImportProjectDialog owner;

	PolicyDiscardListener(ImportProjectDialog owner) { this.owner = owner; }

	public void widgetDefaultSelected(SelectionEvent e)
    {
    }

    public void widgetSelected(SelectionEvent e)
    {
        // Acts only on deselection; when the button becomes selected, the method returns at once.
        if (((Button) e.getSource()).getSelection())
            return;

        // The button's data must hold its TreeItem. The item's index in the owner picks the entry
        // in the discard list, and the owner then refreshes its button selections.
        int i = owner.getItemIndex((TreeItem)((Button) e.getSource()).getData());
        ImportProjectDialog.getDiscardStructsOf(owner).get(i).policy =
            Struct.Policy.discard;
        owner.updateButtonSelections();
    }
}
