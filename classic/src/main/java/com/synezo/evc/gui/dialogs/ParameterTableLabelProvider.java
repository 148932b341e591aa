package com.synezo.evc.gui.dialogs;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * This label provider offers the content of the table used to represent the business object attributes.
 */
public class ParameterTableLabelProvider extends LabelProvider implements ITableLabelProvider {

    final BusinessObjectDialog owner;

    /**
     * Creates the label provider.
     */
    public ParameterTableLabelProvider(final BusinessObjectDialog owner) {
        this.owner = owner;
    }

    /**
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
     */
    public Image getColumnImage(Object object, int i) {
        return null;
    }

    /**
     * getColumnText() renders a label for each column of the attributes table
     *
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
     */
    public String getColumnText(Object element, int columnIndex) {
        String result = null;
        // Elements that are not ActionDescriptor throw ClassCastException here.
        ActionDescriptor attributeInfo = (ActionDescriptor) element;
        // The bundle is looked up again for every cell rendered.
        ResourceBundle paramsResBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
        // Column 0 and any index above 3 return null.
        switch (columnIndex) {
            case 1:
                // Concatenating with "" turns a null name into the text "null" instead of
                // returning null.
                result = "" + attributeInfo.name;
                break;

            case 2:
                result = "" + attributeInfo.description;
                break;

            case 3:
                // Column 3 gives "" when there are no values or the description matches the
                // category label from the bundle; otherwise it returns null.
                if (attributeInfo.values.isEmpty()) {
                    result = "";
                } else if (attributeInfo.description.equals(paramsResBundle.getString("objAttTypeCategory")) && !attributeInfo.values.isEmpty()) {
                    result = "";
                }
                break;

            default:
                break;
        }
        return result;
    }

}
