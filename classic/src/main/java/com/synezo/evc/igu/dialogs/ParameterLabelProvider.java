/*
 * Gives the text of the name, type and tags columns for ItemDescriptor rows in a
 * BusinessObjectDialog table, with no images.
 */
package com.synezo.evc.igu.dialogs;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ParameterLabelProvider
	extends LabelProvider implements ITableLabelProvider {

    final BusinessObjectDialog owner;

    public ParameterLabelProvider(BusinessObjectDialog owner) { this.owner = owner; }

    @Override
    public Image getColumnImage(Object element, int column)
    {
        return null;
    }

    public String getColumnText(Object element, int column)
    {
        String result = null;
        ItemDescriptor item = (ItemDescriptor) element;
        // The Parameters bundle is loaded for the current locale on every call, though only column
        // 2 uses it.
        ResourceBundle rbundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
        switch (column)
        {
	        case 0: // name
	        	result = item.name + "";
	        	break;
	        case 1: // type
	        	result = item.description + "";
	        	break;
	        case 2: // etiquetas
	        	if(item.tags.isEmpty()){
	        		result = "";
	        	}else{
	        		
	        		// Tags are shown only when the type text equals the localized category type. A
	        		// non-category row with tags gets null, and a row with no tags gets an empty
	        		// string. Columns above 2 also get null.
	        		if(item.description.equals(rbundle.getString("objAttTypeCategory"))){
		        		if(!item.tags.isEmpty()){
		        			result = item.tags + "";
		        		}
	        		}
	        	}
	        	break;
        }

        return result;
    }
}
