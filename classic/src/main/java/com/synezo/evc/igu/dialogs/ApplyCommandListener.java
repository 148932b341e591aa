package com.synezo.evc.igu.dialogs;

import com.synezo.evc.gui.dialogs.StringList;
import com.synezo.evc.igu.Commands.ExportCsvCommand;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.commands.Command;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener that runs the export command on the instances of a {@link BusinessObjectDialog} when selected.
 * 
 */
class ApplyCommandListener implements SelectionListener {

    final BusinessObjectDialog owner;

    ApplyCommandListener(BusinessObjectDialog owner) {
        this.owner = owner;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    public void widgetDefaultSelected(SelectionEvent e) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @SuppressWarnings("unchecked")
    public void widgetSelected(SelectionEvent e) {
        // Every element of the instance list must be a StringList, or the cast below throws.
        List structList = BusinessObjectDialog.collectInstancesOf(owner);
        List stringList = new ArrayList();
        for (Iterator iter = structList.iterator(); iter.hasNext();) {
            StringList element = (StringList) iter.next();
            // Each instance becomes one row holding its item list, in the same order as the
            // instance list.
            stringList.add(element.getValues());
        }
        Command cmd = new ExportCsvCommand(BusinessObjectDialog.collectAttributeNamesOf(owner), stringList);
        // The command is run directly rather than through a command stack, so nothing here records
        // it.
        cmd.execute();
    }
}
