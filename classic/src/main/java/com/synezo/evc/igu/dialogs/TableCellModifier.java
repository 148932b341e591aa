/*
 * Lets the business object dialog edit its instances table in place. Each row is a StringList
 * whose values line up with the viewer's column properties. Every method therefore turns a
 * property into a column index by scanning those properties. modify checks the trimmed input
 * against the attribute type tied to the column, then either writes it and refreshes the row, or
 * shows a type-mismatch error in the owner instead.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.gui.dialogs.StringList;
import com.synezo.evc.model.businessObjects.AttributeType;

import java.text.MessageFormat;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.TableColumn;

class TableCellModifier implements ICellModifier {

    final BusinessObjectDialog owner;

    TableCellModifier(BusinessObjectDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean canModify(Object element, String property) {
        // Cell editors may pass the table item rather than the row, so the item is unwrapped to
        // its data first.
        if (element instanceof Item) {
            element = ((Item) element).getData();
        }
        String[] columnProperties = (String[]) BusinessObjectDialog.getInstancesViewer(owner).getColumnProperties();
        for (int i = 0; i < columnProperties.length; i++) {
            if (columnProperties[i] == property) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object getValue(Object element, String property) {
        if (element instanceof Item) {
            element = ((Item) element).getData();
        }
        StringList row = (StringList) element;
        String[] columnProperties = (String[]) BusinessObjectDialog.getInstancesViewer(owner).getColumnProperties();
        for (int i = 0; i < columnProperties.length; i++) {
            if (columnProperties[i] == property) {
                // Returns null when the property matches no column.
                return row.getValue(i);
            }
        }
        return null;
    }

    @Override
    public void modify(Object element, String property, Object value) {
        if (element instanceof Item) {
            element = ((Item) element).getData();
        }
        StringList row = (StringList) element;
        String aux = ((String) value).trim();
        String[] columnProperties = (String[]) BusinessObjectDialog.getInstancesViewer(owner).getColumnProperties();
        for (int i = 0; i < columnProperties.length; i++) {
            if (columnProperties[i] == property) {
                TableColumn column = BusinessObjectDialog.getInstancesTable(owner).getColumn(i);
                // An unchanged value returns early, so no validation, write or refresh happens.
                if (aux.equals(row.getValue(i))) {
                    return;
                }
                // The column data holds the descriptor. Its description selects the attribute
                // type, and its tags take part in validation.
                ItemDescriptor d = (ItemDescriptor) column.getData();
                AttributeType type = BusinessObjectDialog.getAttributeTypeFor(owner, d.description);
                if (BusinessObjectDialog.isValueAllowedFor(owner, type, aux, d.tags)) {
                    if (type.getName().equalsIgnoreCase("MultiCategory")) { //$NON-NLS-1$
                        // Multi-category values have the spaces around their commas removed before
                        // they are stored.
                        aux = normalizeSeparators(aux);
                    }
                    row.setValue(aux, i);
                    BusinessObjectDialog.getInstancesViewer(owner).update(row, null);
                }
                else {
                    MessageFormat fmt = new MessageFormat(""); //$NON-NLS-1$
                    fmt.applyPattern(BusinessObjectDialog.getErrorsBundle().getString("typesMismatch")); //$NON-NLS-1$
                    String msg = fmt.format(new Object[] { d.description });
                    // The row keeps its old value; only the owner's error message changes.
                    owner.setErrorMessage(msg);
                }
            }
        }
    }

    /**
     * For example, " a , b,c " becomes "a,b,c". Because split drops trailing empty parts, "a,b,"
     * becomes "a,b".
     */
    private String normalizeSeparators(String s) {
        String result = ""; //$NON-NLS-1$
        String[] e = s.trim().split(","); //$NON-NLS-1$
        for (int i = 0; i < e.length; i++) {
            String item = e[i];
            result = result + item.trim();
            if (i != e.length - 1) {
                result += ","; //$NON-NLS-1$
            }
        }
        return result;
    }
}
