/*
 * Selection listener for a check button in a row of the import dialog's tree. When the button is
 * cleared, it reads the tree item stored in the button's data, gets that row's index from the
 * owner and sets the matching discard struct's policy to update. It then asks the owner to refresh
 * the button selections.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.util.importexport.Struct;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.TreeItem;

class PolicyToggleListener implements SelectionListener
{
    PolicyToggleListener (ImportProjectDialog owner)
    {
        this.owner = owner;
    }

    public void widgetDefaultSelected (SelectionEvent e)
    {
    }

    public void widgetSelected (SelectionEvent e)
    {
        boolean selected =((Button)e.getSource
                ()).getSelection();

        // Checking the button changes nothing here; only unchecking sets the policy.
        if (selected)
            return;

        // Get entry index
        TreeItem item = (TreeItem)((Button)e.getSource()).getData();
        int index = owner.getItemIndex(item);

        owner.getDiscardStructs().
                get(index).policy = Struct.Policy.update;
        owner.updateButtonSelections();
    }

    private final ImportProjectDialog owner;
}
