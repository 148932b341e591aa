/*
 * When the watched control is selected and RecoverProjectDialog.invokeDeleteAll reports true,
 * disables the owner's delete button and the button returned for index 0. A false result leaves
 * both buttons unchanged, and default selection does nothing.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class EnableToggleListener
	implements SelectionListener {
    final RecoverProjectDialog owner;

	EnableToggleListener(RecoverProjectDialog owner) { this.owner = owner; }

    public void  widgetSelected(SelectionEvent e)
    {
        if (RecoverProjectDialog.invokeDeleteAll(owner))
        {
        	RecoverProjectDialog.getDeleteButton(owner).setEnabled(false);
        	RecoverProjectDialog.getButton2(owner, 0).setEnabled(false);
        }
    }

    public void widgetDefaultSelected(SelectionEvent e) { }
}
