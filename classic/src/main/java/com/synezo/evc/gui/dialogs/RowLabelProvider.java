/*
 * Supplies cell text for a table whose rows are StringList objects. Column 0 gets no text and no
 * image; any other column index is passed unchanged to getValue, so column 1 shows value 1.
 */
package com.synezo.evc.gui.dialogs;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

class RowLabelProvider extends LabelProvider implements ITableLabelProvider {
	final BusinessObjectDialog owner;

    private RowLabelProvider(BusinessObjectDialog parameterTableComposite) {
		owner = parameterTableComposite;
	}

	public Image getColumnImage(Object element, int columnIndex) {
        return null;
    }
	
    public String getColumnText(Object element, int columnIndex) {
        StringList row = null;
        if (columnIndex == 0)
            return null;
        row = (StringList) element;
        return row.getValue(columnIndex);
    }

    /**
     * Package-level constructor. The second argument is ignored, which lets other classes create
     * instances while the one-argument constructor stays private.
     */
    RowLabelProvider(BusinessObjectDialog businessObjectDialog, RowLabelProvider unused) {
        this(businessObjectDialog);
    }
    
}
