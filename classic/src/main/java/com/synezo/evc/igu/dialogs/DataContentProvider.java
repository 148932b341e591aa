/*
 * Supplies the rows of a structured viewer in BusinessObjectDialog by passing the viewer input
 * straight through as its element array. The dispose and input-change hooks do nothing.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.gui.dialogs.StringList;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

class DataContentProvider implements IStructuredContentProvider {
    final BusinessObjectDialog owner;
    private DataContentProvider(BusinessObjectDialog owner) {
        this.owner = owner;
    }

    /**
     * The input must be a StringList[]; any other array type fails this cast.
     */
    public Object[] getElements(Object inputElement) {
        return (StringList[]) inputElement;
    }

    public void dispose() {

    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

    }

    /**
     * This package-level constructor only forwards to the private one and ignores its second
     * argument.
     */
    DataContentProvider(BusinessObjectDialog owner, DataContentProvider ignored) {
        this(owner);
    }

}
