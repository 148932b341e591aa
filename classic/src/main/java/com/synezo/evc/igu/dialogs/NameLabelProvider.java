/*
 * Supplies table text for OwnedName rows: column 0 shows the name, and no column shows an image.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class NameLabelProvider
	extends LabelProvider implements ITableLabelProvider {

	final CategoryEditorComposite owner;

    public NameLabelProvider(CategoryEditorComposite owner) { this.owner = owner; }

    @Override
    public Image getColumnImage(Object element, int column)
    {
        return null;
    }

    public String getColumnText(Object element, int column)
    {
        String result = null;
        OwnedName item = (OwnedName) element;
        switch (column)
        {
            case 0: // Name
                // Concatenating with "" gives the text null for a null name instead of returning
                // null.
                result = item.name + "";
                break;
            
            // Any other column gets null.
            default:
        }
        return result;
    }
}
