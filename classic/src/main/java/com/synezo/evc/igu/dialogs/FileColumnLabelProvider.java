package com.synezo.evc.igu.dialogs;

import com.synezo.evc.gui.dialogs.StringList;
import com.synezo.evc.model.businessObjects.FileAttributeType;

import java.io.File;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * {@link ITableLabelProvider} for the instances table of a {@link BusinessObjectDialog}. Values of file attributes
 * are shown by file name only.
 * 
 * 
 */
class FileColumnLabelProvider extends LabelProvider implements ITableLabelProvider {

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
     */
    public Image getColumnImage(Object instanceHolder, int column) {
        // No column ever shows an image.
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
     */
    public String getColumnText(Object instanceHolder, int column) {
        ItemDescriptor d = null;
        // The column index picks the matching item of the instance row.
        String pathText = ((StringList) instanceHolder).getValue(column);

        // This Descriptor maps us to both column name and attribute type
        ItemDescriptor descriptor = (ItemDescriptor) BusinessObjectDialog.getInstancesTable(owner).getColumn(column).getData();
        // Each column's data must be an ItemDescriptor, whose attribute name selects the attribute
        // type.
        if (BusinessObjectDialog.getAttributeTypeFor(owner, descriptor.description).equals(FileAttributeType.getInstance())) {
            // It actually is a file, so show only the label
            pathText = new File(pathText).getName();
        }
        // For file attributes only the last path part is shown, so "/docs/spec.pdf" becomes
        // "spec.pdf". All other values are shown unchanged.
        return pathText;
    }

    /**
     * {@link BusinessObjectDialog} we belong to
     */
    final BusinessObjectDialog owner;

    /**
     * Constructor
     * 
     * @param o
     *            owner {@link BusinessObjectDialog}
     */
    private FileColumnLabelProvider(BusinessObjectDialog o) {
        owner = o;
    }

    /**
     * Package-visible entry to the private constructor; the second argument is ignored.
     */
    FileColumnLabelProvider(BusinessObjectDialog owner, FileColumnLabelProvider ignored) {
        this(owner);
    }
}
