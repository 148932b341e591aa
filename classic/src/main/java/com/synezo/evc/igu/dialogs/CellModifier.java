package com.synezo.evc.igu.dialogs;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.Item;

/**
 * Lets the owner's viewer rename OwnedName rows in place.
 */
class CellModifier implements ICellModifier {
    final CategoryEditorComposite owner;
    CellModifier(CategoryEditorComposite owner) {
        super ();
        this.owner = owner;
    }

    public boolean canModify(Object element, String property) {
        // unused, it is always modifiable
        return true;
    }

    public Object getValue(Object element, String property) {
        // Return the name as the value for the cell editor's text
        return ((OwnedName) element).name;
    }

    public void modify(Object element, String property, Object value) {
        // The modify method can be passed the Widget or the Data of the Widget
        // as the first argument.
        // Thus, when you implement the modify method, make sure that your code
        // works for either one.
        // Use an instanceof Check to test that the actual object passed can be
        // cast to the correct type.

        if (element instanceof Item)
           element = ((Item) element).getData();

        // Elements must be OwnedName, and the value must be a String.
        OwnedName task = (OwnedName) element;

        // Any string is stored as is, including an empty one.
        task.name = (String) value;

        // Tell the viewer to refresh the given item, or all of the items if no
        // particular item is given. This allows the viewer's label provider to
        // recalculate the values for the columns of the item.
        CategoryEditorComposite.getViewer(owner).update(task, null);
    }

}
