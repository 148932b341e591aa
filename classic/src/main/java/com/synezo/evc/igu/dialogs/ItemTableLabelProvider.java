/*
 * Label provider for a two-column table of TimestampedFile rows: column 0 shows the file's
 * dateText, column 1 its label, and no column has an image.
 */
package com.synezo.evc.igu.dialogs;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ItemTableLabelProvider
    extends LabelProvider implements ITableLabelProvider
{
    final RecoverProjectDialog owner;

    public ItemTableLabelProvider(RecoverProjectDialog owner)
    {
        this.owner=owner;
    }

    public Image getColumnImage(Object element, int columnIndex)
    {
        return null;
    }

    public String getColumnText(Object element, int columnIndex)
    {
        String result=null;

        // Every element must be a TimestampedFile; any other type throws ClassCastException.
        TimestampedFile file=(TimestampedFile)element;

        switch(columnIndex) {

        case 0:
             // Concatenating with an empty string turns a null field into the text "null" instead
             // of returning null.
             result="" + file.dateText;
            break;
        case 1:
            result="" + file.label;
            break;
        // Any other column index yields null.
        default:
            break;
        }

        return result;
    }
}
